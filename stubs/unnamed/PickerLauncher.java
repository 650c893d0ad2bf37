// Stand-in for the esafirm image picker's ImagePickerLauncher: opens the stand-in picker screen.
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;

import java.util.function.Supplier;

public final class PickerLauncher {
    private final ActivityResultLauncher<Intent> launcher;
    private final Supplier<Context> context;

    PickerLauncher(ActivityResultLauncher<Intent> launcher, Supplier<Context> context) {
        this.launcher = launcher;
        this.context = context;
    }

    public void launch(ImagePickerConfig config) {
        launcher.launch(ImagePickerActivity.createIntent(context.get(), config));
    }
}
