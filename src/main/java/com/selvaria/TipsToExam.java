/*
 * Shows exam tips as styled text on the reused about layout, with a title in the top bar.
 */
package com.selvaria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tips for exams, shown as AboutFragment shows its text: the HTML string resource tips_to_exam on
 * the about layout.
 */
public class TipsToExam extends LexFragment {

    TextView topbar_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_about, null);
        navDisabler(mainView);

        topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
        topbar_title.setText("TIPS TO EXAM");
        // The font is applied to the body only; the title keeps the layout's typeface.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        TextView tview = (TextView) mainView.findViewById(R.id.tview_about);
        tview.setTypeface(font);
        // Html.fromHtml turns the resource's markup into styled text, so its tags are rendered
        // rather than shown.
        tview.setText(Html.fromHtml(getResources().getString(R.string.tips_to_exam)));
        return mainView;
    }
}
