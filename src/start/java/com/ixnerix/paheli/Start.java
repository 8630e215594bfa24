/*
 * Drives one end-to-end run of the app on the host. serve replaces the app's static server URLs
 * with addresses on a local AppsServer. launch resolves and starts the launcher activity, pumps
 * the main looper until that activity asks for another, and builds that one as MainActivity.
 * LaunchedApp reuses serve, launch and nextStartedActivity, so the tests start the app the same
 * way. serve is called before launch so the replaced URLs are in place when the app starts.
 */
package com.ixnerix.paheli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnerix.paheli.object.CommonObject;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import appsserver.AppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app, with Robolectric in place of Android: it points the app at
 * the stand-in of its maker's servers, launches the manifest's launcher activity, lets the splash
 * open MainActivity, prints the texts the screen shows and saves the screen as target/screen.png.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppsServer server = serve();
        try {
            // setup has already taken this MainActivity through create, start, resume and visible.
            Activity main = launch().get();
            View screen = main.getWindow().getDecorView();
            printTexts(screen);
            // The bitmap matches the decor view's size; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative, so under Maven it resolves against the project directory.
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/screen.png");
        } finally {
            // Stopped in finally so that a failed launch or draw does not leave the server
            // running.
            server.stop();
        }
    }

    /** Starts the stand-in of the maker's servers and points the app's server settings at it. */
    static AppsServer serve() throws Exception {
        AppsServer server = new AppsServer(Paths.get("stubs", "server"));
        // Each configured URL is replaced by what server.url returns for it. These are statics, so
        // every later read in the process sees the replaced value, and calling serve again feeds
        // the already replaced value back into url.
        CommonObject.getAdsDataUrl = server.url(CommonObject.getAdsDataUrl);
        CommonObject.serverURL = server.url(CommonObject.serverURL);
        return server;
    }

    /** Launches the manifest's launcher activity and then the activity that it opens. */
    static ActivityController<MainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit MAIN/LAUNCHER intent is limited to the app's own package, so resolution
        // finds the activity that this app's manifest marks as its launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // The class is loaded by name because only the manifest knows it. The controller is
        // dropped; only the intent this activity starts matters.
        Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup();
        // Ten seconds leaves room for a splash that delays its next start; StartTest expects at
        // least 2.5 s when offline.
        Intent next = nextStartedActivity(10_000);
        // MainActivity gets the splash's intent so it sees the same action and extras; nothing
        // checks that the intent names MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Runs the main thread until an activity is started, as Android would, for at most timeoutMs. */
    static Intent nextStartedActivity(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // idle runs the tasks due now. The sleep below gives background threads time to post
            // their results before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off Robolectric's record, so each started
            // activity is returned once.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null)
                return started;
            Thread.sleep(10);
        }
        // Fails the run instead of building MainActivity without an intent.
        throw new AssertionError("no activity was started");
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children, so only what
        // a user could see is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        // Recurses depth-first in child order, so nested texts print in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
