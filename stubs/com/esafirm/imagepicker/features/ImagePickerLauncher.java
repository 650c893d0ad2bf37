// Stand-in for the esafirm image picker's ImageImagePickerLauncher: opens the stand-in picker screen.
package com.esafirm.imagepicker.features;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import java.util.function.Supplier;

public final class ImagePickerLauncher {
    private final ActivityResultLauncher<Intent> launcher;
    private final Supplier<Context> context;

    ImagePickerLauncher(ActivityResultLauncher<Intent> launcher, Supplier<Context> context) {
        this.launcher = launcher;
        this.context = context;
    }

    public void launch(ImagePickerConfig config) {
        launcher.launch(ImagePickerActivity.createIntent(context.get(), config));
    }
}
