/*
 * Shows one career from its arguments: the name under a fixed top-bar title and the summary
 * rendered from HTML. Its button builds a new Bundle and loads CollegeCoursesFragment through
 * HomeActivity, passing the career id and name under the keys "collegeId" and "collegeName".
 */
package com.selvaria;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * One career of the career directory ("careerId", "careerName", "careerSummary"): its name, its
 * HTML summary and a button that lists its courses in CollegeCoursesFragment.
 */
public class CareerDetailed extends LexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_career_detailed, container, false);
        navDisabler(mainView);
        // Final so the click listener can read it later. The arguments must be set, or the
        // getString calls below throw NullPointerException.
        final Bundle bundle = getArguments();
        ((TextView) mainView.findViewById(R.id.topbar_title)).setText("CAREER DIRECTORY");
        ((TextView) mainView.findViewById(R.id.tv_career_name)).setText(bundle.getString("careerName"));
        ((TextView) mainView.findViewById(R.id.tv_career_summary)).setText(Html.fromHtml(bundle.getString("careerSummary")));

        // CollegeCoursesFragment posts its "collegeName" argument as the collegeid.
        ((Button) mainView.findViewById(R.id.btn_career_courses)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the stored arguments, so each click gives the new
                // fragment its own Bundle.
                Bundle courseBundle = new Bundle();
                courseBundle.putString("collegeId", bundle.getString("careerId"));
                courseBundle.putString("collegeName", bundle.getString("careerName"));
                CollegeCoursesFragment collegeCoursesFragment = new CollegeCoursesFragment();
                collegeCoursesFragment.setArguments(courseBundle);
                ((HomeActivity) getActivity()).loadFragment(collegeCoursesFragment);
            }
        });

        return mainView;
    }
}
