package com.gardenia.stayfit.watchanalog;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.plus.PlusShare;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.ViewPager_Adapter;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Analog watch dashboard: four pages (main, chart, sleep, history) on the wristband's pager
 * layout, fed by the broadcasts of Watch_SDK. The application loads the analog data of today only
 * (it has no member that changes the day), so the day arrows and calendar stay hidden; the
 * history page keeps its own week/month/year date.
 */
public class Analog_Fragmentactivity extends FragmentActivity {

	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private ViewPager_Adapter mPagerAdapter;
	
	private Calendar Data_time = Calendar.getInstance();
	private ProgressBar Data_progress;
	
	private TextView CenterDate;
	
	private ImageView History_Right_arrow;
	private ImageView History_Left_arrow;
	private ImageView History_Calendar;
	private TextView History_Date;
	
	private ImageView ConnectIcon;
	private ImageView PageSpot_1;
	private ImageView PageSpot_2;
	private ImageView PageSpot_3;
	private ImageView PageSpot_4;
	private LinearLayout Calendar_bar;
	private LinearLayout Calendar_history_bar;
	
	private UiLifecycleHelper uiHelper;
	
	private TextView BatteryIcon;
	private TextView BatteryText;
	
	/**
	 * Receives the actions listed in makeGattUpdateIntentFilter; views change on the UI thread.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if (action.equals("com.stayfit.analog.connection.status")) {
            	SetConnectionIcon(intent.getBooleanExtra("Connection_Status", false));
            } else if (action.equals("com.stayfit.analog.watch.data.receiving")) {
            	runOnUiThread(new Runnable(){
            		public void run() {
            			Data_progress.setVisibility(View.VISIBLE);
            		}
            	});
            } else if (action.equals("com.stayfit.analog.watch.data.ready")) {
            	// The watch data is stored: every page, history included, reloads from it.
            	runOnUiThread(new Runnable(){
            		public void run() {
            			Data_progress.setVisibility(View.GONE);
            			Aldi_app.Analog_LoadDailyData();
            			((Analog_main)mPagerAdapter.getItem(0)).DataReload(false);
            			((Analog_chart)mPagerAdapter.getItem(1)).DataReload();
            			((Analog_sleep)mPagerAdapter.getItem(2)).DataReload();
            			((Analog_history)mPagerAdapter.getItem(3)).RefreshData();
            		}
            	});
            } else if (action.equals("com.stayfit.analog.watch.battery.level")) {
            	final int Level = intent.getIntExtra("Current_Level", -1);
            	runOnUiThread(new Runnable(){
            		public void run() {
            			BatteryIconShow(Level);
            		}
            	});
            } else if (action.equals("com.stayfit.analog.current.data")) {
            	final int Step = intent.getIntExtra("Current_Step", 0);
            	final int Distance = intent.getIntExtra("Current_Distance", 0);
            	final int Calories = intent.getIntExtra("Current_Calories", 0);
            	final int Active = intent.getIntExtra("Current_Active", 0);
            	
            	// Live totals belong to today, so they are shown only while today's data is loaded.
            	if (Aldi_app.Analog_isToday()){
            		runOnUiThread(new Runnable(){
            			public void run() {
            				((Analog_main)mPagerAdapter.getItem(0)).SetDirectData(Step, Calories, Distance);
            				((Analog_chart)mPagerAdapter.getItem(1)).SetDirectData(Step, Calories, Distance, Active);
            			}
            		});
            	}
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_viewpager);
		
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		
		BroadcastRegister();
		
		InitActionBar();
		InitFragment();
		InitHistoryAction();
	}
	
	@Override
    protected void onResume(){
        uiHelper.onResume();
        
        // Asks the watch link to reconnect and report its status, as the watch settings do.
        Aldi_app.AnalogWatch_ConnectingDevice();
        Aldi_app.AnalogWatch_GetWatchStatus();
        SetConnectionIcon(Aldi_app.AnalogWatch_GetStatus());
        
        ArrowDisplay();
        
        super.onResume();
    }
	
	/**
	 * lvl -1 or lower clears both texts. Otherwise one of five battery glyphs of the icon font,
	 * coloured from red (empty) to green (full).
	 */
	private void BatteryIconShow(int lvl){
		if ( lvl <= -1 ){
			BatteryIcon.setText("");
			BatteryText.setText("");
		} else {
			BatteryText.setVisibility(View.VISIBLE);
			BatteryIcon.setVisibility(View.VISIBLE);
			if ( lvl >= 80 ){
				BatteryIcon.setText("\uf240");
			} else if ( lvl >= 60 ){
				BatteryIcon.setText("\uf241");
			} else if ( lvl >= 40 ){
				BatteryIcon.setText("\uf242");
			} else if ( lvl >= 20 ){
				BatteryIcon.setText("\uf243");
			} else {
				BatteryIcon.setText("\uf244");
			}
			if ( lvl > 50 ){
				BatteryIcon.setTextColor(Color.rgb( 204 - ((lvl-50) * 204 ) / 50,204,0));
			} else {
				BatteryIcon.setTextColor(Color.rgb(204,(lvl * 204 ) / 50,0));
			}
			BatteryText.setText(lvl + "%");
		}
	}
	
