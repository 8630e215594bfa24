/*
 * Hosts the app's single screen: a left navigation drawer whose six rows either swap fragments
 * into the frame container or launch share, store, ad and more-apps actions. onCreate binds views,
 * builds the drawer rows and installs listeners. It then shows the home fragment, or on recreation
 * restores only the highlighted row. Several view fields are static so callers can reach setTitle,
 * toggleLockMod and setBackButtonOnDrawer without an activity reference. The more-apps dialog
 * fetches an app list on a background task, parses it with Gson into addData, and fills a grid of
 * pulsing tiles whose icons load through the shared image loader.
 */
package com.ixnerix.paheli;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixnerix.paheli.object.AddData;
import com.ixnerix.paheli.object.CommonObject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MainActivity extends FragmentActivity {
   /**
    * Static, like the other static views, so the static helpers below reach the views bound by the
    * latest init call; each new instance overwrites them.
    */
   static DrawerLayout drawerlayout;
   ListView lvDrawer;
   GridView gridView;
   ImageView imgDrawerControl, imgHome, imgShare;
   /**
    * Set to the newest instance in onCreate.
    */
   static MainActivity mainObj;
   /**
    * drawerList, drawerListIcon and drawerListIconHover are parallel lists: index i in each
    * describes drawer row i, and displayView uses the same indices.
    */
   ArrayList<String> drawerList = new ArrayList<String>();
   ArrayList<Integer> drawerListIcon = new ArrayList<Integer>();
   ArrayList<Integer> drawerListIconHover = new ArrayList<Integer>();
   /**
    * Index of the highlighted drawer row; displayView sets it for every row, action rows included,
    * and it is saved across recreation.
    */
   int drawerSelectedItem = 0;
   static RelativeLayout rlDrawerControl, rlBack, rlHome;
   RelativeLayout rlClose;
   static TextView tvTitle;
   RelativeLayout rlContainer;
   LinearLayout linear_header;
   String responseString;
   AdRequest adr;
   /**
    * Stays null if construction in onCreate throws; displayView's ad case swallows the resulting
    * exception.
    */
   InterstitialAd interstitialAds = null;
   /**
    * Written by AsyncLoadAd on a background thread and read on the UI thread by the grid click
    * handler and onPostExecute; stays null until a fetch parses.
    */
   AddData addData;

   ImageLoaderConfiguration imageLoaderConfig;
   ImageLoader imageLoader;
   DisplayImageOptions imageOption;
   FirebaseAnalytics mFirebaseAnalytics;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before init, because findViewById returns null without it.
      setContentView(R.layout.activity_main);
      mainObj = this;
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
      prepareImageLoader();
      // init must run before prepareDrwaerList, which uses lvDrawer and drawerlayout, and
      // prepareDrwaerList must run before displayView because it creates listviewAdapter, which
      // displayView notifies.
      init();
      prepareDrwaerList();

      lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            displayView(position);
         }
      });

      final DrawerLayout.DrawerListener mListener = new DrawerLayout.DrawerListener() {
         @Override
         public void onDrawerStateChanged(int newState) {
         }

         @Override
         public void onDrawerSlide(View drawerView, float slideOffset) {
            // Shifts the content by the revealed part of the drawer so it slides along, e.g. a
            // 300px drawer at offset 0.5 moves the content 150px.
            rlContainer.setTranslationX(drawerView.getWidth() * slideOffset);
            // Keeps the header above the drawer while it slides.
            drawerlayout.bringChildToFront(linear_header);
            drawerlayout.requestLayout();
         }

         @Override
         public void onDrawerOpened(View drawerView) {
            imgDrawerControl.setImageResource(R.drawable.backdrawer);
         }

         @Override
         public void onDrawerClosed(View drawerView) {
            imgDrawerControl.setImageResource(R.drawable.drawercontrol);
         }
      };
      // A transparent scrim means an open drawer does not dim the content.
      drawerlayout.setScrimColor(getResources().getColor(android.R.color.transparent));
      drawerlayout.setDrawerListener(mListener);

      rlDrawerControl.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
               drawerlayout.closeDrawer(Gravity.LEFT);
            } else {
               drawerlayout.openDrawer(Gravity.LEFT);
            }
         }
      });

      rlBack.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            onBackPressed();
         }
      });
      imgHome.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Popping with a null name and the inclusive flag clears the whole back stack,
            // returning to the fragment that displayView committed without a back stack entry.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
         }
      });
      imgShare.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SharedApplication sharedApplication = (SharedApplication) getApplicationContext();
            // Cuts the shared question at the marker (see getQuestionText), wraps it in quotes and
            // appends the app's share suffix.
            shareText("\"" + getQuestionText(sharedApplication.getSharedText().trim()).trim() + "\" -  Paheli by https://goo.gl/ztgUKJ");
         }
      });

      drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

      // On first launch the home fragment is shown; on recreation no transaction is issued here
      // and only the saved drawer highlight is restored, since the fragment manager brings back
      // its own fragments.
      if (savedInstanceState == null) {
         displayView(0);
      } else {
         int position = savedInstanceState.getInt("currently_showing_fragment");
         drawerSelectedItem = position;
         listviewAdapter.notifyDataSetChanged();
      }
      // Ad setup failures are only printed, and the activity keeps working without ads.
      try {
         interstitialAds = new InterstitialAd(this);
         interstitialAds.setAdUnitId(CommonObject.adsObjectData.video1);
         adr = new AdRequest.Builder().build();
         interstitialAds.loadAd(adr);

      } catch (Exception e) {
         System.out.println("Error " + e);
      }
   }

   /**
    * Returns the text before the first occurrence of CommonObject.subStringText, e.g. a marker
    * found at index 12 yields the first 12 characters; when the marker is absent or the lookup
    * throws, indexTo stays -1 and the whole text comes back.
    */
   String getQuestionText(String fullText) {
      int indexTo = -1;
      try {
         indexTo = fullText.toString().indexOf(CommonObject.subStringText);
      } catch (Exception e) {
      }
      if (indexTo != -1)
         return fullText.toString().substring(0, indexTo);
      else
         return fullText.toString();

   }

   /**
    * Opens the system chooser with a plain-text ACTION_SEND so the user picks the target app.
    */
   public void shareText(String shareText) {
      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
      startActivity(Intent.createChooser(sharingIntent, "Share using"));

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // onCreate reads this back under the same key.
      outState.putInt("currently_showing_fragment", drawerSelectedItem);
      System.out.println("drawer item seleceted   " + drawerSelectedItem);
   }


   /**
    * Static so callers can set the header title without a reference to the activity.
    */
   static void setTitle(String title) {
      tvTitle.setText(title);
   }

   /**
    * Locked-closed stops the drawer from being swiped open; static so callers outside the activity
    * can lock and unlock it.
    */
   public static void toggleLockMod(boolean isLock) {
      System.out.println("toggle mode   " + isLock);
      if (isLock) {
         drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      } else {
         drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      }
   }

   /**
    * Swaps the header's drawer button for a back button; exceptions, such as views not yet bound,
    * are swallowed.
    */
   static void setBackButtonOnDrawer(boolean isBackView) {
      try {
         if (isBackView) {
            rlDrawerControl.setVisibility(View.GONE);
            rlBack.setVisibility(View.VISIBLE);
         } else {
            rlDrawerControl.setVisibility(View.VISIBLE);
            rlBack.setVisibility(View.GONE);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Position follows the row order built in prepareDrwaerList: 0 and 1 replace the frame content
    * with a fragment, and 2 to 5 run actions. The highlight moves to any tapped row, e.g. tapping
    * More App (3) opens the dialog and highlights row 3, then the drawer closes.
    */
   void displayView(int position) {
      drawerSelectedItem = position;
      FragmentManager fragmentManager = getSupportFragmentManager();
      switch (position) {
         case 0:
            // Uses replace without addToBackStack, so drawer navigation does not stack fragments.
            fragmentManager.beginTransaction().replace(R.id.frame_container, CategoryListFragment.newInstance("PaheleeListFragment")).commit();
            break;
         case 1:
            fragmentManager.beginTransaction().replace(R.id.frame_container, FavouriteFragment.newInstance("FavouriteFragment")).commit();
            break;
         case 2:
            shareApp();
            break;
         case 3:
            showMoreAppDialog();
            break;
         case 4:
            try {
               // Shows a loaded ad and requests the next one; if none is ready, only a request is
               // made, so a later tap can show it.
               if (interstitialAds.isLoaded()) {
                  interstitialAds.show();
                  interstitialAds.loadAd(adr);
               } else
                  interstitialAds.loadAd(adr);
            } catch (Exception e) {
            }
            break;
         case 5:
            gotoURL("https://play.google.com/store/apps/details?id=com.ixnerix.paheli&hl=en");
            break;

         default:
            break;
      }
      listviewAdapter.notifyDataSetChanged();
      // Closes the drawer after a selection so the chosen content is visible.
      if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
         drawerlayout.closeDrawer(Gravity.LEFT);
      }
   }

   void showMoreAppDialog() {
      // A full-screen translucent dialog; gridView and rlClose are rebound to the new dialog's
      // views on each call.
      final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      dialog.setContentView(R.layout.dialog_more_app);
      gridView = (GridView) dialog.findViewById(R.id.gridView);
      rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
      rlClose.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes addData.app_list, the same list the grid adapter shows, so it
            // matches the tapped tile; taps before the list loads do nothing.
            if (addData != null && addData.app_list.size() > 0)
               gotoURL("https://play.google.com/store/apps/details?id=" + addData.app_list.get(position).package_name + "&hl=en");
         }
      });
      // The grid stays empty until the background fetch finishes and onPostExecute sets its
      // adapter.
      new AsyncLoadAd().execute();
      dialog.show();
   }

   void prepareImageLoader() {
      // Initializes the global ImageLoader singleton, naming disk cache files by URL hash code;
      // this must happen before GridViewAdapter calls displayImage.
      imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
      ImageLoader.getInstance().init(imageLoaderConfig);

      // Caches images in memory and on disk; a corner radius of 0 draws them square.
      imageOption = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
      imageLoader = ImageLoader.getInstance();
   }

   public void shareApp() {
      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check Out \"Paheli\" - https://play.google.com/store/apps/details?id=com.ixnerix.paheli&hl=en");
      startActivity(Intent.createChooser(sharingIntent, "Share using"));
   }

   /**
    * Hands the URL to whatever app handles ACTION_VIEW for it.
    */
   void gotoURL(String url) {
      Uri uri = Uri.parse(url);
      Intent lunchBrowser = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(lunchBrowser);
   }

   /**
    * The order of additions defines the row positions that displayView switches on.
    */
   void prepareDrwaerList() {
      drawerList.add("Home");
      drawerListIcon.add(R.drawable.homegray);
      drawerListIconHover.add(R.drawable.homegrayhover);

      drawerList.add("My Bookmarks");
      drawerListIcon.add(R.drawable.favourite);
      drawerListIconHover.add(R.drawable.favouritehover);

      drawerList.add("Share App");
      drawerListIcon.add(R.drawable.sharegray);
      drawerListIconHover.add(R.drawable.sharegrayhover);

      drawerList.add("More App");
      drawerListIcon.add(R.drawable.moreappgray);
      drawerListIconHover.add(R.drawable.moreappgrayhover);

      drawerList.add("Sponsored Ads");
      drawerListIcon.add(R.drawable.adsspongry);
      drawerListIconHover.add(R.drawable.adsspongryhover);

      drawerList.add("Rate Us");
      drawerListIcon.add(R.drawable.rateusgry);
      drawerListIconHover.add(R.drawable.rateusgryhover);
      // The adapter is created here, so listviewAdapter is null until this runs.
      listviewAdapter = new ListViewAdapter();
      lvDrawer.setAdapter(listviewAdapter);

      drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
         @Override
         public void onDrawerStateChanged(int newState) {
         }

         @Override
         public void onDrawerSlide(View drawerView, float slideOffset) {
         }

         @Override
         public void onDrawerOpened(View drawerView) {
            imgDrawerControl.setImageResource(R.drawable.backdrawer);
         }

         @Override
         public void onDrawerClosed(View drawerView) {
            imgDrawerControl.setImageResource(R.drawable.drawercontrol);
         }
      });
   }

   ListViewAdapter listviewAdapter;


   /**
    * Drawer rows backed by the three parallel lists; getCount follows drawerList alone, so each
    * icon list must hold at least as many entries.
    */
   public class ListViewAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         return drawerList.size();
      }

      @Override
      public Object getItem(int position) {
         return drawerList.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolderDrawer myDrawerViewHolder;
         // Fresh rows are inflated and their child lookups cached in a holder; recycled rows reuse
         // the holder from the tag.
         if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.drawer_list_items, null);
            myDrawerViewHolder = new ViewHolderDrawer();

            myDrawerViewHolder.tvDrawerItem = (TextView) convertView.findViewById(R.id.text_category);
            myDrawerViewHolder.imgDrawerItem = (ImageView) convertView.findViewById(R.id.imgCategory);
            convertView.setTag(myDrawerViewHolder);
         } else {
            myDrawerViewHolder = (ViewHolderDrawer) convertView.getTag();
         }
         // The selected row gets the highlight text colour and hover icon, and every other row is
         // reset to the normal pair, since recycled views keep their previous state.
         if (drawerSelectedItem == position) {
            myDrawerViewHolder.tvDrawerItem.setTextColor(Color.parseColor("#af6e1c"));
            myDrawerViewHolder.imgDrawerItem.setImageResource(drawerListIconHover.get(position));
         } else {
            myDrawerViewHolder.tvDrawerItem.setTextColor(Color.parseColor("#5f5c57"));
            myDrawerViewHolder.imgDrawerItem.setImageResource(drawerListIcon.get(position));
         }

         myDrawerViewHolder.tvDrawerItem.setText(drawerList.get(position));
         return convertView;
      }

   }

   /**
    * Holds a row's views so recycled rows skip findViewById.
    */
   public class ViewHolderDrawer {
      TextView tvDrawerItem;
      ImageView imgDrawerItem;
   }


   @Override
   public void onBackPressed() {
      // With back stack entries present, back pops one instead of finishing the activity.
      if (getFragmentManager().getBackStackEntryCount() > 0) {
         getFragmentManager().popBackStack();
      } else {
         super.onBackPressed();
      }

   }

   void init() {
      lvDrawer = (ListView) findViewById(R.id.lvDrawer);
      drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
      imgDrawerControl = (ImageView) findViewById(R.id.imgDrawerControl);
      rlDrawerControl = (RelativeLayout) findViewById(R.id.rlDrawerControl);
      rlBack = (RelativeLayout) findViewById(R.id.rlBack);
      rlHome = (RelativeLayout) findViewById(R.id.rlHome);
      tvTitle = (TextView) findViewById(R.id.tvTitle);
      rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
      linear_header = (LinearLayout) findViewById(R.id.linear_header);
      imgHome = (ImageView) findViewById(R.id.imgHome);
      imgShare = (ImageView) findViewById(R.id.imgShare);

   }

   /**
    * Grid of apps for the more-apps dialog, backed by the list AsyncLoadAd hands in.
    */
   class GridViewAdapter extends BaseAdapter {
      ArrayList<AddData.AppList> addData;
      ScaleAnimation anim;

      GridViewAdapter(ArrayList<AddData.AppList> addData) {
         this.addData = addData;
      }

      @Override
      public int getCount() {
         return addData.size();
      }

      @Override
      public Object getItem(int position) {
         return addData.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // A new view is inflated on every call, so each tile gets its own animation.
         convertView = getLayoutInflater().inflate(R.layout.grid_items, null);
         ImageView imgAd = (ImageView) convertView.findViewById(R.id.appicon);
         TextView textAd = (TextView) convertView.findViewById(R.id.appname);


         try {
            // Icon load errors are ignored, leaving the tile without an image.
            imageLoader.displayImage(addData.get(position).infinity_icon, imgAd, imageOption);
         } catch (Exception e) {
         }
         // endless pulsing scale around the item's centre
         anim = new ScaleAnimation(
                 1f, 0.9f,
                 1f, 0.9f,
                 Animation.RELATIVE_TO_SELF, .5f,
                 Animation.RELATIVE_TO_SELF, .5f);
         convertView.startAnimation(anim);

         // Runs 600ms each way with reverse repeat: each tile shrinks to 90% and grows back, one
         // full pulse taking 1.2s, forever.
         anim.setDuration(600);
         anim.setInterpolator(new LinearInterpolator());
         anim.setRepeatCount(Animation.INFINITE);
         anim.setRepeatMode(Animation.REVERSE);
         textAd.setText(addData.get(position).app_name);

         return convertView;
      }
   }

   /**
    * Fetches the more-apps list off the UI thread and binds it to the grid back on the UI thread.
    */
   class AsyncLoadAd extends AsyncTask<Void, Void, Void> {

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      protected Void doInBackground(Void... params) {
         try {
            System.out.println("Send Url   " + CommonObject.serverURL);
            HttpClient httpClient = new DefaultHttpClient();
            // POSTs a url-encoded pid form field and asks for JSON in return.
            HttpPost httpPost = new HttpPost(CommonObject.serverURL);

            List<NameValuePair> nameValuePair =
                    new ArrayList<NameValuePair>(3);
            nameValuePair.add(new BasicNameValuePair("pid", "com.ixnerix.jpsuvichar"));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePair);
            formEntity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.setHeader("Accept", "application/json");
            httpPost.setEntity(formEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // responseString and addData are replaced only when a body comes back; any failure is
            // swallowed and leaves addData as it was.
            if (httpEntity != null) {
               responseString = EntityUtils.toString(httpResponse.getEntity());
               Gson gson = new Gson();
               addData = gson.fromJson(responseString, AddData.class);
               System.out.println("Response Stroing   " + responseString);
            }
         } catch (Exception e) {

         }
         return null;
      }

      @Override
      protected void onPostExecute(Void result) {
         super.onPostExecute(result);
         // Runs on the UI thread, where setting the adapter is allowed; an empty list leaves the
         // grid empty.
         if (addData != null && addData.app_list.size() > 0)
            gridView.setAdapter(new GridViewAdapter(addData.app_list));
      }
   }
}
