/*
 * Renders a numeric keypad whose taps add dot views to a container, and runs a small state machine
 * over those dots to set, confirm, change or check a passcode. Each dot carries its digit as a
 * tag, so the entry is read back from the container's children rather than kept in a separate
 * string. Pressing OK checks the length, then verifyByType compares the entry with localPasscode
 * according to passcodeType and either moves to the next state, reports to the PasscodeListener,
 * or plays the wrong-entry animation. Callers pick a mode with setExistingPasscode or
 * setPasscodeType and attach a listener before input starts.
 */
package com.prilaria.wallet.docstorer.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.wallet.docstorer.R;

public class PasscodeView extends FrameLayout implements View.OnClickListener {

    /**
     * Callbacks the state machine drives: onPasscodeEntered when a new code is confirmed,
     * onPasscodeVerified when an entry matches the reference in add or unlock mode, and onReset
     * after a wrong-entry animation when resetPending is set.
     */
    public interface PasscodeListener {
        void onReset();

        void onPasscodeEntered(boolean fromUser, String psd);

        void onPasscodeVerified(String existingPsd);

        void onForgotPasscode();
    }

    /**
     * Callbacks for the caller; setListener maps onReset to onFail, onPasscodeEntered to
     * onPasscodeSet, and onPasscodeVerified to onPasscodeEntered.
     */
    public interface PasscodeViewListener {
        void onFail();

        void onForgotPasscode();

        void onPasscodeSet(boolean fromUser, String psd);

        void onPasscodeEntered(String psd);
    }

    public View cursorView;
    public ImageView okIcon;
    public ImageView confirmIcon;
    public ImageView deleteIcon;
    public ImageView lockIcon;
    public TextView oneButton;
    public TextView twoButton;
    public TextView threeButton;
    public TextView fourButton;
    public TextView fiveButton;
    public TextView sixButton;
    public TextView sevenButton;
    public TextView eightButton;
    public TextView nineButton;
    public TextView zeroButton;
    public TextView inputTipView;
    public ViewGroup passcodeContainer;
    public TextView forgetPasscodeView;

    /**
     * Serves both as the dot cap in addDigit and as the exact length onOkClicked requires before
     * any comparison.
     */
    public int passcodeLength = 4;
    /**
     * ARGB colors; icon tints are applied once in bindViews, so changing these fields later does
     * not retint icons, while new dots read normalStatusColor when created.
     */
    public int correctStatusColor = 0xFF61C560;
    public int wrongStatusColor = 0xFFF24055;
    public int normalStatusColor = Color.WHITE;
    public int numberTextColor = 0xFF747474;

    public PasscodeListener listener;

    public String firstInputTip = "";
    public String secondInputTip = "";
    public String unlockInputTip = "";
    public String wrongInputTip = "";
    public String correctInputTip = "";
    public String currentInputTip = "";
    public String wrongLengthTip = "";

    /**
     * Reference the entry is compared with: the stored code in unlock mode, the first entry during
     * setup, and empty after the current code is confirmed in change mode.
     */
    public String localPasscode = "";
    /**
     * Only setListener sets this; when true, every wrong-entry animation ends with
     * listener.onReset.
     */
    public boolean resetPending;

    /**
     * Counts failed unlock attempts only and is never reset in this class; the forgot-passcode
     * link appears when it reaches exactly 2.
     */
    public int wrongAttemptCount = 0;


    // first entry of a new passcode
    private static final int PASSCODE_ADD_VERIFY = 0;
    /**
     * An entry here must match localPasscode; a match is reported through notifySuccess, as in
     * unlock mode.
     */
    private static final int PASSCODE_ADD = 1;
    /**
     * Entry of the current code before changing it; a match empties localPasscode and restarts
     * setup.
     */
    private static final int PASSCODE_CURRENT = 2;
    // confirmation of the new passcode
    private static final int PASSCODE_VERIFY = 3;
    // unlocking with the stored passcode
    private static final int PASSCODE_UNLOCK = 4;
    /**
     * Only selects a tip in setTiptext; verifyByType has no branch for this value.
     */
    private static final int PASSCODE_WRONG = 5;

    /**
     * Read by both verifyByType and setTiptext; the view starts in the first setup step unless the
     * caller changes it.
     */
    public int passcodeType = PASSCODE_ADD_VERIFY;

    public PasscodeView(Context context) {
        this(context, null);
    }

