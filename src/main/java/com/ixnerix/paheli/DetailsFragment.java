/*
 * Pages through the riddles in CommonObject.paheliListDataObjectc.paheliList, which the caller
 * fills before creating this fragment. Each stored text is split at CommonObject.subStringText:
 * the pager shows the part before it, and the answer dialog shows the part after it. The prev and
 * next buttons move the pager. The favorite button adds or removes the current riddle in
 * SharedPreference under FAVORITES, matched by trimmed text. Each page scroll updates the counter,
 * the favorite icon and the text held by SharedApplication. While started, the fragment shows
 * MainActivity.rlHome and sets the drawer's lock and back button.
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

import java.util.List;

public class DetailsFragment extends Fragment implements View.OnClickListener{


    String title;
    ImageView imgPrev, imgFavorite, imgShowAns, imgNext;
    View pagerItemView;
    View rootView;
    TextView tvTitle, tvQuoteNo;
    ViewPager viewPager;
    PagerViewAdapter pagerViewAdapter;
    SharedApplication sharedApplication;
    SharedPreference sharedPreference;
    /**
     * Holds the last answer dialog shown, so its close icon can dismiss it.
     */
    AlertDialog alertDialog=null;
    AdView adView;
    RelativeLayout rlAds;
    /**
     * Target page from the last prev or next click.
     */
    int item;


    public static DetailsFragment newInstance(String title) {
        DetailsFragment myFragment = new DetailsFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // rlHome is visible only while this fragment is started; onStop hides it again.
        MainActivity.rlHome.setVisibility(View.VISIBLE);
        MainActivity.toggleLockMod(true);
        MainActivity.setBackButtonOnDrawer(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity.rlHome.setVisibility(View.GONE);
    }

    /**
     * Sets the favorite icon from whether an item with the same text is stored under
     * SharedPreference.FAVORITES.
     */
    void setLikeUnLike(int position){
        // Only the text matters for the check, since checkFavoriteItem compares texts and trims
        // the text passed in.
        Paheli paheliData=new Paheli();
        paheliData.setId(CommonObject.paheliListDataObjectc.paheliList.get(position).id);
        paheliData.setText(CommonObject.paheliListDataObjectc.paheliList.get(position).text);
        if(checkFavoriteItem(paheliData)){
            imgFavorite.setImageResource(R.drawable.favoriteremove);
        }else {
            imgFavorite.setImageResource(R.drawable.favoriteadd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only set when the fragment is made through newInstance, which puts the title under
        // "title".
        title = getArguments().getString("title");
        // The application object must be a SharedApplication for this cast to succeed.
        sharedApplication = (SharedApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_details, container, false);
        // Created before setLikeUnLike(0), because checkFavoriteItem reads favorites through it.
        sharedPreference=new SharedPreference();
        init();

        tvTitle.setText(title.trim());
        pagerViewAdapter = new PagerViewAdapter();
        viewPager.setAdapter(pagerViewAdapter);
        tvQuoteNo.setText("1 / " + viewPager.getAdapter().getCount());

        // onPageScrolled does not fire until the user scrolls, so the icon for page 0 is set here.
        setLikeUnLike(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // This fires many times during a drag, and each call re-reads the favorites.
                // position is 0-based, so position 4 of 12 shows "5 / 12".
                tvQuoteNo.setText(position + 1 + " / " + viewPager.getAdapter().getCount());

                // Stores the whole stored text, answer part included, not just the question shown
                // on the page.
                sharedApplication.setSharedText(CommonObject.paheliListDataObjectc.paheliList.get(position).getText());
                setLikeUnLike(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        try{
            adView=new AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(CommonObject.adsObjectData.banner1);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // As in the list screen, the container is cleared so the reloaded banner is
                    // never added twice.
                    rlAds.removeAllViews();
                    rlAds.addView(adView);
                }
            });
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }catch (Exception ex){
            System.out.println("Error "+ex);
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

    void init() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        imgPrev = (ImageView) rootView.findViewById(R.id.imgPrev);
        imgFavorite = (ImageView) rootView.findViewById(R.id.imgFavorite);
        imgShowAns = (ImageView) rootView.findViewById(R.id.imgShowAns);
        imgNext = (ImageView) rootView.findViewById(R.id.imgNext);
        tvQuoteNo = (TextView) rootView.findViewById(R.id.tvQuoteNo);
        rlAds = (RelativeLayout) rootView.findViewById(R.id.rlAds);

    }


    class PagerViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return CommonObject.paheliListDataObjectc.paheliList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The field is overwritten on every page the pager builds, including pages built ahead
            // of the visible one. So it holds the most recently built page, not always the page on
            // screen.
            pagerItemView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_pager_item, null);
            TextView tvPaheliText = (TextView) pagerItemView.findViewById(R.id.tvPaheliText);
            tvPaheliText.setText(getQuestionText(CommonObject.paheliListDataObjectc.paheliList.get(position).text).trim());
            // A tag such as "desc3" lets a page be found by its position with findViewWithTag.
            pagerItemView.setTag("desc" + position);
            container.addView(pagerItemView);

            return pagerItemView;
        }
    }

    void showAnswerDialog(int position) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_answer_dialog,
                null);

        ImageView ivDialogClose = (ImageView) layout.findViewById(R.id.ivDialogClose);
        TextView tvAnswer = (TextView) layout.findViewById(R.id.tvAnswer);

        // Empty when the stored text has no separator.
        tvAnswer.setText(getAnswerText(CommonObject.paheliListDataObjectc.paheliList.get(position).text).trim());
        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        dialogBuilder.setView(layout);
        dialogBuilder.setCancelable(true);
        // The built dialog is discarded; show() builds and shows another one, and that one is kept
        // for the close icon.
        dialogBuilder.create();
        alertDialog = dialogBuilder.show();
    }
    /**
     * Returns the text before the first separator, or the whole text when there is no separator.
     * For example, a separator at index 10 keeps characters 0 to 9. A lookup that throws leaves
     * indexTo at -1, so it is treated as not found.
     */
    String getQuestionText(String text){
        int indexTo=-1;
        try{
            indexTo=text.toString().indexOf(CommonObject.subStringText);
        }catch (Exception ex){

        }
        if(indexTo!=-1)
            return text.toString().substring(0,indexTo);
        else
            return text.toString();
    }

    /**
     * The answer starts 3 characters past the end of the separator. For example, a 2-character
     * separator at index 10 gives an answer starting at index 15. A text without the separator has
     * no answer.
     */
    String getAnswerText(String text){
        int indexFrom=-1;
        try{
            indexFrom=text.toString().indexOf(CommonObject.subStringText);
        }catch (Exception ex){

        }
        if(indexFrom==-1)
            return "";
        // The answer runs from that start point to the end of the text.
        return text.toString().substring(indexFrom+CommonObject.subStringText.length()+3,text.toString().length());
    }

    /**
     * Offset from the current page; on page 4, getItem(-1) gives 3.
     */
    int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgPrev:
                item=getItem(-1);
                // Moves back only when the target page is not before the first page.
                if(item >= 0){
                    viewPager.setCurrentItem(item, true);
                };
                break;
            case R.id.imgFavorite:
                Paheli paheliData=new Paheli();
                paheliData.setId(CommonObject.paheliListDataObjectc.paheliList.get(viewPager.getCurrentItem()).id);
                // The trimmed text is stored, so later comparisons against trimmed text match it.
                paheliData.setText(CommonObject.paheliListDataObjectc.paheliList.get(viewPager.getCurrentItem()).text.trim());
                if(!checkFavoriteItem(paheliData)){
                    sharedPreference.addFavorite(getActivity().getApplicationContext(), paheliData,SharedPreference.FAVORITES);
                    imgFavorite.setImageResource(R.drawable.favoriteremove);
                    Toast.makeText(getActivity().getApplicationContext(),"Like",Toast.LENGTH_SHORT).show();
                }else {
                    // pos stays -1 if there is no favorites list. Otherwise the loop stops at the
                    // first entry whose text matches; a match at the third stored entry gives pos
                    // 2. removeFavorite takes that index.
                    int pos=-1;
                    List<Paheli> favorites = sharedPreference.getFavorites(getActivity().getApplicationContext(),SharedPreference.FAVORITES);
                    if (favorites != null) {
                        pos=0;
                        for (Paheli paheli : favorites) {
                            if (paheli.text.equals(paheliData.text)) {
                                break;
                            }
                            pos++;
                        }
                    }

                    if(pos!=-1) {
                        sharedPreference.removeFavorite(getActivity().getApplicationContext(), pos,SharedPreference.FAVORITES);
                        imgFavorite.setImageResource(R.drawable.favoriteadd);
                        Toast.makeText(getActivity().getApplicationContext(),"Unlike",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgShowAns:
                showAnswerDialog(viewPager.getCurrentItem());
                break;
            case R.id.imgNext:
                item=getItem(1);
                if (item <= viewPager.getAdapter().getCount()){
                    viewPager.setCurrentItem(item, true);
                };
                break;
        }
    }

    /**
     * Reads the favorites afresh on each call. Returns true at the first stored text equal to the
     * trimmed text of checkPaheli, and false when the list is null or empty. Ids are not compared.
     */
    public boolean checkFavoriteItem(Paheli checkPaheli) {
        boolean check = false;
        List<Paheli> favorites = sharedPreference.getFavorites(getActivity().getApplicationContext(),SharedPreference.FAVORITES);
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
