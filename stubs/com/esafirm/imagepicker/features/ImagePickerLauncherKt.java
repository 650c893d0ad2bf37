// Stand-in for the esafirm image picker's registerImagePicker: registers for the picker screen's
// result and hands the picked images (an empty list on cancel) to the callback.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlin.Unit;

public final class ImagePickerLauncherKt {
    private ImagePickerLauncherKt() {
    }

    /** Must run before the activity is started (from its constructor or a field initializer). */
    public static ImagePickerLauncher registerImagePicker(ComponentActivity activity, Supplier<Context> context,
            Function<List<Image>, Unit> callback) {
        ActivityResultLauncher<Intent> launcher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    List<Image> images = new ArrayList<>();
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        for (String path : result.getData().getStringArrayListExtra(ImagePickerActivity.EXTRA_PATHS)) {
                            images.add(new Image(path));
                        }
                    }
                    callback.apply(images);
                });
        return new ImagePickerLauncher(launcher, context);
    }
}
