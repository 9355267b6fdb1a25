/*
 * Shows the home screen as four tappable tiles, each of which swaps in another fragment through
 * HomeActivity.loadFragment. onCreateView binds the views, applies a bundled font to the tile
 * labels and registers this fragment as the click listener for every tile, so onClick only
 * receives taps after that setup. The static LexConstants.IS_LOGGEDIN flag decides whether the
 * drawer is enabled and whether the test tile opens the test categories or a login screen.
 */
package com.selvaria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import utils.LexConstants;

@SuppressWarnings("deprecation")
public class HomeFragment extends LexFragment implements View.OnClickListener {

	TextView topbar_title;
	ImageView imagebutton;

	LinearLayout llcmt;
	LinearLayout llservice;
	LinearLayout llcollege;
	LinearLayout llprofile;

	TextView tv_cmt;
	TextView tv_college;
	TextView tv_service;
	TextView tv_profile;

	String status = "";

	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_home, null);

		// The host activity must be a HomeActivity; here and in onClick the cast throws otherwise.
		// The drawer is only enabled for a logged-in user, and nothing in this class disables it.
		if (LexConstants.IS_LOGGEDIN) {
			((HomeActivity) getActivity()).enableDrawer();
		}

		topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
		imagebutton = (ImageView) mainView.findViewById(R.id.topbar_image);

		llcmt = (LinearLayout) mainView.findViewById(R.id.ll_cmt);
		llservice = (LinearLayout) mainView.findViewById(R.id.ll2_service);
		llcollege = (LinearLayout) mainView.findViewById(R.id.ll3_college);
		llprofile = (LinearLayout) mainView.findViewById(R.id.ll4_profile);

		tv_cmt = (TextView) mainView.findViewById(R.id.tv_cmt);
		tv_service = (TextView) mainView.findViewById(R.id.tv_service);
		tv_college = (TextView) mainView.findViewById(R.id.tv_college);
		tv_profile = (TextView) mainView.findViewById(R.id.tv_profile);

		// The font file is read from the app assets each time the view is created, and one
		// Typeface is shared by all four tile labels.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"sourcesanspro_regular.ttf");
		tv_cmt.setTypeface(font);
		tv_service.setTypeface(font);
		tv_college.setTypeface(font);
		tv_profile.setTypeface(font);

		navDisabler(mainView);

		topbar_title.setText("HOME");

		llcmt.setOnClickListener(this);
		llservice.setOnClickListener(this);
		llcollege.setOnClickListener(this);
		llprofile.setOnClickListener(this);

		return mainView;

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Tap feedback: the tapped tile starts at half opacity and returns to full, and every case
		// below starts it before switching fragments.
		AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1.0F);

		switch (v.getId()) {
		case R.id.ll_cmt:
			v.startAnimation(buttonClick);
			// Only the test tile checks login; a logged-out user gets a toast and a LoginFragment
			// whose arguments carry backNavigation=true.
			if (LexConstants.IS_LOGGEDIN) {
				((HomeActivity) getActivity()).loadFragment(new TestCategoriesFragment());
			} else {
				Toast.makeText(getActivity(), "Please login to continue",
						Toast.LENGTH_SHORT).show();

				LoginFragment loginFragment = new LoginFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("backNavigation", true);
				loginFragment.setArguments(bundle);
				((HomeActivity) getActivity()).loadFragment(loginFragment);
			}
			break;
		// The remaining tiles open their fragments without a login check; the tile with id
		// ll4_profile opens CourseCategories.
		case R.id.ll2_service:
			v.startAnimation(buttonClick);
			ServicesFragment servicesFragment = new ServicesFragment();
			((HomeActivity) getActivity()).loadFragment(servicesFragment);
			break;
		case R.id.ll3_college:
			v.startAnimation(buttonClick);
			AssociateListFragment associateListFragment = new AssociateListFragment();
			((HomeActivity) getActivity()).loadFragment(associateListFragment);
			break;
		case R.id.ll4_profile:
			v.startAnimation(buttonClick);
			CourseCategories courseCategories = new CourseCategories();
			((HomeActivity) getActivity()).loadFragment(courseCategories);
			break;
		}
	}

}
