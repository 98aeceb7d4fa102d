// Stand-in for appcompat's AlertDialog: hands on to the platform's android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        /**
         * Same dialog on every call; appcompat's create builds a new one.
         */
        public AlertDialog create() {
            return dialog;
        }
    }
}
