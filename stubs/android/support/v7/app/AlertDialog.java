// Stand-in for the Android support library's appcompat-v7 AlertDialog, built on the platform
// android.app.AlertDialog (only what this app calls).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A dialog wrapping a platform {@link android.app.AlertDialog}. */
public class AlertDialog {
    /**
     * Unlike appcompat's AlertDialog, which is itself a Dialog, this stub only wraps a platform
     * AlertDialog, so Robolectric's ShadowAlertDialog sees it.
     */
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the dialog. */
    public void show() {
        dialog.show();
    }

    /** Returns true while the dialog is shown. */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Closes the dialog. */
    public void dismiss() {
        dialog.dismiss();
    }

    /** Builds dialogs; every setter delegates to a platform builder and returns this. */
    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        /** Creates a builder for dialogs in {@code context}. */
        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Sets the title text. */
        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Sets a view to use as the title. */
        public Builder setCustomTitle(View customTitleView) {
            builder.setCustomTitle(customTitleView);
            return this;
        }

        /** Sets the content view. */
        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        /** Sets the positive button. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Sets the negative button. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Creates a dialog from the current settings without showing it. */
        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        /** Creates the dialog and shows it. */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
