/*
 * Lists the stored entries of one data category and routes the user to the matching editor or
 * viewer screen. The category comes from the "type" extra and selects the toolbar title, the
 * empty-state texts and the editor class that the add button launches. refreshList reads the
 * entries from JsonStore as a JSONArray and shows either the list adapter or the empty-state
 * views; it runs on creation, on each resume and after a successful delete. openEditor and
 * openViewer turn a JSON entry into its model class with Gson, pass it as an extra, and may first
 * show a loaded interstitial ad, starting the screen once that ad closes or fails. confirmDelete
 * removes an entry's attached files and its record after the user confirms.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.AnyCardModel;
import com.prilaria.wallet.docstorer.dbmodel.BusinessCardsModel;
import com.prilaria.wallet.docstorer.dbmodel.DocumentModel;
import com.prilaria.wallet.docstorer.dbmodel.FileModel;
import com.prilaria.wallet.docstorer.dbmodel.InsuranceModel;
import com.prilaria.wallet.docstorer.dbmodel.PersonalNoteModel;
import com.prilaria.wallet.docstorer.dbmodel.PwdKeeperModel;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.FullScreenContentCallback;
import unnamed.AppConstants;
import unnamed.ConfirmDialog;
import unnamed.DataCategory;
import unnamed.EditMode;
import unnamed.JsonListAdapter;
import com.google.gson.Gson;
import unnamed.JsonStore;
import com.google.android.gms.ads.AdError;

public class list_document extends AppCompatActivity {

    public RecyclerView recyclerView;
    public MovableFloatingActionButton fab;

    public JsonListAdapter listAdapter ;
    /**
     * Category for this screen, read from the "type" extra in onCreate and passed on to each
     * editor and viewer launched from here.
     */
    public DataCategory type ;
    public LinearLayout noDataLayout ;
    public ImageView categoryIcon ;
    public TextView headerText,subHeaderText ;
    public AdView adView ;

    public FrameLayout adContainer,adLayout ;
    public QZApp app ;
    public int defaultIndex = 0;

    /**
     * Shared by the delete branches to walk a model's path list into pathsToDelete.
     */
    public Iterator iterator;

    /**
     * Prepared in onCreate for the add button according to the category. openEditor replaces it
     * with an intent for the chosen entry, and the ad callbacks read it when they start the
     * editor.
     */
    public Intent editIntent = null ;
    public ArrayList<String> paths = new ArrayList<String>() ;
    public ArrayList<String> names = new ArrayList<String>() ;
    public ArrayList<String> extraPaths = new ArrayList<String>() ;
    public ArrayList<String> extraNames = new ArrayList<String>() ;

    /**
     * Cleared when the add button launches the editor and set again in onResume, so repeated taps
     * before the new screen appears start it only once.
     */
    public boolean clickable = true;

    /**
     * Holds the file paths of the entry being deleted. It is cleared at the start of each
     * confirmation so paths from an earlier delete are not reused.
     */
    public ArrayList<String> pathsToDelete = new ArrayList<>() ;
    /**
     * Read by the ad callbacks in openViewer, so it is set before any ad is shown.
     */
    public Intent viewIntent = null ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_main_doc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        app = QZApp.getInstance() ;
        adContainer = findViewById(R.id.ad_view_container);

        // Each known category sets both the toolbar title and the editor class that the add button
        // opens.
        type = (DataCategory) getIntent().getSerializableExtra("type");
        if (type == DataCategory.Cards){
            getSupportActionBar().setTitle(getResources().getString(R.string.cards));
            editIntent = new Intent(list_document.this,Card_Entry.class);
        }
        else if (type == DataCategory.PasswordManager){
            getSupportActionBar().setTitle(getResources().getString(R.string.pwdsm));
            editIntent = new Intent(list_document.this,Pass_Entry.class) ;
        }
        else if (type == DataCategory.SecretNotes){
            getSupportActionBar().setTitle(getResources().getString(R.string.notes));
            editIntent = new Intent(list_document.this,Notes_Entry.class) ;
        }
        else if (type == DataCategory.Document){
            getSupportActionBar().setTitle(getResources().getString(R.string.docs));
            editIntent = new Intent(list_document.this,document_Entry.class) ;
        }
        else if (type == DataCategory.BusinessCard){
            getSupportActionBar().setTitle(getResources().getString(R.string.buscard));
            editIntent = new Intent(list_document.this,visitingcard_Entry.class) ;
        }
        else if (type == DataCategory.InsurancePolicy){
            getSupportActionBar().setTitle(getResources().getString(R.string.insurances));
            editIntent = new Intent(list_document.this,Policy_Entry.class) ;
        }
        else if (type == DataCategory.FileManager){
            getSupportActionBar().setTitle(getResources().getString(R.string.files));
            editIntent = new Intent(list_document.this,filemanager_Entry.class) ;
        }

        // These views are looked up before refreshList runs below, since it changes their
        // visibility and fills their text.
        noDataLayout = findViewById(R.id.llNoData) ;
        headerText = findViewById(R.id.tv_Header) ;
        subHeaderText = findViewById(R.id.tv_SubHeader) ;
        categoryIcon = findViewById(R.id.ivCategory) ;

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshList();

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tap after the screen resumes goes through; onResume sets the flag
                // back when this screen returns.
                if(clickable) {
                    clickable = false;
                    editIntent.putExtra("mode", EditMode.NEW);
                    editIntent.putExtra("type", type);
                    startActivity(editIntent);
                }
            }
        });
    }

    /**
     * Fills the empty-state header, hint text and icon for the current category. refreshList calls
     * it only when the store returns no entries. A category not listed here leaves the views as
     * laid out.
     */
    public void updateEmptyState() {

        if(type == DataCategory.SecretNotes) {
            headerText.setText("No Any Personal Notes Yet!");
            subHeaderText.setText("Click '+' Button to add Personal Notes");
            categoryIcon.setImageResource(R.drawable.ic_personotes);
        }


        else if(type == DataCategory.Cards){
            headerText.setText("No Any Type Cards Yet!");
            subHeaderText.setText("Click '+' Button to add Cards");
            categoryIcon.setImageResource(R.drawable.ic_cards);
        }

        else if(type == DataCategory.PasswordManager){
            headerText.setText("No Any Passwords Yet!");
            subHeaderText.setText("Click '+' Button to add Passwords Details");
            categoryIcon.setImageResource(R.drawable.ic_pwdmanager);
        }

        else if(type == DataCategory.BusinessCard){
            headerText.setText("No Any Business Cards Yet!");
            subHeaderText.setText("Click '+' Button to add Business Cards");
            categoryIcon.setImageResource(R.drawable.ic_busincard);
        }

        else if(type == DataCategory.Document){
            headerText.setText("No Any Documents Yet!");
            subHeaderText.setText("Click '+' Button to add Documents");
            categoryIcon.setImageResource(R.drawable.ic_documents);
        }

        else if(type == DataCategory.InsurancePolicy){
            headerText.setText("No Any Insurances Yet!");
            subHeaderText.setText("Click '+' Button to add Insurances");
            categoryIcon.setImageResource(R.drawable.ic_insurp);
        }

        else if(type == DataCategory.FileManager){
            headerText.setText("No Any Files Yet!");
            subHeaderText.setText("Click '+' Button to add Files");
            categoryIcon.setImageResource(R.drawable.ic_allfiles);
        }
    }


    public void closeActivity() {
        finish();
    }

    /**
     * Converts the entry to the model class for its category by turning the JSONObject back into
     * text and parsing it with Gson, so the field names in the stored JSON must match the model's
     * fields. The given mode is passed through, while "type" carries this screen's category, not
     * the category argument.
     */
    public void openEditor(JSONObject obj, DataCategory category, EditMode mode) {

        if (category == DataCategory.SecretNotes){
            PersonalNoteModel data = new Gson().fromJson(obj.toString(), PersonalNoteModel.class);
            editIntent = new Intent(this, Notes_Entry.class);
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }
        else if (category == DataCategory.Cards){
            AnyCardModel data = new Gson().fromJson(obj.toString(), AnyCardModel.class);
            editIntent = new Intent(this, Card_Entry.class);
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }
        else if (category == DataCategory.PasswordManager){
            PwdKeeperModel data = new Gson().fromJson(obj.toString(), PwdKeeperModel.class);
            editIntent = new Intent(this, Pass_Entry.class) ;
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }
        else if (category == DataCategory.BusinessCard){
            BusinessCardsModel data = new Gson().fromJson(obj.toString(), BusinessCardsModel.class);
            editIntent = new Intent(this, visitingcard_Entry.class);
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }
        else if (category == DataCategory.Document){
            DocumentModel data = new Gson().fromJson(obj.toString(), DocumentModel.class);
            editIntent = new Intent(this, document_Entry.class);
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }
        else if (category == DataCategory.InsurancePolicy){
            InsuranceModel data = new Gson().fromJson(obj.toString(), InsuranceModel.class);
            editIntent = new Intent(this, Policy_Entry.class);
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }
        else if (category == DataCategory.FileManager){
            FileModel data = new Gson().fromJson(obj.toString(), FileModel.class);
            editIntent = new Intent(this, filemanager_Entry.class);
            editIntent.putExtra("model", data);
            editIntent.putExtra("mode", mode);
            editIntent.putExtra("type", type);
        }

        // When the app's ad status is "true" and an interstitial is loaded, the editor starts only
        // from the ad callbacks, after the ad is dismissed or fails to show. In every other case
        // it starts at once.
        try {

            if (app.getAdStatus().equals("true")) {
                if(app.firstInterstitialAd != null) {
                    app.firstInterstitialAd.show(this);
                    app.firstInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Do your task when Ad is closed
                            app.setAdStatus("false");
                            // Setting the status to "false" makes the check above skip ads on
                            // later opens until the status reads "true" again.
                            // scheduleAdStatusReset is called right after.
                            app.scheduleAdStatusReset();
                            startActivity(editIntent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            startActivity(editIntent);
                        }

                        // The loaded ad is cleared once shown so it is not shown twice. A new one
                        // is requested by onResume or openViewer when the reference is null.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Ad reference is released, nullify it in callback function
                            app.firstInterstitialAd = null;
                        }
                    });
                }
                else{
                    startActivity(editIntent);
                }

            }
            else{
                startActivity(editIntent);
            }
        }
        catch (Exception e){
            // Any exception from the ad or launch path is only logged, and the editor is not
            // opened on that attempt.
            Log.e("Error",String.valueOf(e));
        }

    }

    /**
     * Builds the view intent the same way openEditor builds the edit intent, but each branch sends
     * EditMode.VIEW and targets the viewer screen for the category. It also requests an
     * interstitial when none is loaded, so a later open can show one.
     */
    public void openViewer(JSONObject obj,DataCategory category, EditMode mode) {

        if (app.firstInterstitialAd == null){
            app.loadFirstInterstitialAd();
        }

        if (category == DataCategory.SecretNotes){
            PersonalNoteModel data = new Gson().fromJson(obj.toString(), PersonalNoteModel.class);
            viewIntent = new Intent(this, Notes_Entry_View.class);
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode", EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        else if (category == DataCategory.Cards){
            AnyCardModel data = new Gson().fromJson(obj.toString(), AnyCardModel.class);
            viewIntent = new Intent(this, Card_Entry_View.class);
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode", EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        else if (category == DataCategory.PasswordManager){
            PwdKeeperModel data = new Gson().fromJson(obj.toString(), PwdKeeperModel.class);
            viewIntent = new Intent(this, Pass_Entry_View.class) ;
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode", EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        else if (category == DataCategory.BusinessCard){
            BusinessCardsModel data = new Gson().fromJson(obj.toString(), BusinessCardsModel.class);
            viewIntent = new Intent(this, visitingcard_Entery_view.class);
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode",  EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        else if (category == DataCategory.Document){
            DocumentModel data = new Gson().fromJson(obj.toString(), DocumentModel.class);
            viewIntent = new Intent(this, document_Entry_view.class);
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode",  EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        else if (category == DataCategory.InsurancePolicy){
            InsuranceModel data = new Gson().fromJson(obj.toString(), InsuranceModel.class);
            viewIntent = new Intent(this, Policy_Entry_View.class);
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode", EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        else if (category == DataCategory.FileManager){
            FileModel data = new Gson().fromJson(obj.toString(), FileModel.class);
            viewIntent = new Intent(this, filemanager_Entry_view.class);
            viewIntent.putExtra("model", data);
            viewIntent.putExtra("mode", EditMode.VIEW);
            viewIntent.putExtra("type", type);
        }
        // Uses the same ad gating as openEditor: with the status "true" and an ad loaded, the
        // viewer starts from the dismiss or failure callback, otherwise immediately.
        try {

            if (app.getAdStatus().equals("true")) {
                if(app.firstInterstitialAd != null) {
                    app.firstInterstitialAd.show(this);
                    app.firstInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Do your task when Ad is closed
                            app.setAdStatus("false");
                            app.scheduleAdStatusReset();
                            startActivity(viewIntent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            startActivity(viewIntent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Ad reference is released, nullify it in callback function
                            app.firstInterstitialAd = null;
                        }
                    });
                }
                else{
                    startActivity(viewIntent);
                }

            }
            else{
                startActivity(viewIntent);
            }
        }
        catch (Exception e){
            Log.e("Error",String.valueOf(e));
        }
    }

    /**
     * Asks for confirmation, then removes the entry's attached files from disk and its record from
     * the store. The Document, SecretNotes and FileManager categories list attachments in
     * getFilePath, and BusinessCard holds a front and a rear image path. The other categories have
     * only their record deleted.
     */
    public void confirmDelete(JSONObject obj,DataCategory category) {
        new ConfirmDialog(this, 3)
                .setTitle("Are you sure?")
                .setMessage("Delete this?")
                .setConfirmText("Yes,delete it!")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        pathsToDelete.clear();
                        if (category == DataCategory.Document){
                            DocumentModel dataOld = new Gson().fromJson(obj.toString(), DocumentModel.class);
                            iterator = dataOld.getFilePath().iterator();
                            while (iterator.hasNext()){
                                pathsToDelete.add((String) iterator.next());
                            }
                            for(int i = 0 ; i < pathsToDelete.size();i++){
                                String path = pathsToDelete.get(i);
                                // Prefixing "" turns a null path into the text "null" instead of
                                // passing null to File, which would throw NullPointerException.
                                // Paths whose file is missing fail exists() and are skipped.
                                File file = new File(""+path);
                                if (file.exists()){
                                    file.delete();
                                }
                            }
                        }

                        else if (category == DataCategory.SecretNotes){
                            PersonalNoteModel dataOld = new Gson().fromJson(obj.toString(), PersonalNoteModel.class);
                            iterator = dataOld.getFilePath().iterator();
                            while (iterator.hasNext()){
                                pathsToDelete.add((String) iterator.next());
                            }
                            for(int i = 0 ; i < pathsToDelete.size();i++){
                                String path = pathsToDelete.get(i);
                                File file = new File(""+path);
                                if (file.exists()){
                                    file.delete();
                                }
                            }
                        }

                        else if (category == DataCategory.BusinessCard){
                            // Both image paths are queued even when one was never set; the loop
                            // below skips any that do not exist on disk.
                            BusinessCardsModel dataOld = new Gson().fromJson(obj.toString(), BusinessCardsModel.class);
                                pathsToDelete.add(dataOld.getFrontPath());
                                pathsToDelete.add(dataOld.getRearPath());

                            for(int i = 0 ; i < pathsToDelete.size();i++){
                                String path = pathsToDelete.get(i);
                                File file = new File(""+path);
                                if (file.exists()){
                                    file.delete();
                                }
                            }
                        }

                        else if (category == DataCategory.FileManager){
                            FileModel dataOld = new Gson().fromJson(obj.toString(), FileModel.class);
                            iterator = dataOld.getFilePath().iterator();
                            while (iterator.hasNext()){
                                pathsToDelete.add((String) iterator.next());
                            }
                            for(int i = 0 ; i < pathsToDelete.size();i++){
                                String path = pathsToDelete.get(i);
                                File file = new File(""+path);
                                if (file.exists()){
                                    file.delete();
                                }
                            }
                        }
                        try {
                            JsonStore dataSource = new JsonStore(list_document.this);
                            // getString throws JSONException when the entry has no "id"; that and
                            // any store error are caught below. The list is refreshed only when
                            // delete reports success.
                            if (dataSource.delete(category, obj.getString("id"))) {
                                refreshList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The same dialog is reused to show the result, and its listener is
                        // cleared so pressing OK no longer runs this deletion. This switch happens
                        // after the store step whatever that step returned.
                        dialog.setTitle("Deleted!")
                                .setMessage("Your record has been deleted!")
                                .setConfirmText("OK")
                                .setOnConfirmListener(null)
                                .setDialogType(2);
                    }
                }).show();
    }

    /**
     * Reloads this category from JsonStore on every call and builds the list from the fresh array,
     * so changes made in an editor or by a delete appear when this runs.
     */
    public void refreshList(){

        JsonStore dataSource = new JsonStore(this);
        JSONArray arr = dataSource.getEntries(type);

        // With no entries the list is hidden, and the empty-state texts and icon are shown and
        // filled for the category.
        if(arr.length() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            subHeaderText.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            categoryIcon.setVisibility(View.VISIBLE);

            updateEmptyState();
        } else {
            subHeaderText.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            categoryIcon.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each refresh creates a new adapter, which replaces the previous one and its array.
            listAdapter = new JsonListAdapter(arr, this,type);
            recyclerView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            // The banner is requested only when there are entries to list; its layout is looked up
            // here, not in onCreate.
            adLayout = findViewById(R.id.fl_b);
            app.loadBannerAd(adContainer,adLayout,this,AppConstants.bannerAdUnitId) ;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app.firstInterstitialAd == null){
            app.loadFirstInterstitialAd();
        }
        clickable = true ;
        refreshList() ;
    }

    @Override
    public void onBackPressed() {
        // closeActivity calls finish() before the default back handling runs.
        closeActivity();
        super.onBackPressed(); // Call the default back behavior
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simplemenu, menu);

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
        if (id == android.R.id.home) {
            closeActivity();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
