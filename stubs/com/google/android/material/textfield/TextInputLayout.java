// Stand-in for material's TextInputLayout (an AAR this build cannot use): a platform LinearLayout that shows its hint on its EditText.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) { super(context); }
    public TextInputLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHint(CharSequence hint) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setHint(hint);
            }
        }
    }
}
