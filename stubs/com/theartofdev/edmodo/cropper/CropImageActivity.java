// Stand-in for the edmodo image cropper's screen: shows the image in a CropImageView; Crop writes the
// part inside the rectangle to a new JPEG file in the cache folder and returns its file Uri with
// RESULT_OK; Cancel or back returns RESULT_CANCELED. Built in code, no resources.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends AppCompatActivity {
    private static final int MAX_SIDE = 2048;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = decode(getIntent().getStringExtra(CropImage.EXTRA_SOURCE));
        if (bitmap == null) {
            Toast.makeText(this, "Cannot open the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = new CropImageView(this);
        cropView.setImageBitmap(bitmap);

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> saveCrop());
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /** Decodes the image, halving its size until no side exceeds MAX_SIDE; null when unreadable. */
    private Bitmap decode(String source) {
        if (source == null) {
            return null;
        }
        Uri uri = Uri.parse(source);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void saveCrop() {
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            cropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, os);
        } catch (IOException e) {
            Toast.makeText(this, "Cannot save the cropped image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cropped file comes back as a plain Uri string under CropImage.EXTRA_RESULT. The
        // library's own screen instead returns a parcelable result, which is read with
        // CropImage.getActivityResult.
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out).toString()));
        finish();
    }
}
