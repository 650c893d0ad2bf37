/*
 * Shows the files attached to one stored file record as a grid of entries, without editing. The
 * record arrives as the serializable "model" extra. Its path list becomes File objects, and its
 * name list (or the paths themselves, when there are no names) becomes display labels; both go to
 * FileEntryAdapter in the same order. The grid's column count comes from the screen width, and
 * QZApp is asked to load a banner ad into the layout's ad containers. openFile hands a path to
 * another app through a FileProvider content URI, with a MIME type chosen from the file extension.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.dbmodel.FileModel;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.EditMode;
import unnamed.FileEntryAdapter;

public class filemanager_Entry_view extends AppCompatActivity  {
    public RecyclerView recyclerView ;
    public FileEntryAdapter fileAdapter ;
    public FileModel model ;
    public AdView adView ;
    public FrameLayout adContainer, bannerLayout;

    public QZApp app ;

    public EditMode mode ;
    public final int initialCode = 0 ;
    public final int imagePickRequestCode = 1001;
    public final int permissionRequestCode = 101;

    public ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Built in onCreate from the model's path list and handed to the adapter together with
     * fileNames, entry by entry in the same order.
     */
    public ArrayList<File> files ;
    public ArrayList<String> fileNames ;

    /**
     * Fits as many 100 dp columns as the screen width allows, rounding down. For example, a 1080
     * px wide screen at density 3.0 is 360 dp, which is 3.6 columns and so 3.
     */
    public static int getColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Set your desired column width in dp
        float desiredColumnWidthDp = 100; // For example, 100dp per column

        // Calculate the number of columns
        int columnCount = (int) (displayMetrics.widthPixels / displayMetrics.density / desiredColumnWidthDp);

        return columnCount;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_entry_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        app = QZApp.getInstance() ;
        adContainer = findViewById(R.id.ad_view_container);
        bannerLayout = findViewById(R.id.fl_b);
        app.loadBannerAd(adContainer,bannerLayout,this,AppConstants.bannerAdUnitId) ;

        mode = (EditMode) getIntent().getSerializableExtra("mode");

        recyclerView = findViewById(R.id.recyclerView) ;
        recyclerView.setLayoutManager(new GridLayoutManager(this, getColumnCount(getApplicationContext())));

        Intent intent = getIntent() ;
        model = (FileModel) intent.getSerializableExtra("model") ;

        files = new ArrayList<>() ;
        fileNames = new ArrayList<>() ;

        // The "model" extra and its path list must both be present; a null at either step throws
        // NullPointerException here.
        for (String f : model.getFilePath()){
            files.add(new File(f)) ;
        }

        // Labels come from the saved name list when it has entries, otherwise from the paths, so
        // each file still gets a label when no names were stored.
        for (String n : model.getFileName() != null && !model.getFileName().isEmpty() ? model.getFileName(): model.getFilePath()){
            String temp = ""+n ;
            // Keeps only the text after the last slash, so "/storage/docs/report.pdf" becomes
            // "report.pdf". A label with no slash gives lastIndexOf -1 and is kept whole.
            temp = temp.substring(temp.lastIndexOf("/")+1);
            fileNames.add(temp);
        }

        fileAdapter = new FileEntryAdapter(this,files,fileNames);
        // Asks the adapter to leave out its header row on this screen.
        fileAdapter.setShowHeader(false);
        getSupportActionBar().setTitle(model.getTitle());
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();


    }
    public void closeActivity() {
        if (adView != null) {
            adView.pause();
        }
        finish();
    }


    /**
     * Opens a stored file in an installed app that handles its type, passing a content URI rather
     * than the raw file path.
     */
    public void openFile(String file) throws IOException {
        // The authority must match a FileProvider declared for this package with the ".fprovider"
        // suffix. getUriForFile throws IllegalArgumentException if the file lies outside that
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fprovider", new File(file));
        // getFileExtensionFromUrl returns the text after the last dot without the dot, so a dot is
        // prepended to match the cases below. A name with no extension yields "" and so ".", which
        // reaches the fallback. The comparisons are case-sensitive, so ".PDF" also reaches the
        // fallback.
        String extension = "." + MimeTypeMap.getFileExtensionFromUrl(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (extension.equals(".doc") || extension.equals(".docx"))
            intent.setDataAndType(uri, "application/msword");
        else if (extension.equals(".pdf"))
            intent.setDataAndType(uri, "application/pdf");
        else if (extension.equals(".ppt") || extension.equals(".pptx"))
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        else if (extension.equals(".xls") || extension.equals(".xlsx"))
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        else if (extension.equals(".zip"))
            intent.setDataAndType(uri, "application/zip");
        else if (extension.equals(".rar"))
            intent.setDataAndType(uri, "application/x-rar-compressed");
        else if (extension.equals(".rtf"))
            intent.setDataAndType(uri, "application/rtf");
        else if (extension.equals(".wav") || extension.equals(".mp3"))
            intent.setDataAndType(uri, "audio/x-wav");
        else if (extension.equals(".gif"))
            intent.setDataAndType(uri, "image/gif");
        else if (extension.equals(".jpg") || extension.equals(".jpeg"))
            intent.setDataAndType(uri, "image/jpeg");
        else if (extension.equals(".png"))
            intent.setDataAndType(uri, "image/png");
        else if (extension.equals(".txt"))
            intent.setDataAndType(uri, "text/plain");
        else if (extension.equals(".3gp") || extension.equals(".mpg") ||
                extension.equals(".mpeg") || extension.equals(".mpe") ||
                extension.equals(".mp4") || extension.equals(".avi")) {
            intent.setDataAndType(uri, "video/*");
        } else {
            // Any extension not listed above gets the wildcard type, leaving the system to offer
            // any app that accepts arbitrary content.
            intent.setDataAndType(uri, "*/*");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this grant the receiving app could not read the content URI produced by the
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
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
        // The up arrow enabled in onCreate closes this screen instead of navigating to a declared
        // parent.
        if (id == android.R.id.home) {
            closeActivity();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
