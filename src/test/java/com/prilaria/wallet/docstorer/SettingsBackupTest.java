/*
 * Robolectric tests of the settings screen's Drive backup: turning account sync on and off,
 * backing up then restoring onto a wiped device, and the daily backup alarm. setUp must run before
 * any activity is built: it starts a DriveServer in a per-test folder, hands its URL over through
 * DriveHelper.ROOT_URL_PROPERTY, and installs a WorkManager that runs work inline; tearDown undoes
 * both. Each test turns sync on with signIn and then polls with waitFor, because Drive calls and
 * zipping finish on other threads. Results are read from the views, from PrefUtils, and from the
 * files the server keeps under the account's folder.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.prilaria.drivestub.DriveServer;
import com.prilaria.wallet.docstorer.activities.Home_Page;
import com.prilaria.wallet.docstorer.activities.SettingActivity;
import com.prilaria.wallet.docstorer.broadcast.DailyUpdateReciever;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import unnamed.AppConstants;
import unnamed.DataCategory;
import unnamed.DriveHelper;
import unnamed.JsonStore;
import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {
    /**
     * The server keeps this account's files in a folder whose name percent-encodes the '@',
     * "ann%40example.com", which is the folder the tests read.
     */
    private static final String ACCOUNT = "ann@example.com";

    /**
     * The rule makes a new folder for each test and deletes it afterwards, so every test starts
     * with an empty Drive.
     */
    @Rule
    public TemporaryFolder driveFolder = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();
    private DriveServer drive;

    @Before
    public void setUp() throws Exception {
        drive = DriveServer.start(driveFolder.getRoot());
        System.setProperty(DriveHelper.ROOT_URL_PROPERTY, drive.getRootUrl());
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // The final true gives WorkManager an in-memory test database. setDelegate makes this
        // instance the one the app gets until tearDown sets it back to null; the Runnable::run
        // executors above run enqueued work at once on the enqueuing thread.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        System.clearProperty(DriveHelper.ROOT_URL_PROPERTY);
        drive.stop();
    }

    /** Idles the main looper until the condition holds (Drive calls and zipping run on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 1000 rounds of a 10 ms sleep plus an idle, about 10 seconds,
        // before the assert fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs what other threads posted to the main thread, such as enabling views;
            // without it a condition on views would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Switches account sync on: the switch opens the sign-in screen, where the account is typed. */
    private static void signIn(SettingActivity settings) {
        settings.accountToggle.performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), request.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        // The form is found by position, not by id: under the content view's first child, index 1
        // is the account field and index 2 the sign-in button. Reordering that layout breaks these
        // casts and clicks.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(ACCOUNT);
        form.getChildAt(2).performClick();
        // Activities built separately pass no results to each other, so the sign-in result intent
        // is handed to SettingActivity's onActivityResult here.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
    }

    private int backupsOnDrive() {
        // Only names ending in .json are counted, so other files in the folder, such as the
        // archive the daily test decrypts, are left out. list gives null while the folder does not
        // exist yet, and that counts as 0.
        String[] files = new File(driveFolder.getRoot(), "ann%40example.com").list((dir, name) -> name.endsWith(".json"));
        return files == null ? 0 : files.length;
    }

    @Test
    public void syncSwitchSignsInAndTurnsTheBackupControlsOnAndOff() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Wi-Fi is reported as disconnected, so the switch must show the toast and start no
        // sign-in screen.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        settings.accountToggle.performClick();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        network.setActiveNetworkInfo(online);
        signIn(settings);
        waitFor(() -> settings.backupNowLayout.isEnabled());
        assertTrue(settings.dailyToggle.isEnabled());
        assertEquals(1, PrefUtils.getSyncEnabled(context));

        // The off path is checked with no waiting, so the controls and the preference must change
        // within the click itself.
        settings.accountToggle.performClick();
        assertFalse(settings.backupNowLayout.isEnabled());
        assertFalse(settings.dailyToggle.isEnabled());
        assertEquals(0, PrefUtils.getSyncEnabled(context));
    }

    @Test
    public void backupNowThenRestoreOnAWipedDeviceBringsRecordsAndFilesBack() throws Exception {
        File docHolder = new File(context.getExternalFilesDir(null), ".doc_holder");
        new JsonStore(context).insert(DataCategory.SecretNotes, new JSONObject().put("id", "7").put("title", "Bank"));
        Files.write(new File(docHolder, "scan7.jpg").toPath(), "scan bytes".getBytes());
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        signIn(settings);
        waitFor(() -> settings.backupNowLayout.isEnabled());
        settings.backupNowLayout.performClick();
        // One .json file on the server marks one finished backup.
        waitFor(() -> backupsOnDrive() == 1);
        controller.pause().stop().destroy();

        // a device with no data: files, settings and the signed-in account are gone
        for (String prefs : new File(context.getDataDir(), "shared_prefs").list()) {
            context.getSharedPreferences(prefs.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        try (Stream<Path> files = Files.walk(context.getExternalFilesDir(null).toPath())) {
            // Reverse order puts each path after its children, so contents are deleted before the
            // folder that holds them, since File.delete fails on a folder that is not empty.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        assertEquals(0, new JsonStore(context).getEntries(DataCategory.SecretNotes).length());

        SettingActivity fresh = Robolectric.buildActivity(SettingActivity.class).setup().get();
        signIn(fresh);
        // KEY_PENDING turning "yes" signals that the backup was found after sign-in and the
        // restore dialog is showing; its positive button starts the restore.
        waitFor(() -> PrefUtils.getString(context, AppConstants.KEY_PENDING).equals("yes"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Restore Successfull.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Bank", new JsonStore(context).getEntries(DataCategory.SecretNotes).getJSONObject(0).getString("title"));
        assertEquals("scan bytes", new String(Files.readAllBytes(new File(docHolder, "scan7.jpg").toPath())));
        assertEquals(Home_Page.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailySwitchArmsTheAlarmWhoseBroadcastUploadsABackup() throws Exception {
        new JsonStore(context).insert(DataCategory.Cards, new JSONObject().put("id", "3").put("title", "Visa"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        signIn(settings);
        waitFor(() -> settings.backupNowLayout.isEnabled());
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

        settings.dailyToggle.performClick();
        // Turning the switch on schedules a repeating alarm with a one-day interval, 86,400,000
        // ms.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        waitFor(() -> backupsOnDrive() == 1);
        // the daily backup opens with the key that restore uses
        File account = new File(driveFolder.getRoot(), "ann%40example.com");
        File uploaded = account.listFiles((dir, name) -> !name.endsWith(".json"))[0];
        File zip = new File(driveFolder.getRoot(), "daily.zip");
        // Opening the daily upload with SettingActivity's decryptStream, then reading it as a zip,
        // shows that the daily path encrypts the way restore expects.
        settings.decryptStream(new FileInputStream(uploaded), new FileOutputStream(zip));
        try (ZipFile entries = new ZipFile(zip)) {
            assertTrue(Collections.list(entries.entries()).stream().anyMatch(e -> e.getName().endsWith("Cards.json")));
        }

        // a backup folder that can't be zipped whole: the broadcast ends with nothing uploaded
        for (File file : account.listFiles()) {
            file.delete();
        }
        // An empty scans folder inside .doc_holder is what makes zipping fail. mkdir returning
        // true shows that the folder did not exist before.
        assertTrue(new File(context.getExternalFilesDir(null), ".doc_holder/scans").mkdir());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver finishes asynchronously, so the test waits up to 10 seconds on the future
        // of its pending result. That future completes when the broadcast is finished, and a
        // timeout throws and fails the test.
        BroadcastReceiver daily = shadowOf((Application) context).getRegisteredReceivers().stream()
                .map(w -> w.broadcastReceiver).filter(r -> r instanceof DailyUpdateReciever).findFirst().get();
        ((ShadowBroadcastPendingResult) Shadow.extract(shadowOf(daily).getOriginalPendingResult())).getFuture().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, backupsOnDrive());

        // Turning the switch off must cancel the alarm, leaving none scheduled.
        settings.dailyToggle.performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
