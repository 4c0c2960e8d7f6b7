/*
 * Runs the first-launch flow, driven by the stored Setting_User_Mode: mode 0 jumps straight to
 * Settings_User, and any other value shows a five-page swipeable tour with a row of page dots and
 * a Start button. TourGuide builds the tour, and InitFragment must find the views before
 * InitAction wires the button. Alongside that, CheckPermission collects each runtime permission
 * still denied, and if any are, a dialog explains them before its OK button passes that list to
 * the system request. onResume rereads the mode from the same preferences, so a return after setup
 * moves on to MainActivity.
 */
package com.gardenia.stayfit.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardenia.stayfit.settings.Settings_User;
import com.gardenia.stayfit.ulity.ViewPager_Adapter;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StartUp_Fragmentactivity extends FragmentActivity {
    /**
     * Request code passed to requestPermissions so the answers to this request can be told apart
     * from other requests.
     */
    private final int MY_PERMISSION_CODE = 10;
    private SharedPreferences Prefs;
    private LinearLayout tour_view, tour_reg;
    private cs_button Start_but;
    private ViewPager_Adapter mPagerAdapter;
    private ImageView PageSpot_1, PageSpot_2, PageSpot_3, PageSpot_4, PageSpot_5;
    /**
     * Set to the size of the missing-permission list only when CheckPermission finds at least one,
     * so otherwise it keeps its previous value, 0 on a fresh activity.
     */
    private int debug_permission_count = 0;
    /**
     * Permissions still to ask for, rebuilt by every CheckPermission call and read by
     * RequestPermission; null until CheckPermission has run.
     */
    private ArrayList<String> PremissionRequestList;
    boolean warning_message_read = false;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_hrm_menu, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any setContentView call, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除Title
        LayoutInflater inflater = LayoutInflater.from(this);
        // The tour layout is set first so findViewById can reach tour_view, which TourGuide later
        // makes the content view itself.
        setContentView(R.layout.tour_viewpager);
        tour_view = (LinearLayout) findViewById(R.id.startup_viewpager_main);
        tour_reg = (LinearLayout) inflater.inflate(R.layout.tour_account, null);
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);
        // Mode 0 sends the user straight to Settings_User; an unset key reads as 3 and, like every
        // value other than 0, shows the tour.
        if (Prefs.getInt("Setting_User_Mode", 3) == 0) {
            Intent Setting_User = new Intent(getApplicationContext(),
                    Settings_User.class);
            startActivity(Setting_User);
            // finish drops this activity from the back stack, and the return skips both the tour
            // and the permission dialog on an activity that is already closing.
            finish();
            return;
        } else {
            TourGuide();
        }
        // 有未授權的權限時先顯示說明再請求
        if (CheckPermission()) {
            showPermissionWarning();

        }
    }

    @Override
    protected void onResume() {
        // This check also runs right after the first onCreate, so a stored mode of 1 skips the
        // tour at launch; returning from Settings_User, which the Start button opens without
        // finishing this activity, runs it again.
        super.onResume();
        // Back from a saved profile (mode 1): the main menu takes over and the tour goes.
        if (Prefs.getInt("Setting_User_Mode", 3) == 1) {
            Intent Main = new Intent(getApplicationContext(),
                    MainActivity.class);
            startActivity(Main);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Because super.onBackPressed is never called, the back key never closes this screen; it only
     * moves on through the mode checks or the Start button.
     */
    @Override
    public void onBackPressed() {
        //  禁止按返回鍵
    }

    // 檢查尚未授權的權限
    private boolean CheckPermission() {
        boolean haveRequest = false;
        // The seven permissions checked on every launch; their order here is the order in which
        // they are requested.
        String[] PermissionList = {
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA};
        // A fresh list on each call, so repeated checks never pile up duplicates.
        PremissionRequestList = new ArrayList<>();

        // Before Android 6.0 permissions are granted at install time, so the loop is skipped, the
        // list stays empty and the method returns false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ // Marshmallow
            for (String permission : PermissionList) {
                int permissionCheck = ActivityCompat.checkSelfPermission(this, permission);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    PremissionRequestList.add(permission);
                }
            }
        }
        Log.d("DebugMessage", "PremissionRequestList = " + PremissionRequestList.size());
        // Example: on Android 6.0 with only READ_SMS and CAMERA denied, the list is [READ_SMS,
        // CAMERA], debug_permission_count becomes 2 and true is returned.
        if (PremissionRequestList.size() > 0) {
            haveRequest = true;
            debug_permission_count = PremissionRequestList.size();
        }
        return haveRequest;
    }

    // 請求 權限
    private void RequestPermission() {
        // Relies on CheckPermission having filled PremissionRequestList; the array keeps the list
        // order, so the system asks only for the denied entries.
        String [] RequestList = new String[PremissionRequestList.size()];
        for (int i=0; i<PremissionRequestList.size(); i++) {
            RequestList[i] = PremissionRequestList.get(i);
        }
        ActivityCompat.requestPermissions(this, RequestList, MY_PERMISSION_CODE);
    }


    /**
     * Only the OK button goes on to RequestPermission, so closing the dialog any other way asks
     * for nothing.
     */
    private void showPermissionWarning() {
        // SET Alert dialog
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.Permission_request); //設定dialog 的title顯示內容
        builder.setMessage(R.string.Permission_content);   //設定顯示的content
        //設定negative 按鈕資料
        builder.setNegativeButton(R.string.Common_Action_OK,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                warning_message_read = true;
                dialog.cancel();
                dialog.dismiss();
                RequestPermission();
            }
        });

        AlertDialog ALERT = builder.create();//create() 一個dialog
        ALERT.show();
    }

    /**
     * The fragment order sets pager positions 0 to 4, and PageSpot_1 to PageSpot_5 mark those same
     * positions in that order.
     */
    private void InitFragment() {
        // tutorial pager
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, StartUp_start_front.class.getName()));
        fragments.add(Fragment.instantiate(this, StartUp_page_1.class.getName()));
        fragments.add(Fragment.instantiate(this, StartUp_page_3.class.getName()));
        fragments.add(Fragment.instantiate(this, StartUp_page_4.class.getName()));
        fragments.add(Fragment.instantiate(this, StartUp_page_6.class.getName()));
        this.mPagerAdapter = new ViewPager_Adapter(super.getSupportFragmentManager(), fragments);
        // The dots and button come from the tour layout already on screen, so this must run after
        // the content view is set.
        PageSpot_1 = (ImageView) findViewById(R.id.startup_spot_3);
        PageSpot_2 = (ImageView) findViewById(R.id.startup_spot_4);
        PageSpot_3 = (ImageView) findViewById(R.id.startup_spot_5);
        PageSpot_4 = (ImageView) findViewById(R.id.startup_spot_6);
        PageSpot_5 = (ImageView) findViewById(R.id.startup_spot_7);
        Start_but  = (cs_button) findViewById(R.id.startup_start);
        //將冊片瀏覽器的Adapter設為剛剛建立的mPagerAdapter
        ViewPager pager = (ViewPager) findViewById(android.R.attr.manageSpaceActivity);
        pager.setAdapter(this.mPagerAdapter);
        // Position 0 shows first, so the first dot starts selected before any page change fires.
        PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
        PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int sel) {
                if(sel == 0){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }
                else if(sel == 1){

                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }
                else if(sel == 2){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }
                else if(sel == 3){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }
                else if(sel == 4){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_sel);
                }
                else if(sel == 5){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }
                else if(sel == 6){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }
                else if(sel == 7){
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

        });
    }

    // 顯示導覽頁
    private void TourGuide(){
        // Order matters: InitFragment fills Start_but, which InitAction then uses.
        setContentView(tour_view);
        InitFragment();
        InitAction();
    }

    // 開始按鈕：記錄設定並前往使用者設定
    private void InitAction(){
        Start_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit is committed synchronously, so the first-time flag and mode 4 are
                // stored before Settings_User starts.
                Prefs.edit().putBoolean("Setting_User_First_Time", true).commit();
                Prefs.edit().putInt("Setting_User_Mode", 4).commit();
                Intent Setting_User = new Intent(getApplicationContext(),
                        Settings_User.class);
                // This activity is not finished, so returning from Settings_User lands here again
                // and onResume rechecks the mode.
                startActivity(Setting_User);
            }
        });

    }

}
