/*
 * Passes its BusinessCardCorrection screen and the fixed index 11 to FieldClickListener and adds
 * nothing else.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class ZipClickListener extends FieldClickListener {
	public ZipClickListener(BusinessCardCorrection activity) {
		super(activity, 11);
	}
}
