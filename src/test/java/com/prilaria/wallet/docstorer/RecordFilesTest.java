/*
 * Robolectric tests that take business cards, insurance policies and files through their list
 * screens: open the list from its category screen, add a record in its editor, open the viewer,
 * edit the record, then delete it. Helpers run the screens an editor starts for a result (image
 * picker, cropper, system document picker) and hand each result back through the editor's shadow.
 * Assertions read the stored JSON through JsonStore and check copies under the .doc_holder folder,
 * including that an edit or delete removes old copies. Shared steps such as next, save, edit,
 * onlyRow and delete come from RecordScreens, and setUp runs before every test.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.prilaria.wallet.docstorer.RecordScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.prilaria.wallet.docstorer.activities.CardsCat;
import com.prilaria.wallet.docstorer.activities.DocCat;
import com.prilaria.wallet.docstorer.activities.Policy_Entry;
import com.prilaria.wallet.docstorer.activities.Policy_Entry_View;
import com.prilaria.wallet.docstorer.activities.QZApp;
import com.prilaria.wallet.docstorer.activities.ViewPagerExampleActivity;
import com.prilaria.wallet.docstorer.activities.filemanager_Entry;
import com.prilaria.wallet.docstorer.activities.filemanager_Entry_view;
import com.prilaria.wallet.docstorer.activities.list_document;
import com.prilaria.wallet.docstorer.activities.visitingcard_Entery_view;
import com.prilaria.wallet.docstorer.activities.visitingcard_Entry;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Consumer;

import unnamed.DataCategory;
import unnamed.JsonStore;

/** Business cards, insurance policies and files from their list screens: add, view, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordFilesTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * Every stored copy is expected under this path, so assertions check stored paths with
     * startsWith against it.
     */
    private final String docHolder = new File(app.getExternalFilesDir(null), ".doc_holder").getPath();

    @Before
    public void setUp() throws Exception {
        // This class sets the ad status to false, while RecordsTest sets it to true.
        QZApp.getInstance().setAdStatus("false");
        // This must run before any URI is built in the test, so that the content URIs checked in
        // assertOpens resolve against this test's storage folders.
        clearFileProviderRoots();
    }

    // ---- helpers ----

    private static ActivityController<list_document> listFrom(Class<? extends Activity> category, int tile, String empty) {
        // setup() takes the category screen through create, start and resume, so its tiles exist
        // and can be clicked.
        Activity screen = Robolectric.buildActivity(category).setup().get();
        screen.findViewById(tile).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The list is built from the exact intent the tile started, so it sees the same extras the
        // app would pass.
        ActivityController<list_document> list = Robolectric.buildActivity(list_document.class, intent).setup();
        // A new list must show its empty state; the header text holds the category's empty
        // message, which delete() later checks again.
        assertEquals(View.VISIBLE, list.get().noDataLayout.getVisibility());
        assertEquals(empty, list.get().headerText.getText().toString());
        // The controller is returned rather than the activity so that onlyRow can pause and resume
        // the list to make it reload.
        return list;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, or null when
     * there is none. The loop condition includes the ViewGroup check, so a leaf view never enters
     * the loop.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the screen the editor started for a result and hands that result back to the editor. */
    private static <T extends Activity> T runForResult(Activity editor, Class<T> screen, Consumer<T> user) {
        // This takes the most recent start-for-result request, so it has to be called right after
        // the click that made the editor start the screen.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        T started = Robolectric.buildActivity(screen, request.intent).setup().get();
        user.accept(started);
        // The result code and intent are whatever the user callback caused the started screen to
        // set, and they are delivered to the editor as if that screen had finished.
        shadowOf(editor).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /** A card side: the picker stand-in returns the image, the cropper stand-in crops it. */
    private static void pickAndCrop(visitingcard_Entry editor, View side, File image) {
        side.performClick();
        runForResult(editor, ImagePickerActivity.class, picker -> {
            // The picker lists file names, so an item is matched by comparing its value with the
            // image file's name.
            ListView images = find(picker.getWindow().getDecorView(), ListView.class);
            for (int i = 0; i < images.getCount(); i++) {
                // Each item is set explicitly, checked only when it equals the wanted name, so no
                // earlier selection is left checked.
                images.setItemChecked(i, image.getName().equals(images.getItemAtPosition(i)));
            }
            withText(picker.getWindow().getDecorView(), "OK").performClick();
        });
        // The editor starts the crop screen only after it has received the picker's result, so
        // this request is read second.
        runForResult(editor, CropImageActivity.class,
                cropper -> withText(cropper.getWindow().getDecorView(), "Crop").performClick());
    }

    /**
     * The add cell asks for a name, then the system picker returns the document (or is cancelled).
     * A document that cannot be read adds no cell.
     */
    private static void attach(Activity editor, RecyclerView recycler, String name, File document) throws Exception {
        // The count is taken before the pick so that an added cell shows up as the count growing
        // by one.
        int cells = recycler.getAdapter().getItemCount();
        // Cell 0 of the editor's recycler is the add cell; the attached files follow from position
        // 1.
        cell(recycler, 0).findViewById(R.id.imageView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_Filename)).setText(name);
        // Saving the name is what starts the document request, so the dialog has to be filled and
        // confirmed first.
        dialog.findViewById(R.id.btnNSave).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        if (document == null) {
            // A cancelled pick returns no intent, and the test expects no cell and no stored name.
            shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // the copy runs on a worker thread, then the list updates (or a toast shows) on the main thread
        int toasts = ShadowToast.shownToastCount();
        // Polls for up to 250 times 20 ms, about five seconds. It stops early once a cell is added
        // or a new toast appears, and idle(0) runs the main-thread work the copy posts.
        for (int i = 0; i < 250 && recycler.getAdapter().getItemCount() == cells && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // A file that does not exist yields no cell. For example "lost.txt" in files() is never
        // written, so the count stays the same.
        assertEquals(document.exists() ? cells + 1 : cells, recycler.getAdapter().getItemCount());
    }

    private File document(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The text is written as UTF-8 so that later reads can compare it byte for byte.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private File picture(String name, int color) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // The external Pictures folder may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        // The image is an 8 by 8 bitmap of one colour, compressed as PNG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Tapping the file cell sends the saved copy to a viewer app through the FileProvider. */
    private void assertOpens(Activity screen, View fileCell, String type) {
        // In both viewers the tap target is the cell's imageView.
        fileCell.findViewById(R.id.imageView).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        // The data URI's authority is the package name plus ".fprovider", which shows the copy is
        // served through FileProvider and not as a plain file path.
        assertEquals(app.getPackageName() + ".fprovider", view.getData().getAuthority());
        // The read grant lets the receiving app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Save from the menu when a file cannot be copied: an error, the dialog closes, the screen stays. */
    private static void saveRefused(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Advances the main looper six seconds so that delayed work after the save (dialog, toast,
        // finish) has run before the assertions.
        idle(6000);
        assertEquals(editor.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        // The progress dialog shown for the save must be closed even though the save failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    private JSONObject stored(DataCategory category) throws Exception {
        // Each test keeps at most one record per category, so entry 0 is the record under test.
        return new JsonStore(app).getEntries(category).getJSONObject(0);
    }

    // ---- categories ----

    @Test
    public void businessCards() throws Exception {
        ActivityController<list_document> list = listFrom(CardsCat.class, R.id.cv_bcard, "No Any Business Cards Yet!");
        list.get().fab.performClick();
        visitingcard_Entry editor = next(list.get(), visitingcard_Entry.class);
        // With an empty title the save is refused.
        save(editor, false);
        editor.titleField.setText("Acme");
        pickAndCrop(editor, editor.frontPickView, picture("front.png", Color.RED));
        pickAndCrop(editor, editor.rearPickView, picture("rear.png", Color.BLUE));
        // Both sides picked and cropped, and a title set, lets the save go through and finish the
        // editor.
        save(editor, true);

        View row = onlyRow(list, "Acme");
        JSONObject card = stored(DataCategory.BusinessCard);
        String front = card.getString("frontPath"), rear = card.getString("rearPath");
        // The stored paths are copies under docHolder, not the Pictures files that were picked.
        assertTrue(front.startsWith(docHolder) && new File(front).exists() && new File(rear).exists());
        row.performClick();
        visitingcard_Entery_view viewer = next(list.get(), visitingcard_Entery_view.class);
        assertEquals("Acme", viewer.getSupportActionBar().getTitle().toString());
        // Tapping the rear side opens the pager with the rear first and position 0, so the tapped
        // side is shown first.
        viewer.rearPreview.performClick();
        Intent pager = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ViewPagerExampleActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList(rear, front), pager.getSerializableExtra("images"));
        assertEquals(0, pager.getSerializableExtra("imgpos"));

        // the editor shows the stored sides; with the front image gone the card is not saved
        // over (the rear stays) until the front gets a new picture
        new File(front).delete();
        // The list's edit button opens the same editor class in EDIT mode, filled from the stored
        // card.
        visitingcard_Entry editing = edit(row, list.get(), visitingcard_Entry.class);
        assertEquals(View.VISIBLE, editing.frontPreview.getVisibility());
        assertEquals(View.VISIBLE, editing.rearPreview.getVisibility());
        editing.titleField.setText("Acme Ltd");
        saveRefused(editing);
        // A refused save leaves the stored JSON as it was, so the title is still the old one.
        assertEquals("Acme", stored(DataCategory.BusinessCard).getString("title"));
        assertTrue(new File(rear).exists());
        // Picking a new front supplies the missing image, so the next save succeeds.
        pickAndCrop(editing, editing.frontPickView, picture("front2.png", Color.GREEN));
        save(editing, true);
        row = onlyRow(list, "Acme Ltd");
        // the edit stored new copies and removed the old ones
        assertFalse(new File(front).exists() || new File(rear).exists());
        card = stored(DataCategory.BusinessCard);
        front = card.getString("frontPath");
        rear = card.getString("rearPath");
        // The new paths differ from the old ones, which the previous assertion showed are gone.
        assertTrue(new File(front).exists() && new File(rear).exists());

        delete(row, list, "No Any Business Cards Yet!");
        // Deleting the row also deletes the card's image copies.
        assertFalse(new File(front).exists() || new File(rear).exists());
    }

    @Test
    public void insurancePolicies() throws Exception {
        ActivityController<list_document> list = listFrom(CardsCat.class, R.id.cv_insure, "No Any Insurances Yet!");
        list.get().fab.performClick();
        Policy_Entry editor = next(list.get(), Policy_Entry.class);
        save(editor, false);
        editor.titleField.setText("Home cover");
        editor.holderNameField.setText("Ann Lee");
        // Tapping the due date field opens a DatePickerDialog, which is fetched as the latest
        // dialog.
        editor.dueDateField.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) lets the date listener's update reach the field before it is read.
        idle(0);
        // The field shows the picked day as day, short month name and four-digit year joined by
        // hyphens.
        assertEquals("15-Jan-2030", editor.dueDateField.getText().toString());
        attach(editor, editor.recyclerView, "Policy scan", document("scan.pdf", "%PDF-1.4"));
        attach(editor, editor.recyclerView, "Skipped", null); // a cancelled pick keeps no name
        attach(editor, editor.recyclerView, "Receipt", document("receipt.txt", "paid"));
        // Only picks that returned a readable document keep their names, in the order they were
        // added; the cancelled one is dropped.
        assertEquals(Arrays.asList("Policy scan", "Receipt"), editor.fileNames);
        save(editor, true);

        View row = onlyRow(list, "Home cover");
        row.performClick();
        Policy_Entry_View viewer = next(list.get(), Policy_Entry_View.class);
        assertEquals("Ann Lee", viewer.holderNameView.getText().toString());
        assertEquals("15-Jan-2030", viewer.dueDateView.getText().toString());
        // filesList holds the viewer's copies in the stored order; index 0 is the scan.
        String saved = viewer.filesList.get(0).getPath();
        assertTrue(saved.startsWith(docHolder));
        // The copy has the source file's exact bytes.
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
        // Unlike the editor, the viewer has no add cell, so position 0 is the first file.
        View file = cell(viewer.recyclerView, 0);
        assertEquals("Policy scan", text(file, R.id.tvFileTitle));
        // The MIME type comes from the copy's ".pdf" extension.
        assertOpens(viewer, file, "application/pdf");

        // with the receipt's copy gone the edit is refused and the scan kept, until the receipt
        // is taken off
        new File(viewer.filesList.get(1).getPath()).delete();
        Policy_Entry editing = edit(row, list.get(), Policy_Entry.class);
        // The editor in EDIT mode shows the stored due date again in the same format.
        assertEquals("15-Jan-2030", editing.dueDateField.getText().toString());
        editing.titleField.setText("House cover");
        saveRefused(editing);
        assertEquals("Home cover", stored(DataCategory.InsurancePolicy).getString("title"));
        assertTrue(new File(saved).exists());
        // Editor cells are add, scan and receipt, so position 2 is the receipt whose copy was
        // deleted.
        cell(editing.recyclerView, 2).findViewById(R.id.img_cancel).performClick();
        save(editing, true);
        // After the edit the scan's old copy is removed because a fresh copy is stored.
        assertFalse(new File(saved).exists());
        delete(onlyRow(list, "House cover"), list, "No Any Insurances Yet!");
    }

    @Test
    public void files() throws Exception {
        // The files list is reached from DocCat, not CardsCat.
        ActivityController<list_document> list = listFrom(DocCat.class, R.id.cv_files, "No Any Files Yet!");
        list.get().fab.performClick();
        filemanager_Entry editor = next(list.get(), filemanager_Entry.class);
        save(editor, false);
        editor.titleField.setText("Taxes");
        // a cancelled or unreadable pick keeps no name; a removed file takes its name with it
        attach(editor, editor.recyclerView, "Skipped", null);
        attach(editor, editor.recyclerView, "Report", document("report.txt", "2024"));
        attach(editor, editor.recyclerView, "Draft", document("draft.docx", "draft"));
        attach(editor, editor.recyclerView, "Lost", new File(app.getCacheDir(), "lost.txt"));
        assertEquals(app.getString(R.string.file_not_added), ShadowToast.getTextOfLatestToast());
        // Cells are now add, Report and Draft; removing position 2 drops Draft together with its
        // name.
        cell(editor.recyclerView, 2).findViewById(R.id.img_cancel).performClick();
        assertEquals(new ArrayList<>(Arrays.asList("Report")), editor.fileNames);
        save(editor, true);

        View row = onlyRow(list, "Taxes");
        row.performClick();
        filemanager_Entry_view viewer = next(list.get(), filemanager_Entry_view.class);
        // Only Report was saved, so the viewer has a single cell.
        assertEquals(1, viewer.recyclerView.getAdapter().getItemCount());
        View file = cell(viewer.recyclerView, 0);
        assertEquals("Report", text(file, R.id.tvFileTitle));
        // The ".txt" copy is offered as text/plain.
        assertOpens(viewer, file, "text/plain");
        String saved = viewer.files.get(0).getPath();

        filemanager_Entry editing = edit(row, list.get(), filemanager_Entry.class);
        editing.titleField.setText("Taxes 2024");
        // Only the title changes, but the save still stores a fresh copy of the file.
        save(editing, true);
        row = onlyRow(list, "Taxes 2024");
        // The copy held before the edit is deleted once the edit is saved.
        assertFalse(new File(saved).exists());
        // File records keep their copies in a JSON array under "filePath"; index 0 is the only
        // file.
        saved = stored(DataCategory.FileManager).getJSONArray("filePath").getString(0);
        assertTrue(saved.startsWith(docHolder) && new File(saved).exists());

        delete(row, list, "No Any Files Yet!");
        // Deleting the record also deletes its remaining copy.
        assertFalse(new File(saved).exists());
    }

    @Test
    public void filesOfOneTypeSavedTogetherKeepTheirOwnContent() throws Exception {
        ActivityController<list_document> list = listFrom(DocCat.class, R.id.cv_files, "No Any Files Yet!");
        list.get().fab.performClick();
        filemanager_Entry editor = next(list.get(), filemanager_Entry.class);
        editor.titleField.setText("Minutes");
        // Three files with the same ".txt" extension are attached in one editor session and saved
        // together.
        String[] months = {"Jan", "Feb", "Mar"};
        for (String month : months) {
            attach(editor, editor.recyclerView, month, document(month + ".txt", month + " minutes"));
        }
        save(editor, true);

        onlyRow(list, "Minutes").performClick();
        filemanager_Entry_view viewer = next(list.get(), filemanager_Entry_view.class);
        // Viewer cells follow the order the files were attached in, so cell i shows month i.
        for (int i = 0; i < months.length; i++) {
            View file = cell(viewer.recyclerView, i);
            assertEquals(months[i], text(file, R.id.tvFileTitle));
            file.findViewById(R.id.imageView).performClick();
            Uri opened = shadowOf(viewer).getNextStartedActivity().getData();
            // Each content URI is read through the content resolver. Every copy must still hold
            // its own month's text, which shows the three copies did not end up sharing one file.
            try (InputStream in = app.getContentResolver().openInputStream(opened)) {
                assertEquals(months[i] + " minutes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
