/*
 * Robolectric checks of the home screen. One confirms that Home_Page's two permission requests go
 * out one after the other. The other taps each card and link and inspects the intent it starts.
 * clickAndNext isolates each tap: it empties the shadow's queue of started activities, clicks,
 * then idles the main looper 200 ms before reading the next start.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.prilaria.wallet.docstorer.activities.CardsCat;
import com.prilaria.wallet.docstorer.activities.DocCat;
import com.prilaria.wallet.docstorer.activities.Home_Page;
import com.prilaria.wallet.docstorer.activities.PrivacyPolicy;
import com.prilaria.wallet.docstorer.activities.SettingActivity;
import com.prilaria.wallet.docstorer.activities.list_document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import unnamed.DataCategory;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Intent clickAndNext(Home_Page home, int id) {
        ShadowActivity shadow = shadowOf(home);
        // Drains activities already started, for example during setup, so the returned intent is
        // the one this click caused.
        while (shadow.getNextStartedActivity() != null) { }
        home.findViewById(id).performClick();
        // Advances the main looper by 200 ms so work the click posts within that time has run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void permissionRequestsWaitForEachOther() {
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // a request made while another is pending is cancelled, so only code 1 goes out first
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // Answering request 1, here with both results denied, is what lets the queued request 2000
        // go out.
        home.onRequestPermissionsResult(1, home.permission,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        assertEquals(2000, second.requestCode);
        // Compared as ordered lists, so the same permissions requested in another order would
        // fail.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA), Arrays.asList(second.requestedPermissions));
    }

    @Test
    public void cardsAndLinksOpenTheirScreens() {
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();

        assertEquals(DocCat.class.getName(), clickAndNext(home, R.id.cv_documents).getComponent().getClassName());
        assertEquals(CardsCat.class.getName(), clickAndNext(home, R.id.cv_cards).getComponent().getClassName());
        Intent passwords = clickAndNext(home, R.id.cv_pwdm);
        assertEquals(list_document.class.getName(), passwords.getComponent().getClassName());
        // The password card opens the shared list screen and names its category in the
        // serializable "type" extra.
        assertEquals(DataCategory.PasswordManager, passwords.getSerializableExtra("type"));
        assertEquals(SettingActivity.class.getName(), clickAndNext(home, R.id.cv_settings).getComponent().getClassName());
        assertEquals(PrivacyPolicy.class.getName(), clickAndNext(home, R.id.privacypol).getComponent().getClassName());

        Intent rate = clickAndNext(home, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the ending is checked: the URL must end with this app's package id.
        assertTrue(rate.getDataString().endsWith("details?id=" + home.getPackageName()));
        Intent share = clickAndNext(home, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
        Intent more = clickAndNext(home, R.id.im_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Checked by substring only; the developer id after it is not asserted.
        assertTrue(more.getDataString().contains("/developer?id="));
    }
}
