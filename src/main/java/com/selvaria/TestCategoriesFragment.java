/*
 * Presents three test categories and routes a tap on each to the next screen through the hosting
 * HomeActivity's loadFragment. The first category reads global login, completion and payment flags
 * in LexConstants and sends the user to results, payment, the test start or login. The other two
 * open StartTestFragment directly with a testType argument. onCreateView makes the three layouts
 * click targets for this fragment's onClick and hides the top-bar menu image when the user is not
 * logged in.
 */
package com.selvaria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import utils.LexConstants;

public class TestCategoriesFragment extends LexFragment implements View.OnClickListener {

    TextView topbar_title, fresher_header, fresher_summary;
    TextView experience_header, experience_summary;
    TextView international_header, international_summary;
    ImageView menu_image;
    LinearLayout ll_fresher, ll_experience, ll_international;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_test_categories, container, false);
        navDisabler(v);

        topbar_title = (TextView) v.findViewById(R.id.topbar_title);
        menu_image = (ImageView) v.findViewById(R.id.topbar_image);

        ll_fresher = (LinearLayout) v.findViewById(R.id.freshers_resume_layout);
        ll_experience = (LinearLayout) v.findViewById(R.id.experienced_resume_layout);
        ll_international = (LinearLayout) v.findViewById(R.id.international_resume_layout);
        fresher_header = (TextView) v.findViewById(R.id.fresher_header);
        fresher_summary = (TextView) v.findViewById(R.id.freshers_summary);
        experience_header = (TextView) v.findViewById(R.id.experienced_header);
        experience_summary = (TextView) v.findViewById(R.id.experienced_summary);
        international_header = (TextView) v.findViewById(R.id.international_header);
        international_summary = (TextView) v.findViewById(R.id.international_summary);

        ll_fresher.setOnClickListener(TestCategoriesFragment.this);
        ll_experience.setOnClickListener(TestCategoriesFragment.this);
        ll_international.setOnClickListener(TestCategoriesFragment.this);


        topbar_title.setText("CHOOSE YOUR TEST");
        // Read once when the view is created, so a later login does not change the icon until the
        // view is rebuilt.
        if (!LexConstants.IS_LOGGEDIN)
            menu_image.setVisibility(View.GONE);
        else
            menu_image.setVisibility(View.VISIBLE);


        return v;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked layout's id; any other id falls to default and does nothing.
        // Every branch casts the host to HomeActivity, so this fragment must be attached to a
        // HomeActivity or the cast throws ClassCastException.
        switch (v.getId()) {
            case R.id.freshers_resume_layout:

                // Checked in order: logged in, test completed and IS_CMT_PAID opens ResultFragment
                // with magtestid "2"; completed but unpaid opens PayForCmtFragment with CMT_PRICE;
                // logged in but not completed starts the "cmt" test; not logged in shows a toast
                // and opens login.
                if (LexConstants.IS_LOGGEDIN && LexConstants.IS_TEST_COMPLETED){

                    if (LexConstants.IS_CMT_PAID){
                        ResultFragment chartFragment = new ResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("magtestid", "2");
                        chartFragment.setArguments(bundle);
                        ((HomeActivity) getActivity()).loadFragment(chartFragment);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("cmt_cost", LexConstants.CMT_PRICE);
                        PayForCmtFragment payForCmtFragment = new PayForCmtFragment();
                        payForCmtFragment.setArguments(bundle);
                        ((HomeActivity) getActivity()).loadFragment(payForCmtFragment);
                    }

                }else if (LexConstants.IS_LOGGEDIN){
                    StartTestFragment startTestFragment = new StartTestFragment();
                    Bundle args = new Bundle();
                    args.putString("testType", "cmt");
                    startTestFragment.setArguments(args);
                    ((HomeActivity) getActivity()).loadFragment(startTestFragment);
                }else {
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();

                    LoginFragment loginFragment = new LoginFragment();
                    Bundle bnd = new Bundle();
                    bnd.putBoolean("backNavigation", true);
                    loginFragment.setArguments(bnd);
                    ((HomeActivity) getActivity()).loadFragment(loginFragment);
                }

                break;
            case R.id.experienced_resume_layout:
                // Unlike the first category, the personality and interest tests open here without
                // any login check.
                StartTestFragment startTestFragment1 = new StartTestFragment();
                Bundle args1 = new Bundle();
                args1.putString("testType", "personality");
                startTestFragment1.setArguments(args1);
                ((HomeActivity) getActivity()).loadFragment(startTestFragment1);
                break;
            case R.id.international_resume_layout:
                StartTestFragment startTestFragment2 = new StartTestFragment();
                Bundle args2 = new Bundle();
                args2.putString("testType", "interest");
                startTestFragment2.setArguments(args2);
                ((HomeActivity) getActivity()).loadFragment(startTestFragment2);
                break;
            default:
                break;
        }
    }
}
