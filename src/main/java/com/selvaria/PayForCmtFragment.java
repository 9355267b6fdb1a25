/*
 * Shows the price of a finished career test and hands payment over to PaymentFragment. It reads
 * the price and test type from its arguments and maps the type to the test's short name. It fills
 * the reused take-test layout with a pay message. On PAY it builds the arguments PaymentFragment
 * expects and loads it through HomeActivity.
 */
package com.selvaria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks for payment of a completed career test before its result shows. Arguments: "cmt_cost"
 * (the price) and "courseType" ("personality", "interest", or absent/"cmt" for the C.A.T). The pay
 * button opens PaymentFragment for that test.
 */
public class PayForCmtFragment extends LexFragment {

    /**
     * Kept as fields so the click listener, which runs later, passes the same values on.
     */
    String cost, courseType, testName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_taketest, null);
        navDisabler(mainView);

        TextView topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
        TextView tvPrice = (TextView) mainView.findViewById(R.id.testInstr);
        Button btnPay = (Button) mainView.findViewById(R.id.btn_start_test);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        topbar_title.setTypeface(font);
        btnPay.setTypeface(font);

        Bundle bundle = getArguments();
        cost = bundle.getString("cmt_cost");
        // Defaults to "cmt" when the argument is absent, so the equals checks below never run on
        // null and a missing or unknown type falls to C.A.T.
        courseType = bundle.getString("courseType", "cmt");
        if (courseType.equals("personality")) {
            testName = "P.A.T";
        } else if (courseType.equals("interest")) {
            testName = "C.I.A.T";
        } else {
            testName = "C.A.T";
        }

        topbar_title.setText("PAYMENT");
        tvPrice.setText("You have completed the " + testName + ". Pay " + cost + " to see your result.");
        btnPay.setText("PAY");
        btnPay.setVisibility(View.VISIBLE);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("courseAmount", cost);
                // The short name doubles as the product info sent to checkout. For "interest" that
                // is "C.I.A.T", and PaymentFragment then marks the interest test paid.
                b.putString("productId", testName);
                b.putString("courseType", courseType);
                PaymentFragment paymentFragment = new PaymentFragment();
                paymentFragment.setArguments(b);
                ((HomeActivity) getActivity()).loadFragment(paymentFragment);
            }
        });
        return mainView;
    }
}
