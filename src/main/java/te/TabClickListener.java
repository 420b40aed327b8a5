/*
 * Handles a tap on a label of ActionCompletedNoteAdding or CustomFollowupActionCompleted. The
 * owning screen first animates the label and then selects it, each screen through its own pair of
 * methods.
 */
package te;

import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompletedNoteAdding;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CustomFollowupActionCompleted;

/** A tapped label on the follow-up screens: it bounces and becomes the selected one. */
public class TabClickListener implements View.OnClickListener {
	/**
	 * Typed as Object so that one listener serves both screens. The two constructors accept only
	 * those types, and onClick picks which calls to make from the owner's runtime class.
	 */
	public final Object owner;
	public final TextView label;
	public final int index;

	public TabClickListener(ActionCompletedNoteAdding owner, TextView label, int index) {
		this.owner = owner;
		this.label = label;
		this.index = index;
	}

	public TabClickListener(CustomFollowupActionCompleted owner, TextView label, int index) {
		this.owner = owner;
		this.label = label;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// An owner of neither type, such as null, makes the tap do nothing.
		if (owner instanceof ActionCompletedNoteAdding) {
			((ActionCompletedNoteAdding) owner).bounceView(label);
			((ActionCompletedNoteAdding) owner).toggleSelection(label);
		} else if (owner instanceof CustomFollowupActionCompleted) {
			((CustomFollowupActionCompleted) owner).startBounceAnimation(label);
			((CustomFollowupActionCompleted) owner).selectTab(label);
		}
	}
}
