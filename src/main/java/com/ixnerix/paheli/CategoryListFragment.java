/*
 * Shows the categories held in CommonObject.categoryDataObject.categoryList as a list. A tap on a
 * row loads that category's riddles from DbHelper into
 * CommonObject.paheliListDataObjectc.paheliList, then swaps in a DetailsFragment titled with the
 * category text. The adapter reads the shared category list directly, so that list must be filled
 * before this view is built. The fragment also requests a full-screen ad that shows as soon as it
 * loads, and a banner that is placed in rlAds once loaded.
 */
package com.ixnerix.paheli;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.DbHelper;

public class CategoryListFragment extends Fragment {

    RelativeLayout rlAds;
    View rootView;
    ListView listView;
    QuotesAdapter quotesAdapter;
    DbHelper dbHelper;
    /**
     * Stays null unless onCreateView gets as far as building it inside the try block.
     */
    InterstitialAd interstitialAds = null;
    AdRequest adr;
    AdView adView;


    public static CategoryListFragment newInstance(String address) {
        CategoryListFragment myFragment = new CategoryListFragment();

        Bundle args = new Bundle();
        args.putString("address", address);
        myFragment.setArguments(args);

        return myFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                               @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_common_list, container, false);


        // Must run before the list and ad code below, because it fills listView and rlAds from
        // rootView.
        init();
        dbHelper=new DbHelper(getActivity().getApplicationContext());
        quotesAdapter=new QuotesAdapter();
        listView.setAdapter(quotesAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The riddle list is filled before the DetailsFragment is created, because that
                // fragment's pager and its first favorite check read paheliListDataObjectc when
                // its view is built. The row position indexes categoryList, the same list the
                // adapter draws rows from.
                CommonObject.paheliListDataObjectc.paheliList=dbHelper.getPaheliDataById(CommonObject.categoryDataObject.categoryList.get(position).id);
                FragmentManager fragmentManager = getFragmentManager();
                // The transaction is added to the back stack, so Back returns to this list and
                // onResume runs again.
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, DetailsFragment.newInstance(CommonObject.categoryDataObject.categoryList.get(position).text))
                        .addToBackStack("backstack")
                        .commit();
            }
        });


        // If ad setup throws, the error is printed and the list is still returned below.
        try {
            interstitialAds = new InterstitialAd(getActivity());
            interstitialAds.setAdUnitId(CommonObject.adsObjectData.full1);
            interstitialAds.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The full-screen ad is shown as soon as it loads, not kept for later.
                    interstitialAds.show();
                }
            });

            adr = new AdRequest.Builder().build();
            interstitialAds.loadAd(adr);

            adView=new AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(CommonObject.adsObjectData.banner1);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // rlAds is cleared first because a later onAdLoaded would otherwise add the
                    // same banner again to a parent it is already in.
                    rlAds.removeAllViews();
                    rlAds.addView(adView);
                }
            });

            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }catch (Exception ex){
            System.out.println("Error "+ex);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner made in onCreateView goes with its view; without ad ids none was made.
        if (adView != null)
            adView.destroy();
    }

    void init(){

        rlAds=(RelativeLayout)rootView.findViewById(R.id.rlAds);
        listView=(ListView)rootView.findViewById(R.id.listView);
    }


    /**
     * Row count, items and text all come from the shared categoryList, so rows follow that list's
     * current contents.
     */
    class QuotesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CommonObject.categoryDataObject.categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return CommonObject.categoryDataObject.categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click handler only uses the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder listViewHolder;

            // Child views are looked up only when a row is first inflated; recycled rows take them
            // from the holder stored in the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_items, null);
                listViewHolder = new ListViewHolder();

                listViewHolder.tvQuotes = (TextView) convertView.findViewById(R.id.tvListItem);
                listViewHolder.ivRow0 = (ImageView) convertView.findViewById(R.id.ivrow0);
                listViewHolder.ivRow1 = (ImageView) convertView.findViewById(R.id.ivrow1);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ListViewHolder) convertView.getTag();
            }

            // Both images are set on every call because a recycled row keeps the visibility from
            // its old position. For example, row 3 is odd and shows ivRow1, while row 4 shows
            // ivRow0.
            if (position % 2 == 0) {
                listViewHolder.ivRow0.setVisibility(View.VISIBLE);
                listViewHolder.ivRow1.setVisibility(View.GONE);
            } else {
                listViewHolder.ivRow0.setVisibility(View.GONE);
                listViewHolder.ivRow1.setVisibility(View.VISIBLE);
            }
            listViewHolder.tvQuotes.setText(CommonObject.categoryDataObject.categoryList.get(position).text.trim());

            return convertView;
        }
    }

    class ListViewHolder {
        TextView tvQuotes;
        ImageView ivRow0, ivRow1;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reverses the MainActivity calls that DetailsFragment.onStart makes with true, so coming
        // back from the details page restores the list's state.
        MainActivity.toggleLockMod(false);
        MainActivity.setTitle(getString(R.string.app_name));
        MainActivity.setBackButtonOnDrawer(false);
    }



}
