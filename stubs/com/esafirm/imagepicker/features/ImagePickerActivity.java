// Stand-in for the esafirm image picker's screen: lists the image files in the public Pictures folder
// and in the app's own Pictures folder (with subfolders), lets the user tick up to the config's limit
// and returns their paths on OK. Back or Cancel returns nothing. Built in code, no resources.
package com.esafirm.imagepicker.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImagePickerActivity extends AppCompatActivity {
    public static final String EXTRA_PATHS = "imagepicker.paths";
    private static final String EXTRA_LIMIT = "imagepicker.limit";
    private static final String EXTRA_SELECTED = "imagepicker.selected";
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    private final ArrayList<File> files = new ArrayList<>();
    private int limit;
    private ListView list;
    private TextView title;

    public static Intent createIntent(Context context, ImagePickerConfig config) {
        return new Intent(context, ImagePickerActivity.class)
                .putExtra(EXTRA_LIMIT, config.limit)
                .putStringArrayListExtra(EXTRA_SELECTED, config.selectedPaths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra(EXTRA_LIMIT, Integer.MAX_VALUE);
        // Images come from walking these two folders on disk, unlike the esafirm library, which
        // loads them by querying MediaStore.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collectImages(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        title = new TextView(this);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        for (int i = 0; i < files.size(); i++) {
            list.setItemChecked(i, selected.contains(files.get(i).getPath()));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > limit) {
                list.setItemChecked(position, false);
                Toast.makeText(this, String.format(Locale.US, "You can pick up to %d images", limit), Toast.LENGTH_SHORT).show();
            }
            showCount();
        });

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> returnPicked());
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
        showCount();
    }

    private void collectImages(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child);
            } else {
                String name = child.getName().toLowerCase(Locale.US);
                for (String suffix : IMAGE_SUFFIXES) {
                    if (name.endsWith(suffix)) {
                        files.add(child);
                        break;
                    }
                }
            }
        }
    }

    private void showCount() {
        if (files.isEmpty()) {
            title.setText("No images in Pictures");
        } else {
            title.setText(String.format(Locale.US, "Selected %d of %d images (up to %d)",
                    list.getCheckedItemCount(), files.size(), limit));
        }
    }

    private void returnPicked() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                paths.add(files.get(i).getPath());
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
        finish();
    }
}
