/*
 * Shows the resume-category screen. It inflates the layout, makes this fragment the click listener
 * of three category rows, sets a fixed top bar title, and shows or hides the top bar image
 * depending on the login flag. A tap on a row makes HomeActivity load a new PDF fragment for
 * freshers, experienced or international resumes.
 */
package com.selvaria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.LexConstants;

public class ResumeCategoriesFragment extends LexFragment implements
		View.OnClickListener {

	/**
	 * These are the tappable rows. Each one has this fragment as its listener, and onClick tells
	 * them apart only by view id.
	 */
	LinearLayout ll_fresher, ll_experience, ll_international;
	ImageView menu_image;
	TextView fresher_header, fresher_summary, experience_header,
			experience_summary, international_header, international_summary,topbar_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_resume_categories,
				null);

	    navDisabler(mainView);
	
	    topbar_title=(TextView)mainView.findViewById(R.id.topbar_title);
	    menu_image=(ImageView)mainView.findViewById(R.id.topbar_image);
		ll_fresher = (LinearLayout) mainView
				.findViewById(R.id.freshers_resume_layout);
		ll_experience = (LinearLayout) mainView
				.findViewById(R.id.experienced_resume_layout);
		ll_international = (LinearLayout) mainView
				.findViewById(R.id.international_resume_layout);
		fresher_header = (TextView) mainView.findViewById(R.id.fresher_header);
		fresher_summary = (TextView) mainView
				.findViewById(R.id.freshers_summary);
		experience_header = (TextView) mainView
				.findViewById(R.id.experienced_header);
		experience_summary = (TextView) mainView
				.findViewById(R.id.experienced_summary);
		international_header = (TextView) mainView
				.findViewById(R.id.international_header);
		international_summary = (TextView) mainView
				.findViewById(R.id.international_summary);

		ll_fresher.setOnClickListener(this);
		ll_experience.setOnClickListener(this);
		ll_international.setOnClickListener(this);
		
      // The login flag below is read only while the view is created. The top bar image keeps the
      // visibility set here until the view is built again.
      topbar_title.setText("BUILD YOUR RESUME");
       
      //first checking the user is loggin or not
      if(!LexConstants.IS_LOGGEDIN)
      		menu_image.setVisibility(View.GONE);
      else
      	menu_image.setVisibility(View.VISIBLE);
		return mainView;
		
	}

	@Override
	public void onClick(View v) {
		// Only the three rows registered above reach this switch. Each case creates a new fragment
		// instance. The cast requires the host activity to be HomeActivity; any other host throws
		// ClassCastException.
		switch (v.getId()) {
		case R.id.freshers_resume_layout:
			PdfFresherFragment fresherFragment = new PdfFresherFragment();
			((HomeActivity) getActivity()).loadFragment(fresherFragment);
			break;
		case R.id.experienced_resume_layout:
			PdfExperiencedFragment experiencedFragment = new PdfExperiencedFragment();
			((HomeActivity) getActivity()).loadFragment(experiencedFragment);
			break;
		case R.id.international_resume_layout:
			PdfInternationalFragment internationalFragment = new PdfInternationalFragment();
			((HomeActivity) getActivity()).loadFragment(internationalFragment);
			break;
		}

	}
}
