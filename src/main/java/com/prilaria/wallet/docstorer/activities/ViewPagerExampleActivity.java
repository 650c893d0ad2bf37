/*
 * Shows a list of image file paths from the launching intent in a swipeable pager and lets the
 * user share or save the page on screen. onCreate reads the paths, start index and title, wires
 * the two buttons and attaches ImagePagerAdapter, which builds one zoomable image view per path
 * through loadDrawable. PageChangeListener keeps currentUri and the title on the page in view, and
 * both buttons act on currentUri. Saving decodes that file and writes it as a PNG into a folder
 * under the public Pictures directory, through MediaStore on Android 10 and later or by a direct
 * file write before that. It then starts a media scan and shows an interstitial ad.
 */
package com.prilaria.wallet.docstorer.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilaria.wallet.docstorer.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.LoadingDialog;
import unnamed.MediaScanListener;

public class ViewPagerExampleActivity extends AppCompatActivity {

    /**
     * Image file paths from the intent's "images" extra; index i is pager page i.
     */
    public ArrayList<String> images;
    public TextView titleView;
    public LinearLayout topLayout;
    public List<String> paths = new ArrayList<>();
    public ImageView saveButton, shareButton;
    public String savedPath;
    public AlertDialog savingDialog;
    public int startPosition=0;
    public QZApp app;
    /**
     * Path of the page on screen, stored as a Uri parsed from the raw path string and set only by
     * PageChangeListener; share and save turn it back into a path with toString.
     */
    public Uri currentUri;
    public int ready=0;

