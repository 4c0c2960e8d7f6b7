package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenlabex.R;

public class Settings_Watch extends Activity {


    private boolean GPSconnected=false;
    private ImageView ConnectIcon;
    private Dialog dialog;

    //title bar create
    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(
                R.layout.custom_titlebar_connect_gps);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        Drawable d = getResources().getDrawable(
                R.drawable.title_bg);
        getActionBar().setBackgroundDrawable(d);

        // These lookups find views inside the custom title bar, so they must come after
        // setCustomView, or they return null.
        TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);


        ActionBar_Title.setText( getString(R.string.title_bar_scalesetting)); //取外部文字

        RelativeLayout backText=(RelativeLayout) findViewById(R.id.titlebar_back_layout);
        backText.setBackgroundResource(R.drawable.watch_back);


        // SetConnectionIcon uses this field, so InitActionBar must run before any icon update.
        ConnectIcon=(ImageView) findViewById(R.id.titlebar_connect_icon);
        ImageView Info_icon=(ImageView) findViewById(R.id.titlebar_connect_icon_info);

        RelativeLayout ActionBar_Back=(RelativeLayout) findViewById(R.id.titlebar_back_layout);

        ActionBar_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        Settings_Watch.this);

                final TextView myMsg = new TextView(Settings_Watch.this);

                myMsg.setText(getString(R.string.Setting_Info_User_GPSWatch));
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                dialog.setView(myMsg);
                // Back key and outside touches cannot close the dialog. The OK button still
                // dismisses it even though its listener is empty.
                dialog.setCancelable(false);

                dialog.setPositiveButton(
                        getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });

                dialog.show();
            }
        });

    }

    /**
     * 服務訊息處理
     */


    private static IntentFilter makeGattUpdateIntentFilter() {
        // A receiver registered with this filter gets only broadcasts whose action is exactly
        // "GPS_Connected".
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GPS_Connected");
        return intentFilter;
    }



    /**
     * Runs the view changes on the UI thread, so callers may be on any thread. GPSconnected
     * changes only when the posted task runs, not when this method returns.
     */
    private void SetConnectionIcon(final boolean sel){
        if (sel==false) {
            runOnUiThread(new Runnable(){
                public void run(){
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    // Alpha 20 of 255 dims the icon to about 8% opacity while disconnected.
                    ConnectIcon.setImageAlpha(20);
                    GPSconnected=false;
                }

            });
        }else{
            runOnUiThread(new Runnable(){

                public void run(){
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    GPSconnected=true;
                }

            });
        }
    }

}
