/*
 * Exercises the bookmark list that drawer row 1 opens: its empty state, deleting through a
 * confirmation dialog, a delete dialog that outlives activity recreation, and paging through
 * bookmarked riddles. Each test seeds the favourites with store before it launches. It then checks
 * both the rows on screen and what stored() reads back, so the list and the preference store must
 * agree.
 */
package com.ixnerix.paheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookmarksTest extends LaunchedApp {

    /**
     * Each text joins a question and an answer with the "उत्तर - " marker; the pager shows the
     * question, and the answer dialog shows the part after the marker.
     */
    private static final String FIRST = "चार पैर हैं पर चलती नहीं। उत्तर - कुर्सी";
    private static final String SECOND = "जंगल का राजा कहलाता। उत्तर - शेर";

    private ListView openBookmarks() throws Exception {
        // Every call launches a fresh MainActivity; drawer row 1 is My Bookmarks.
        launch();
        drawerRow(1);
        return main.findViewById(R.id.listFavourite);
    }

    private TextView noItems() {
        return main.findViewById(R.id.tvNoItems);
    }

    @Test
    public void withoutBookmarksTheEmptyTextShows() throws Exception {
        ListView list = openBookmarks();
        assertEquals(View.VISIBLE, noItems().getVisibility());
        assertEquals("No bookmarks yet", noItems().getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheRowAndTheStoredEntry() throws Exception {
        store(FIRST, SECOND);
        ListView list = openBookmarks();
        assertEquals(View.GONE, noItems().getVisibility());
        // getChildCount counts only laid-out rows; it equals the bookmark count here because both
        // rows fit.
        assertEquals(2, list.getChildCount());
        assertEquals(SECOND, ((TextView) list.getChildAt(1).findViewById(R.id.textQuotes)).getText().toString());

        // The negative answer comes first: the stored list and the rows must both stay at two.
        answerDelete(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stored().size());
        assertEquals(2, list.getChildCount());

        // Deleting row 0 removes FIRST, so SECOND moves to index 0 both in storage and on screen.
        answerDelete(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, stored().size());
        assertEquals(SECOND, stored().get(0).text);
        assertEquals(1, list.getChildCount());
        assertEquals(SECOND, ((TextView) list.getChildAt(0).findViewById(R.id.textQuotes)).getText().toString());

        // Removing the last bookmark must bring back the empty text.
        answerDelete(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, noItems().getVisibility());
    }

    @Test
    public void deleteDialogOutlivesARecreationAndStillRemovesTheRow() throws Exception {
        store(FIRST, SECOND);
        // Row 1 is chosen before recreation, so a delete confirmed afterwards must leave FIRST.
        // The row's ViewHolder is reached through the row's tag.
        ListView list = openBookmarks();
        ((FavouriteFragment.ViewHolder) list.getChildAt(1).getTag()).imgDelete.performClick();
        frames(100);
        // After recreate, controller.get() returns the new instance, so main must be refreshed
        // before any findViewById.
        controller.recreate();
        main = controller.get();
        frames(100);
        // Presses the positive button of the dialog still showing after recreation; the asserts
        // check that it deleted the row chosen before recreation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(100);
        assertEquals(1, stored().size());
        assertEquals(FIRST, stored().get(0).text);
        assertEquals(1, ((ListView) main.findViewById(R.id.listFavourite)).getChildCount());
    }

    /**
     * Taps the row's delete icon, checks the confirmation message and presses the given button.
     * The frames before and after let the dialog appear and the list refresh before the caller
     * asserts.
     */
    private void answerDelete(ListView list, int row, int button) {
        ((FavouriteFragment.ViewHolder) list.getChildAt(row).getTag()).imgDelete.performClick();
        frames(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You want to delete ?", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        frames(100);
    }

    @Test
    public void bookmarkedRiddlesPageFromTheTappedRowAndRemoveButtonDropsThem() throws Exception {
        store(FIRST, SECOND);
        // Tapping row 1 opens the bookmark pager at that bookmark, hence item 1 and the counter "2
        // / 2".
        clickRow(openBookmarks(), 1);
        ViewPager pager = main.findViewById(R.id.viewPager);
        TextView counter = main.findViewById(R.id.tvQuoteNo);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", counter.getText().toString());
        // Pages are tagged "desc" plus their position, so "desc1" is the second page; it shows
        // only the question part.
        assertEquals("जंगल का राजा कहलाता।", ((TextView) pager.findViewWithTag("desc1").findViewById(R.id.tvPaheliText)).getText().toString());
        // In the bookmark pager the favourite button shows the close icon.
        assertEquals(R.drawable.close, drawableOf(main.findViewById(R.id.imgFavorite)));

        click(R.id.imgShowAns);
        assertEquals("शेर", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvAnswer)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(R.id.imgPrev);
        assertEquals("1 / 2", counter.getText().toString());
        click(R.id.imgNext);
        assertEquals("2 / 2", counter.getText().toString());

        // Removing while on the second page drops SECOND, leaving FIRST and a one-page adapter.
        click(R.id.imgFavorite);
        assertEquals(1, stored().size());
        assertEquals(FIRST, stored().get(0).text);
        assertEquals(1, pager.getAdapter().getCount());

        // Removing the last bookmark closes the pager and shows the list's empty text again.
        click(R.id.imgFavorite);
        assertEquals(0, stored().size());
        assertNull(main.findViewById(R.id.viewPager));
        assertEquals(View.VISIBLE, noItems().getVisibility());
    }
}
