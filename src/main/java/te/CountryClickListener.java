/*
 * A FieldClickListener fixed to index 10, which clears BusinessCardCorrection's country field.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class CountryClickListener extends FieldClickListener {
	public CountryClickListener(BusinessCardCorrection activity) {
		super(activity, 10);
	}
}
