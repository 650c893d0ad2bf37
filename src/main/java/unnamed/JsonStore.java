package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * The app's records: one JSON array per {@link DataCategory}, kept as "<category>.json" directly
 * inside getExternalFilesDir(null)/.doc_holder/, next to the records' attached files. That folder is
 * what the backup zips and what a restore unzips into, so the store's files travel with it.
 * Every change is written to its file at once.
 */
public class JsonStore {
    private static final String TAG = "JsonStore";

    private final File dir;
    private final Map<DataCategory, JSONArray> entries = new EnumMap<>(DataCategory.class);

    public JsonStore(Context context) {
        dir = new File(context.getExternalFilesDir(null), ".doc_holder");
        refresh();
    }

    public synchronized void insert(DataCategory category, JSONObject entry) {
        entries.get(category).put(entry);
        write(category);
    }

    /** Removes the entry of the category whose "id" equals id; false when there is none. */
    public synchronized boolean delete(DataCategory category, String id) {
        JSONArray list = entries.get(category);
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && id.equals(entry.optString("id", null))) {
                list.remove(i);
                write(category);
                return true;
            }
        }
        return false;
    }

    /** The category's entries in insertion order (a copy of the list; never null). */
    public synchronized JSONArray getEntries(DataCategory category) {
        JSONArray list = entries.get(category);
        JSONArray copy = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            copy.put(list.opt(i));
        }
        return copy;
    }

    /** Writes every category's file (empty ones too) into .doc_holder, ready to be zipped. */
    public synchronized void exportJson() {
        for (DataCategory category : DataCategory.values()) {
            write(category);
        }
    }

    /** Reloads every category from the files in .doc_holder (e.g. after a restore unzipped there). */
    public synchronized void refresh() {
        for (DataCategory category : DataCategory.values()) {
            entries.put(category, read(category));
        }
    }

    private File fileOf(DataCategory category) {
        return new File(dir, category.name() + ".json");
    }

    private JSONArray read(DataCategory category) {
        File file = fileOf(category);
        if (!file.exists()) {
            return new JSONArray();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read " + file, e);
            return new JSONArray();
        }
    }

    private void write(DataCategory category) {
        File file = fileOf(category);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(entries.get(category).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
        }
    }
}
