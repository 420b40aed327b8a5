/*
 * Passes its BusinessCardCorrection screen and the fixed index 7 to FieldClickListener and adds
 * nothing else.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class StreetClickListener extends FieldClickListener {
	public StreetClickListener(BusinessCardCorrection activity) {
		super(activity, 7);
	}
}
