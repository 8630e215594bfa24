/*
 * Base for the screen tests. Before each test it resets the app's static state and starts a local
 * server. launch builds MainActivity through Start. The helpers click a view or a row and then run
 * the main thread, so a test sees the result. stored and store reach the favourites under the key
 * Paheli_Favorite.
 */
package com.ixnerix.paheli;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixnerix.paheli.object.CategoryDataObject;
import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.Paheli;
import com.ixnerix.paheli.object.PaheliListDataObjectc;
import com.ixnerix.paheli.object.SharedPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.List;

import appsserver.AppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app launched as Android launches it, against the stand-in of its maker's servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    AppsServer server;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void resetAndServe() throws Exception {
        // CommonObject's statics live for the whole JVM, as they live for the app's process.
        CommonObject.categoryDataObject = new CategoryDataObject();
        CommonObject.paheliListDataObjectc = new PaheliListDataObjectc();
        // StartTest reads a null adsObjectData as "no ad ids were fetched", so each test must
        // start from null.
        CommonObject.adsObjectData = null;
        CommonObject.favouriteSelectedIndex = 0;
        // Each test gets a new server, and stop shuts it down again.
        server = Start.serve();
    }

    @After
    public void stop() {
        // ImageLoader is a process-wide singleton. Destroying it lets the next launch initialise
        // it again, and isInited covers tests that never loaded an image.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        server.stop();
    }

    MainActivity launch() throws Exception {
        controller = Start.launch();
        main = controller.get();
        // 100 ms of frames lets posted work and the first layout finish before the test inspects
        // the screen.
        frames(100);
        return main;
    }

    /** Runs the main thread for ms milliseconds, drawing a frame every 16 ms as the screen would. */
    void frames(long ms) {
        View decor = main.getWindow().getDecorView();
        // Drawing into an offscreen bitmap of the decor's size runs the views' draw code as a
        // screen would; the one bitmap is reused for every frame.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 16) {
            // idleFor moves the looper clock on 16 ms and runs what becomes due. ms = 100 gives
            // frames at t = 0, 16, …, 96, seven in all; any ms from 1 to 16 still gives one frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    void click(int id) {
        main.findViewById(id).performClick();
        // Half a second covers fragment transactions and page animations started by the click.
        frames(500);
    }

    void clickRow(AdapterView<?> list, int position) {
        // position serves as both the row index and the id. getChildAt counts from the first
        // visible row, so this is right only while the list is at its top.
        list.performItemClick(list.getChildAt(position), position, position);
        frames(500);
    }

    void drawerRow(int position) {
        clickRow(main.lvDrawer, position);
    }

    static int drawableOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns 0 when the view has no drawable, otherwise the resource id the drawable was
        // created from, for comparison with R.drawable ids.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    static List<Paheli> stored() {
        // Returns null when nothing has been stored yet, as SharedPreferenceTest shows.
        return new SharedPreference().getFavorites(RuntimeEnvironment.getApplication(), "Paheli_Favorite");
    }

    static void store(String... texts) {
        for (String text : texts) {
            Paheli paheli = new Paheli();
            paheli.setText(text);
            // Each text is added on its own, in order; id stays null.
            new SharedPreference().addFavorite(RuntimeEnvironment.getApplication(), paheli, "Paheli_Favorite");
        }
    }
}
