// Stand-in for the esafirm image picker's ImagePickerSavePath (where camera shots go; the stand-in
// picker has no camera).
package com.esafirm.imagepicker.features;

public final class ImagePickerSavePath {
    public static final ImagePickerSavePath DEFAULT = new ImagePickerSavePath();

    private ImagePickerSavePath() {
    }
}
