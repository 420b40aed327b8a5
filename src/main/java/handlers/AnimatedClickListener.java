/*
 * Starts an animation on a given view and opens one of three lead sub-screens from the add-lead
 * form, chosen by the index passed at construction.
 */
package handlers;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Addresslead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Opportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SurveyQuestionnaire;

public class AnimatedClickListener implements View.OnClickListener {
	private final AddLeadActivity activity;
	private final View view;
	private final Animation animation;
	private final int index;

	public AnimatedClickListener(AddLeadActivity activity, View view, Animation animation, int index) {
		this.activity = activity;
		this.view = view;
		this.animation = animation;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		view.startAnimation(animation);
		// Index 0 opens SurveyQuestionnaire, 1 opens Addresslead and any other value, such as 2,
		// opens Opportunity. The screen opens without waiting for the animation to end.
		Class<?> target = index == 0 ? SurveyQuestionnaire.class : index == 1 ? Addresslead.class : Opportunity.class;
		activity.startActivity(new Intent(activity, target));
	}
}
