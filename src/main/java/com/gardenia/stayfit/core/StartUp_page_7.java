/*
 * Fills the shared tour_gothough layout with the pulse title, its description and its icon, as a
 * page fragment for the first-launch tour.
 */
package com.gardenia.stayfit.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.R;

public class StartUp_page_7 extends Fragment {
    private View view;
    private TextView title, intro;
    private ImageView icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.tour_gothough, null);
        InitComp();
        return view;
    }

    /**
     * Looks up the widgets in the just-inflated view, so onCreateView must inflate before calling
     * it.
     */
    private void InitComp() {
        title = (TextView) view.findViewById(R.id.startup_title);
        intro = (TextView) view.findViewById(R.id.startup_intro);
        icon = (ImageView) view.findViewById(R.id.startup_icon);

        title.setText(getString(R.string.title_bar_pulse_normal));
        intro.setText(getString(R.string.start_up_pulse));
        icon.setBackgroundResource(R.drawable.front_pulse);
    }
}
