/*
 * Passes its BusinessCardCorrection screen and the fixed index 9 to FieldClickListener and adds
 * nothing else.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class StateClickListener extends FieldClickListener {
	public StateClickListener(BusinessCardCorrection activity) {
		super(activity, 9);
	}
}
