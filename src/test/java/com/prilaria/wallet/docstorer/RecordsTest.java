/*
 * Robolectric tests for the card, password, note and document categories, each taken from its list
 * screen through add, view, edit and delete, plus the full-screen image viewer. Image records get
 * their files from pick, which answers the picker request directly with paths instead of running
 * the picker screen. Snapshots of the .doc_holder folder taken before a refused save must match
 * afterwards, showing no copy was added or removed. The viewer test drives paging, pinch zoom and
 * panning with synthetic MotionEvents, then checks saving to the gallery through MediaStore and
 * sharing through FileProvider. Each test first sets the ad status to true and clears the cached
 * FileProvider roots.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prilaria.wallet.docstorer.RecordScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.prilaria.wallet.docstorer.activities.CardsCat;
import com.prilaria.wallet.docstorer.activities.Card_Entry;
import com.prilaria.wallet.docstorer.activities.Card_Entry_View;
import com.prilaria.wallet.docstorer.activities.DocCat;
import com.prilaria.wallet.docstorer.activities.Home_Page;
import com.prilaria.wallet.docstorer.activities.Notes_Entry;
import com.prilaria.wallet.docstorer.activities.Notes_Entry_View;
import com.prilaria.wallet.docstorer.activities.Pass_Entry;
import com.prilaria.wallet.docstorer.activities.Pass_Entry_View;
import com.prilaria.wallet.docstorer.activities.QZApp;
import com.prilaria.wallet.docstorer.activities.ViewPagerExampleActivity;
import com.prilaria.wallet.docstorer.activities.document_Entry;
import com.prilaria.wallet.docstorer.activities.document_Entry_view;
import com.prilaria.wallet.docstorer.activities.list_document;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppConstants;

/** Each category from its list screen: add, view, edit, delete; and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * Folder where saved records keep their file copies; held() lists it and the image viewer test
     * writes its pictures straight into it.
     */
    private final File docHolder = new File(app.getExternalFilesDir(null), ".doc_holder");

    @Before
    public void adsOn() throws Exception {
        // This class runs with the ad status set to true, while RecordFilesTest sets it to false.
        QZApp.getInstance().setAdStatus("true");
        clearFileProviderRoots();
    }

    // ---- helpers ----

    /** The list screen as its category screen opens it. */
    private static ActivityController<list_document> listFrom(Activity category, int tile) {
        // The category screen is passed in already built, so the same helper serves CardsCat,
        // DocCat and Home_Page.
        category.findViewById(tile).performClick();
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals(list_document.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(list_document.class, intent).setup();
    }

    private String clipboard() {
        // Returns the text of the first item in the primary clip, so a copy button must have been
        // pressed first.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Intent shared(Activity viewer) {
        // Share is a menu item in every record viewer, and it starts a plain ACTION_SEND intent.
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }

    private static File picture(File dir, String name, int color) throws Exception {
        // The folder is created first because a test may write into a folder that does not exist
        // yet.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the editor's add cell and returns the given files from the picker screen. */
    private static void pick(Activity editor, RecyclerView recycler, File... files) {
        // Cell 0 is the add cell; tapping it starts the image picker for a result.
        cell(recycler, 0).findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getPath());
        // The picker's result is built by hand: the file paths go in the string list under
        // ImagePickerActivity.EXTRA_PATHS, so the picker screen itself never runs.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePickerActivity.EXTRA_PATHS, paths));
    }

    /** Save from the menu when the record cannot be stored: an error toast, and the screen stays. */
    private void notSaved(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Six seconds of looper time lets the save's delayed work finish before the toast, dialog
        // and finishing state are read.
        idle(6000);
        assertEquals(app.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    private Set<String> held() {
        // Names of the files in docHolder; list() returns null when the folder is missing, so the
        // folder must already exist when this is called.
        return new HashSet<>(Arrays.asList(docHolder.list()));
    }

    /** Tapping the first image opens the image viewer on the record's images. */
    private static void assertOpensViewer(Activity screen, RecyclerView recycler, List<String> paths) {
        // The first image cell is tapped, in an editor or a viewer alike.
        cell(recycler, 0).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewPagerExampleActivity.class.getName(), intent.getComponent().getClassName());
        // The pager gets all of the record's image paths in stored order and starts at position 0.
        assertEquals(paths, intent.getSerializableExtra("images"));
        assertEquals(0, intent.getSerializableExtra("imgpos"));
        assertNotNull(intent.getStringExtra("title"));
    }

    // ---- categories ----

    @Test
    public void cards() {
        ActivityController<list_document> list = listFrom(Robolectric.buildActivity(CardsCat.class).setup().get(), R.id.cv_cards);
        assertEmpty(list.get(), "No Any Type Cards Yet!");

        // the '+' can be dragged without opening the editor; a tap opens it
        idle(0);
        View fab = list.get().fab;
        float x = fab.getX();
        // Down at raw x 100, a move to 0 and up at 0 drag the fab 100 pixels left, and no screen
        // is started.
        touch(fab, MotionEvent.ACTION_DOWN, 100);
        touch(fab, MotionEvent.ACTION_MOVE, 0);
        touch(fab, MotionEvent.ACTION_UP, 0);
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        // The fab has moved left by the drag distance, 100, within half a pixel.
        assertEquals(x - 100, fab.getX(), 0.5);
        // Down at 100 and up at 102 moves only 2 pixels, so it counts as a tap and opens the
        // editor.
        touch(fab, MotionEvent.ACTION_DOWN, 100);
        touch(fab, MotionEvent.ACTION_UP, 102);
        Card_Entry editor = next(list.get(), Card_Entry.class);

        save(editor, false);
        editor.titleInput.setText("Visa");
        editor.nameOnCardInput.setText("Ann Lee");
        editor.cardNumberInput.setText("4111 1111");
        editor.expiryMonthInput.setText("07");
        editor.expiryYearInput.setText("2031");
        save(editor, true);

        View row = onlyRow(list, "Visa");
        row.performClick();
        Card_Entry_View viewer = next(list.get(), Card_Entry_View.class);
        assertEquals("Ann Lee", viewer.nameOnCardText.getText().toString());
        // The viewer joins expiry month and year with a slash.
        assertEquals("07/2031", viewer.expiryText.getText().toString());
        viewer.copyCardNoButton.performClick();
        assertEquals("4111 1111", clipboard());
        // The shared text carries the card number after the label "Card No. :".
        assertTrue(shared(viewer).getStringExtra(Intent.EXTRA_TEXT).contains("Card No. :4111 1111"));

        Card_Entry editing = edit(row, list.get(), Card_Entry.class);
        // The editor in EDIT mode is filled from the stored card.
        assertEquals("4111 1111", editing.cardNumberInput.getText().toString());
        editing.titleInput.setText("Visa Gold");
        save(editing, true);
        delete(onlyRow(list, "Visa Gold"), list, "No Any Type Cards Yet!");
    }

    private static void touch(View view, int action, float rawX) {
        long now = SystemClock.uptimeMillis();
        // The event goes to onTouchEvent directly. With no offset applied, the given x is also the
        // event's raw x; y is fixed at 100.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, rawX, 100, 0));
    }

    @Test
    public void passwords() {
        // The passwords tile is on Home_Page, not on a category screen.
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        ActivityController<list_document> list = listFrom(home, R.id.cv_pwdm);
        assertEmpty(list.get(), "No Any Passwords Yet!");
        list.get().fab.performClick();
        Pass_Entry editor = next(list.get(), Pass_Entry.class);

        save(editor, false);
        editor.titleInput.setText("Mail");
        editor.usernameInput.setText("ann");
        // The spaces around the password are checked later, in the viewer and the editor, to show
        // the value is stored untrimmed.
        editor.passwordInput.setText(" s3cret ");
        // the e-mail's format is checked when the field loses focus
        editor.emailInput.requestFocus();
        editor.emailInput.setText("ann@mail");
        // Moving focus to the remark field is what triggers the e-mail check.
        editor.remarkInput.requestFocus();
        assertEquals("Enter valid email", String.valueOf(editor.emailInput.getError()));
        editor.emailInput.requestFocus();
        editor.emailInput.setText("ann.lee@mail.com");
        editor.emailInput.setError(null); // as typing does
        editor.remarkInput.requestFocus();
        assertNull(editor.emailInput.getError());
        save(editor, true);

        View row = onlyRow(list, "Mail");
        row.performClick();
        Pass_Entry_View viewer = next(list.get(), Pass_Entry_View.class);
        // The viewer shows the password exactly as typed, spaces included.
        assertEquals(" s3cret ", viewer.passwordText.getText().toString());
        viewer.copyEmailButton.performClick();
        assertEquals("ann.lee@mail.com", clipboard());
        viewer.copyUsernameButton.performClick();
        assertEquals("ann", clipboard());
        String text = shared(viewer).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Email :ann.lee@mail.com"));
        // The shared text includes the e-mail but leaves the password out.
        assertFalse(text.contains("s3cret"));

        Pass_Entry editing = edit(row, list.get(), Pass_Entry.class);
        assertEquals(" s3cret ", editing.passwordInput.getText().toString());
        editing.titleInput.setText("Mail 2");
        save(editing, true);
        delete(onlyRow(list, "Mail 2"), list, "No Any Passwords Yet!");
    }

    @Test
    public void secretNotesWithImages() throws Exception {
        File pictures = new File(app.getExternalFilesDir(null), "Pictures");
        // Two distinct one-colour PNGs, so their copies can be told apart.
        File a = picture(pictures, "a.png", Color.RED), b = picture(pictures, "b.png", Color.BLUE);
        ActivityController<list_document> list = listFrom(Robolectric.buildActivity(DocCat.class).setup().get(), R.id.cv_notes);
        assertEmpty(list.get(), "No Any Personal Notes Yet!");
        list.get().fab.performClick();
        Notes_Entry editor = next(list.get(), Notes_Entry.class);

        pick(editor, editor.recyclerView, a, b);
        // Three cells: the add cell plus the two picked images.
        assertEquals(3, editor.recyclerView.getAdapter().getItemCount());
        // Position 1 is the first picked image, so removing it leaves only the second one
        // attached.
        cell(editor.recyclerView, 1).findViewById(R.id.img_cancel).performClick();
        assertEquals(Arrays.asList(b), editor.attachedFiles);
        // Attached images are not enough: without a title the save is still refused.
        save(editor, false);
        editor.titleInput.setText("Diary");
        editor.descriptionInput.setText("the key is under the mat");
        save(editor, true);

        View row = onlyRow(list, "Diary");
        row.performClick();
        Notes_Entry_View viewer = next(list.get(), Notes_Entry_View.class);
        assertEquals("the key is under the mat", viewer.descriptionView.getText().toString());
        File copy = viewer.attachedFiles.get(0);
        assertEquals(docHolder, copy.getParentFile());
        // The copy sits in docHolder and has the source file's length.
        assertEquals(b.length(), copy.length());
        assertOpensViewer(viewer, viewer.recyclerView, Arrays.asList(copy.getPath()));
        viewer.copyButton.performClick();
        assertEquals("the key is under the mat", clipboard());
        assertTrue(shared(viewer).getStringExtra(Intent.EXTRA_TEXT).contains("Details :the key is under the mat"));

        // editing: an added image that is gone by then is not saved, and nothing is lost
        Notes_Entry editing = edit(row, list.get(), Notes_Entry.class);
        editing.titleInput.setText("Diary 2");
        // The re-picked file is deleted before saving, so it cannot be copied when the save runs.
        pick(editing, editing.recyclerView, a);
        assertTrue(a.delete());
        Set<String> before = held();
        notSaved(editing);
        // The refused save neither wrote a new copy nor removed an old one.
        assertEquals(before, held());
        // without it, the kept image is copied afresh and the old copy removed
        cell(editing.recyclerView, 2).findViewById(R.id.img_cancel).performClick();
        save(editing, true);
        // The save wrote a fresh copy of the kept image and removed the one from before.
        assertFalse(copy.exists());
        View edited = onlyRow(list, "Diary 2");
        edited.performClick();
        File newCopy = next(list.get(), Notes_Entry_View.class).attachedFiles.get(0);
        assertTrue(newCopy.exists());
        // This editor is opened before the delete, so it still holds the note that is about to be
        // removed.
        Notes_Entry stale = edit(edited, list.get(), Notes_Entry.class);
        delete(edited, list, "No Any Personal Notes Yet!");
        assertFalse(newCopy.exists());
        // Deleting the note removes its copy in docHolder but not the picture it was made from.
        assertTrue(b.exists());
        // the note was deleted while open for editing: saving it says so and stores nothing
        cell(stale.recyclerView, 1).findViewById(R.id.img_cancel).performClick();
        notSaved(stale);
        list.pause().resume();
        assertEmpty(list.get(), "No Any Personal Notes Yet!");
    }

    @Test
    public void documentsWithImages() throws Exception {
        File pictures = new File(app.getExternalFilesDir(null), "Pictures");
        File a = picture(pictures, "a.png", Color.RED), b = picture(pictures, "b.png", Color.BLUE);
        ActivityController<list_document> list = listFrom(Robolectric.buildActivity(DocCat.class).setup().get(), R.id.cv_documents);
        assertEmpty(list.get(), "No Any Documents Yet!");
        list.get().fab.performClick();
        document_Entry editor = next(list.get(), document_Entry.class);

        // Both images are picked before any title is entered, and the first save is refused for
        // the empty title.
        pick(editor, editor.recycler, a, b);
        save(editor, false);
        editor.titleField.setText("Passport");
        save(editor, true);

        View row = onlyRow(list, "Passport");
        row.performClick();
        document_Entry_view viewer = next(list.get(), document_Entry_view.class);
        assertEquals("Passport", viewer.getSupportActionBar().getTitle().toString());
        assertEquals(2, viewer.recycler.getAdapter().getItemCount());
        List<String> copies = Arrays.asList(viewer.files.get(0).getPath(), viewer.files.get(1).getPath());
        // Each image gets its own copy path, even though both are PNGs.
        assertFalse(copies.get(0).equals(copies.get(1)));
        // The copies keep the picked order: the first has the first image's length, the second the
        // second's.
        assertEquals(a.length(), new File(copies.get(0)).length());
        assertEquals(b.length(), new File(copies.get(1)).length());
        assertOpensViewer(viewer, viewer.recycler, copies);

        // editing: drop the first image; both old copies go, the kept one is copied afresh
        document_Entry editing = edit(row, list.get(), document_Entry.class);
        // The editor shows the add cell plus both stored images.
        assertEquals(3, editing.recycler.getAdapter().getItemCount());
        // Position 1 is the first stored image, and it is dropped.
        cell(editing.recycler, 1).findViewById(R.id.img_cancel).performClick();
        editing.titleField.setText("Passport 2");
        // an added image that is gone by then is not saved, and the old copies stay
        pick(editing, editing.recycler, a);
        assertTrue(a.delete());
        Set<String> before = held();
        notSaved(editing);
        assertEquals(before, held());
        // Cells are add, kept image and the re-added missing image, so position 2 is the missing
        // one.
        cell(editing.recycler, 2).findViewById(R.id.img_cancel).performClick();
        save(editing, true);
        assertFalse(new File(copies.get(0)).exists());
        assertFalse(new File(copies.get(1)).exists());
        View edited = onlyRow(list, "Passport 2");
        edited.performClick();
        document_Entry_view after = next(list.get(), document_Entry_view.class);
        assertEquals(1, after.files.size());
        // The one remaining file is the kept image, judged by its length.
        assertEquals(b.length(), after.files.get(0).length());
        delete(edited, list, "No Any Documents Yet!");
        // Deleting the record removes its remaining copy.
        assertFalse(after.files.get(0).exists());
    }

    // ---- image viewer ----

    @Test
    public void imageViewerSwipesSavesAndShares() throws Exception {
        // The pictures are written straight into docHolder, so the viewer is tested without any
        // record behind it.
        File red = picture(docHolder, "1.png", Color.RED), blue = picture(docHolder, "2.png", Color.BLUE);
        Intent intent = new Intent(app, ViewPagerExampleActivity.class)
                .putExtra("images", new ArrayList<>(Arrays.asList(red.getPath(), blue.getPath())))
                .putExtra("imgpos", 0)
                .putExtra("title", "Passport");
        ViewPagerExampleActivity viewer = Robolectric.buildActivity(ViewPagerExampleActivity.class, intent).setup().get();
        // idle(0) lets the ViewPager lay out its pages so that its width and children can be used.
        idle(0);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // currentUri is the path parsed as a Uri, and it starts on the page at imgpos 0.
        assertEquals(Uri.parse(red.getPath()), viewer.currentUri);

        // A drag from 80% to 10% of the width, a move of 70% to the left, goes to the next page.
        swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Uri.parse(blue.getPath()), viewer.currentUri);
        // The title shows the 1-based page number, so page index 1 reads "Image 2".
        assertEquals("Image 2", viewer.titleView.getText().toString());

        // zoomed in, a swipe pans the image instead of paging
        View image = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The visible page is the child whose left edge equals the pager's scroll x.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) image = pager.getChildAt(i);
        }
        float[] fit = matrix(image);
        // The fingers start 100 pixels from the centre and spread to 200, so their spacing
        // doubles; the scale must grow by more than 1.5 times.
        pinch(image, 100, 200);
        float[] zoomed = matrix(image);
        assertTrue(zoomed[Matrix.MSCALE_X] > 1.5f * fit[Matrix.MSCALE_X]);
        // A rightward drag from 10% to 50% would go back a page when not zoomed; zoomed in, it
        // stays on page 1 and the image's x translation grows.
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.5f);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(matrix(image)[Matrix.MTRANS_X] > zoomed[Matrix.MTRANS_X]);

        viewer.saveButton.performClick();
        // The saved image is read back from MediaStore: its relative path, MIME type and file
        // path.
        try (Cursor saved = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("Pictures/" + AppConstants.FOLDER_NAME, saved.getString(0));
            assertEquals("image/png", saved.getString(1));
            // The page on screen is the blue one, so the saved file's first pixel must be blue.
            assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved.getString(2)).getPixel(0, 0));
        }
        assertEquals("Image Saved to Gallary.", ShadowToast.getTextOfLatestToast());

        viewer.shareButton.performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".fprovider", stream.getAuthority());
        // The stream is a FileProvider content URI for the picture on screen, "2.png".
        assertTrue(stream.getPath().endsWith("/2.png"));
    }

    private static float[] matrix(View image) {
        // A Matrix has nine values; the tests read MSCALE_X and MTRANS_X from them.
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers about the view's centre, moving apart from fromHalf to toHalf each side. */
    private static void pinch(View view, float fromHalf, float toHalf) {
        long start = SystemClock.uptimeMillis();
        // Pointer 0 goes down first, on the left of the centre.
        view.dispatchTouchEvent(fingers(start, 0, MotionEvent.ACTION_DOWN, view, fromHalf, 1));
        // ACTION_POINTER_DOWN with index 1 shifted into the action adds the second pointer, on the
        // right.
        view.dispatchTouchEvent(fingers(start, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), view, fromHalf, 2));
        for (int i = 1; i <= 10; i++) {
            // Ten moves step the half spacing evenly; with 100 and 200 it reads 110, 120, up to
            // 200 at i = 10.
            view.dispatchTouchEvent(fingers(start, 10 + i * 10, MotionEvent.ACTION_MOVE, view, fromHalf + (toHalf - fromHalf) * i / 10, 2));
        }
        // The second pointer is lifted first, then the first with ACTION_UP, in the reverse order
        // of going down.
        view.dispatchTouchEvent(fingers(start, 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), view, toHalf, 2));
        view.dispatchTouchEvent(fingers(start, 130, MotionEvent.ACTION_UP, view, toHalf, 1));
    }

    /**
     * Builds an event with count pointers whose ids match their index, placed at the view's centre
     * height: pointer 0 at half to the left of the centre and pointer 1 at half to the right.
     */
    private static MotionEvent fingers(long start, long at, int action, View view, float half, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -half : half);
            coords[i].y = view.getHeight() / 2f;
        }
        // The event time is start plus at, so one gesture's events share a down time and move
        // forward in time; meta state, buttons, device, edge flags, source and flags are all 0,
        // precision 1.
        return MotionEvent.obtain(start, start + at, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void swipe(View pager, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // One finger at mid-height moves from fromX to toX in ten steps of 10 ms each, then lifts
        // at 100 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // A second of looper time lets the settling scroll that follows the lift run.
        idle(1000);
        pager.computeScroll(); // the frame that ends the settling scroll
    }
}
