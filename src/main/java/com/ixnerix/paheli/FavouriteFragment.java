/*
 * Lists the saved favourite riddles from SharedPreference.FAVORITES and lets the user open or
 * delete them. Tapping a row records its position in CommonObject.favouriteSelectedIndex and
 * replaces the frame container with FavoriteDetailsFragment on the back stack. Each row's delete
 * icon opens MyDialogFragment targeted at this fragment. On "Yes", the dialog removes the entry
 * from the store, then from the adapter's list, then rechecks the empty state. The fragment and
 * adapter share one ArrayList, and removal works by index, so the store and the list must keep the
 * same order.
 */
package com.ixnerix.paheli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.Paheli;
import com.ixnerix.paheli.object.SharedPreference;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment {
    View rootView;
    ListView listFavourite;
    TextView tvNoItems;

    RelativeLayout rlAds;
    Activity activity;

    ArrayList<Paheli> paheliList;
    SharedPreference sharedPreference;
    ListCategoryAdapter listCategoryAdapter;

    public static FavouriteFragment newInstance(String address) {
        FavouriteFragment myFragment = new FavouriteFragment();

        Bundle args = new Bundle();
        args.putString("address", address);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgament_favourite, container, false);
        sharedPreference = new SharedPreference();
        activity = getActivity();

        init();

        // The adapter is set only when the store holds at least one favourite; otherwise
        // listCategoryAdapter stays null and the list has no adapter.
        if (sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES) != null
                && sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES).size() > 0) {

            paheliList = sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES);
            listCategoryAdapter = new ListCategoryAdapter(paheliList);
            listFavourite.setAdapter(listCategoryAdapter);
        }


        listFavourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The details screen reads this static as its start page. Both screens load
                // SharedPreference.FAVORITES, so the row and page indexes match.
                CommonObject.favouriteSelectedIndex = position;
                FragmentManager frgManager = getFragmentManager();
                // Adding to the back stack lets the back button return to this list. Because
                // replace destroys this view, coming back runs onCreateView again and reloads the
                // list from the store.
                frgManager.beginTransaction().replace(R.id.frame_container, FavoriteDetailsFragment.newInstance("FavoriteDetailsFragment")).addToBackStack("backstack").commit();
            }
        });

        return rootView;
    }

    /**
     * Reads the store rather than the adapter, so the visibility follows what is persisted. A null
     * or empty store shows tvNoItems and hides the list.
     */
    void checkNoItems() {
        if (sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES) != null
                && sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES).size() > 0) {
            tvNoItems.setVisibility(View.GONE);
            listFavourite.setVisibility(View.VISIBLE);

        } else {
            tvNoItems.setVisibility(View.VISIBLE);
            listFavourite.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the drawer lock and back button that FavoriteDetailsFragment set in onStart, and
     * refreshes the empty-state view each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toggleLockMod(false);
        MainActivity.setBackButtonOnDrawer(false);
        MainActivity.setTitle("Favourite");
        checkNoItems();
    }

    void init() {
        listFavourite = (ListView) rootView.findViewById(R.id.listFavourite);
        rlAds = (RelativeLayout) rootView.findViewById(R.id.rlAds);
        tvNoItems = (TextView) rootView.findViewById(R.id.tvNoItems);
    }

    /**
     * Caches a row's views in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView textQuote;
        ImageView imgDelete;
    }

    class ListCategoryAdapter extends BaseAdapter {
        ArrayList<Paheli> paheliList;

        public ListCategoryAdapter(ArrayList<Paheli> paheliList) {
            // This is the same ArrayList as the fragment's paheliList, so removeItem changes both.
            this.paheliList = paheliList;
        }

        /**
         * The position must be within the list, or ArrayList throws IndexOutOfBoundsException.
         * notifyDataSetChanged then redraws the rows against the shortened list.
         */
        public void removeItem(int position) {
            paheliList.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return paheliList.size();
        }

        @Override
        public Object getItem(int position) {
            return paheliList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup group) {
            ViewHolder viewHolder;

            if (convertview == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertview = inflater.inflate(R.layout.favouritelist_list_items, null);

                viewHolder = new ViewHolder();
                viewHolder.textQuote = (TextView) convertview.findViewById(R.id.textQuotes);
                viewHolder.imgDelete = (ImageView) convertview.findViewById(R.id.imgDelete);

                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            // The delete button's id carries the row position, also for recycled rows
            viewHolder.imgDelete.setId(position);

            viewHolder.textQuote.setText(paheliList.get(position).getText());

            // A new listener is attached on each bind and reads the position from v.getId() at
            // click time, so tapping the icon in row 4 opens the dialog for position 4.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialogFragment myDialog = MyDialogFragment.newInstance(v.getId());
                    myDialog.setTargetFragment(FavouriteFragment.this, 0);
                    myDialog.show(getFragmentManager(), "delete");
                }
            });

            return convertview;
        }
    }


    /**
     * Confirmation dialog for deleting the row at position of its target FavouriteFragment. "No"
     * only dismisses it. The position travels in the arguments, so the dialog survives recreation.
     */
    public static class MyDialogFragment extends DialogFragment {

        public static MyDialogFragment newInstance(int position) {
            MyDialogFragment myDialog = new MyDialogFragment();

            Bundle args = new Bundle();
            args.putInt("position", position);
            myDialog.setArguments(args);

            return myDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The target was set in the row's click handler; the cast requires it to be a
            // FavouriteFragment.
            final int position = getArguments().getInt("position");
            final FavouriteFragment favouriteFragment = (FavouriteFragment) getTargetFragment();

            return new AlertDialog.Builder(getActivity())
                    .setTitle("Delete")
                    .setMessage("You want to delete ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The store is updated first because checkNoItems reads the
                                    // store. The list then drops the same index. Deleting row 1 of
                                    // 3 removes index 1 from both, leaving two rows.
                                    favouriteFragment.sharedPreference.removeFavorite(getActivity().getApplicationContext(), position, SharedPreference.FAVORITES);
                                    favouriteFragment.listCategoryAdapter.removeItem(position);
                                    favouriteFragment.checkNoItems();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        }
    }


}
