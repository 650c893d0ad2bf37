/*
 * Builds the whole dialog in code: a vertical stack of title, message and a centred row of
 * buttons, with sizes in density-independent pixels. Each setter returns the dialog for chaining
 * and acts on the live views. setDialogType only shows or hides the cancel button and recolours
 * the title. Pressing confirm hands control to the listener, which decides whether to dismiss the
 * dialog or reuse it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog whose texts, listener and type can be changed while it shows, so the same
 * dialog can turn from the question into the result. Types: 2 = success (only the confirm button),
 * 3 = warning (cancel and confirm buttons).
 */
public class ConfirmDialog extends Dialog {
    /**
     * Any type other than 2 is treated as the warning type: the cancel button is shown and the
     * title is orange.
     */
    private static final int SUCCESS_TYPE = 2;

    public interface OnConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Context context, int type) {
        super(context);
        // Has to come before setContentView, because a window feature cannot be requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, for example 32 px at density 2.0. Used for the outer padding and the
        // space above and below the message.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // When a listener is set, the dialog stays open after confirm until the listener dismisses
        // it. This lets the listener switch it to the success type and a new message in place.
        confirmButton.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            } else {
                dismiss();
            }
        });
        buttons.addView(confirmButton);
        root.addView(buttons);

        setContentView(root);
        // Called last, after both buttons exist, because it changes the cancel button's
        // visibility.
        setDialogType(type);
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /** With no listener (null) the confirm button just closes the dialog. */
    public ConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
        return this;
    }

    public ConfirmDialog setDialogType(int type) {
        boolean success = type == SUCCESS_TYPE;
        cancelButton.setVisibility(success ? View.GONE : View.VISIBLE);
        // Green for the success type, orange for every other type; the message keeps its default
        // text colour.
        titleView.setTextColor(success ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xE6, 0x51, 0x00));
        return this;
    }
}
