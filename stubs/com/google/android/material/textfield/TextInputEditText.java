// Stand-in for material's TextInputEditText (an AAR this build cannot use): a platform EditText.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {
    public TextInputEditText(Context context) { super(context); }
    public TextInputEditText(Context context, AttributeSet attrs) { super(context, attrs); }
}
