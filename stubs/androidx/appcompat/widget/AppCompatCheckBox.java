// Stand-in for appcompat's AppCompatCheckBox (an AAR this build cannot use): a platform CheckBox.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {
    public AppCompatCheckBox(Context context, AttributeSet attrs) { super(context, attrs); }
}
