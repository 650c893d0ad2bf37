/*
 * Robolectric walk-throughs of the lock flow. They cover first-run passcode and security question
 * setup from Splash, unlocking after a wrong code, recovering a forgotten code through the
 * question, and changing the code from Settings. The helpers press PasscodeActivity's keypad, read
 * its tip text, and follow each started activity by rebuilding it from the captured intent. That
 * way each screen gets the extras it would get in use. The passcode lives under APP_PASSWORD and
 * the question and answer through PrefUtils, all in the default SharedPreferences.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.prilaria.wallet.docstorer.activities.Home_Page;
import com.prilaria.wallet.docstorer.activities.SecurityQuestionActivity;
import com.prilaria.wallet.docstorer.activities.SettingActivity;
import com.prilaria.wallet.docstorer.activities.Splash;
import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Indexed by digit value, so DIGITS[7] is the button for 7.
     */
    private static final int[] DIGITS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void pastDisclaimer() {
        // Presets the "inst" and "per" flags before each case; startFromSplash relies on this to
        // find PasscodeActivity as Splash's next activity.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("inst", true).putBoolean("per", true).commit();
    }

    private static void type(Activity a, String pin) {
        // c - '0' turns a digit character into its index, e.g. '4' - '0' = 4; a non-digit would
        // index outside DIGITS.
        for (char c : pin.toCharArray()) a.findViewById(DIGITS[c - '0']).performClick();
        a.findViewById(R.id.numberOK).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // lets a wrong entry shake
    }

    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_input_tip)).getText().toString();
    }

    private static <T extends AppCompatActivity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the target from the exact intent captured, so the extras read below, such as
        // "type" and "page", are the ones the previous screen sent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void assertOpensHome(Activity from) {
        assertEquals(Home_Page.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private PasscodeActivity startFromSplash() {
        return next(Robolectric.buildActivity(Splash.class).setup().get(), PasscodeActivity.class);
    }

    private void storeLock() {
        // The state a user has after setup: passcode 1234, question index 2, answer Rex.
        PrefUtils.putString(ctx, "APP_PASSWORD", "1234");
        PrefUtils.saveSecurityQuestion(ctx, 2);
        PrefUtils.saveSecurityAnswer(ctx, "Rex");
    }

    @Test
    public void firstRunSetsPasscodeThenQuestion() {
        PasscodeActivity lock = startFromSplash();
        // With no APP_PASSWORD saved, Splash starts the lock in mode -1, first-run setup.
        assertEquals(-1, lock.getIntent().getIntExtra("type", 0));
        type(lock, "1234");
        assertEquals(lock.getString(R.string.secondInputTip), tip(lock));
        // A mismatched confirmation shows the wrong-input tip and starts nothing; the next entry
        // is again compared with the first code, so 1234 then succeeds.
        type(lock, "9999");
        assertEquals(lock.getString(R.string.wrongInputTip), tip(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        type(lock, "1234");

        SecurityQuestionActivity question = next(lock, SecurityQuestionActivity.class);
        assertEquals("new", question.getIntent().getStringExtra("page"));
        EditText answer = question.findViewById(R.id.edt_answer);
        shadowOf(question).clickMenuItem(R.id.add);
        // Saving with an empty answer flags the field and leaves APP_PASSWORD unset, so the
        // passcode is stored only together with a question and answer.
        assertEquals("Enter answer", answer.getError().toString());
        assertEquals("", PrefUtils.getString("APP_PASSWORD", ctx));
        ((Spinner) question.findViewById(R.id.spin)).setSelection(2);
        answer.setText("Rex");
        shadowOf(question).clickMenuItem(R.id.add);

        assertOpensHome(question);
        assertEquals("1234", PrefUtils.getString("APP_PASSWORD", ctx));
        assertEquals(2, PrefUtils.getSecurityQuestion(ctx));
        assertEquals("Rex", PrefUtils.getSecurityAnswer(ctx));
    }

    @Test
    public void unlockOffersBiometricsAndOpensHome() {
        storeLock();
        PasscodeActivity lock = startFromSplash();
        // With a lock stored, Splash starts it in mode 4.
        assertEquals(4, lock.getIntent().getIntExtra("type", 0));
        // The biometric prompt is up at once, found by androidx.biometric's fragment tag.
        assertNotNull(lock.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        type(lock, "1111");
        assertEquals(lock.getString(R.string.wrongInputTip), tip(lock));
        // A single wrong code does not yet reveal the forgot link; the next case shows it
        // appearing after two.
        assertNotEquals(View.VISIBLE, lock.findViewById(R.id.forgetPasscodeTv).getVisibility());
        type(lock, "1234");
        assertOpensHome(lock);
    }

    @Test
    public void forgotPasscodeAnswersQuestionThenSetsNewOne() {
        storeLock();
        ShadowBiometricManager biometrics = Shadow.extract(ctx.getSystemService(BiometricManager.class));
        // With no biometrics enrolled, the lock shows a toast hint instead of the prompt.
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED); // no prompt, a hint instead
        PasscodeActivity lock = startFromSplash();
        assertNull(lock.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        assertEquals("Use fingerprint authentication for more Security.", ShadowToast.getTextOfLatestToast());
        type(lock, "1111");
        type(lock, "2222");
        View forgot = lock.findViewById(R.id.forgetPasscodeTv);
        // Two wrong codes in a row make the forgot link visible.
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();

        SecurityQuestionActivity question = next(lock, SecurityQuestionActivity.class);
        assertEquals("forget", question.getIntent().getStringExtra("page"));
        Spinner spinner = question.findViewById(R.id.spin);
        EditText answer = question.findViewById(R.id.edt_answer);
        spinner.setSelection(2);
        answer.setText("Max");
        shadowOf(question).clickMenuItem(R.id.add);
        // A wrong answer toasts and stays on the question screen, starting nothing.
        assertEquals("Answer is not match!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(question).getNextStartedActivity());
        answer.setText("Rex");
        shadowOf(question).clickMenuItem(R.id.add);

        PasscodeActivity reset = next(question, PasscodeActivity.class);
        // A correct answer reopens the lock in mode 0 to set a new passcode.
        assertEquals(0, reset.getIntent().getIntExtra("type", -1));
        type(reset, "5678");
        // After the first entry the old code is still saved; only the matching second entry
        // replaces it.
        assertEquals("1234", PrefUtils.getString("APP_PASSWORD", ctx));
        type(reset, "5678");
        assertOpensHome(reset);
        assertEquals("5678", PrefUtils.getString("APP_PASSWORD", ctx));
    }

    @Test
    public void changePasscodeFromSettings() {
        storeLock();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_chpwd).performClick();
        PasscodeActivity lock = next(settings, PasscodeActivity.class);
        // A change first asks for the current code: a wrong one shows the wrong tip, and the right
        // one switches to the first-input tip for the new code.
        type(lock, "1111");
        assertEquals(lock.getString(R.string.wrongInputTip), tip(lock));
        type(lock, "1234");
        assertEquals(lock.getString(R.string.firstInputTip), tip(lock));
        type(lock, "4321");
        // Confirming the new code saves it, shows a toast and opens home.
        type(lock, "4321");
        assertOpensHome(lock);
        assertEquals("Passcode changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", PrefUtils.getString("APP_PASSWORD", ctx));
    }
}
