/*
 * Checks the riddle pager reached from a category: the counter and the paging buttons, swiping,
 * the answer dialog, adding and removing favourites, sharing, and the way back to the categories.
 * Most tests open the second category, whose three riddles come from the app's database, and find
 * the current page through its "desc" tag. Two tests call DetailsFragment directly. One feeds it a
 * hand-made riddle list through CommonObject, and the other checks how a riddle text is split into
 * question and answer.
 */
package com.ixnerix.paheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.Paheli;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RiddlesTest extends LaunchedApp {

    /**
     * These are the page texts of the category's first and second riddle, without their answers.
     */
    private static final String MOON = "रात को आता, दिन में छिप जाता, कभी आधा कभी पूरा दिख जाता।";
    private static final String CLOUD = "बिना पंख के उड़ता जाए, आसमान में छा जाए, बरस कर धरती को नहलाए।";

    /** Launches the app and taps the category "प्रकृति", whose three riddles come from the database. */
    private ViewPager openNature() throws Exception {
        launch();
        clickRow(main.findViewById(R.id.listView), 1);
        return main.findViewById(R.id.viewPager);
    }

    private String counter() {
        return ((TextView) main.findViewById(R.id.tvQuoteNo)).getText().toString();
    }

    private String pageText(ViewPager pager) {
        // Pages are found by their "desc" plus index tag because a ViewPager's child order need
        // not match its page order.
        View page = pager.findViewWithTag("desc" + pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.tvPaheliText)).getText().toString();
    }

    @Test
    public void categoryOpensItsRiddlesWithCounterButtonsAndSwiping() throws Exception {
        ViewPager pager = openNature();
        // This title is the one inside frame_container, not MainActivity.tvTitle.
        assertEquals("प्रकृति", ((TextView) main.findViewById(R.id.frame_container).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1 / 3", counter());
        assertEquals(MOON, pageText(pager));

        click(R.id.imgNext);
        assertEquals("2 / 3", counter());
        assertEquals(CLOUD, pageText(pager));
        // The second Prev tap happens on the first page already, so the counter must stay at "1 /
        // 3" and must not wrap.
        click(R.id.imgPrev);
        click(R.id.imgPrev);
        assertEquals("1 / 3", counter());

        // A drag from 90% to 10% of the width must move exactly one page forward.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", counter());
    }

    private void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        // x starts at 90% of the width and moves 8% per step over ten steps, ending at 10%; on
        // 1000 px it goes from 900 to 100.
        float y = view.getHeight() / 2f, x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // A frame between moves advances uptimeMillis, so the pager gets real time deltas from
            // which to compute the fling velocity.
            frames(16);
            x -= view.getWidth() * 0.08f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // One second lets the settle animation finish before the caller reads the page.
        frames(1000);
    }

    @Test
    public void answerButtonShowsTheAnswerUntilClosed() throws Exception {
        openNature();
        // The answer shown is the part of page 2's text after the marker.
        click(R.id.imgNext);
        click(R.id.imgShowAns);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("बादल", ((TextView) dialog.findViewById(R.id.tvAnswer)).getText().toString());
        dialog.findViewById(R.id.ivDialogClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void favouriteButtonStoresAndRemovesTheRiddleAndItsIconFollowsTheStore() throws Exception {
        // CLOUD's full text is stored first, so its page starts out marked as a favourite while
        // MOON's does not. The icon must follow the page that is shown.
        store(CLOUD + " उत्तर - बादल");
        openNature();
        ImageView favourite = main.findViewById(R.id.imgFavorite);
        assertEquals(R.drawable.favoriteadd, drawableOf(favourite));
        click(R.id.imgNext);
        assertEquals(R.drawable.favoriteremove, drawableOf(favourite));
        click(R.id.imgPrev);

        click(R.id.imgFavorite);
        // Adding MOON appends it after the stored CLOUD, with the category id prakriti as its id.
        assertEquals("Like", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favoriteremove, drawableOf(favourite));
        assertEquals(2, stored().size());
        assertEquals(MOON + " उत्तर - चाँद", stored().get(1).text);
        assertEquals("prakriti", stored().get(1).id);

        // Removing matches by text, so only MOON goes and CLOUD stays at index 0.
        click(R.id.imgFavorite);
        assertEquals("Unlike", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favoriteadd, drawableOf(favourite));
        assertEquals(1, stored().size());
        assertEquals(CLOUD + " उत्तर - बादल", stored().get(0).text);
    }

    @Test
    public void favouritesMatchOnTrimmedText() throws Exception {
        launch();
        Paheli padded = new Paheli();
        // The text has leading spaces and a trailing newline. The stored copy must come out
        // trimmed, and the same padded riddle must later count as already stored.
        padded.setText("  पहेली उत्तर - जवाब \n");
        // Replacing the shared list before showDetails makes DetailsFragment page over this single
        // riddle.
        CommonObject.paheliListDataObjectc.paheliList = new ArrayList<>();
        CommonObject.paheliListDataObjectc.paheliList.add(padded);
        showDetails();

        click(R.id.imgFavorite);
        assertEquals("पहेली उत्तर - जवाब", stored().get(0).text);
        // Going back and showing the details again makes the icon state come from the store, not
        // from the old button.
        main.onBackPressed();
        frames(100);
        showDetails();
        assertEquals(R.drawable.favoriteremove, drawableOf(main.findViewById(R.id.imgFavorite)));
        click(R.id.imgFavorite);
        assertEquals(0, stored().size());
    }

    /** Shows the shared riddle list the way CategoryListFragment does. */
    private void showDetails() {
        // Added to the back stack so that onBackPressed pops it.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, DetailsFragment.newInstance("T")).addToBackStack("backstack").commit();
        frames(100);
    }

    @Test
    public void shareSendsTheQuotedQuestionWithTheAppLink() throws Exception {
        openNature();
        click(R.id.imgNext);
        // rlHome is visible while the pager is open.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlHome).getVisibility());
        click(R.id.imgShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text quotes only the question, without the answer part.
        assertEquals("\"" + CLOUD + "\" -  Paheli by https://goo.gl/ztgUKJ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAndHomeReturnToTheCategoriesAndTheDrawerIsLockedMeanwhile() throws Exception {
        openNature();
        // While the pager is shown, the drawer is locked closed and the back button replaces the
        // drawer toggle.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, MainActivity.drawerlayout.getDrawerLockMode(Gravity.LEFT));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlBack).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlDrawerControl).getVisibility());
        click(R.id.rlBack);
        assertCategories();

        // Opening the first category takes the category list out of the hierarchy; imgHome must
        // bring it back.
        clickRow(main.findViewById(R.id.listView), 0);
        assertNull(main.findViewById(R.id.listView));
        click(R.id.imgHome);
        assertCategories();
    }

    private void assertCategories() {
        ListView list = main.findViewById(R.id.listView);
        assertEquals(3, list.getChildCount());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, MainActivity.drawerlayout.getDrawerLockMode(Gravity.LEFT));
        assertEquals(View.GONE, main.findViewById(R.id.rlBack).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlHome).getVisibility());
        // isShown also requires every ancestor to be visible, which is stricter than checking the
        // view's own visibility.
        assertTrue(main.findViewById(R.id.rlDrawerControl).isShown());
    }

    @Test
    public void questionAndAnswerAreCutAtTheMarker() {
        DetailsFragment details = new DetailsFragment();
        // Given "सवाल उत्तर - जवाब", the question keeps the space before the marker ("सवाल ") and
        // the answer is "जवाब". A text without the marker is all question with an empty answer,
        // and FavoriteDetailsFragment answers the same way.
        assertEquals("सवाल ", details.getQuestionText("सवाल उत्तर - जवाब"));
        assertEquals("जवाब", details.getAnswerText("सवाल उत्तर - जवाब"));
        assertEquals("बिना निशान", details.getQuestionText("बिना निशान"));
        assertEquals("", details.getAnswerText("बिना निशान"));
        assertEquals("", new FavoriteDetailsFragment().getAnswerText("बिना"));
    }
}