	@Override
    protected void onDestroy() {
		BroadcastUnRegister();
        super.onDestroy();
        uiHelper.onDestroy();
    }
	
	private void BroadcastRegister(){
		// From Android 13 the receiver is not exported, so only the app's own broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister(){
		try{
		    unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e){
			
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
	
	@Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lets the Facebook helper resolve the pending call tracked in Share.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            }
        });
    }
	
	private void InitFragment(){
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		
		// Page order is fixed: 0 Analog_main, 1 Analog_chart, 2 Analog_sleep, 3 Analog_history.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, Analog_main.class.getName()));
		fragments.add(Fragment.instantiate(this, Analog_chart.class.getName()));
		fragments.add(Fragment.instantiate(this, Analog_sleep.class.getName()));
		fragments.add(Fragment.instantiate(this, Analog_history.class.getName()));
		
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);
		
	    CenterDate = (TextView) findViewById(R.id.wb_main_date);
	    findViewById(R.id.wb_main_date_right).setVisibility(View.GONE);
	    findViewById(R.id.wb_main_date_left).setVisibility(View.GONE);
	    findViewById(R.id.wb_main_calendar_icon).setVisibility(View.GONE);
	    
	    History_Date = (TextView) findViewById(R.id.wb_history_date);
	    History_Right_arrow = (ImageView) findViewById(R.id.wb_history_date_right);
	    History_Left_arrow = (ImageView) findViewById(R.id.wb_history_date_left);
	    History_Calendar = (ImageView) findViewById(R.id.wb_history_calendar_icon);
	    
	    BatteryIcon = (TextView) findViewById(R.id.wristband_battery);
	    Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.otf");
	    BatteryIcon.setTypeface(font);
	    BatteryText = (TextView) findViewById(R.id.wristband_text);
	    
	    PageSpot_1 = (ImageView) findViewById(R.id.WB_spot_1);
	    PageSpot_2 = (ImageView) findViewById(R.id.WB_spot_2);
	    PageSpot_3 = (ImageView) findViewById(R.id.WB_spot_3);
	    PageSpot_4 = (ImageView) findViewById(R.id.WB_spot_4);
	    Calendar_bar = (LinearLayout) findViewById(R.id.WB_calendar_bar);
	    Calendar_history_bar = (LinearLayout) findViewById(R.id.WB_calendar_history_bar);
	    
	    Data_progress = (ProgressBar) findViewById(R.id.wb_main_recieve);
	    
	    ViewPager pager = (ViewPager) findViewById(android.R.attr.allowClearUserData);
	    pager.setAdapter(mPagerAdapter);
	    // Keeps all four pages loaded, so the refresh calls reach pages that are not visible.
	    pager.setOffscreenPageLimit(4);
	    
	    // The pager opens on page 0, which uses the daily bar. The history bar shows only on page 3.
	    Calendar_history_bar.setVisibility(View.GONE);
	    
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    		@Override
	    		public void onPageScrolled(int arg0, float arg1, int arg2) {
	    			
	    		}

	    		@Override
	    		public void onPageScrollStateChanged(int arg0) {
	    			
	    		}

	    		@Override
	    		public void onPageSelected(int sel) {
	    			PageSpot_1.setBackgroundResource(sel==0 ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
	    			PageSpot_2.setBackgroundResource(sel==1 ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
	    			PageSpot_3.setBackgroundResource(sel==2 ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
	    			PageSpot_4.setBackgroundResource(sel==3 ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
	    			Calendar_bar.setVisibility(sel==3 ? View.GONE : View.VISIBLE);
	    			Calendar_history_bar.setVisibility(sel==3 ? View.VISIBLE : View.GONE);
	    		}
	    	});
	}
	
	/**
	 * The history page keeps its own date. These controls only forward to it, and it reports back
	 * through SetHistoryTitle.
	 */
	private void InitHistoryAction(){
		History_Right_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Analog_history)mPagerAdapter.getItem(3)).Main_ArrowDate(true);
			}
		});
		
		History_Left_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Analog_history)mPagerAdapter.getItem(3)).Main_ArrowDate(false);
			}
		});
		
		History_Calendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Analog_history)mPagerAdapter.getItem(3)).Main_Calendar();
			}
		});
	}
	
	public void SetHistoryTitle(String Date){
		History_Date.setText(Date);
	}
	
	/**
	 * Shows today in the date bar and reloads pages 0 to 2 from today's data.
	 */
	private void ArrowDisplay(){
		Data_time = Calendar.getInstance();
		CenterDate.setText(getString(R.string.Unit_Today));
		
		Aldi_app.Analog_LoadDailyData();
		((Analog_main)mPagerAdapter.getItem(0)).DataReload(true);
		((Analog_chart)mPagerAdapter.getItem(1)).DataReload();
		((Analog_sleep)mPagerAdapter.getItem(2)).DataReload();
	}
	
	/**
	 * Posts through runOnUiThread so it can be called from any thread. The disconnected state dims
	 * the icon to alpha 20 of 255.
	 */
	private void SetConnectionIcon(final boolean sel){
		runOnUiThread(new Runnable(){
            public void run() {
            	ConnectIcon.setImageResource(sel ? R.drawable.scale_connect : R.drawable.null_image);
            	ConnectIcon.setImageAlpha(sel ? 255 : 20);
			}
		});
	}
	
	private void InitActionBar(){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable image = this.getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);
		ActionBar_Title.setText(getString(R.string.title_bar_analog_menu));
		
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		
		RelativeLayout TitleIcon  = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
    	TitleIcon.setBackgroundResource(R.drawable.analog_back);
		TitleIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * These action strings must match the ones Watch_SDK sends and onReceive tests.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.stayfit.analog.connection.status");
        intentFilter.addAction("com.stayfit.analog.watch.data.receiving");
        intentFilter.addAction("com.stayfit.analog.watch.data.ready");
        intentFilter.addAction("com.stayfit.analog.watch.battery.level");
        intentFilter.addAction("com.stayfit.analog.current.data");
        return intentFilter;
    }
	
	/**
	 * The shown day (today) in the user's date order; the main page puts it in its share link.
	 */
	public String getPrintingDate(){
		SimpleDateFormat sdf_print;
		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
	      	sdf_print = new SimpleDateFormat("dd/MM/yyyy");
        } else {
        	sdf_print = new SimpleDateFormat("MM/dd/yyyy");
        } 
		
		return sdf_print.format(Data_time.getTime());
	}
	
	/**
	 * method 0 shares to Facebook, 1 to Twitter, 2 to Google+ (the order of R.array.Share_Type).
	 */
	public void Share(int method,String ID){
		switch (method){
			case 0:
				String FacebookLink = ServerCommunication.Server("https://www.fitband-share.example/sharing/index.php?photoID=") + ID + "&des=Smart+Watch";
				
				// Without the native share dialog the link opens in the browser sharer, encoded so
				// its des parameter stays in the shared URL.
				if (FacebookDialog.canPresentShareDialog(getApplicationContext(), 
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
					
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
						.setName("Tracker Link sharing")
						.setCaption("fitband-share.example")
						.setDescription(getString(R.string.title_bar_analog_menu))
						.setLink(FacebookLink)
						.build();
					uiHelper.trackPendingDialogCall(shareDialog.present());
				} else {
					String url = "https://www.facebook.com/sharer/sharer.php?u="+ Uri.encode(FacebookLink);
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
				}
				break;
			case 1:
				String TwitterLink = ServerCommunication.Server("https://www.fitband-share.example/sharing/index.php?photoID=") + ID + "&des=+Smart+Watch";
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Tracker%20Link%20sharing%0A%0A%0A" + TwitterLink.replace("&", "%26")));
				startActivity(browserIntent);
				break;
			case 2:
				String GoogleLink = ServerCommunication.Server("https://www.fitband-share.example/sharing/index.php?photoID=") + ID + "&des=Smart+Watch";
				
				Intent shareIntent = new PlusShare.Builder(this)
				        .setType("text/plain")
				        .setText(getString(R.string.title_bar_analog_menu))
				        .setContentUrl(Uri.parse(GoogleLink))
				        .getIntent();
				startActivityForResult(shareIntent, 0);
				break;
		}
	}
}
