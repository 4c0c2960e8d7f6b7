package com.gardenia.stayfit.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlabex.R;

/**
 * First tour page: welcomes the user with the app's name and says what the tour shows and that
 * Start opens the profile.
 */
public class StartUp_start_front extends Fragment {
    private View view;
    private TextView title, intro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.startup_start_front, null);
        InitComp();
        return view;
    }

    private void InitComp() {
        title = (TextView) view.findViewById(R.id.startup_front_title);
        intro = (TextView) view.findViewById(R.id.startup_front_intro);

        title.setText(getString(R.string.start_up_welcome_title));
        intro.setText(getString(R.string.start_up_welcome));
    }
}
