/*
 * Shows the saved favourite riddles one per page in a ViewPager, opening at the page index that
 * the list screen left in CommonObject.favouriteSelectedIndex. onCreateView loads the list from
 * SharedPreference.FAVORITES into paheliList, which the inner adapter reads for its page count and
 * page text. Scrolling updates the counter label and passes the current riddle text to
 * SharedApplication. onClick handles paging back and forward, removing the current favourite from
 * both the store and paheliList, and opening a dialog with the answer. Each riddle text is split
 * at CommonObject.subStringText into a question, shown on the page, and an answer, shown in the
 * dialog.
 */
package com.ixnerix.paheli;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixnerix.paheli.object.CommonObject;
import com.ixnerix.paheli.object.Paheli;
import com.ixnerix.paheli.object.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDetailsFragment extends Fragment implements View.OnClickListener{
	String title;

	View rootView;
	View pagerItemView;
	/**
	 * index is the page to open on; item holds the target page computed by the last prev or next
	 * click.
	 */
	int index, item;
	/**
	 * Kept so the close icon inside the answer dialog can dismiss the dialog that was shown last.
	 */
	AlertDialog alertDialog=null;
	SharedPreference sharedPreference;
	PagerViewAdapter pagerViewAdapter;
	ArrayList<Paheli> paheliList;
	SharedApplication sharedApplication;


	TextView tvTitle, tvQuoteNo;
	ViewPager viewPager;
	ImageView imgPrev, imgFavorite,imgShowAns, imgNext;
	
	AdView adView;
	RelativeLayout rlAds;
	
	
	/**
	 * The title travels in the arguments bundle so that onCreate can read it back, also after the
	 * fragment is recreated.
	 */
	public static FavoriteDetailsFragment newInstance(String title) {
	    FavoriteDetailsFragment myFragment = new FavoriteDetailsFragment();

	    Bundle args = new Bundle();
	    args.putString("title", title);
	    myFragment.setArguments(args);
        
	    return myFragment;
	}
	
	/**
	 * While this screen is visible, the shared home bar in MainActivity is shown, toggleLockMod
	 * gets true and the drawer button turns into a back button; onStop hides the bar again.
	 * FavouriteFragment's onResume passes false to the same two calls.
	 */
	@Override
	public void onStart() {
		super.onStart();
		MainActivity.rlHome.setVisibility(View.VISIBLE);
		MainActivity.toggleLockMod(true);
		MainActivity.setBackButtonOnDrawer(true);

	}
	
	@Override
	public void onStop() {
		super.onStop();
		MainActivity.rlHome.setVisibility(View.GONE);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle set by newInstance; a fragment created any other way has no arguments
        // here.
        title = getArguments().getString("title");
		// The cast requires the app's Application class to be SharedApplication.
		sharedApplication= (SharedApplication)getActivity().getApplicationContext();

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_details, container, false);

			// Read before the adapter is set so that setCurrentItem below can jump straight to the
			// chosen riddle.
			index=CommonObject.favouriteSelectedIndex;

			sharedPreference=new SharedPreference();

			init();

			tvTitle.setText(title.trim());

			// The adapter is created only when the store holds at least one favourite; otherwise
			// pagerViewAdapter stays null.
			if (sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES) != null
					&&
					sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES).size() > 0) {

				paheliList=sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES);
				pagerViewAdapter=new PagerViewAdapter();
			}


			viewPager.setAdapter(pagerViewAdapter);

			// This must follow setAdapter, because before that the pager has no pages to move to.
			// For example, favouriteSelectedIndex 2 with five favourites opens on the third
			// riddle.
			viewPager.setCurrentItem(index);

			tvQuoteNo.setText("1 / " + viewPager.getAdapter().getCount());

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {

				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// The counter is 1-based: position 0 of five favourites shows "1 / 5".
					tvQuoteNo.setText((position + 1) + " / " + viewPager.getAdapter().getCount());

					/* Set the current paheli text in sharedApplication object */
					sharedApplication.setSharedText(paheliList.get(position).getText());
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			
			// Any error during ad setup is printed and swallowed, so the screen still opens
			// without a banner.
			try {
		       adView = new AdView(getActivity());
		        adView.setAdSize(AdSize.BANNER);
		        adView.setAdUnitId(CommonObject.adsObjectData.banner1);
		        adView.setAdListener(new AdListener() {
		        	 @Override
		        	 public void onAdLoaded() {
		        		 // The banner joins rlAds only after an ad has loaded, and the container
		        		 // is cleared first so that repeated loads don't stack views.
		        		 rlAds.removeAllViews();
		        		 rlAds.addView(adView);
		        	 }
		        });
		        AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
				System.out.println("Error "+e);
				}
			
			imgPrev.setOnClickListener(this);
			imgFavorite.setOnClickListener(this);
			imgShowAns.setOnClickListener(this);
			imgNext.setOnClickListener(this);
			
			return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner made in onCreateView goes with its view.
		adView.destroy();
	}

	/**
	 * Must run after rootView is inflated. The favourite icon is swapped to the close drawable
	 * because on this screen that button removes the favourite.
	 */
	void init() {
		viewPager=(ViewPager)rootView.findViewById(R.id.viewPager);
		tvTitle=(TextView)rootView.findViewById(R.id.tvTitle);
		
		imgPrev=(ImageView)rootView.findViewById(R.id.imgPrev);
		imgFavorite=(ImageView)rootView.findViewById(R.id.imgFavorite);
		imgFavorite.setImageResource(R.drawable.close);

		imgShowAns=(ImageView)rootView.findViewById(R.id.imgShowAns);
		imgNext=(ImageView)rootView.findViewById(R.id.imgNext);
		tvQuoteNo=(TextView)rootView.findViewById(R.id.tvQuoteNo);
		
		rlAds=(RelativeLayout)rootView.findViewById(R.id.rlAds);
	}

	/**
	 * Inflates view_answer_dialog and fills it with the answer part of the riddle at currentIndex.
	 * The builder's show() returns the dialog, which is stored in alertDialog for the close icon.
	 */
	void showAnswerDialog(int currentIndex) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.view_answer_dialog, null);

		ImageView ivDialogClose =(ImageView)layout.findViewById(R.id.ivDialogClose);
		TextView tvAnswer=(TextView)layout.findViewById(R.id.tvAnswer);

		tvAnswer.setText(getAnswerText(paheliList.get(currentIndex).text).trim());

		ivDialogClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alertDialog!=null) {
					alertDialog.dismiss();
				}
			}
		});

		dialogBuilder.setView(layout);
		dialogBuilder.setCancelable(true);
		dialogBuilder.create();
		alertDialog = dialogBuilder.show();
	}
	
	String getQuestionText(String fullText) {
		int indexTo =-1;
		// A failing lookup is swallowed and leaves -1, which selects the whole-text branch. With
		// the marker at index 10, characters 0 to 9 are returned.
		try {indexTo=fullText.toString().indexOf(CommonObject.subStringText);} catch (Exception e){}
		return indexTo!=-1?fullText.toString().substring(0, indexTo):fullText.toString();
	}

	/**
	 * The answer starts 3 characters past the end of the marker. With a 4-character marker at
	 * index 20, the answer starts at index 27. A text without the marker has no answer.
	 */
	String getAnswerText(String fullText) {
		int indexFrom =-1;
		// A null text or null marker makes this line throw; the catch keeps -1, so an empty answer
		// is returned.
		try {indexFrom=fullText.toString().indexOf(CommonObject.subStringText);} catch (Exception e){}
		return indexFrom!=-1?fullText.toString().substring(indexFrom + CommonObject.subStringText.length()+3, fullText.toString().length()):"";
	}
	/**
	 * Returns the current page plus the offset without bounds checks; callers test the result. At
	 * page 0, getItem(-1) is -1, and the prev case ignores it.
	 */
	int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgPrev:
				item=getItem(-1);
				if(item>=0) 
					{viewPager.setCurrentItem(item, true);}

				break;
			case R.id.imgFavorite:

				// The store is addressed by pager position, so it must keep the same order as
				// paheliList. The same index is then removed from both.
				sharedPreference.removeFavoriteByPos(getActivity().getApplicationContext(),viewPager.getCurrentItem(), SharedPreference.FAVORITES);
				// The pager has not moved since the store call, so this removes the same index
				// from the in-memory list.
				paheliList.remove(viewPager.getCurrentItem());
				// Because getItemPosition returns POSITION_NONE, this rebuilds every page, and the
				// riddles after the removed one move down one position.
				pagerViewAdapter.notifyDataSetChanged(); 
				Toast.makeText(getActivity().getApplicationContext(), "Removed from favourite list.", Toast.LENGTH_SHORT).show();

				// Once the last favourite is gone, the screen pops back to the previous one.
				if(viewPager.getAdapter().getCount()<=0){
					MainActivity.mainObj.onBackPressed();
				}
				break;
			case R.id.imgShowAns:
				showAnswerDialog(viewPager.getCurrentItem());
				break;
			case R.id.imgNext:
				item=getItem(1);
				if(item<=viewPager.getAdapter().getCount()) 
					{viewPager.setCurrentItem(item, true);}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Each page object is the inflated view itself, so isViewFromObject is plain equality and
	 * destroyItem removes that same view from the container.
	 */
	class PagerViewAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as stale on notifyDataSetChanged, which is needed because a removal
			// changes which riddle sits at each position.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return paheliList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Overwritten for every page that is built, so this field refers to the last page
			// instantiated, not necessarily the visible one.
			pagerItemView = inflater.inflate(R.layout.view_pager_item,null);

			TextView tvPaheliText = (TextView) pagerItemView.findViewById(R.id.tvPaheliText);

			tvPaheliText.setText(getQuestionText(paheliList.get(position).text).trim());
			// The tag is "desc" plus the position, so the fourth page is tagged "desc3".
			pagerItemView.setTag("desc"+position);

			container.addView(pagerItemView);
			return pagerItemView;
		}
		}
	 
	
	 /**
	  * Scans the stored favourites and returns true at the first whose text equals checkPaheli's
	  * trimmed text. Only the argument is trimmed, so a stored text with surrounding spaces
	  * doesn't match. The result is false when the store returns null or an empty list.
	  */
	 public boolean checkFavoriteItem(Paheli checkPaheli) {
			boolean check = false;
		    List<Paheli> favorites = sharedPreference.getFavorites(getActivity().getApplicationContext(), SharedPreference.FAVORITES);
		    if (favorites != null) {
		        for (Paheli paheli : favorites) {
		            if (paheli.getText().equals(checkPaheli.getText().trim())) {
		                check = true;
		                break;
		            }
		        }
		    }
		    return check;
		}
}