    public AdView adView;
    public FrameLayout adContainer;
    public FrameLayout bannerLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_example);
        titleView = findViewById(R.id.img_title);
        topLayout = findViewById(R.id.top_layout);
        shareButton = findViewById(R.id.share_img);
        saveButton = findViewById(R.id.save_img);

        Bundle bundle = getIntent().getExtras();
        // The extras must carry "images" as a serialisable list of paths and "imgpos" as an
        // Integer; the cast to int unboxes it, so that key is required.
        images = (ArrayList<String>) bundle.getSerializable("images");
        startPosition = (int) bundle.getSerializable("imgpos");
        String title = bundle.getString("title");

        // load banner ad and interstitial ad
        app = QZApp.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        bannerLayout=findViewById(R.id.fl_b);
        app.loadBannerAd( adContainer,bannerLayout,ViewPagerExampleActivity.this,AppConstants.bannerAdUnitId);
        // A second interstitial is requested only when none is held, so it can be shown after a
        // successful save.
        if(app.secondInterstitialAd==null){
            app.loadSecondInterstitialAd();
        }
        ready=1;
        // With a title the top bar is made visible; without one only the fallback text is set and
        // the bar keeps the visibility it has in the layout.
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("Image Viewer");
        }

        // Not cancellable, so the user waits while saveImageFrom runs; each way out of that method
        // dismisses it.
        savingDialog = new LoadingDialog.Builder()
                .setContext(this)
                .setMessage("Saving.....")
                .setStyle(R.style.Custom)
                .setCancelable(false)
                .build();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's path is treated as a file and turned into a content URI under the
                // package name plus ".fprovider" authority; the read-permission flag lets the
                // chosen app open it.
                Uri imageUri = FileProvider.getUriForFile(ViewPagerExampleActivity.this, getPackageName() + ".fprovider", new File(currentUri.toString()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Secure Document Holder App :\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Shown before the save starts; saveImageFrom runs on the UI thread and
                    // dismisses it itself on success and on its own failure paths.
                    savingDialog.show();
                    saveImageFrom(currentUri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Techno",""+e);
                    // A failed save closes the dialog too, so the screen is not left blocked.
                    savingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens at the page given by "imgpos"; from then on PageChangeListener keeps the title and
        // currentUri on the page in view.
        ExtendedViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Decodes the file into a drawable for one pager page; BitmapFactory gives null for a file it
     * cannot decode, and an IllegalArgumentException yields a null drawable.
     */
    public Drawable loadDrawable(String filePath) {
        try {
            getExternalFilesDir(null).toString();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            return new BitmapDrawable(getApplicationContext().getResources(), bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the image at savePath as a new PNG in Pictures/FOLDER_NAME, named "T_" plus the
     * current millis, e.g. 12345 gives T_12345 as the display name and T_12345.png as the file on
     * older versions.
     */
    public final void saveImageFrom(String savePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
        // A file that cannot be decoded is not published as an empty gallery entry.
        if (bitmap == null) {
            savingDialog.dismiss();
            Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME);
        String filenamePrefix = "T_" + System.currentTimeMillis();

        // From Q on, the row is inserted with IS_PENDING set so the gallery hides it while the
        // bytes are written, then cleared by update once writePng returns; a null insert Uri skips
        // the write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = baseMediaValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filenamePrefix);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + AppConstants.FOLDER_NAME);
            values.put(MediaStore.MediaColumns.IS_PENDING, true);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    writePng(bitmap, getContentResolver().openOutputStream(uri));
                    values.put(MediaStore.MediaColumns.IS_PENDING, false);
                    getContentResolver().update(uri, values, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Before Q the folder is created if needed, the file is written directly into it and
            // its path is registered through the DATA column.
            if (!folder.exists()) folder.mkdirs();
            File file = new File(folder, filenamePrefix + ".png");
            try {
                writePng(bitmap, new FileOutputStream(file));
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The folder cannot be written: the user is told nothing was saved.
                savingDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // savedPath is built from the folder and prefix in both branches; the listener gets the
        // connection before connect so it can use it once the scanner is ready.
        savedPath = folder.getAbsolutePath() + "/" + filenamePrefix + ".png";
        savingDialog.dismiss();

        MediaScanListener listener = new MediaScanListener(savedPath);
        MediaScannerConnection connection = new MediaScannerConnection(this, listener);
        listener.setConnection(connection);
        connection.connect();

        Toast.makeText(getApplicationContext(),"Image Saved to Gallary.",Toast.LENGTH_SHORT).show();
        // Reached only after a save that did not return early, so the ad follows the success
        // toast.
        app.showSecondInterstitialAd(ViewPagerExampleActivity.this);
    }

    /**
     * Compresses to PNG, where the quality value 100 has no effect since PNG is lossless. A null
     * stream, which openOutputStream can return, writes nothing; errors are logged rather than
     * thrown, so callers carry on as if the write succeeded.
     */
    public final void writePng(Bitmap bitmap, OutputStream out) {
        try {
            if (out != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Columns shared by the Q insert: DATE_ADDED is in seconds, e.g. 12345678 ms becomes 12345,
     * while DATE_TAKEN stays in milliseconds.
     */
    public final ContentValues baseMediaValues() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    @Override
    public void onDestroy() {
        // The banner, when set, is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Only onPageScrolled acts. It fires repeatedly during a swipe with position set to the leftmost
     * visible page, so the title and currentUri follow that page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            titleView.setText("Image " + (position + 1));
            currentUri = Uri.parse(""+images.get(position));

        }

    }

    /**
     * Supplies one TouchImageView per path in images, created and removed as the pager moves
     * through pages.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            TouchImageView imgView = new TouchImageView(container.getContext());
            // The pager also creates offscreen neighbours, so the title names its current page.
            titleView.setText("Image " + (((ViewPager) container).getCurrentItem() + 1));
            // A file that cannot be decoded leaves a blank page instead of stopping the pager.
            imgView.setImageDrawable(loadDrawable(images.get(position)));
            // Clicks on the image go to a listener that does nothing.
            imgView.setOnClickListener(new NoOpClickListener());
            container.addView(imgView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a page matches only its
            // own view.
            return view == object;
        }


        public class NoOpClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }
    }
}
