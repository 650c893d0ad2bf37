/*
 * Screen for adding, editing or viewing one card record. onCreate reads the "mode" extra and, for
 * VIEW or EDIT, the "model" extra, then fills the inputs; in VIEW mode it makes them read-only.
 * The save menu action checks the title, shows an ad dialog when online or a progress dialog when
 * offline, and writes the card as JSON under the Cards category. It then schedules a task that
 * confirms the save, records a saved flag in preferences, tears down the dialog (showing an
 * interstitial when online) and finishes the activity.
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
import com.prilaria.wallet.docstorer.dbmodel.AnyCardModel;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PrefUtils;
import unnamed.DataCategory;
import unnamed.JsonStore;
import unnamed.EditMode;
import unnamed.CustomToast;
import com.google.gson.Gson;
import unnamed.NetworkUtil;

public class Card_Entry extends AppCompatActivity {
    /**
     * Taken from the "mode" intent extra; it decides both how the inputs are filled and what
     * saveCard writes.
     */
    public EditMode mode;
    public EditText titleInput, nameOnCardInput, cardTypeInput, cardNumberInput, expiryMonthInput, expiryYearInput, remarkInput;
    public AdView adView;
    public AlertDialog progressDialog;
    public FrameLayout adContainer, bottomContainer;
    public AnyCardModel cardModel;
    public final int defaultState = 0;
    public QZApp app;
    /**
     * Delay before the post-save task. It starts at 0 and becomes 5000 after an online save; being
     * a field, it stays 5000 for any later save in the same instance, even offline.
     */
    public long delayMillis = 0;
    /**
     * Tells the delayed task which dialog to tear down: the ad dialog and interstitial when true,
     * the progress dialog when false.
     */
    public boolean adShown = false;


    /**
     * Acts only when a view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Any exception from dismiss is printed rather than propagated, so the delayed save task still
     * reaches closeScreen.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeScreen() {
        finish();
    }

    public final void saveCard() {
        hideKeyboard();
        // A title that is empty after trimming stops the save with a toast; nothing is stored and
        // no dialog is shown.
        if (titleInput.getText().toString().trim().isEmpty()) {
            CustomToast.makeText(this,
                    "Oops...Empty field!",
                    Toast.LENGTH_LONG, CustomToast.CONFUSING, false).show();
        } else {
            if (NetworkUtil.isConnected(this)) {
                // Requests the second interstitial only when none is cached yet.
                if (app.secondInterstitialAd == null) {
                    app.loadSecondInterstitialAd();
                }
                app.showAdDialog(Card_Entry.this);
                adShown = true;
                delayMillis = 5000;
            } else {
                showProgressDialog(Card_Entry.this);
                adShown = false;
            }
            AnyCardModel newCard = new AnyCardModel();
            // The id is the current time in milliseconds as a decimal string, so every save
            // creates a new id.
            newCard.setId(String.valueOf(System.currentTimeMillis()));
            newCard.setTitle(titleInput.getText().toString().trim());
            newCard.setNameOnCard(nameOnCardInput.getText().toString().trim());
            newCard.setCardType(cardTypeInput.getText().toString().trim());
            newCard.setCardNumber(cardNumberInput.getText().toString().trim());
            newCard.setExpiryMonth(expiryMonthInput.getText().toString().trim());
            newCard.setExpiryYear(expiryYearInput.getText().toString().trim());
            newCard.setRemark(remarkInput.getText().toString().trim());
            // Gson turns the model into a JSON string, which is then parsed into the JSONObject
            // that JsonStore.insert takes.
            String json = new Gson().toJson(newCard);
            final JsonStore jsonStore = new JsonStore(this);
            try {
                // NEW inserts only. EDIT deletes the record under the original id and inserts the
                // copy, which carries a fresh id. In VIEW mode or with no mode nothing is written,
                // but the dialog and the delayed task below still run.
                if (mode == EditMode.NEW) {
                    jsonStore.insert(DataCategory.Cards, new JSONObject(json));
                } else if (mode == EditMode.EDIT) {
                    jsonStore.delete(DataCategory.Cards, this.cardModel.getId());
                    jsonStore.insert(DataCategory.Cards, new JSONObject(json));
                }

            } catch (JSONException e) {
                // A parse failure is only printed; the delayed task still runs and reports
                // success.
                e.printStackTrace();
            }
            // Run code after timer ends
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs on the main thread after delayMillis: 5000 ms after an online save, otherwise
            // whatever the field holds, which is 0 unless an earlier online save changed it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(Card_Entry.this,
                            "Your data is saved!",
                            Toast.LENGTH_LONG, CustomToast.SUCCESS, false).show();
                    PrefUtils.putString(getApplicationContext(), AppConstants.KEY_DATA_SAVED, "yes");
                    if (adShown) {
                        app.dismissAdDialog();
                        app.showSecondInterstitialAd(Card_Entry.this);
                    } else
                        dismissProgressDialog();
                    closeScreen();
                }
            }, delayMillis);
        }
    }

    /**
     * Inflates the progressdialog layout into a dialog that an outside touch cannot cancel. The
     * transparent window background leaves only the layout's own content visible. The dialog is
     * kept in progressDialog so that dismissProgressDialog can close it.
     */
    public void showProgressDialog(Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater =
                (LayoutInflater)
                        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.progressdialog, null);
        // set progressdialog.xml to alertdialog builder
        alertDialogBuilder.setView(view);
        progressDialog = alertDialogBuilder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // finish comes from closeScreen before super handles the back press.
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.add_cards));

        app = QZApp.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        bottomContainer = findViewById(R.id.fl_b);
        app.loadBannerAd(adContainer, bottomContainer,
                Card_Entry.this, AppConstants.bannerAdUnitId);


        // The extra is cast to EditMode; an absent extra leaves mode null, which matches none of
        // the branches below.
        mode = (EditMode) getIntent().getSerializableExtra("mode");
        titleInput = findViewById(R.id.etTitle);
        nameOnCardInput = findViewById(R.id.etNameoncard);
        cardTypeInput = findViewById(R.id.etCardtype);
        cardNumberInput = findViewById(R.id.etCardNo);
        expiryMonthInput = findViewById(R.id.etExpMonth);
        expiryYearInput = findViewById(R.id.etExpYear);
        remarkInput = findViewById(R.id.etRemark);


        if (mode == EditMode.VIEW || mode == EditMode.EDIT) {
            cardModel = (AnyCardModel) getIntent().getSerializableExtra("model");
            titleInput.setText(cardModel.getTitle());
            nameOnCardInput.setText(cardModel.getNameOnCard());
            cardTypeInput.setText(cardModel.getCardType());
            cardNumberInput.setText(cardModel.getCardNumber());
            expiryMonthInput.setText(cardModel.getExpiryMonth());
            expiryYearInput.setText(cardModel.getExpiryYear());
            remarkInput.setText(cardModel.getRemark());
            if (mode == EditMode.VIEW) {
                // A null key listener stops typing while the text stays visible.
                titleInput.setKeyListener(null);
                nameOnCardInput.setKeyListener(null);
                cardTypeInput.setKeyListener(null);
                cardNumberInput.setKeyListener(null);
                expiryMonthInput.setKeyListener(null);
                expiryYearInput.setKeyListener(null);
                remarkInput.setKeyListener(null);
            }
        }

        // When the title gains focus, the cursor moves to the end of its text.
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {  // has entered
                    titleInput.setSelection(titleInput.getText().length());

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }
        // The save item runs the full validate, store and close sequence in saveCard.
        if (id == R.id.action_save) {
            saveCard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
