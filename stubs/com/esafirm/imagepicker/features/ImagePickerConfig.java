// Stand-in for the esafirm image picker's ImagePickerConfig. The stand-in picker (ImagePickerActivity)
// uses the limit and the preselected images; it has no camera and no folder view and always returns
// on confirm, so those settings and the save path are accepted and have no effect.
package com.esafirm.imagepicker.features;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerConfig {
    int limit = Integer.MAX_VALUE;
    final ArrayList<String> selectedPaths = new ArrayList<>();

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setFolderMode(boolean folderMode) {
    }

    public void setSelectedImages(List<Image> images) {
        selectedPaths.clear();
        for (Image image : images) {
            selectedPaths.add(image.getPath());
        }
    }

    public void setSavePath(ImagePickerSavePath savePath) {
    }

    public void setReturnMode(ReturnMode returnMode) {
    }
}
