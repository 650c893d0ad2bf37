/*
 * Creates, edits or shows one password entry, depending on the EditMode passed in the "mode"
 * extra. onCreate binds the five text fields. For VIEW or EDIT it fills them from the
 * PwdKeeperModel in the "model" extra, and in VIEW it locks input. The save action runs saveEntry,
 * which requires a title and opens either an ad dialog or a progress dialog. It then writes the
 * entry as Gson-built JSON into JsonStore and, after a delay, shows the success toast, records the
 * saved flag and finishes. The email field is checked by validateEmail whenever it loses focus.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.PwdKeeperModel;
import com.google.android.gms.ads.AdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.CustomToast;
import unnamed.DataCategory;
import unnamed.EditMode;
import com.google.gson.Gson;
import unnamed.JsonStore;
import unnamed.NetworkUtil;
import unnamed.PrefUtils;

public class Pass_Entry extends AppCompatActivity {
	public QZApp app;
	public EditText titleInput;
	public EditText usernameInput;
	public EditText emailInput;
	public EditText passwordInput;
	public EditText remarkInput;
	public final int VIEW_MODE=0;
	public EditMode editMode;
	public PwdKeeperModel entryModel;
	public FrameLayout adContainer,bottomContainer;
	public AdView adView;
	/**
	 * Delay before the post-save callback runs. saveEntry sets it to 5000 ms on the online path
	 * and does not reset it on the offline path, so a later offline save in the same screen also
	 * waits 5000 ms.
	 */
	public long mDefaultDelayMillis=0;
	/**
	 * Chosen in saveEntry and read by the delayed callback. True means dismiss the ad dialog and
	 * show the interstitial; false means dismiss the progress dialog.
	 */
	public boolean saveAndInterstitial=false;
	public AlertDialog progressDialog;
	/**
	 * Set by validateNotEmpty: 1 after a blank check, 0 after a non-blank one. It is left
	 * unchanged when the message is null.
	 */
	public int isNullOrEmpty=0;
	@Override
	public void onBackPressed() {
		closeScreen();
		super.onBackPressed();
	}
	public void hideKeyboard(){

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.

        View view = getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so the keyboard
        // is left alone.
        if (view != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
	public void closeScreen(){
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_entry);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setTitle(getResources().getString(R.string.add_pwdkeeper));
		app = QZApp.getInstance();

		adContainer = findViewById(R.id.ad_view_container);
		bottomContainer=findViewById(R.id.fl_b);
		app.loadBannerAd(adContainer,bottomContainer,this, AppConstants.bannerAdUnitId);
		editMode = (EditMode) getIntent().getSerializableExtra("mode");

		titleInput = findViewById(R.id.etTitle);
		emailInput = findViewById(R.id.etEmail);
		usernameInput = findViewById(R.id.etUsername);
		passwordInput = findViewById(R.id.tioePwd);
		remarkInput = findViewById(R.id.etRemark);
		if(editMode == EditMode.VIEW || editMode == EditMode.EDIT) {
			entryModel = (PwdKeeperModel) getIntent().getSerializableExtra("model");
			titleInput.setText(entryModel.getTitle());
			emailInput.setText(entryModel.getEmailId());
			usernameInput.setText(entryModel.getUserId());
			passwordInput.setText(entryModel.getPassword());
			remarkInput.setText(entryModel.getRemark());
			if(editMode==EditMode.VIEW){
				// Removing the key listener stops typing into the fields while leaving the shown
				// values in place.
				titleInput.setKeyListener(null);
				emailInput.setKeyListener(null);
				usernameInput.setKeyListener(null);
				passwordInput.setKeyListener(null);
				remarkInput.setKeyListener(null);
			}
		}


		titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			     if(hasFocus){ 
				// Moves the cursor to the end of the title whenever it gains focus, so typing
				// continues after the existing text.
				titleInput.setSelection(titleInput.getText().length());  
			     }
			}
		});
		emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only on focus loss. Its boolean is ignored and it only marks the
				// field with an error hint, so saving does not depend on it.
				if(!hasFocus){
					validateEmailField(Pass_Entry.this,emailInput, "Enter Email", "Enter valid email");
				}
			}
		});

	}
	/**
	 * Static bridge that forwards to the instance check of the given activity.
	 */
	public static boolean validateEmailField(Pass_Entry entry, EditText ed, String blankMsg, String invalidMsg) {
		return entry.validateEmail(ed, blankMsg,invalidMsg);
	}
		public final boolean validateEmail(EditText ed, String blankMsg, String invalidMsg){
			boolean result = false;
			try {
				if(ed != null){
                    if(validateNotEmpty(ed, blankMsg)){
                        Pattern pattern; 
						Matcher matcher;
						String Email_Pattern = "([\\w\\-]([\\.\\w]*[\\w])?@([\\w\\-]+\\.)+[A-Za-z]{2,})";
						pattern = Pattern.compile(Email_Pattern);
						matcher = pattern.matcher(ed.getText().toString().trim());
					
					
						// matches() requires the whole trimmed text to fit, not just a substring
						// of it.
						result = matcher.matches();
						if(!result ){
							// The text is non-empty here because validateNotEmpty returned true,
							// so an address that does not match always gets the invalid hint.
							if(ed.getText().toString().trim().length()>0)
                                ed.setError(invalidMsg);
						}else
							result = true;
                    }
				}								
			} catch (Throwable e) {
				// A failure anywhere in the check is logged and reported as invalid.
				e.printStackTrace();	
			}
			
			return result;
		}
	

		/**
		 * Returns true only when both the field and the message are non-null and the field's
		 * trimmed text is non-empty. Whitespace-only text counts as blank and gets the message as
		 * its error hint.
		 */
		public final boolean validateNotEmpty(EditText ed, String blankMsg){
			boolean result = false;
			try {
				if(ed != null && blankMsg != null){
					if (TextUtils.isEmpty(ed.getText().toString().trim())) { //EMPTY
						ed.setError(blankMsg);
						isNullOrEmpty = 1;
					}else{
						result = true;
						isNullOrEmpty = 0;
						result = true;
					}
				}											
			} catch (Throwable e) {
				e.printStackTrace();	
			}
			
			return result;
		}





	/**
	 * Does nothing when no dialog was created or it is already hidden; exceptions from dismissing
	 * are logged.
	 */
	public void dismissProgress() {
		try{
			if(progressDialog !=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
		/**
		 * Builds a dialog from the progressdialog layout with a transparent window, so only that
		 * layout shows, and blocks dismissal by outside touch. The dialog is kept in
		 * progressDialog for dismissProgress.
		 */
		public void showProgress(final Activity activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogLayout = inflater.inflate(R.layout.progressdialog, null );
			builder.setView(dialogLayout );
			progressDialog = builder.create();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.show();
		}

	/**
	 * Requires a non-empty title; a blank one shows an error toast and returns before any dialog
	 * or write.
	 */
	public final void saveEntry() {
		// Save the entry and close activity
	
		hideKeyboard();
		String title=titleInput.getText().toString().trim();
		if (title.isEmpty()) {
			CustomToast.makeText(Pass_Entry.this, "Oops...Empty field!", Toast.LENGTH_LONG, CustomToast.ERROR, false).show();
			return;
		}else{
			// Online: start loading the third interstitial if none is held and show the ad dialog;
			// the callback then waits 5000 ms before showing the ad. Offline: show the progress
			// dialog instead.
			if(NetworkUtil.isConnected(Pass_Entry.this)){
				if(app.thirdInterstitialAd==null)
					app.loadThirdInterstitialAd();				
				app.showAdDialog(Pass_Entry.this);
				saveAndInterstitial=true;
				mDefaultDelayMillis = 5000;
			}else{
				showProgress(Pass_Entry.this);
				saveAndInterstitial=false;
			}				
		}		
	
		PwdKeeperModel newEntry = new PwdKeeperModel();
		// Every save gets a fresh id from the current time in milliseconds, so an edited entry is
		// stored under a new id.
		newEntry.setId(String.valueOf(System.currentTimeMillis()));
		newEntry.setUserId(usernameInput.getText().toString().trim());
		newEntry.setTitle(titleInput.getText().toString().trim());
		newEntry.setEmailId(emailInput.getText().toString().trim());
		// The password is stored untrimmed, so leading or trailing spaces are kept, unlike in the
		// other fields.
		newEntry.setPassword(passwordInput.getText().toString());
		newEntry.setRemark(remarkInput.getText().toString().trim());
		String json = new Gson().toJson(newEntry);
		JsonStore store = new JsonStore(this);
		try {
			// NEW inserts the record. EDIT deletes the old record by its original id and then
			// inserts the new one. Any other mode writes nothing.
			if(this.editMode == EditMode.NEW){
				store.insert(DataCategory.PasswordManager, new JSONObject(json));
			}else if(this.editMode == EditMode.EDIT){
				// Deleting first leaves a single copy of the entry; the replacement carries the
				// new id set above.
				store.delete(DataCategory.PasswordManager, entryModel.getId());
			store.insert(DataCategory.PasswordManager, new JSONObject(json));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Posted on the main looper after mDefaultDelayMillis, so the toast, flag, dialog cleanup
		// and finish all run on the UI thread after the write.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
		@Override
		public void run() {
		 CustomToast.makeText(Pass_Entry.this, "Your data is saved!", Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();
			  // Records under KEY_DATA_SAVED that some data has been saved.
			  PrefUtils.putString(getApplicationContext(),AppConstants.KEY_DATA_SAVED,"yes");
			  if(saveAndInterstitial){
				  app.dismissAdDialog();				  
				  app.showThirdInterstitialAd(Pass_Entry.this);
			  }else{
				  dismissProgress();
			  }
			  closeScreen();
		 }
		},mDefaultDelayMillis
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present. VIEW stores
		// nothing, so it offers no save.
		if (editMode != EditMode.VIEW) getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onDestroy() {
		// Destroys the banner view only if one was assigned to this field.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow closes the screen without saving.
		if(id == android.R.id.home) {
			closeScreen();
			return true;
		}
		
		if(id == R.id.action_save) {
			saveEntry();			
			return true;
		}


		return super.onOptionsItemSelected(item);
	}
}
