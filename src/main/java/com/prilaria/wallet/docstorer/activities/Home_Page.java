/*
 * Acts as the app's main menu and runs its startup permission requests. On creation it asks for
 * the fixed storage pair under request code 1 if any of it is missing; if that pair is already
 * granted, it goes straight to the API-specific request under code 2000.
 * onRequestPermissionsResult chains the first request to the second and may show a settings hint
 * after it. The screen also registers a notification channel on API 26 and above, loads a banner
 * ad, and wires cards and links to other screens and to store, share and developer-page intents
 * posted after 100 ms.
 */
package com.prilaria.wallet.docstorer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.prilaria.wallet.docstorer.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.DataCategory;
import androidx.core.content.ContextCompat;

public class Home_Page extends AppCompatActivity {


    public CardView cardDocuments, cardCards,cardPasswordManager,cardSettings;
    /**
     * Code for the storage-pair request. onRequestPermissionsResult compares against this field,
     * which its own requestCode parameter shadows.
     */
    public int requestCode = 1;
    /**
     * The fixed storage pair used by requestMissingPermissions and by the check in onCreate, the
     * same on every API level.
     */
    public String[] permission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public LinearLayout rateLayout, shareLayout, moreLayout,privacyLayout;
    public QZApp app;

    public AdView adView;
    public FrameLayout adContainer;
    public FrameLayout bottomAdContainer;

