/*
 * Read-only display of one card passed in the "model" intent extra. onCreate fills the labelled
 * text fields and the card-preview CardTextViews, with the expiry joined as month/year. The share
 * action sends a plain-text summary of the title, name and card number plus a store link built
 * from the package name. Five copy buttons share one listener that picks the field by the clicked
 * view's id and puts it on the clipboard.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.prilaria.wallet.docstorer.dbmodel.AnyCardModel;
import com.google.android.gms.ads.AdView;

import unnamed.AppConstants;
import unnamed.EditMode;

public class Card_Entry_View extends AppCompatActivity {
    public EditMode mode;
    public TextView titleText, nameOnCardText, cardTypeText, cardNumberText, expiryText, remarkText;
    public AdView adView;
    public FrameLayout adContainer, bottomContainer;
    public AnyCardModel cardModel;
    public final int defaultValue = 0;
    public QZApp app;
    public ImageView showPasswordIcon, copyTitleButton, copyNameButton, copyCardButton, copyCardNoButton,
            copyRemarkButton;

    public CardTextView cardHolderView, cardNumberView, expiredDateView;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }
        if (id == R.id.action_share) {
            // Only title, name and number are shared; type, expiry and remark are left out. Each
            // value follows its label with no space, for example "Title :" then the title on the
            // first line.
            String text = "Title :" + cardModel.getTitle()
                    + "\nName On Card :" + cardModel.getNameOnCard()
                    + "\nCard No. :" + cardModel.getCardNumber();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Appends a store link built from this app's package name, so the link follows
            // whatever package the app is installed under.
            sendIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\nDigital Doc Holder :\n" +
                    "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            // text/plain lets any app that accepts plain-text ACTION_SEND handle the share.
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the banner, if one was assigned, before finishing.
     */
    public void closeScreen() {
        if (adView != null)
            adView.pause();
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_entry_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adContainer = findViewById(R.id.ad_view_container);
        app = QZApp.getInstance();
        bottomContainer = findViewById(R.id.fl_b);
        app.loadBannerAd(adContainer, bottomContainer,
                Card_Entry_View.this, AppConstants.bannerAdUnitId);


        mode = (EditMode) getIntent().getSerializableExtra("mode");
        titleText = findViewById(R.id.etTitle);
        nameOnCardText = findViewById(R.id.etNameoncard);
        cardTypeText = findViewById(R.id.etCardtype);
        cardNumberText = findViewById(R.id.etCardNo);
        expiryText = findViewById(R.id.etExpMonthYear);
        remarkText = findViewById(R.id.etRemark);
        showPasswordIcon = findViewById(R.id.ivPwdShow);

        copyTitleButton = findViewById(R.id.copy_title);
        copyNameButton = findViewById(R.id.copy_name);
        copyCardButton = findViewById(R.id.copy_card);
        copyCardNoButton = findViewById(R.id.copy_cardno);
        copyRemarkButton = findViewById(R.id.copy_remark);

        cardHolderView = findViewById(R.id.cv_card_holder);
        cardNumberView = findViewById(R.id.cv_card_number);
        expiredDateView = findViewById(R.id.cv_expired_date);


        // The model extra is required here; each field is copied from it once. Expiry month "04"
        // and year "27" display as "04/27", and two empty values give just "/".
        cardModel = (AnyCardModel) getIntent().getSerializableExtra("model");
        getSupportActionBar().setTitle(cardModel.getTitle());
        titleText.setText(cardModel.getTitle());
        nameOnCardText.setText(cardModel.getNameOnCard());
        cardTypeText.setText(cardModel.getCardType());
        cardNumberText.setText(cardModel.getCardNumber());
        expiryText.setText(cardModel.getExpiryMonth() + "/" + cardModel.getExpiryYear());
        remarkText.setText(cardModel.getRemark());

        cardHolderView.setText(cardModel.getNameOnCard());
        cardNumberView.setText(cardModel.getCardNumber());
        expiredDateView.setText(cardModel.getExpiryMonth() + "/" + cardModel.getExpiryYear());


        // One listener serves all five copy buttons. Only those five views are registered, so one
        // case always matches and clip is set before setPrimaryClip.
        copyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = null;
                switch (v.getId()) {
                    case R.id.copy_title:
                        // The title comes from the model and the other fields from the displayed
                        // text views, which hold the same values set above. Concatenating with ""
                        // turns a null title into the text "null".
                        clip = ClipData.newPlainText("Title", "" + cardModel.getTitle());
                        Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_name:
                        clip = ClipData.newPlainText("NameOnCard", "" + nameOnCardText.getText());
                        Toast.makeText(getApplicationContext(), "NameOnCard Copied.", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_card:
                        clip = ClipData.newPlainText("Cart Type", "" + cardTypeText.getText());
                        Toast.makeText(getApplicationContext(), "Cart Type Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_cardno:
                        clip = ClipData.newPlainText("Card No", "" + cardNumberText.getText());
                        Toast.makeText(getApplicationContext(), "Card No Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_remark:
                        clip = ClipData.newPlainText("Remark", "" + remarkText.getText());
                        Toast.makeText(getApplicationContext(), "Remark Copied", Toast.LENGTH_SHORT).show();
                        break;
                }
                clipboard.setPrimaryClip(clip);
            }
        };

        copyTitleButton.setOnClickListener(copyClickListener);
        copyNameButton.setOnClickListener(copyClickListener);
        copyCardButton.setOnClickListener(copyClickListener);
        copyCardNoButton.setOnClickListener(copyClickListener);
        copyRemarkButton.setOnClickListener(copyClickListener);
    }

    /**
     * Assigned in onCreate before it is attached to the buttons.
     */
    public View.OnClickListener copyClickListener;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.commanmain, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the banner view only if one was assigned to adView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
