/*
 * Checks where Splash sends the user based on stored state. With no flags it goes to
 * DisclaimActivity, with "inst" set to PermissionActivity, and with "inst", "per" and APP_PASSWORD
 * set to PasscodeActivity with type 4. Once their permissions are granted and they are clicked
 * through, the first two screens open PasscodeActivity with type -1. Robolectric gives each test
 * fresh preferences.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.prilaria.wallet.docstorer.activities.DisclaimActivity;
import com.prilaria.wallet.docstorer.activities.PermissionActivity;
import com.prilaria.wallet.docstorer.activities.Splash;
import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private static Intent next(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assert fails the test if a different activity was started; if none was started, the
        // intent is null and this line throws.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent fromSplash(Class<?> cls) {
        return next(Robolectric.buildActivity(Splash.class).setup().get(), cls);
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
    }

    @Test
    public void firstRunAcceptsTermsThenSetsPasscode() {
        Intent intent = fromSplash(DisclaimActivity.class);
        DisclaimActivity disclaimer = Robolectric.buildActivity(DisclaimActivity.class, intent).setup().get();
        // Permissions are granted before the click, so the screen moves on instead of asking for
        // them.
        grantPermissions();
        ((CheckBox) disclaimer.findViewById(R.id.checkterm)).setChecked(true);
        disclaimer.findViewById(R.id.tv_allow).performClick();
        // getIntExtra defaults to 0 here, so -1 shows that the extra was actually set.
        assertEquals(-1, next(disclaimer, PasscodeActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void permissionScreenFollowsUntilPermissionsAreGranted() {
        // commit writes synchronously, so Splash sees the flag when it is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("inst", true).commit();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
                fromSplash(PermissionActivity.class)).setup().get();
        grantPermissions();
        permission.findViewById(R.id.click).performClick();
        assertEquals(-1, next(permission, PasscodeActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void laterStartGoesToUnlock() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("inst", true).putBoolean("per", true).commit();
        PrefUtils.putString(app, "APP_PASSWORD", "1234");
        assertEquals(4, fromSplash(PasscodeActivity.class).getIntExtra("type", 0));
    }
}
