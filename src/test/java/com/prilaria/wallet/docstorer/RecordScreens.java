/*
 * Static helpers used by RecordsTest and RecordFilesTest to move between record screens and check
 * what they show. Most steps advance the main looper through idle before asserting, so posted and
 * delayed UI work has run. next builds whatever activity the previous screen started; save, edit,
 * onlyRow and delete each perform one user step and assert its result, with toast texts, dialog
 * texts and list visibility as the checks.
 */
package com.prilaria.wallet.docstorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.activities.list_document;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import unnamed.EditMode;

/** Steps through the record screens shared by RecordsTest and RecordFilesTest. */
final class RecordScreens {
    private RecordScreens() {
    }

    /** FileProvider keeps its roots in a static cache; each test has other storage folders. */
    static void clearFileProviderRoots() throws Exception {
        // Reads FileProvider's private static "sCache" map by reflection, so this relies on that
        // field name.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Runs main-looper tasks due within the given time; 0 runs only those already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }


    /**
     * Checks that the started intent names the expected class, then builds that screen from the
     * intent and takes it through create, start and resume.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }


    /**
     * The looper is idled first so that pending layout has placed the holders; without that a
     * holder can be missing and its itemView lookup throws.
     */
    static View cell(RecyclerView recycler, int position) {
        idle(0);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }


    /**
     * The empty layout is shown, the recycler is hidden, and the header shows the category's empty
     * text.
     */
    static void assertEmpty(list_document list, String header) {
        assertEquals(View.VISIBLE, list.noDataLayout.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        assertEquals(header, list.headerText.getText().toString());
    }


    /** Back on the list (onResume): the only row, showing title. */
    static View onlyRow(ActivityController<list_document> list, String title) {
        // Pausing and resuming the controller makes the list run onResume again and reload from
        // storage.
        list.pause().resume();
        assertEquals(View.GONE, list.get().noDataLayout.getVisibility());
        assertEquals(1, list.get().recyclerView.getAdapter().getItemCount());
        View row = cell(list.get().recyclerView, 0);
        assertEquals(title, ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        return row;
    }


    /** Save from the menu: refused with a toast while the title is empty, else saved and closed. */
    static void save(Activity editor, boolean expectSaved) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Six seconds of looper time covers the delayed toast and finish after a save.
        idle(6000);
        assertEquals(expectSaved ? "Your data is saved!" : "Oops...Empty field!", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the editor, and a refused one leaves it open.
        assertEquals(expectSaved, editor.isFinishing());
    }


    static <T extends Activity> T edit(View row, list_document list, Class<T> editor) {
        row.findViewById(R.id.ivEdit).performClick();
        T screen = next(list, editor);
        // The edit button passes the EDIT mode under the "mode" extra, which is how the editor
        // knows to load the record.
        assertEquals(EditMode.EDIT, screen.getIntent().getSerializableExtra("mode"));
        return screen;
    }


    /** The row's delete asks first; confirming deletes and the list shows its empty state. */
    static void delete(View row, ActivityController<list_document> list, String emptyHeader) {
        row.findViewById(R.id.ivDelete).performClick();
        // The confirmation dialog's texts are found by searching its decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, "Delete this?"));
        withText(dialog, "Yes,delete it!").performClick();
        // After confirming, the same dialog window shows the "Deleted!" text.
        assertNotNull(withText(dialog, "Deleted!"));
        assertEmpty(list.get(), emptyHeader);
    }


    static View withText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth-first and returns the first match, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
