/*
 * Asks for the media or storage permissions, the notification permission and the camera before
 * moving on to the passcode screen. A tap on the click view runs requestPermissions, whose
 * checkPermissions either returns true when all are held or sends a request with code 2000 for the
 * missing ones. On success, whether from that direct path or from the answers in
 * onRequestPermissionsResult, the code stores "per" as true in the default shared preferences. It
 * then calls openPasscode, which starts PasscodeActivity and finishes this screen. onCreate must
 * set context and prefs before either path runs.
 */
package com.prilaria.wallet.docstorer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.PrefUtils;

public class PermissionActivity extends AppCompatActivity {

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 2000, the one checkPermissions uses, is handled; other codes do
		// nothing here.
		switch (requestCode) {
			case 2000:
				int readMediaImage, camera,writePermission, readPermission;

				// Permissions that were not requested were already granted
				HashMap<String, Integer> per = new HashMap<>();
				// API 33 and up uses the media and notification permissions, and older versions
				// use the two storage permissions, matching the set checkPermissions may request.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					per.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
					per.put(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
				}
				else{
					per.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
					per.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				}
				per.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

				// An empty result array leaves the screen unchanged, so the user can tap again.
				if (grantResults.length >0) {
					for (int j=0; j<permissions.length; j++) {
						// Answers overwrite the granted defaults, so a permission held before the
						// request stays granted. Example: on API 30 with storage already held,
						// only CAMERA is requested, and granting it makes all three entries
						// granted.
						per.put(permissions[j], grantResults[j]);
					}

					// On API 33 and up only READ_MEDIA_IMAGES and CAMERA must be granted.
					// POST_NOTIFICATIONS is requested, but its answer does not block moving on.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						readMediaImage = per.get(Manifest.permission.READ_MEDIA_IMAGES);
						camera = per.get(Manifest.permission.CAMERA);

							if ((readMediaImage == PackageManager.PERMISSION_GRANTED) && (camera == PackageManager.PERMISSION_GRANTED)) {
								prefs.edit().putBoolean("per", true).apply();
								openPasscode();
							} else {
								// When a rationale may be shown, nothing happens and the user can
								// tap again. When none may be shown, typically after the user
								// chose not to be asked again, the toast points to the settings
								// screen.
								if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
									;
								else {
									Toast.makeText(context, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
								}
							}

					}
					else {
						writePermission = per.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						readPermission = per.get(Manifest.permission.READ_EXTERNAL_STORAGE);
						camera = per.get(Manifest.permission.CAMERA);
						// Below API 33, write, read and camera must all be granted.
						if ((writePermission == PackageManager.PERMISSION_GRANTED) && (readPermission == PackageManager.PERMISSION_GRANTED) && (camera == PackageManager.PERMISSION_GRANTED)) {
							prefs.edit().putBoolean("per", true).apply();
							openPasscode();
						} else {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
								;
							else {
								Toast.makeText(context, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.permission);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		TextView click= findViewById(R.id.click);
		click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPermissions();
			}
		});
	}
	/**
	 * Set in onCreate. checkPermissions and openPasscode use it, so they must not run before
	 * onCreate.
	 */
	public Context context;
	/**
	 * Default shared preferences where the "per" flag is stored once all needed permissions are
	 * held.
	 */
	public SharedPreferences prefs;


	@Override
	public void onResume() {
		super.onResume();

	}

	public void requestPermissions() {
		boolean isGranted = checkPermissions();
		// When something is missing, the request has already been sent and the result callback
		// takes over.
		if (isGranted) {

			prefs.edit().putBoolean("per", true).apply();
			openPasscode();
		}
	}
	public void openPasscode() {
		try {
			String savedPasscode = PrefUtils.getString("APP_PASSWORD",this);
			// An empty saved passcode sends "type" -1 to PasscodeActivity, and any other value
			// sends 4. Both start it with NEW_TASK and CLEAR_TOP, then finish this screen so back
			// does not return here.
			if (savedPasscode.isEmpty()){
				startActivity(new Intent(context, PasscodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", -1));
				finish();
			}
			else{
				startActivity(new Intent(this, PasscodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", 4));
				finish();
			}
		} catch (Exception e) {
			// Any exception while reading the passcode or starting the screen is logged, and the
			// user stays on this screen.
			e.printStackTrace();
		}
	}
	public boolean checkPermissions() {
		int cameraPermission = 0;

		int writePermission;
		int readPermission;
		String writePermissionName;
		String readPermissionName;
		// On API 33 and up the write slot holds READ_MEDIA_IMAGES and the read slot
		// POST_NOTIFICATIONS; below that they hold the two storage permissions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			writePermissionName = Manifest.permission.READ_MEDIA_IMAGES;
			writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
			readPermissionName = Manifest.permission.POST_NOTIFICATIONS;
			readPermission = ContextCompat.checkSelfPermission(context,Manifest.permission.POST_NOTIFICATIONS);
		} else {
			writePermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			readPermissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
			readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		List<String> listPermissionsNeeded = new ArrayList<>();

		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(writePermissionName);
		}
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(readPermissionName);
		}
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		// Requests just the missing ones under code 2000 and returns false. True means every
		// checked permission is already held and no dialog appears.
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					2000);
			return false;
		}
		return true;
	}

}
