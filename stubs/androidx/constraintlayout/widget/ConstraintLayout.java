// Stand-in for androidx.constraintlayout's ConstraintLayout (an AAR this build cannot use): a container that stacks its children vertically.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstraintLayout extends LinearLayout {
	public ConstraintLayout(Context context) {
		this(context, null);
	}

	public ConstraintLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}
}
