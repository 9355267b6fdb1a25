/*
 * Shows one course result: the "heading" argument in upper case as a title, and the "summary"
 * argument rendered as HTML in a transparent WebView.
 */
package com.selvaria;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import utils.LexConstants;

public class ResultDetailedFragment extends LexFragment {


    TextView tv_header;
    ImageView menu_image;
    TextView tv_result_header;
    TextView tv_description;
    String results =" ";
    String heading = " ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_result_detail, null);
        navDisabler(mainView);

        tv_header = (TextView) mainView.findViewById(R.id.topbar_title);
        menu_image = (ImageView) mainView.findViewById(R.id.topbar_image);
        tv_result_header = (TextView) mainView.findViewById(R.id.tv_result_header);
        WebView webView = (WebView) mainView.findViewById(R.id.wv_result_details);
        // Scripts inside the summary HTML do not run.
        webView.getSettings().setJavaScriptEnabled(false);
        // The transparent WebView lets the layout background show through. That is why the style
        // below makes the text white.
        webView.setBackgroundColor(Color.TRANSPARENT);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");

        tv_header.setTypeface(font);
        tv_header.setText("RESULT");
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }
        tv_result_header.setTypeface(font);

        try {
            Bundle bundle = getArguments();
            // Without arguments, the title and the WebView are left empty.
            if (bundle != null) {
                results = bundle.getString("summary", "");
                heading = bundle.getString("heading","");

                // The summary is wrapped in a document whose style turns li, span and p text
                // white.
                String htmlStyle  = "<html><head><style type=\"text/css\">li{color: #fff} span {color: #ffffff} p {color: #ffffff}</style></head><body>";

                results = htmlStyle+results+"</body></html>";
                Log.d("Results", "" + results);
                tv_result_header.setText(heading.toUpperCase());
                // A null base URL and the "text/html; charset=utf-8" type tell the WebView to
                // decode the built string as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, results, "text/html; charset=utf-8", "UTF-8", null);

            }
        }catch (Exception e){

        }

        return mainView;
    }


}
