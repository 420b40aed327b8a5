// Stand-in for androidx.appcompat's AlertDialog (an AAR this build cannot use): its Builder builds a platform AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) { builder = new android.app.AlertDialog.Builder(context); }
        public Builder setTitle(CharSequence title) { builder.setTitle(title); return this; }
        public Builder setView(View view) { builder.setView(view); return this; }
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) { builder.setItems(items, listener); return this; }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { builder.setPositiveButton(text, listener); return this; }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { builder.setNegativeButton(text, listener); return this; }
        /**
         * Returns the platform android.app.AlertDialog, whereas appcompat's show returns its own
         * AlertDialog.
         */
        public android.app.AlertDialog show() { return builder.show(); }
    }
}
