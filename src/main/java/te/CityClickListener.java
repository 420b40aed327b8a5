/*
 * A FieldClickListener fixed to index 8, which clears BusinessCardCorrection's city field.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class CityClickListener extends FieldClickListener {
	public CityClickListener(BusinessCardCorrection activity) {
		super(activity, 8);
	}
}