    /**
     * Tip strings are loaded before bindViews because bindViews calls setTiptext, which would
     * otherwise show the empty defaults.
     */
    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            inflate(getContext(), R.layout.layout_passcode_view, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        firstInputTip = context.getString(R.string.firstInputTip);
        secondInputTip = context.getString(R.string.secondInputTip);
        wrongLengthTip = context.getString(R.string.wrongLengthTip);
        wrongInputTip = context.getString(R.string.wrongInputTip);
        correctInputTip = context.getString(R.string.correctInputTip);
        currentInputTip = context.getString(R.string.currentInputTip);
        unlockInputTip = context.getString(R.string.unlockInputTip);

        bindViews();
    }

    public final void bindViews() {
        passcodeContainer = findViewById(R.id.layout_psd);
        inputTipView = findViewById(R.id.tv_input_tip);

        forgetPasscodeView = findViewById(R.id.forgetPasscodeTv);
        cursorView = findViewById(R.id.cursor);
        lockIcon = findViewById(R.id.iv_lock);
        okIcon = findViewById(R.id.iv_ok);

        // Runs before the keypad is wired, so the first tip reflects passcodeType at construction,
        // which is still the default setup state.
        setTiptext();

        zeroButton = findViewById(R.id.number0);
        oneButton = findViewById(R.id.number1);
        twoButton = findViewById(R.id.number2);
        threeButton = findViewById(R.id.number3);
        fourButton = findViewById(R.id.number4);
        fiveButton = findViewById(R.id.number5);
        sixButton = findViewById(R.id.number6);
        sevenButton = findViewById(R.id.number7);
        eightButton = findViewById(R.id.number8);
        nineButton = findViewById(R.id.number9);
        confirmIcon = findViewById(R.id.numberOK);
        deleteIcon = findViewById(R.id.numberB);

        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastDot();
            }
        });
        confirmIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });


        forgetPasscodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the listener field at click time, so a listener attached after
                // construction is still reached.
                listener.onForgotPasscode();
            }
        });

        tintIcon(lockIcon, numberTextColor);
        tintIcon(deleteIcon, numberTextColor);
        tintIcon(confirmIcon, numberTextColor);
        // okIcon takes the success color while the other icons match the digit text.
        tintIcon(okIcon, correctStatusColor);


        // Each digit button's tag holds its Integer value, which lets the single onClick of this
        // class pass it to addDigit without a listener per button.
        zeroButton.setTag(0);
        oneButton.setTag(1);
        twoButton.setTag(2);
        threeButton.setTag(3);
        fourButton.setTag(4);
        fiveButton.setTag(5);
        sixButton.setTag(6);
        sevenButton.setTag(7);
        eightButton.setTag(8);
        nineButton.setTag(9);

        zeroButton.setTextColor(numberTextColor);
        oneButton.setTextColor(numberTextColor);
        twoButton.setTextColor(numberTextColor);
        threeButton.setTextColor(numberTextColor);
        fourButton.setTextColor(numberTextColor);
        fiveButton.setTextColor(numberTextColor);
        sixButton.setTextColor(numberTextColor);
        sevenButton.setTextColor(numberTextColor);
        eightButton.setTextColor(numberTextColor);
        nineButton.setTextColor(numberTextColor);
    }

    /**
     * mutate gives this view its own drawable state, so the color filter does not spread to other
     * users of the same drawable resource; SRC_ATOP keeps the icon's shape and alpha and replaces
     * its color.
     */
    public final void tintIcon(ImageView icon, int color) {
        final Drawable drawable = icon.getDrawable()
                .mutate();
        drawable.setColorFilter(
                color,
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Entries of the wrong length only show the length tip and shake it, without comparing or
     * counting an attempt. Example with length 4: dots for 1, 2, 3 give "123", length 3, so
     * verifyByType is not reached.
     */
    public void onOkClicked() {
        if (getPasscodeFromView().length() != passcodeLength) {
            inputTipView.setText(wrongLengthTip);
            shakeInputTip();
            return;
        }
        verifyByType(passcodeType);
    }


    public void verifyByType(int type) {
        String psd = getPasscodeFromView();
        switch (type) {
            // -1 takes the same path as the first setup step.
            case -1: // first run: set up a new passcode
            case PASSCODE_ADD_VERIFY:
                clearDots();
                // The first entry becomes the reference that the confirmation step compares
                // against.
                localPasscode = psd;
                this.passcodeType = PASSCODE_VERIFY;
                setTiptext();
                break;
            case PASSCODE_ADD:
                clearDots();
                if (isLocalPasscode(psd)) {
                    notifySuccess();
                } else {
                    this.passcodeType = PASSCODE_ADD;
                    showWrongAnimation();
                }
                break;
            case PASSCODE_CURRENT:
                if (isLocalPasscode(psd)) {
                    clearDots();
                    // Emptying the reference and returning to the first setup step means the next
                    // two entries define the new code.
                    localPasscode = "";
                    this.passcodeType = PASSCODE_ADD_VERIFY;
                    setTiptext();
                } else {
                    this.passcodeType = PASSCODE_CURRENT;
                    showWrongAnimation();
                }
                break;
            case PASSCODE_VERIFY:
                if (isLocalPasscode(psd)) {
                    // The dots are left in place here, so the confirmed code is read again from
                    // the view and passed with fromUser true; a mismatch stays in confirmation
                    // against the same first entry rather than restarting setup.
                    listener.onPasscodeEntered(true, getPasscodeFromView());
                } else {
                    this.passcodeType = PASSCODE_VERIFY;
                    showWrongAnimation();
                }
                break;
            case PASSCODE_UNLOCK:
                if (isLocalPasscode(psd)) {
                    notifySuccess();
                } else {
                    showWrongAnimation();

                    // Only unlock failures are counted; failures in the other modes leave the
                    // counter alone.
                    wrongAttemptCount++;
                    if (wrongAttemptCount == 2) {
                        forgetPasscodeView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Passes whatever digits the dots hold at the moment of the call.
     */
    public void notifySuccess() {
        listener.onPasscodeVerified(getPasscodeFromView());
    }

    public void shakeInputTip() {
        Animator anim = createShakeAnimator(inputTipView);
        anim.start();
    }

    /**
     * Chains two animations: a cursor sweep across the dot row, then the wrong tip, wrong-colored
     * dots and a shake of the row, with the onReset callback at the end of the shake.
     */
    public void showWrongAnimation() {
        // Moving back to the left edge makes a repeated failure sweep from the start again.
        cursorView.setTranslationX(0);
        cursorView.setVisibility(VISIBLE);
        // The sweep distance is the row width in pixels, read when the animation starts.
        cursorView.animate().translationX(passcodeContainer.getWidth())
                .setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cursorView.setVisibility(INVISIBLE);
                        inputTipView.setText(wrongInputTip);
                        setPSDViewBackgroundResource(wrongStatusColor);
                        Animator anim = createShakeAnimator(passcodeContainer);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setPSDViewBackgroundResource(normalStatusColor);
                                // onReset fires only after the whole sequence, about 1.1 s after
                                // the call: 600 ms of sweep plus 500 ms of shake.
                                if (resetPending && listener != null) {
                                    listener.onReset();
                                }
                            }
                        });
                        anim.start();
                        // The entry is discarded as soon as the shake starts, so the user retypes
                        // into an empty row.
                        clearDots();
                    }
                })
                .start();
    }

    /**
     * Ten keyframes over 500 ms swing the view by 25, 15, then 6 pixels either way and end at 0,
     * so the view comes back to its place.
     */
    public Animator createShakeAnimator(View target) {
        return ObjectAnimator.ofFloat(target, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(500);
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag that bindViews set on each digit button.
        addDigit((int) v.getTag());
    }

    /**
     * Taps beyond passcodeLength are ignored, so the row never holds more dots than the length in
     * force when they were added.
     */
    public final void addDigit(int unit) {
        if (passcodeContainer.getChildCount() < passcodeLength) {
            CircleView circleView = new CircleView(getContext());
            // Dot size and side margins are 8 dp each; at a density of 1.5 that is 12 px, so each
            // dot takes 36 px of width.
            int w = dpToPx(8);
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, w);
            lp.setMargins(w, 0, w, 0);
            circleView.setLayoutParams(lp);
            circleView.setColor(normalStatusColor);
            // The digit is stored on the dot itself; getPasscodeFromView reads it back from there.
            circleView.setTag(unit);
            passcodeContainer.addView(circleView);
        }
    }

    public void clearDots() {
        passcodeContainer.removeAllViews();
    }

    /**
     * Does nothing on an empty row.
     */
    public void removeLastDot() {
        int childCount = passcodeContainer.getChildCount();
        if (childCount > 0) {
            passcodeContainer.removeViewAt(childCount - 1);
        }
    }

    public String getCorrectInputTip() {
        return correctInputTip;
    }

    public int getCorrectStatusColor() {
        return correctStatusColor;
    }

    public String getFirstInputTip() {
        return firstInputTip;
    }

    public PasscodeListener getListener() {
        return listener;
    }

    public String getLocalPasscode() {
        return localPasscode;
    }

    public int getNormalStatusColor() {
        return normalStatusColor;
    }

    public int getNumberTextColor() {
        return numberTextColor;
    }

    public int getPasscodeLength() {
        return passcodeLength;
    }

    public int getPasscodeType() {
        return passcodeType;
    }

    public String getSecondInputTip() {
        return secondInputTip;
    }

    public String getWrongInputTip() {
        return wrongInputTip;
    }

    public String getWrongLengthTip() {
        return wrongLengthTip;
    }

    public int getWrongStatusColor() {
        return wrongStatusColor;
    }

    /**
     * Exact string comparison, so leading zeros count: "0123" does not match "123".
     */
    public boolean isLocalPasscode(String psd) {
        return localPasscode.equals(psd);
    }

    /**
     * Switches to unlock mode but does not refresh the tip; setTiptext has to run afterwards for
     * the unlock tip to show.
     */
    public PasscodeView setExistingPasscode(String psd) {
        localPasscode = psd;
        passcodeType = PASSCODE_UNLOCK;
        return this;
    }

    /**
     * Unlike setListener, this leaves resetPending unchanged, so onReset is called only if the
     * flag was already set.
     */
    public PasscodeView setListener2(PasscodeListener listener) {
        this.listener = listener;
        return this;
    }

    public void setLocalPasscode(String psd) {
        localPasscode = psd;
    }

    /**
     * Same effect as setLocalPasscode; neither of them changes passcodeType.
     */
    public void setDefaultPasscode(String psd) {
        localPasscode = psd;
    }

    /**
     * Clears the dots only; passcodeType, localPasscode and the attempt counter stay as they are.
     */
    public void resetView() {
        clearDots();
    }

    // the activity's listener hears the view's events by meaning; a wrong entry ends in onFail
    public PasscodeView setListener(final PasscodeViewListener viewListener) {
        // Without this flag onReset is never called, so onFail would not reach the caller.
        resetPending = true;
        return setListener2(new PasscodeListener() {
            @Override
            public void onReset() {
                viewListener.onFail();
            }

            @Override
            public void onPasscodeEntered(boolean fromUser, String psd) {
                viewListener.onPasscodeSet(fromUser, psd);
            }

            @Override
            public void onPasscodeVerified(String existingPsd) {
                viewListener.onPasscodeEntered(existingPsd);
            }

            @Override
            public void onForgotPasscode() {
                viewListener.onForgotPasscode();
            }
        });
    }

    public PasscodeView setPasscodeLength(int passcodeLength) {
        this.passcodeLength = passcodeLength;
        return this;
    }

    /**
     * Does not refresh the tip; call setTiptext after it to match the new mode.
     */
    public PasscodeView setPasscodeType(int type) {
        this.passcodeType = type;
        return this;
    }

    /**
     * Joins the dot tags in row order, so taps on 4, 0, 7, 1 give "4071".
     */
    private String getPasscodeFromView() {
        final StringBuilder sb = new StringBuilder();
        int count = passcodeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            sb.append((int) passcodeContainer.getChildAt(i).getTag());
        }
        return sb.toString();
    }

    /**
     * Recolors every dot, casting each child of the row to CircleView, which is the only type
     * addDigit adds.
     */
    public void setPSDViewBackgroundResource(int color) {
        final int count = passcodeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final CircleView v = (CircleView) passcodeContainer.getChildAt(i);
            v.setColor(color);
        }
    }

    /**
     * Any type outside the listed cases, such as -1, keeps the first-entry tip.
     */
    public void setTiptext() {
        String text = firstInputTip;


        switch (passcodeType) {
            case PASSCODE_ADD_VERIFY:
                text = firstInputTip;
                break;
            case PASSCODE_ADD:
            case PASSCODE_CURRENT:
                text = currentInputTip;
                break;
            case PASSCODE_VERIFY:
                text = secondInputTip;
                break;
            case PASSCODE_UNLOCK:
                text = unlockInputTip;
                break;
            case PASSCODE_WRONG:
                text = wrongInputTip;
                break;
        }
        inputTipView.setText(text);
    }

    /**
     * The fractional pixel value is truncated toward zero: 8 dp at a density of 1.5 gives exactly
     * 12, while 8 dp at 1.33 gives 10.64 and becomes 10.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
