/*
 * Shows a bundled HTML page in a WebView under a "FOR BUSINESS" header, with a button that opens
 * the workshop detail screen. The top-bar image appears only when the user is signed in. The
 * button builds an ExploreDetailedFragment with one "identifier" argument and hands it to the
 * hosting HomeActivity to display.
 */
package com.selvaria;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import utils.LexConstants;

public class MlearningFragment extends LexFragment{
    private static final String POST_URL = "http://app.example/beta/local/resetpassword/reset.php";
    private static final String TAG_EMAIL = "email";
    private static final String USER_AGENT = "Mozilla/5.0";

    WebView mWebView;
    TextView tvHeader;
    ImageView menu_image;

    public MlearningFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mlearning, null);
        tvHeader = (TextView) view.findViewById(R.id.topbar_title);
        menu_image = (ImageView) view.findViewById(R.id.topbar_image);
        tvHeader.setText("FOR BUSINESS");

        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }

        mWebView = (WebView) view.findViewById(R.id.activity_main_webview);

        // Enable Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The layout background shows through the transparent page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // The page is loaded from the app's assets folder.
        mWebView.loadUrl("file:///android_asset/mlearning.html");

        navDisabler(view);
        // The host must be a HomeActivity, because the click casts getActivity() to it.
        Button btnWorkshop = (Button) view.findViewById(R.id.buttona);
        btnWorkshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExploreDetailedFragment fragment = new ExploreDetailedFragment();
                Bundle bundle = new Bundle();
                // The identifier string is the only argument passed to the detail screen.
                bundle.putString("identifier", "skill_up_workshop_identifier");
                fragment.setArguments(bundle);
                ((HomeActivity)getActivity()).loadFragment(fragment);
            }
        });
        return view;
    }

}
