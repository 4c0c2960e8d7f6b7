/*
 * Shows a help menu by reusing the all-settings layout with four of its rows hidden, leaving
 * wristband, chest, scale and blood-pressure rows that each open a tutorial web page in another
 * app. onCreate sets the layout, then a custom action bar with a title and a back area, then finds
 * the rows, then attaches the click listeners. The last two steps must keep that order, because
 * the listeners are set on fields that InitComp fills.
 */
package com.gardenia.stayfit.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.R;

public class Tutorial extends Activity {

    private LinearLayout menu_wristband, menu_chest, menu_scale, menu_blood,
            menu_tutorial, menu_setting, menu_faq, menu_version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allsetting_page);
        InitActionBar();
        InitComp();
        InitAction();

    }

    // 準備 action bar
    private void InitActionBar() {
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, which is
        // why the home and up icons disappear.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//不要返回上一頁圖示
        getActionBar().setDisplayShowCustomEnabled(true);
        // The custom title bar becomes part of the window, so the activity's findViewById below
        // can reach titlebar_msg and titlebar_back_layout.
        getActionBar().setCustomView(
                R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);

        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.All_Settings_tutorial);//指定標題

        RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);//item欄位
        BackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls through to the default back handling, which finishes this activity and
                // returns to the screen that opened it.
                onBackPressed();

            }
        });
    }

    private void InitComp() {
        menu_wristband = (LinearLayout) findViewById(R.id.allsetting_wristband);
        menu_chest = (LinearLayout) findViewById(R.id.allsetting_chest);
        menu_scale = (LinearLayout) findViewById(R.id.allsetting_scale);
        menu_blood = (LinearLayout) findViewById(R.id.allsetting_blood);
        menu_tutorial = (LinearLayout) findViewById(R.id.allsetting_tutorial);
        menu_setting = (LinearLayout) findViewById(R.id.allsetting_setting);
        menu_faq = (LinearLayout) findViewById(R.id.allsetting_faq);
        menu_version = (LinearLayout) findViewById(R.id.allsetting_version);


        // GONE, unlike INVISIBLE, also frees each row's space, so the four remaining entries close
        // up.
        menu_tutorial.setVisibility(View.GONE);
        menu_setting.setVisibility(View.GONE);
        menu_faq.setVisibility(View.GONE);
        menu_version.setVisibility(View.GONE);

    }

    private void InitAction(){
        menu_wristband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the link to whichever app handles web addresses; startActivity
                // throws ActivityNotFoundException if no such app is installed.
                Intent TutWb = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.fitness-guide.example/tutorials/tracker.php"));
                startActivity(TutWb);
            }
        });

        menu_chest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent TutChest = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.fitness-guide.example/tutorials/tracker.php"));
                startActivity(TutChest);
            }
        });

        menu_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent TutScale = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.fitness-guide.example/tutorials/scale.php"));
                startActivity(TutScale);
            }
        });

        menu_blood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent TutBp = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.fitness-guide.example/tutorials/bloodpressure.php"));
                startActivity(TutBp);
            }
        });

    }

}
