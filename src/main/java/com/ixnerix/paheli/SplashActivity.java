/*
 * Shows the splash screen while preparing shared state, then opens MainActivity and closes itself.
 * onCreate first makes sure the bundled database exists through DbHelper and caches its categories
 * in CommonObject, then checks connectivity. When online, it posts the package name to the ads
 * endpoint with Volley. On a success status it stores the Gson-parsed ads data in CommonObject
 * before moving on; a failure status, a JSON error or a network error moves on without it. When
 * offline, it waits 2.5 seconds on a background thread instead.
 */
package com.ixnerix.paheli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ixnerix.paheli.object.AdsObjectData;
import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.CustomRequest;
import com.ixnerix.paheli.object.DbHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DbHelper dbHelper = new DbHelper(getApplicationContext());
        try {

            dbHelper.createDataBase();
            // Loaded only when the database is in place; after a failed copy the list stays empty
            // and the next start copies again.
            CommonObject.categoryDataObject.categoryList = dbHelper.getCategory();

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error   "+e);
        }

        System.out.println("total count   "+ CommonObject.categoryDataObject.categoryList.size());

        // On the online path the ads request's callbacks do the navigation, so nothing here starts
        // MainActivity.
        if(checkInternetConenction()){
            getAdsData("com.ixnerix.paheli");
        }else{
            Thread t = new Thread(new Runnable() {

                // Runs off the main thread so the sleep does not block the UI; an interrupted
                // sleep is ignored and navigation still happens.
                public void run() {
                    try {
                        Thread.sleep(2500);
                    } catch (Exception e) {
                    }
                    startActivity(new Intent(SplashActivity.this,
                            MainActivity.class));
                    finish();
                }
            });
            t.start();
        }
    }

    void getAdsData(String appname) {

        // A new queue is built on each call; the request runs asynchronously and Volley delivers
        // its listeners later on the main thread.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        HashMap<String, String> params = new HashMap<String, String>();
        // Sent as a form parameter; from onCreate the value is this app's own package string.
        params.put("package_name", appname);

        CustomRequest jsObjRequest = new CustomRequest(
                Request.Method.POST, CommonObject.getAdsDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing status or data field throws JSONException, which the catch
                            // below turns into plain navigation.
                            if (response.getString("status").equals(
                                    "success")) {
                                // The data field is taken as raw text and handed to parseAdsData,
                                // which calls gotoNext itself once parsing returns.
                                parseAdsData(response.getString("data"));
                            } else {
                                System.out.println("**********************   fail"+response.getString("message"));
                                gotoNext();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            gotoNext();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout still leads to MainActivity, just without ads data.
                gotoNext();
                VolleyLog.e("Error: ", error.getMessage());
                System.out.println("voly error msg  :   "+error.getMessage());

            }
        });

        // A 90000 ms timeout with 0 retries means one attempt, so an unresponsive server can hold
        // the splash for up to 90 seconds before the error listener fires.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);

    }

    /**
     * Counts the device as online when either the mobile or the wifi connection is connected or
     * still connecting.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // devices without a mobile or wifi radio report no network info for that type
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;

        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (mobileState == NetworkInfo.State.DISCONNECTED
                || wifiState == NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return false;

    }

    /**
     * Shared exit for the online path; finishing the splash keeps Back from returning to it.
     */
    void gotoNext(){
        startActivity(new Intent(SplashActivity.this,MainActivity.class));
        finish();
    }

    void parseAdsData(String response) {
        Gson gson = new Gson();

        // Replaces the static CommonObject.adsObjectData with the parsed object; navigation only
        // follows after this assignment.
        CommonObject.adsObjectData = gson.fromJson(response,
                AdsObjectData.class);
        System.out.println("**********************   Parsing successfully"+CommonObject.adsObjectData.app_name);

        gotoNext();
    }

}
