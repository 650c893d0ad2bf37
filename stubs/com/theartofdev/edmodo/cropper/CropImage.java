// Stand-in for the edmodo image cropper's CropImage: opens the stand-in crop screen
// (CropImageActivity) for a result and reads the cropped file's Uri from that result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "cropper.source";
    static final String EXTRA_RESULT = "cropper.result";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop result carried by the screen's result Intent, or null when there is none (cancel). */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        String uri = data == null ? null : data.getStringExtra(EXTRA_RESULT);
        return uri == null ? null : new CropImageView.CropResult(Uri.parse(uri));
    }

    public static final class ActivityBuilder {
        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtra(EXTRA_SOURCE, source.toString()),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
