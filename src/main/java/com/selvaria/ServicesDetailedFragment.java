/*
 * Fills a detail screen for one career service, chosen by the "identifier" string in the fragment
 * arguments. onCreateView looks up the views and applies a font loaded from assets to the header
 * and description. It then compares the identifier against fifteen keys. The matching branch sets
 * the header and an HTML-formatted description from string resources, and either sets an icon or
 * hides the image view. A click on the fab view opens ZopimChatFrag through HomeActivity.
 * ServicesFragment puts these same key values into the bundle it passes here.
 */
package com.selvaria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import utils.LexConstants;

public class ServicesDetailedFragment extends LexFragment {
	TextView tv_header, tv_description, tv_topheader;
	ImageView fab,imgService;

	/**
	 * These keys are compared with the incoming identifier. An identifier that matches none of
	 * them leaves the header, description, icon and fab exactly as the layout defines them.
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
    ImageView menu_image;

	/**
	 * Starts as empty, so the equals checks below never run on null when no arguments were set.
	 * getString with a default also gives empty when the key is absent. An empty identifier
	 * matches no branch.
	 */
	String identifier = "";
	String TAG = "ServicesDetailed";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater
				.inflate(R.layout.fragment_servicesdetail, null);
		tv_header = (TextView) mainView.findViewById(R.id.tv_header);
		tv_topheader = (TextView) mainView.findViewById(R.id.topbar_title);
	      menu_image=(ImageView)mainView.findViewById(R.id.topbar_image);
		tv_description = (TextView) mainView
				.findViewById(R.id.tv_description);
		imgService = (ImageView) mainView.findViewById(R.id.img_service);
		fab = (ImageView) mainView.findViewById(R.id.fab);
		Bundle bundle = this.getArguments();

		// The font is created from the asset file each time the view is created. It is applied to
		// the header here and to the description a few lines below.
		Typeface font = Typeface.createFromAsset(this.getActivity()
				.getAssets(), "sourcesanspro_regular.ttf");

		tv_header.setTypeface(font);

		tv_topheader.setText("SERVICES");
        //first checking the user is loggin or not
        if(!LexConstants.IS_LOGGEDIN)
        		menu_image.setVisibility(View.GONE);
        else
        	menu_image.setVisibility(View.VISIBLE);
		tv_description.setTypeface(font);
		// The arguments are read here, after the views are found. So the branches below can assume
		// every view field is already set.
		if (bundle != null)
			identifier = bundle.getString("identifier", "");

		// Only this branch makes fab visible. Every other branch leaves fab at the visibility the
		// layout gives it, so the chat button is shown for career_test and otherwise depends on
		// the layout.
		if (identifier.equals(Career_test)) {
			tv_header.setText(getResources().getString(R.string.CAT));
			fab.setVisibility(View.VISIBLE);
			// Each description string is parsed as HTML, so its markup shows as styled text rather
			// than as literal tags.
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CAT_DETAIL)));
			imgService.setImageResource(R.drawable.cat_icon);
		} else if (identifier.equals(Effective_Course)) {
			tv_header.setText(getResources().getString(R.string.ECS));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.ECS_DETAIL)));
        imgService.setImageResource(R.drawable.effective_icon);

			
		} else if (identifier.equals(Criteria)) {
			tv_header.setText(getResources().getString(R.string.CSS));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CSS_DETAIL)));
        imgService.setImageResource(R.drawable.criteria_icon);

		} else if (identifier.equals(Career_Counseling)) {
			tv_header.setText(getResources().getString(R.string.CC));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CC_DETAIL)));
        imgService.setImageResource(R.drawable.career_counselling_icon);

		} else if (identifier.equals(Develop_Career)) {
			tv_header.setText(getResources().getString(R.string.DCP));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.DCP_DETAIL)));
        imgService.setImageResource(R.drawable.career_plan_icon);

		} else if (identifier.equals(Career_guidance)) {
			tv_header.setText(getResources().getString(R.string.CG));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CG_DETAIL)));
        imgService.setImageResource(R.drawable.career_guidence_icon);

		} else if (identifier.equals(Career_Option)) {
			tv_header.setText(getResources().getString(R.string.CO));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CO_DETAIL)));
        imgService.setImageResource(R.drawable.career_option_icon);

		} else if (identifier.equals(Meet_Career)) {
			tv_header.setText(getResources().getString(R.string.MCC));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.MCC_DETAIL)));
        imgService.setImageResource(R.drawable.career_counselor_icon);

		} else if (identifier.equals(What_career_Match)) {
			tv_header.setText(getResources().getString(R.string.CARRER_MATCHES));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CAREER_MATCHES_DETAIL)));
        imgService.setImageResource(R.drawable.career_match_icon);

		} else if (identifier.equals(Which_Major_Subject)) {
			tv_header.setText(getResources().getString(R.string.MSSM));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.MSSM_DETAIL)));
        imgService.setImageResource(R.drawable.major_subject_icon);

		} else if (identifier.equals(Work_And_Life)) {
			tv_header.setText(getResources().getString(R.string.WLB));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.WLB_DETAIL)));
        imgService.setImageResource(R.drawable.work_life_icon);

		} else if (identifier.equals(Career_Exploration_Workshop)) {
			// This service, the pitching one and career news have no icon. They hide the image
			// view with GONE, which also removes the space it took in the layout.
			imgService.setVisibility(View.GONE);

			tv_header.setText(getResources().getString(R.string.CEWS));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CEWS_DETAIL)));

		} else if (identifier.equals(Career_Fairs)) {
			tv_header.setText(getResources().getString(R.string.CFSE));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CEFE_DETAIL)));
        imgService.setImageResource(R.drawable.career_fair_icon);

		} else if (identifier.equals(Pitching_Future_Career)) {
			imgService.setVisibility(View.GONE);

			tv_header.setText(getResources().getString(R.string.PYF));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.PYF_DETAIL)));
		} else if (identifier.equals(Career_news)) {
			imgService.setVisibility(View.GONE);

			tv_header.setText(getResources().getString(R.string.CN));
			// Only career news changes the description size. The float overload of setTextSize
			// uses scaled pixels, so this means 14sp.
			tv_description.setTextSize(14);
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.CN_DETAIL)));

		}

		// Each tap builds a new chat fragment with fromDrawer set to 0 and hands it to
		// HomeActivity. The host activity must be HomeActivity, or the cast throws.
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromDrawer", 0);
				ZopimChatFrag zpc = new ZopimChatFrag();
				zpc.setArguments(bundle);
				((HomeActivity) getActivity()).loadFragment(zpc);
			}
		});

		return mainView;
	}

}
