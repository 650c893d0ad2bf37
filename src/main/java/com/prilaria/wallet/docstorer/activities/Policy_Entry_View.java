/*
 * Shows one insurance policy read-only. onCreate takes an InsuranceModel from the launching
 * intent's "model" extra and writes its fields into text views. It lists the model's attached
 * files in a grid through a non-editable FileAdapter and loads a banner ad through the shared
 * QZApp instance. One click listener serves all five copy icons and puts the matching field's text
 * on the clipboard. The toolbar menu shares the policy details as plain text, and openFile hands a
 * stored file to an external viewer through a FileProvider URI.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.InsuranceModel;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppConstants;
import unnamed.EditMode;
import unnamed.FileAdapter;

public class Policy_Entry_View extends AppCompatActivity {

    /**
     * Parallel to fileNames: entry i of each list describes the same attachment, and both lists
     * are handed to FileAdapter together.
     */
    public ArrayList<File> filesList;
    public FileAdapter fileAdapter;
    public ArrayList<String> fileNames;
    public FrameLayout flAdContainer, adViewContainer;
    public TextView holderNameView;
    public QZApp app;
    public AdView adView;
    public TextView amountView;
    public ImageView copyAmountButton;
    public View.OnClickListener copyClickListener;
    public ImageView copyDueDateButton;
    public ImageView copyNameButton;
    public ImageView copyPolicyNoButton;
    public ImageView copyRemarkButton;
    public TextView dueDateView;
    public InsuranceModel insuranceModel;
    public final int initialMode = 0;
    public RecyclerView recyclerView;
    public TextView remarkView;
    public EditMode mode;
    public TextView policyNoView;

    // One grid column per 100dp of screen width
    public static int calculateSpanCount(Context context) {
        // Width in pixels divided by density gives dp, which is then divided by 100 and truncated.
        // For example, a 1080px screen at density 3.0 is 360dp, which gives 3 columns.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density / 100.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.policy_entry_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // getInstance returns the static field that QZApp.onCreate assigns as its last step.
        this.app = QZApp.getInstance();
        this.adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.flAdContainer = (FrameLayout) findViewById(R.id.fl_b);
        this.app.loadBannerAd(this.adViewContainer, this.flAdContainer, this, AppConstants.bannerAdUnitId);
        this.mode = (EditMode) getIntent().getSerializableExtra("mode");
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, calculateSpanCount(getApplicationContext())));
        this.holderNameView = (TextView) findViewById(R.id.etPolicyHolder);
        this.policyNoView = (TextView) findViewById(R.id.etPolicyNo);
        this.dueDateView = (TextView) findViewById(R.id.etDuedate);
        this.amountView = (TextView) findViewById(R.id.etAmount);
        this.remarkView = (TextView) findViewById(R.id.etRemark);
        this.copyNameButton = (ImageView) findViewById(R.id.copy_name);
        this.copyPolicyNoButton = (ImageView) findViewById(R.id.copy_polno);
        this.copyDueDateButton = (ImageView) findViewById(R.id.copy_duedate);
        this.copyAmountButton = (ImageView) findViewById(R.id.copy_amt);
        this.copyRemarkButton = (ImageView) findViewById(R.id.copy_remark);
        // The model must arrive as a Serializable "model" extra. Its title, text fields and file
        // lists drive everything below.
        this.insuranceModel = (InsuranceModel) getIntent().getSerializableExtra("model");
        getSupportActionBar().setTitle(this.insuranceModel.getTitle());
        this.filesList = new ArrayList<>();
        this.fileNames = new ArrayList<>();
        // One File per stored path, kept in the model's order.
        for (String filePath : this.insuranceModel.getFilePath()) {
            this.filesList.add(new File(filePath));
        }
        Iterator it;
        // Display names come from the model's name list when it has entries, and otherwise from
        // the stored paths themselves.
        if (this.insuranceModel.getFileName() == null || this.insuranceModel.getFileName().isEmpty()) {
            it = this.insuranceModel.getFilePath().iterator();
        } else {
            it = this.insuranceModel.getFileName().iterator();
        }
        while (it.hasNext()) {
            // Concatenating with "" turns each element into a String, and a null element becomes
            // "null". The substring keeps only what follows the last slash, so
            // "/docs/a/policy.pdf" becomes "policy.pdf". A name with no slash is kept whole,
            // because lastIndexOf returns -1 and the substring starts at 0.
            String name = "" + it.next();
            this.fileNames.add(name.substring(name.lastIndexOf("/") + 1));
        }
        this.fileAdapter = new FileAdapter(this, this.filesList, this.fileNames);
        // This screen is for viewing only, so the adapter is told not to offer edits.
        this.fileAdapter.setEditable(false);
        this.recyclerView.setAdapter(this.fileAdapter);
        this.fileAdapter.notifyDataSetChanged();
        this.holderNameView.setText(this.insuranceModel.getHolder_name());
        this.policyNoView.setText(this.insuranceModel.getPolicy_number());
        this.dueDateView.setText(this.insuranceModel.getDue_date());
        this.amountView.setText(this.insuranceModel.getAmount_insured());
        this.remarkView.setText(this.insuranceModel.getRemark());
        // A single listener is shared by all five copy icons. It branches on the clicked view's id
        // to choose the clip label, the text view to read and the toast to show.
        this.copyClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                ClipData dataToCopy;
                ClipboardManager clipboardManager = (ClipboardManager) Policy_Entry_View.this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                switch (view.getId()) {
                    case R.id.copy_amt:
                        // The first argument labels the clip for the system, and "" + getText()
                        // converts the displayed CharSequence into a String.
                        dataToCopy = ClipData.newPlainText("Policy Amount", "" + Policy_Entry_View.this.amountView.getText());
                        Toast.makeText(Policy_Entry_View.this.getApplicationContext(), "Policy Amount Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_duedate:
                        dataToCopy = ClipData.newPlainText("Due Date", "" + Policy_Entry_View.this.dueDateView.getText());
                        Toast.makeText(Policy_Entry_View.this.getApplicationContext(), "Due Date Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_name:
                        dataToCopy = ClipData.newPlainText("Holder Name", "" + Policy_Entry_View.this.holderNameView.getText());
                        Toast.makeText(Policy_Entry_View.this.getApplicationContext(), "Holder Name copied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_polno:
                        dataToCopy = ClipData.newPlainText("Policy No", "" + Policy_Entry_View.this.policyNoView.getText());
                        Toast.makeText(Policy_Entry_View.this.getApplicationContext(), "Policy No Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.copy_remark:
                        dataToCopy = ClipData.newPlainText("Remarks", "" + Policy_Entry_View.this.remarkView.getText());
                        Toast.makeText(Policy_Entry_View.this.getApplicationContext(), "Remarks Copied", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        dataToCopy = null;
                        break;
                }
                clipboardManager.setPrimaryClip(dataToCopy);
            }
        };
        this.copyNameButton.setOnClickListener(this.copyClickListener);
        this.copyPolicyNoButton.setOnClickListener(this.copyClickListener);
        this.copyDueDateButton.setOnClickListener(this.copyClickListener);
        this.copyAmountButton.setOnClickListener(this.copyClickListener);
        this.copyRemarkButton.setOnClickListener(this.copyClickListener);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commanmain, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The up arrow enabled in onCreate leaves through the same path that the back key uses.
        if (itemId == android.R.id.home) {
            destroyAdAndFinish();
            return true;
        } else if (itemId != R.id.action_share) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // The text is built from the model rather than from the text views. Title, holder
            // name, policy number, due date and insured amount are included, and the remark is
            // not.
            String shareText = "Policy :" + this.insuranceModel.getTitle() + "\n" + "Policy Holde Name :" + this.insuranceModel.getHolder_name() + "\nPolicy No. :" + this.insuranceModel.getPolicy_number() + "\nDue Date :" + this.insuranceModel.getDue_date() + "\nAmount Insured :" + this.insuranceModel.getAmount_insured();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The store link is built from this app's own package name at run time.
            intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n\nDigital Document Keeper :\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            intent.setType("text/plain");
            // The intent is started directly, without a chooser, so the system resolves the apps
            // that accept a text/plain send.
            startActivity(intent);
            return true;
        }
    }

    public void destroyAdAndFinish() {
        // adView is paused only when it is set, and finish runs either way.
        if (adView != null) {
            adView.pause();
        }
        finish();
    }

    public void onBackPressed() {
        // destroyAdAndFinish has already called finish before super.onBackPressed runs the default
        // back handling.
        destroyAdAndFinish();
        super.onBackPressed();
    }

    public void openFile(String filePath) throws IOException {
        // The authority is the package name plus ".fprovider" and must match a FileProvider
        // declared for this app. getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fprovider", new File(filePath));
        String extension = "." + MimeTypeMap.getFileExtensionFromUrl(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (extension.equals(".doc") || extension.equals(".docx")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (extension.equals(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (extension.equals(".ppt") || extension.equals(".pptx")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (extension.equals(".xls") || extension.equals(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (extension.equals(".zip")) {
            intent.setDataAndType(uri, "application/zip");
        } else if (extension.equals(".rar")) {
            intent.setDataAndType(uri, "application/x-rar-compressed");
        } else if (extension.equals(".rtf")) {
            intent.setDataAndType(uri, "application/rtf");
        } else if (extension.equals(".wav") || extension.equals(".mp3")) {
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (extension.equals(".gif")) {
            intent.setDataAndType(uri, "image/gif");
        } else if (extension.equals(".jpg") || extension.equals(".jpeg")) {
            intent.setDataAndType(uri, "image/jpeg");
        } else if (extension.equals(".png")) {
            intent.setDataAndType(uri, "image/png");
        } else if (extension.equals(".txt")) {
            intent.setDataAndType(uri, "text/plain");
        } else if (extension.equals(".3gp") || extension.equals(".mpg") || extension.equals(".mpeg") || extension.equals(".mpe") || extension.equals(".mp4") || extension.equals(".avi")) {
            intent.setDataAndType(uri, "video/*");
        } else {
            // Any unlisted extension gets the wildcard type, which leaves the choice of viewer to
            // the system.
            intent.setDataAndType(uri, "*/*");
        }
        // NEW_TASK starts the viewer in its own task. The read grant lets the receiving app open
        // this content URI, which it could not read without the grant.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public void onDestroy() {
        // Releases the ad view, if one is set, before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
