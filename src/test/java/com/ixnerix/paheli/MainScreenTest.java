/*
 * Checks MainActivity's own screen after launch: the drawer toggle, the drawer's row highlighting,
 * the category list, and the drawer actions Share App, More App, Sponsored Ads and Rate Us. These
 * actions either start intents or open dialogs filled from the local server. Intents are read
 * through nextStarted, dialogs through Robolectric's latest-dialog shadows, and ad views through
 * their getText.
 */
package com.ixnerix.paheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends LaunchedApp {

    /**
     * The share text and the Rate Us intent both use this store page of the app's own package.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixnerix.paheli&hl=en";

    @Test
    public void drawerToggleOpensAndClosesIt() throws Exception {
        launch();
        click(R.id.rlDrawerControl);
        // The drawer is read through MainActivity's static drawerlayout field, not through the
        // main instance.
        assertTrue(MainActivity.drawerlayout.isDrawerOpen(Gravity.LEFT));
        click(R.id.rlDrawerControl);
        assertFalse(MainActivity.drawerlayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerHighlightsTheSelectedRowAlsoAfterRecreation() throws Exception {
        launch();
        String[] rows = {"Home", "My Bookmarks", "Share App", "More App", "Sponsored Ads", "Rate Us"};
        int[] icons = {R.drawable.homegray, R.drawable.favourite, R.drawable.sharegray, R.drawable.moreappgray, R.drawable.adsspongry, R.drawable.rateusgry};
        int[] hovers = {R.drawable.homegrayhover, R.drawable.favouritehover, R.drawable.sharegrayhover, R.drawable.moreappgrayhover, R.drawable.adsspongryhover, R.drawable.rateusgryhover};
        // Only Home is selected at start, so row 0 shows its hover icon and the highlight colour,
        // while the other rows show their plain icons.
        for (int i = 0; i < rows.length; i++)
            assertDrawerRow(i, rows[i], i == 0 ? hovers[i] : icons[i], i == 0);

        drawerRow(1);
        assertEquals("Favourite", MainActivity.tvTitle.getText().toString());
        // After recreation Home loses its highlight and My Bookmarks keeps it, so the selection
        // must come from state that survives recreation.
        controller.recreate();
        main = controller.get();
        frames(100);
        assertDrawerRow(0, "Home", R.drawable.homegray, false);
        assertDrawerRow(1, "My Bookmarks", R.drawable.favouritehover, true);
    }

    private void assertDrawerRow(int position, String text, int icon, boolean selected) {
        // getChildAt works here because all six rows are laid out from the top.
        View row = main.lvDrawer.getChildAt(position);
        TextView label = row.findViewById(R.id.text_category);
        assertEquals(text, label.getText().toString());
        // Selected and unselected rows use different text colours; parseColor yields the same ints
        // that getCurrentTextColor returns.
        assertEquals(Color.parseColor(selected ? "#af6e1c" : "#5f5c57"), label.getCurrentTextColor());
        assertEquals(icon, drawableOf(row.findViewById(R.id.imgCategory)));
    }

    @Test
    public void homeListsTheCategoriesWithAlternatingRows() throws Exception {
        launch();
        ListView list = main.findViewById(R.id.listView);
        String[] titles = {"घर की चीज़ें", "प्रकृति", "जानवर"};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tvListItem)).getText().toString());
            // Even rows show ivrow0 and odd rows show ivrow1; row 1, for example, shows only
            // ivrow1.
            assertEquals(i % 2 == 0, row.findViewById(R.id.ivrow0).getVisibility() == View.VISIBLE);
            assertEquals(i % 2 == 1, row.findViewById(R.id.ivrow1).getVisibility() == View.VISIBLE);
        }
        assertEquals("Paheli", MainActivity.tvTitle.getText().toString());
    }

    @Test
    public void shareAppSendsTheStoreLinkThroughAChooser() throws Exception {
        launch();
        drawerRow(2);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, so the text is read from the
        // inner intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Check Out \"Paheli\" - " + STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        launch();
        drawerRow(5);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE_PAGE, view.getDataString());
    }

    @Test
    public void moreAppFillsTheGridFromTheServerAndOpensTheTappedApp() throws Exception {
        launch();
        drawerRow(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridView);
        String[] names = {"Paheli", "Word Game", "Number Quiz"};
        // The grid fills only after the app list arrives and its icons load on other threads. The
        // loop therefore polls for at most 200 × 20 ms, about 4 s of real time, running a 16 ms
        // frame each pass, and stops once three rows all have icons.
        for (int i = 0; i < 200 && (grid.getChildCount() < names.length || !iconsShown(grid)); i++) {
            Thread.sleep(20);
            frames(16);
        }
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        assertTrue(iconsShown(grid));

        // Tapping the second app opens the store page built from that app's package id.
        clickRow(grid, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wordgame&hl=en", nextStarted().getDataString());
        // rlClose dismisses the dialog at once, with no frames run in between.
        dialog.findViewById(R.id.rlClose).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * True only when the grid has at least one row and every row's icon has a drawable; an empty
     * grid counts as not shown.
     */
    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable() == null)
                return false;
        return grid.getChildCount() > 0;
    }

    @Test
    public void adsLoadWithTheFetchedUnitIds() throws Exception {
        launch();
        // At launch an interstitial dialog shows, and the banner in rlAds carries the unit id from
        // the server's ad data.
        assertEquals("Interstitial ad ca-app-pub-0000000000000000/1000000002", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals("Ad ca-app-pub-0000000000000000/1000000001", adIn(main.findViewById(R.id.rlAds)));

        // After the first category opens, rlAds again holds exactly one banner with the same unit
        // id.
        clickRow(main.findViewById(R.id.listView), 0);
        assertEquals("Ad ca-app-pub-0000000000000000/1000000001", adIn(main.findViewById(R.id.rlAds)));

        // Sponsored Ads, drawer row 4, shows another interstitial with its own unit id and leaves
        // main.interstitialAds loaded.
        drawerRow(4);
        Dialog sponsored = ShadowDialog.getLatestDialog();
        assertEquals("Interstitial ad ca-app-pub-0000000000000000/1000000003", dialogText(sponsored));
        assertTrue(main.interstitialAds.isLoaded());
    }

    private static String adIn(RelativeLayout rlAds) {
        // Exactly one child is required, so a second banner added beside the first fails here.
        assertEquals(1, rlAds.getChildCount());
        return ((AdView) rlAds.getChildAt(0)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds a single TextView, whose text names the ad.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) content).getText().toString();
    }
}
