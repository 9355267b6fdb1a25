/*
 * Shows a list of fifteen service rows and opens the detail screen for the one tapped.
 * onCreateView looks up the rows, paints them in two alternating background colors, and makes this
 * fragment the click listener of every row. It also sets the title and shows or hides the top bar
 * image by the login flag. onClick maps the tapped row's id to a service key and stores it under
 * "identifier" in a new Bundle. It then hands a new ServicesDetailedFragment carrying that bundle
 * to HomeActivity, and the detail fragment reads the key in its onCreateView.
 */
package com.selvaria;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.LexConstants;

public class ServicesFragment extends LexFragment implements
		View.OnClickListener {
	/**
	 * There is one row per service, numbered in the same order as the cases in onClick. Each row
	 * id maps to exactly one identifier key below.
	 */
	LinearLayout ll1_cat, ll2_ec, ll3_criteria, ll4_cc, ll5_develop_plan,
			ll6_cg, ll7_co, ll8_mcc, ll9_career_match, ll10_major_subjects,
			ll11_work, ll12_career_workshop, ll13_career_fairs,
			ll14_pitching, ll15_career_news;

	TextView tv_pro, tv_pro1, topbar_title;
    ImageView menu_image;

	/**
	 * These values must match ServicesDetailedFragment's strings exactly. Field names may be
	 * spelled differently between the two classes, as long as each value (such as
	 * "career_option") is the same.
	 */
	private String Career_test = "career_test";
	private String Effective_Course = "effective_course";
	private String Career_Counseling = "career_counseling";
	private String Criteria = "criteria";
	private String Develop_Career = "develop_career";
	private String Career_guidance = "career_guidance";
	private String Career_Option = "career_option";
	private String Meet_Career = "meet_career";
	private String What_career_Match = "what_career_match";
	private String Which_Major_Subject = "which_major_subject";
	private String Work_And_Life = "work_and_life";
	private String Career_Exploration_Workshop = "career_exploration";
	private String Career_Fairs = "career_fairs";
	private String Pitching_Future_Career = "pitching_future_career";
	private String Career_news = "career_news";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View mainView = inflater.inflate(R.layout.fragment_services,
				null);

	    navDisabler(mainView);
		// Components Intializing
		tv_pro = (TextView) mainView.findViewById(R.id.tv_pro);
		topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
	      menu_image=(ImageView)mainView.findViewById(R.id.topbar_image);
		ll1_cat = (LinearLayout) mainView.findViewById(R.id.ll1_cat);
		ll2_ec = (LinearLayout) mainView.findViewById(R.id.ll2_ec);
		ll3_criteria = (LinearLayout) mainView.findViewById(R.id.ll3_criteria);
		ll4_cc = (LinearLayout) mainView.findViewById(R.id.ll4_cc);
		ll5_develop_plan = (LinearLayout) mainView
				.findViewById(R.id.ll5_develop_plan);
		ll6_cg = (LinearLayout) mainView.findViewById(R.id.ll6_cg);
		ll7_co = (LinearLayout) mainView.findViewById(R.id.ll7_co);
		ll8_mcc = (LinearLayout) mainView.findViewById(R.id.ll8_mcc);
		ll9_career_match = (LinearLayout) mainView
				.findViewById(R.id.ll9_career_match);
		ll10_major_subjects = (LinearLayout) mainView
				.findViewById(R.id.ll10_major_subjects);
		ll11_work = (LinearLayout) mainView.findViewById(R.id.ll11_work);
		ll12_career_workshop = (LinearLayout) mainView
				.findViewById(R.id.ll12_career_workshop);
		ll13_career_fairs = (LinearLayout) mainView
				.findViewById(R.id.ll13_career_fairs);
		ll14_pitching = (LinearLayout) mainView.findViewById(R.id.ll14_pitching);
		ll15_career_news = (LinearLayout) mainView
				.findViewById(R.id.ll15_career_news);

		navDisabler(mainView);

		// Odd-numbered rows get the first shade and even-numbered rows the second, which gives a
		// striped list. A new row should take the shade that matches its number, or the stripes
		// break.
		ll1_cat.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll2_ec.setBackgroundColor(Color.parseColor("#845dd0"));
		ll3_criteria.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll4_cc.setBackgroundColor(Color.parseColor("#845dd0"));
		ll5_develop_plan.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll6_cg.setBackgroundColor(Color.parseColor("#845dd0"));
		ll7_co.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll8_mcc.setBackgroundColor(Color.parseColor("#845dd0"));
		ll9_career_match.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll10_major_subjects.setBackgroundColor(Color.parseColor("#845dd0"));
		ll11_work.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll12_career_workshop.setBackgroundColor(Color.parseColor("#845dd0"));
		ll13_career_fairs.setBackgroundColor(Color.parseColor("#8e52cb"));
		ll14_pitching.setBackgroundColor(Color.parseColor("#845dd0"));
		ll15_career_news.setBackgroundColor(Color.parseColor("#8e52cb"));

		// Set click Listener
		ll1_cat.setOnClickListener(this);
		// Together with the line above, this registers all fifteen rows. A row left out would
		// ignore taps, because onClick is the only path from this list to the detail screen.
		ll2_ec.setOnClickListener(this);
		ll3_criteria.setOnClickListener(this);
		ll4_cc.setOnClickListener(this);
		ll5_develop_plan.setOnClickListener(this);
		ll6_cg.setOnClickListener(this);
		ll7_co.setOnClickListener(this);
		ll8_mcc.setOnClickListener(this);
		ll9_career_match.setOnClickListener(this);
		ll10_major_subjects.setOnClickListener(this);
		ll11_work.setOnClickListener(this);
		ll12_career_workshop.setOnClickListener(this);
		ll13_career_fairs.setOnClickListener(this);
		ll14_pitching.setOnClickListener(this);
		ll15_career_news.setOnClickListener(this);

		// the font is loaded but not applied to any view
		Typeface.createFromAsset(this.getActivity()
				.getAssets(), "sourcesanspro_regular.ttf");

		// The login flag is read only here. If it changes while this view exists, the top bar
		// image keeps its old visibility.
		topbar_title.setText("SERVICES");
      
        //first checking the user is loggin or not
        if(!LexConstants.IS_LOGGEDIN)
        		menu_image.setVisibility(View.GONE);
        else
        	menu_image.setVisibility(View.VISIBLE);
		return mainView;
		
	}

	@Override
	public void onClick(View v) {
		// A new detail fragment and a new bundle are made for every tap, so no identifier carries
		// over from an earlier tap.
		ServicesDetailedFragment serviceDetailedFragment = new ServicesDetailedFragment();
		Bundle bundle = new Bundle();
		// Each case stores one key under "identifier", the name the detail fragment reads. For
		// example, tapping ll7_co stores "career_option", which selects the CO strings and
		// career_option_icon in ServicesDetailedFragment. With no default case, any other id would
		// send an empty bundle.
		switch (v.getId()) {

		case R.id.ll1_cat:
			bundle.putString("identifier", Career_test);
			break;
		case R.id.ll2_ec:
			bundle.putString("identifier", Effective_Course);
			break;
		case R.id.ll3_criteria:
			bundle.putString("identifier", Criteria);
			break;
		case R.id.ll4_cc:
			bundle.putString("identifier", Career_Counseling);
			break;
		case R.id.ll5_develop_plan:
			bundle.putString("identifier", Develop_Career);
			break;

		case R.id.ll6_cg:
			bundle.putString("identifier", Career_guidance);

			break;

		case R.id.ll7_co:
			bundle.putString("identifier", Career_Option);
			break;
		case R.id.ll8_mcc:
			bundle.putString("identifier", Meet_Career);
			break;
		case R.id.ll9_career_match:
			bundle.putString("identifier", What_career_Match);
			break;
		case R.id.ll10_major_subjects:
			bundle.putString("identifier", Which_Major_Subject);
			break;

		case R.id.ll11_work:
			bundle.putString("identifier", Work_And_Life);
			break;

		case R.id.ll12_career_workshop:
			bundle.putString("identifier", Career_Exploration_Workshop);
			break;

		case R.id.ll13_career_fairs:
			bundle.putString("identifier", Career_Fairs);
			break;
		case R.id.ll14_pitching:
			bundle.putString("identifier", Pitching_Future_Career);
			break;
		case R.id.ll15_career_news:
			bundle.putString("identifier", Career_news);

			break;
		}
		((HomeActivity) getActivity()).loadFragment(serviceDetailedFragment);
		serviceDetailedFragment.setArguments(bundle);
	}

}
