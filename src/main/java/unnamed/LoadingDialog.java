/*
 * Builds an AlertDialog whose message sits above an indeterminate ProgressBar used as the custom
 * view, padded 16dp on each side. The Builder collects context, message, theme style and
 * cancelability. build() reads the context, so setContext must come first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress dialog: the message above a spinner. The built dialog's setMessage changes the
 * message while it shows.
 */
public class LoadingDialog {

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Passed as the dialog's theme resource; left at 0, AlertDialog falls back to the
         * context's default dialog theme.
         */
        private int style;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            ProgressBar progressBar = new ProgressBar(context);
            // Converts 16dp to pixels; at density 2.625 that is 16 × 2.625 = 42 px.
            int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
            progressBar.setPadding(pad, pad, pad, pad);
            // A null message is replaced by empty text, so the dialog is always created with a
            // message that the built dialog's setMessage can replace.
            return new AlertDialog.Builder(context, style)
                    .setMessage(message == null ? "" : message)
                    .setView(progressBar)
                    .setCancelable(cancelable)
                    .create();
        }
    }
}
