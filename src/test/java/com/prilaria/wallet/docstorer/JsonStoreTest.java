/*
 * Robolectric checks of JsonStore persistence. Each builds a fresh JsonStore on the same context
 * to prove that changes reached the category files, not just the in-memory arrays. The first
 * covers delete by id and separation between categories. The second copies .doc_holder aside,
 * deletes, copies the files back and calls refresh.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.DataCategory;
import unnamed.JsonStore;

@RunWith(RobolectricTestRunner.class)
public class JsonStoreTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Builds an entry with the given id and title "t" + id; for example "5" gives title "t5",
     * which the restore check reads back.
     */
    private static JSONObject entry(String id) throws Exception {
        return new JSONObject().put("id", id).put("title", "t" + id);
    }

    @Test
    public void deleteRemovesOnlyTheMatchingIdAndSurvivesANewInstance() throws Exception {
        JsonStore store = new JsonStore(context);
        store.insert(DataCategory.Cards, entry("1"));
        store.insert(DataCategory.Cards, entry("2"));
        // Same id "1" in another category, so the Cards delete below must leave this one alone.
        store.insert(DataCategory.PasswordManager, entry("1"));

        assertTrue(store.delete(DataCategory.Cards, "1"));
        // A second delete of the same id, and a delete of an id never inserted, both return false.
        assertFalse(store.delete(DataCategory.Cards, "1"));
        assertFalse(store.delete(DataCategory.Cards, "9"));

        JsonStore reopened = new JsonStore(context);
        JSONArray cards = reopened.getEntries(DataCategory.Cards);
        assertEquals(1, cards.length());
        assertEquals("2", cards.getJSONObject(0).getString("id"));
        assertEquals(1, reopened.getEntries(DataCategory.PasswordManager).length());
        // A category that was never written reads back as an empty array, not null.
        assertEquals(0, reopened.getEntries(DataCategory.Document).length());
    }

    @Test
    public void exportedFilesRestoredIntoDocHolderComeBackOnRefresh() throws Exception {
        JsonStore store = new JsonStore(context);
        store.insert(DataCategory.SecretNotes, entry("5"));
        // Writes every category's file, so the copy below also captures the empty ones.
        store.exportJson();

        // What the backup zips: the plain files directly inside .doc_holder.
        File docHolder = new File(context.getExternalFilesDir(null), ".doc_holder");
        File backup = new File(context.getCacheDir(), "backup");
        backup.mkdirs();
        for (File f : docHolder.listFiles()) {
            // Copied without REPLACE_EXISTING, so this relies on the backup folder holding no file
            // of the same name.
            Files.copy(f.toPath(), new File(backup, f.getName()).toPath());
        }

        store.delete(DataCategory.SecretNotes, "5");
        // A new instance reads the files, showing the delete was written through at once.
        assertEquals(0, new JsonStore(context).getEntries(DataCategory.SecretNotes).length());

        // The restore unzips the files back into .doc_holder, then refreshes the store.
        for (File f : backup.listFiles()) {
            Files.copy(f.toPath(), new File(docHolder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The existing instance still holds the deleted state in memory until refresh rereads the
        // files.
        store.refresh();
        JSONArray notes = store.getEntries(DataCategory.SecretNotes);
        assertEquals(1, notes.length());
        assertEquals("t5", notes.getJSONObject(0).getString("title"));
    }
}
