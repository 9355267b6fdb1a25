package com.selvaria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one item of the "FOR BUSINESS" page, chosen by the "identifier" argument, as
 * ServicesDetailedFragment shows a service: its header and HTML description from string
 * resources. The only item is "skill_up_workshop_identifier"; any other leaves the layout's
 * content.
 */
public class ExploreDetailedFragment extends LexFragment {

	TextView tv_header, tv_description, tv_topheader;

	private String Skill_Up_Workshop = "skill_up_workshop_identifier";
	String identifier = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_servicesdetail, null);
		navDisabler(mainView);

		tv_header = (TextView) mainView.findViewById(R.id.tv_header);
		tv_topheader = (TextView) mainView.findViewById(R.id.topbar_title);
		tv_description = (TextView) mainView.findViewById(R.id.tv_description);
		mainView.findViewById(R.id.img_service).setVisibility(View.GONE);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
		tv_header.setTypeface(font);
		tv_description.setTypeface(font);
		tv_topheader.setText("FOR BUSINESS");

		if (getArguments() != null)
			identifier = getArguments().getString("identifier", "");

		if (identifier.equals(Skill_Up_Workshop)) {
			tv_header.setText(getResources().getString(R.string.SKILL_UP_WORKSHOP));
			tv_description.setText(Html.fromHtml(getResources().getString(
					R.string.SKILL_UP_WORKSHOP_DETAIL)));
		}
		return mainView;
	}
}
