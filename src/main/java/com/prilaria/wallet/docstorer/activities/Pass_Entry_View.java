/*
 * Read-only screen for one password entry passed as the "model" extra. The title goes in the
 * toolbar, and the email, username, password and remark fill text views. One shared click listener
 * copies the email, username or remark to the clipboard, picked by the clicked view's id, and a
 * separate button flips the password between masked and plain text. The share action sends the
 * title and email as plain text. Leaving by back or up pauses any banner before finishing.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.PwdKeeperModel;
import com.google.android.gms.ads.AdView;

import unnamed.AppConstants;
import unnamed.EditMode;

public class Pass_Entry_View extends AppCompatActivity {


	public TextView emailText;
	public TextView titleText;
	public TextView usernameText;
	public TextView passwordText;
	public TextView remarkText;
	public ImageView togglePasswordButton,copyEmailButton,copyUsernameButton,copyRemarkButton;
	public View.OnClickListener copyClickListener;
	public final int VIEW_MODE=0;
	public EditMode editMode;
	public PwdKeeperModel entryModel;
	public FrameLayout adContainer,bottomContainer;
	public AdView adView;
	public QZApp app;
	@Override
	public void onBackPressed() {
		dismissAndFinish();
		super.onBackPressed();
	}
	/**
	 * 0 means the next toggle tap shows the password in plain text; 1 means the next tap masks it
	 * again.
	 */
	public int passwordVisible=0;
	/**
	 * Pauses the banner view if one is set, then finishes; used by both back and the up arrow.
	 */
	public void dismissAndFinish(){
		if(adView != null)
			adView.pause();
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_entry_view);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		app = QZApp.getInstance();
		adContainer = findViewById(R.id.ad_view_container);
		bottomContainer=findViewById(R.id.fl_b);

		app.loadBannerAd(adContainer,bottomContainer,this, AppConstants.bannerAdUnitId);


		editMode = (EditMode) getIntent().getSerializableExtra("mode");

		titleText = findViewById(R.id.etTitle);
		emailText = findViewById(R.id.etEmail);
		usernameText = findViewById(R.id.etUsername);
		passwordText = findViewById(R.id.tioePwd);
		remarkText = findViewById(R.id.etRemark);
		togglePasswordButton= findViewById(R.id.ivPwdShow);
		copyEmailButton= findViewById(R.id.copy_email);
		copyUsernameButton= findViewById(R.id.copy_uname);
		copyRemarkButton=findViewById(R.id.copy_remark);
		// The model extra is required: the title, the fields and the share text all read from it.
		entryModel = (PwdKeeperModel) getIntent().getSerializableExtra("model");
		getSupportActionBar().setTitle(entryModel.getTitle());
		emailText.setText(entryModel.getEmailId());
		usernameText.setText(entryModel.getUserId());
		passwordText.setText(entryModel.getPassword());
		remarkText.setText(entryModel.getRemark());

		togglePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A null transformation method shows the raw password characters, while a
				// PasswordTransformationMethod masks them again.
				if(passwordVisible == 0) {

					passwordVisible = 1;

					//Show the password
					passwordText.setTransformationMethod(null);

				}else {

					passwordVisible = 0;

					//Hide the Password
					passwordText.setTransformationMethod(new PasswordTransformationMethod());
				}
			}
		});






		// Shared by the three copy buttons. The clip label names the field, and the empty-string
		// prefix turns the CharSequence into a String.
		copyClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = null;
				switch (v.getId()) {

					case R.id.copy_email:
						clip = ClipData.newPlainText("Email", "" + emailText.getText());
						Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
						break;
					case R.id.copy_uname:
						clip = ClipData.newPlainText("UserName", "" + usernameText.getText());
						Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
						break;
					case R.id.copy_remark:
						clip = ClipData.newPlainText("Remark", "" + remarkText.getText());
						Toast.makeText(getApplicationContext(), "Remark Copied", Toast.LENGTH_SHORT).show();
						break;
				}
				// Only the three copy buttons use this listener, so one of the cases always sets
				// clip before it reaches the clipboard.
				clipboard.setPrimaryClip(clip);
			}
		};
		copyEmailButton.setOnClickListener(copyClickListener);
		copyUsernameButton.setOnClickListener(copyClickListener);
		copyRemarkButton.setOnClickListener(copyClickListener);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.commanmain, menu);
		return true;
	}
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == android.R.id.home) {
			dismissAndFinish();
			return true;
		}
		else if(id==R.id.action_share){
			// Only the title and email go into the share text; the password, username and remark
			// stay out of it.
			String shareText= "Title :" +entryModel.getTitle()+
					"\n"+
					"Email :"+entryModel.getEmailId();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// A line naming the app and its store listing address, built from this package name,
			// is appended before sending.
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText+"\n\nDigital Document Keeper :"+"\nhttps://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName());
			sendIntent.setType("text/plain");
			// ACTION_SEND with a plain-text type lets the user pick the receiving app.
			startActivity(sendIntent);
			return true;
		}
	    return super.onOptionsItemSelected(item);
	}

}
