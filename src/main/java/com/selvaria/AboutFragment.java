/*
 * Builds the about screen: it sets the top-bar title, applies a font from the app's assets to the
 * body text and renders the `app_about` string resource as HTML. The top-bar image is shown only
 * when `LexConstants.IS_LOGGEDIN` is set.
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

public class AboutFragment extends LexFragment {

    TextView topbar_title;
    ImageView menu_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_about, null);
        navDisabler(mainView);

        topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
        menu_image = (ImageView) mainView.findViewById(R.id.topbar_image);
        // The font is read from the app's assets each time the view is created. `createFromAsset`
        // throws if the named file is not in the assets folder.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        TextView tview = (TextView) mainView.findViewById(R.id.tview_about);
        tview.setTypeface(font);
        topbar_title.setText("ABOUT");
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }

        // `Html.fromHtml` turns tags in the resource text into styling, so markup in `app_about`
        // shows as formatting and not as literal text.
        tview.setText(Html.fromHtml(getResources().getString(R.string.app_about)));

        return mainView;
    }
}