    /**
     * Returns true when context or the array is null and when no permissions are passed. Otherwise
     * it stops at the first permission that is not granted and returns false. Example: WRITE
     * granted and READ denied gives false on the second check.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a list of missing permissions from three slots and requests them together under code
     * 2000. Returns true when nothing is missing and no request is made, and false when a request
     * has been started, so a false result means the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean requestRuntimePermissions() {
        int readPermission=-1;
        String writePermissionName=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String readPermissionName=Manifest.permission.READ_EXTERNAL_STORAGE;
        int writePermission=-1;
        // From API 33 the "write" slot holds READ_MEDIA_IMAGES and the "read" slot holds
        // POST_NOTIFICATIONS; below it they hold the storage pair. Both branches replace the -1
        // starting values.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU ){
            writePermissionName=Manifest.permission.READ_MEDIA_IMAGES;
            writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES);
            readPermissionName=Manifest.permission.POST_NOTIFICATIONS;
            readPermission=ContextCompat.checkSelfPermission(this,android.Manifest.permission.POST_NOTIFICATIONS);
        }
        else {
            writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Camera is checked on every API level.
        int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);

        ArrayList<String> permissionList = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(writePermissionName);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(readPermissionName);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.CAMERA);

        }
        // With an empty list no dialog is shown and true is returned.
        if(permissionList.isEmpty())
            return true;

        // Example: on API 33 with only camera granted, the list is READ_MEDIA_IMAGES then
        // POST_NOTIFICATIONS, both are requested under 2000, and false is returned.
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 2000);
        return false;
    }


    /**
     * Uses request code 1 and the fixed storage pair on every API level. Its result starts the
     * code 2000 request in onRequestPermissionsResult.
     */
    public final void requestMissingPermissions() {
        // No dialog is shown when the pair is already held; onCreate then starts the code 2000
        // request itself.
        if (!hasAllPermissions(Home_Page.this, permission)) {
            ActivityCompat.requestPermissions(Home_Page.this, permission, requestCode);
        }
    }
    public void openDeveloperPage() {
        // Posts to the main looper with a 100 ms delay. A plain view intent for the developer page
        // is tried first, and the prepared flagged intent is used only if that start throws
        // ActivityNotFoundException.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // no history, multiple task, new document
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (ActivityNotFoundException unused) {
                    startActivity(intent);
                }
            }
        }, 100);
    }

    public void closeScreen() {
        finish();
    }

    public void rateApp() {
        // Also delayed by 100 ms, but here the flagged details-page intent is tried first and a
        // plain one for the same address is the fallback. The address ends with this app's package
        // name.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // no history, multiple task, new document
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        }, 100);
    }

    public void shareApp() {
        // After 100 ms, sends a text/plain message holding the app name followed by the store
        // details address for this package.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " : \n  https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
            }
        }, 100);
    }


    @Override
    public void onBackPressed() {
        // Moves the whole task to the background, then finishes this activity before the default
        // back handling runs.
        moveTaskToBack(true);
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        // Two requests, one at a time: code 1 for the storage pair, then code 2000 for the
        // API-specific set once code 1 has its result (a second pending request is cancelled).
        requestMissingPermissions();

        app = QZApp.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        bottomAdContainer = findViewById(R.id.fl_b);
        // Runs after both containers are looked up, since the loader receives them with this
        // activity and the banner unit ID.
        app.loadBannerAd(adContainer,bottomAdContainer,this, AppConstants.bannerAdUnitId);


        // When the storage pair is already granted, no code 1 request was made above, so nothing
        // would start the code 2000 request from onRequestPermissionsResult; it is started here
        // instead.
        if (hasAllPermissions(this, permission)) {
            requestRuntimePermissions();
        }

        NotificationChannel notificationChannel;
        // Notification channels exist only from API 26. Creating the channel
        // again with the same QZApp.NOTIFICATION_ID_KEY only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(QZApp.NOTIFICATION_ID_KEY, "DocHolder", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("for Backup");
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }

        cardDocuments = findViewById(R.id.cv_documents);
        cardCards = findViewById(R.id.cv_cards);
        cardPasswordManager = findViewById(R.id.cv_pwdm);
        cardSettings = findViewById(R.id.cv_settings);

        rateLayout = findViewById(R.id.rate);
        shareLayout = findViewById(R.id.share);
        moreLayout = findViewById(R.id.im_more);
        privacyLayout = findViewById(R.id.privacypol);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home_Page.this, PrivacyPolicy.class));
            }
        });


        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeveloperPage();
            }
        });

        // Documents and cards open their own category screens, while the password manager goes
        // straight to list_document with its DataCategory under "type".
        cardDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Home_Page.this, DocCat.class);
                startActivity(intent);

            }
        });

        cardCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Home_Page.this, CardsCat.class);
                startActivity(intent);

            }
        });

        cardPasswordManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Home_Page.this, list_document.class);
                intent.putExtra("type", DataCategory.PasswordManager);
                startActivity(intent);

            }
        });

        cardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Home_Page.this, SettingActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the ad view only if the field holds one.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Code 1 starts the code 2000 request. For code 2000, every expected permission starts at 0
     * (granted) in the map, so permissions left out of the request because they were already
     * granted read as granted. An empty result array, as when the request is cancelled, does
     * nothing.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // this.requestCode is the field (1); without the qualifier the parameter would be compared
        // with itself. A code 1 result, granted or not, starts the code 2000 request.
        if (requestCode == this.requestCode) {
            requestRuntimePermissions();
        }
        if (requestCode == 2000) {
            HashMap<String, Integer> permissionResults = new HashMap<>();
            // These names match the slots in requestRuntimePermissions, so the checks below read
            // media images and notifications from API 33 and the storage pair below it.
            String writePermissionName=Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String readPermissionName=Manifest.permission.READ_EXTERNAL_STORAGE;
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU ) {
                writePermissionName = Manifest.permission.READ_MEDIA_IMAGES;
                permissionResults.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                readPermissionName=Manifest.permission.POST_NOTIFICATIONS;
                permissionResults.put(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
            }
            else {
                permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }
            permissionResults.put(Manifest.permission.CAMERA,PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // Actual results overwrite the defaults. permissions and grantResults are
                    // indexed together.
                    permissionResults.put(permissions[i], grantResults[i]);
                }
                if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU ) {
                    // From API 33 only media images and camera decide the hint; notifications are
                    // not checked. The toast shows when either is denied and
                    // shouldShowRequestPermissionRationale returns false for both. Example: both
                    // are denied and neither rationale call returns true, so the toast appears; if
                    // either call returns true, nothing is shown.
                    if ((permissionResults.get(writePermissionName) != PackageManager.PERMISSION_GRANTED || permissionResults.get(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && !ActivityCompat.shouldShowRequestPermissionRationale(this, writePermissionName) && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Below API 33, write, read and camera must all be granted, and the toast
                    // needs all three rationale calls to return false.
                    if ((permissionResults.get(writePermissionName) != PackageManager.PERMISSION_GRANTED || permissionResults.get(readPermissionName) != PackageManager.PERMISSION_GRANTED || permissionResults.get(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && !ActivityCompat.shouldShowRequestPermissionRationale(this, writePermissionName) && !ActivityCompat.shouldShowRequestPermissionRationale(this, readPermissionName)&& !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
