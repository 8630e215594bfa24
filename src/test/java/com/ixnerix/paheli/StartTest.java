/*
 * Checks what happens at start before MainActivity is used: ad ids are fetched when online, and
 * the app waits and skips ads when offline. It also checks that a bad reply or an unreachable
 * server still opens MainActivity, and that riddles are read by category from the database.
 */
package com.ixnerix.paheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.DbHelper;

import java.nio.file.Files;
import java.nio.file.Path;

import appsserver.AppsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends LaunchedApp {

    @Test
    public void onlineStartFetchesTheAdIdsOfThisPackageAndOpensTheCategories() throws Exception {
        launch();
        // The fetched ad data names this app's package, and banner1 is the unit id the banners
        // show.
        assertEquals("com.ixnerix.paheli", CommonObject.adsObjectData.package_name);
        assertEquals("ca-app-pub-0000000000000000/1000000001", CommonObject.adsObjectData.banner1);
        assertEquals(3, CommonObject.categoryDataObject.categoryList.size());
        assertEquals("प्रकृति", CommonObject.categoryDataObject.categoryList.get(1).text);
    }

    @Test
    public void offlineStartWaitsAndOpensMainWithoutAds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both reported as disconnected, so the app sees no network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        long start = System.currentTimeMillis();
        launch();
        // At least 2.5 s of real time must pass, even though nothing is fetched offline.
        assertEquals(true, System.currentTimeMillis() - start >= 2500);
        assertNull(CommonObject.adsObjectData);
        assertEquals(3, CommonObject.categoryDataObject.categoryList.size());
    }

    @Test
    public void failStatusAndDownServerStillOpenMain() throws Exception {
        Path folder = Files.createTempDirectory("apps");
        // The reply is a list of apps rather than the ad record, so no ad data may be set.
        Files.writeString(folder.resolve("apps.json"), "[{\"id\":\"2\",\"app_name\":\"Quotes\",\"package_name\":\"com.ixnerix.jpsuvichar\",\"icon\":\"quotes.png\"}]");
        AppsServer other = new AppsServer(folder);
        CommonObject.getAdsDataUrl = other.url(CommonObject.getAdsDataUrl);
        launch();
        assertNull(CommonObject.adsObjectData);

        // After stop the ads URL points at a closed server, so the request fails and MainActivity
        // must still open.
        other.stop();
        launch();
        assertNull(CommonObject.adsObjectData);
    }

    @Test
    public void riddlesOfAnUnknownCategoryAreNone() throws Exception {
        launch();
        // An unknown category id yields an empty list, while ghar yields its three riddles.
        assertEquals(0, new DbHelper(main).getPaheliDataById("nosuch").size());
        assertEquals(3, new DbHelper(main).getPaheliDataById("ghar").size());
    }
}
