/*
 * Runs the wristband screen: a pager of four fragments, a date bar for the selected day, a
 * separate history date bar, a connection icon and a battery readout. Band events arrive as
 * broadcasts in mGattUpdateReceiver. The receiver either updates icons directly or posts codes to
 * MsgBoxHandler, which shows or hides the progress spinner and pushes live step, distance, calorie
 * and active values into the first two pages. The selected day is held in Data_time and kept in
 * step with the application object through SetDBTime or DayChange; ArrowDisplay then redraws the
 * date bar and reloads the pages. InitFragment must run before InitAction, InitHistoryAction and
 * onResume, because it assigns Aldi_app and the views they use.
 */
package com.gardenia.stayfit.wristband;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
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

public class WB_Fragmentactivity extends FragmentActivity {

	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private ViewPager_Adapter mPagerAdapter;
	
	/**
	 * The day shown in the date bar. DayChange results or the picker replace it, and it is
	 * compared with Current_date to decide whether live readings apply.
	 */
	private Calendar Data_time = Calendar.getInstance();
	/**
	 * Reset to now on each ArrowDisplay call, so it is only as fresh as the last date change or
	 * resume.
	 */
	private Calendar Current_date = Calendar.getInstance();
	private ProgressBar Data_progress;
	
	private ImageView Right_arrow;
	private ImageView Left_arrow;
	private ImageView Calendar_Icon;
	private TextView CenterDate;
	private SimpleDateFormat sdf;
	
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
	
	/**
	 * Static, so the reference outlives this instance; InitFragment reassigns it on every creation
	 * before BatteryIconShow writes to it.
	 */
	private static TextView BatteryIcon;
	private TextView BatteryText;
	/**
	 * -1 means unknown: BatteryIconShow blanks both battery views for any value at or below -1.
	 */
	private int BatteryLevel = -1;


	
	/**
	 * Listens for the two actions in makeGattUpdateIntentFilter. It is registered in onCreate and
	 * removed on back press or destroy.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            // For this action the "Broadcast_Sending" extra names the event; a value that matches
            // no branch is ignored.
            if (action.equals("WB_Immediate_Data")) {
            	String data = intent.getStringExtra("Broadcast_Sending");
            	if (data.equals("Device_Connected")){
            		SetConnectionIcon(true);
            	} else if (data.equals("Device_Disconnected")){
            		SetConnectionIcon(false);
            		
            		// Code 1 hides the progress spinner, so a disconnect also ends any read
            		// indicator still showing.
            		Message message = new Message();
					message.what =1;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
            	} else if (data.equals("Data_Reading")){
            		
            		// Code 2 shows the spinner while stored data is being read from the band.
            		Message message = new Message();
					message.what =2;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
            		
            	} else if (data.equals("Device_Battery_Level")){
            		// A missing extra yields -1, which BatteryIconShow treats as unknown and
            		// blanks the readout.
            		int BatteryValue = intent.getIntExtra("Battery_Level", -1);
            		BatteryIconShow(BatteryValue);
            	} else if (data.equals("Data_Finished")){
            		// Hides the spinner, then reloads the day's data and has all four pages redraw
            		// from it on the UI thread.
            		Message message = new Message();
					message.what =1;
					Bundle msg = new Bundle();
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
					
					Aldi_app.LoadDailyData();
					runOnUiThread(new Runnable(){
						public void run() {
							Log.d("DebugMessage","Data Finish");
							Aldi_app.LoadDailyData();
							((WB_main)mPagerAdapter.getItem(0)).DataReload(false);
		            		((WB_chart)mPagerAdapter.getItem(1)).DataReload();
		            		((WB_sleep)mPagerAdapter.getItem(2)).DataReload();
		            		((WB_history)mPagerAdapter.getItem(3)).RefreshData();
						}
					});
            	}
            	
            } else if (action.equals("WB_Immediate_Data_Current")){
            	
            	// Missing extras default to zero. The values are copied into a bundle so the
            	// handler can read them under message code 0.
            	int Step = intent.getIntExtra("Current_Step",0);
            	double Distance = intent.getDoubleExtra("Current_Distance", 0);
            	int Calories = intent.getIntExtra("Current_Calories",0);
            	int Active = intent.getIntExtra("Current_Active", 0);
            	
            	Message message = new Message();
				message.what =0;
				Bundle msg = new Bundle();
				msg.putInt("Current_Step", Step);
				msg.putDouble("Current_Distance", Distance);
				msg.putInt("Current_Calories", Calories);
				msg.putInt("Current_Active", Active);
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
				
            }
		}
	};
	
	/**
	 * The chosen day becomes Data_time and is pushed to the application before ArrowDisplay
	 * reloads the pages.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
        
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth ) {
            Data_time.set(year, monthOfYear,dayOfMonth);
            
            Aldi_app.SetDBTime(Data_time);
            ArrowDisplay();
        }
    };
	
    
    /**
     * Static fields shared between handleMessage and the runnable it posts, which reads them after
     * they are set.
     */
    private static int TStep;
    private static double TDist;
    private static int TCalories;
    private static int TActive;
    
	/**
	 * Dispatches on msg.what: 0 carries live readings, 1 hides the spinner and 2 shows it; other
	 * codes reach only the superclass.
	 */
	Handler MsgBoxHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch ( msg.what ){
			case 0:
				// Calendar fields 1, 2 and 6 are YEAR, MONTH and DAY_OF_YEAR. Live readings are
				// therefore applied only while today is the selected day and TodayArrow() returns
				// false.
				if (Data_time.get(1)==Current_date.get(1) &&	Data_time.get(2)==Current_date.get(2) && Data_time.get(6)==Current_date.get(6)){
        			if (!Aldi_app.TodayArrow()){
        				TStep = msg.getData().getInt("Current_Step");
        				TDist = msg.getData().getDouble("Current_Distance");
        				TCalories = msg.getData().getInt("Current_Calories");
        				TActive = msg.getData().getInt("Current_Active");
        				
        				runOnUiThread(new Runnable(){
							public void run() {
								((WB_main)mPagerAdapter.getItem(0)).SetDirectData(TStep,TCalories,TDist);
		        				((WB_chart)mPagerAdapter.getItem(1)).SetDirectData(TStep,TCalories,TDist,TActive);
							}
						});
        			}
        		}
                break;
			case 1:
				Data_progress.setVisibility(View.GONE);
				break;
			case 2:
				Data_progress.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// The heart-rate menu is inflated only when InitFragment has stored true for the connected
		// band model; otherwise no menu items are added.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
    	boolean ShowHR = Prefs.getBoolean("Writband_Display_HR_Setting", false);
    	if (ShowHR){
    	    getMenuInflater().inflate(R.menu.main_hrm_menu, menu);
    	    
    	}
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Dispatches on the item's order rather than its id: order 1 opens the heart-rate history,
	    // and every item still reaches the superclass.
	    switch( item.getOrder() )
	    {
	        case 1:
	            Intent HR_history = new Intent(this, WB_HR_history.class);
	            startActivity(HR_history);
	            break;
	        default:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_viewpager);
		
		// The helper has to see each lifecycle call (create, resume, pause, save, destroy and
		// activity result) so it can track pending Facebook share dialogs.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		
		// Registered before the views exist. Broadcasts are delivered on the main thread, so none
		// can be handled until onCreate returns.
		BroadcastRegister();
		
		InitActionBar();
		// InitFragment must precede InitAction and InitHistoryAction, because it assigns the
		// arrow, date and calendar views those listeners attach to.
		InitFragment();
		InitAction();
		InitHistoryAction();
		
	}
	
	@Override
    protected void onResume(){
        uiHelper.onResume();
        
        // Brings the icon in line with the application's current status, then reloads the selected
        // day through ArrowDisplay.
        SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
        
        ArrowDisplay();
        
        // Any exception while reading the level leaves the previous battery display unchanged.
        try{
        	BatteryLevel = Aldi_app.getWB_BatteryLevel();
        	BatteryIconShow(BatteryLevel);
        } catch (Exception e){
        	
        }
        
        super.onResume();
    }
	
	/**
	 * The thresholds 80, 60, 40 and 20 pick one of five glyphs from the font that InitFragment
	 * sets on BatteryIcon.
	 */
	private void BatteryIconShow(int lvl){
		if ( lvl <= -1 ){
			BatteryIcon.setText("");
			BatteryText.setText("");
		} else {
			BatteryText.setVisibility(View.VISIBLE);
			BatteryIcon.setVisibility(View.VISIBLE);
			int BValue = lvl;
			if ( BValue >= 80 ){
				BatteryIcon.setText("\uf240");
			} else if ( BValue >= 60 ){
				BatteryIcon.setText("\uf241");
			} else if ( BValue >= 40 ){
				BatteryIcon.setText("\uf242");
			} else if ( BValue >= 20 ){
				BatteryIcon.setText("\uf243");
			} else {
				BatteryIcon.setText("\uf244");
			}
			// Color fades from red (low) through yellow (50%) to green (full)
			if ( BValue > 50 ){
				BatteryIcon.setTextColor(Color.rgb( 204 - ((BValue-50) * 204 ) / 50,204,0));
			} else {
				BatteryIcon.setTextColor(Color.rgb(204,(BValue * 204 ) / 50,0));
			}
			BatteryText.setText(lvl + "%");
		}
	}
	
	@Override
    protected void onDestroy() {
        // Unregisters first. BroadcastUnRegister swallows the error from a second unregister,
        // since onBackPressed may already have removed the receiver.
        BroadcastUnRegister();
        super.onDestroy();
        uiHelper.onDestroy();
    }
	
	@Override
	public void onBackPressed(){
		// Leaving with back removes the receiver and asks the application to disconnect the band
		// before finishing; a failed disconnect is ignored.
		BroadcastUnRegister();
		
		try{
			Aldi_app.WB_DisConnectDevice();
		} catch (Exception e){
			
		}
		
    	super.onBackPressed();
	}
	
	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister(){
		// unregisterReceiver throws for a receiver that is not registered. Catching it lets both
		// onBackPressed and onDestroy call this method.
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

        // Passes results to the Facebook helper so a share dialog opened by Share can complete;
        // both callbacks do nothing.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            }
        });
    }
	
	
	/**
	 * Besides building the pages, this connects the band, records whether it has heart rate, looks
	 * up views, picks the date format and sends Data_time to the application.
	 */
	private void InitFragment(){
		Aldi_app = (Aldi_application)getApplicationContext();
		Aldi_app.WB_InitDate();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		
		Aldi_app.WB_ConnectDevice();
		
		String Model_C = Prefs.getString("Setting_Band_Device_Model", "---");
		Log.d("DebugMessage", "Check Model : " + Model_C);
		// Bands whose stored model starts with this prefix get the heart-rate menu. The flag is
		// rewritten on each creation, and "---" stands in when no model is stored.
		if (Model_C.startsWith("MKT16013")){
			Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).commit();
		} else {
			Prefs.edit().putBoolean("Writband_Display_HR_Setting", false).commit();
		}
		
		// Page order matters: elsewhere in this class, indices 0 to 3 are cast to WB_main,
		// WB_chart, WB_sleep and WB_history.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, WB_main.class.getName()));
		fragments.add(Fragment.instantiate(this, WB_chart.class.getName()));
		fragments.add(Fragment.instantiate(this, WB_sleep.class.getName()));
		fragments.add(Fragment.instantiate(this, WB_history.class.getName()));
		
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);
		
		
	    Right_arrow = (ImageView) findViewById(R.id.wb_main_date_right);
	    Left_arrow = (ImageView) findViewById(R.id.wb_main_date_left);
	    CenterDate = (TextView) findViewById(R.id.wb_main_date);
	    History_Date = (TextView) findViewById(R.id.wb_history_date);
	    History_Right_arrow = (ImageView) findViewById(R.id.wb_history_date_right);
	    History_Left_arrow = (ImageView) findViewById(R.id.wb_history_date_left);
	    
	    History_Calendar = (ImageView) findViewById(R.id.wb_history_calendar_icon);
	    
	    BatteryIcon = (TextView) findViewById(R.id.wristband_battery);
	    // This font supplies the battery glyphs that BatteryIconShow writes as text.
	    Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.otf");
	    BatteryIcon.setTypeface(font);
	    
	    BatteryText = (TextView) findViewById(R.id.wristband_text);
	    
	    
	    PageSpot_1 = (ImageView) findViewById(R.id.WB_spot_1);
	    PageSpot_2 = (ImageView) findViewById(R.id.WB_spot_2);
	    PageSpot_3 = (ImageView) findViewById(R.id.WB_spot_3);
	    PageSpot_4 = (ImageView) findViewById(R.id.WB_spot_4);
	    Calendar_bar = (LinearLayout) findViewById(R.id.WB_calendar_bar);
	    Calendar_history_bar = (LinearLayout) findViewById(R.id.WB_calendar_history_bar);
	    Calendar_Icon= (ImageView) findViewById(R.id.wb_main_calendar_icon);
	    
	    Data_progress = (ProgressBar) findViewById(R.id.wb_main_recieve);
	    
	    
	    // The date bar and getPrintingDate both follow this preference, which defaults to day
	    // first.
	    if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
	      	sdf = new SimpleDateFormat("dd/MM/yyyy");
        } else {
        	sdf = new SimpleDateFormat("MM/dd/yyyy");
        } 
	    
	    ViewPager pager = (ViewPager) findViewById(android.R.attr.allowClearUserData);
	    pager.setAdapter(mPagerAdapter);
	    // A limit of 4 keeps all four pages alive, since ArrowDisplay and the receiver call into
	    // each page directly.
	    pager.setOffscreenPageLimit(4);
	    
	    // The history bar starts hidden because page 0 is shown first; onPageSelected swaps the
	    // bars when page 3 is reached.
	    Calendar_history_bar.setVisibility(View.GONE);
	    
	    Aldi_app.SetDBTime(Data_time);
	    
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    		@Override
	    		public void onPageScrolled(int arg0, float arg1, int arg2) {
	    			
	    		}

	    		@Override
	    		public void onPageScrollStateChanged(int arg0) {
	    			
	    		}

	    		@Override
	    		public void onPageSelected(int sel) {
	    			if (sel==0){
	    				PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
		    			PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
		    			Calendar_bar.setVisibility(View.VISIBLE);
		    			Calendar_history_bar.setVisibility(View.GONE);
		    		} else if (sel==1){
		    			PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
		    			PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
		    			Calendar_bar.setVisibility(View.VISIBLE);
		    			Calendar_history_bar.setVisibility(View.GONE);
		    		} else if (sel==2){
		    			PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
		    			PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
		    			Calendar_bar.setVisibility(View.VISIBLE);
		    			Calendar_history_bar.setVisibility(View.GONE);
		    		} else if (sel==3){
		    			PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
		    			PageSpot_4.setBackgroundResource(R.drawable.viewpager_sel);
		    			Calendar_bar.setVisibility(View.GONE);
		    			Calendar_history_bar.setVisibility(View.VISIBLE);
		    		}
	    			
	    		}
	    	});
	}
	
	private void InitAction(){
		Right_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DayChange moves the application's day forward or back and returns it, which
				// keeps Data_time and the application in step.
				Data_time = Aldi_app.DayChange(true);
				ArrowDisplay();
			}
		});
		
		Left_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Data_time = Aldi_app.DayChange(false);
				ArrowDisplay();
			}
		});
		
		CenterDate.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press jumps back to today. Returning false leaves the event unconsumed.
				Data_time = Calendar.getInstance();
				Aldi_app.SetDBTime(Data_time);
				ArrowDisplay();
				return false;
			}
		});
		
		Calendar_Icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Calendar NowCalendar = Calendar.getInstance();
				
				 DatePickerDialog datedialog = new DatePickerDialog(WB_Fragmentactivity.this,
					          datepicker,Data_time.get(Calendar.YEAR),Data_time.get(Calendar.MONTH),Data_time.get(Calendar.DAY_OF_MONTH));
				
				// Capping the picker at now blocks future days; the dialog opens on the currently
				// selected day.
				datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());
				datedialog.show();
			}
		});
		
	}
	
	private void InitHistoryAction(){
		// The history bar never touches Data_time; each of its controls forwards to the page at
		// index 3.
		History_Right_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WB_history)mPagerAdapter.getItem(3)).Main_ArrowDate(true);
			}
		});
		
		History_Left_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WB_history)mPagerAdapter.getItem(3)).Main_ArrowDate(false);
			}
		});
		
		
		History_Calendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WB_history)mPagerAdapter.getItem(3)).Main_Calendar();
			}
		});
		
	}
	
	/**
	 * Public so other code can set the history bar's date text; it only writes that text.
	 */
	public void SetHistoryTitle(String Date){
		History_Date.setText(Date);
	}
	
	/**
	 * Current_date is recomputed on each call, so the "today" checks below use the clock at this
	 * moment.
	 */
	private void ArrowDisplay(){
		
		Current_date = Calendar.getInstance();
		
		Log.d("DebugMessage","Check Date: " + sdf.format(Data_time.getTime()));
		CenterDate.setText(sdf.format(Data_time.getTime()));
		new SimpleDateFormat("yyyy-MM-dd"); 
	    
		// When YEAR, MONTH and DAY_OF_YEAR all match, the localized "today" label replaces the
		// formatted date.
		if (Data_time.get(Calendar.YEAR)==Current_date.get(Calendar.YEAR) &&
				Data_time.get(Calendar.MONTH)==Current_date.get(Calendar.MONTH) &&
				Data_time.get(Calendar.DAY_OF_YEAR)==Current_date.get(Calendar.DAY_OF_YEAR)){
			CenterDate.setText(getString(R.string.Unit_Today));
		}
		
		
		// When today is selected and TodayArrow() is false, only the back arrow shows. When 1
		// January 2012 is selected, only the forward arrow shows, which makes it the earliest day
		// the arrows reach. Any other day shows both arrows.
		if (Data_time.get(Calendar.YEAR)==Current_date.get(Calendar.YEAR) &&
				Data_time.get(Calendar.MONTH)==Current_date.get(Calendar.MONTH) &&
				Data_time.get(Calendar.DAY_OF_YEAR)==Current_date.get(Calendar.DAY_OF_YEAR) &&
				!Aldi_app.TodayArrow()){
			Right_arrow.setVisibility(View.GONE);
			Right_arrow.setEnabled(false);
			Left_arrow.setEnabled(true);
			Left_arrow.setVisibility(View.VISIBLE);
		} else if (Data_time.get(Calendar.YEAR)==2012 &&
				Data_time.get(Calendar.MONTH)==Calendar.JANUARY &&
				Data_time.get(Calendar.DAY_OF_YEAR)==1){
			Left_arrow.setVisibility(View.GONE);
			Left_arrow.setEnabled(false);
			Right_arrow.setEnabled(true);
			Right_arrow.setVisibility(View.VISIBLE);
		} else {
			Left_arrow.setEnabled(true);
			Left_arrow.setVisibility(View.VISIBLE);
			Right_arrow.setEnabled(true);
			Right_arrow.setVisibility(View.VISIBLE);
		}
		
		// Every date change ends by reloading the application's daily data and the first three
		// pages; the history page is not reloaded here.
		Aldi_app.LoadDailyData();
		((WB_main)mPagerAdapter.getItem(0)).DataReload(true);
		((WB_chart)mPagerAdapter.getItem(1)).DataReload();
		((WB_sleep)mPagerAdapter.getItem(2)).DataReload();
		
	}
	
	/**
	 * Posts to the UI thread because the receiver calls this. Alpha 20 of 255 dims the placeholder
	 * image while the band is disconnected.
	 */
	private void SetConnectionIcon(boolean sel){
		if (sel==false){
			runOnUiThread(new Runnable(){
                public void run() {
                	ConnectIcon.setImageResource(R.drawable.null_image);
                	ConnectIcon.setImageAlpha(20);
    			}
			});
		} else {
			runOnUiThread(new Runnable(){
                public void run() {
                	ConnectIcon.setImageResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);
    			}
			});
		}
	}
	
	private void InitActionBar(){
		// Sets up the custom title bar. ConnectIcon comes from it, so this must run before any
		// SetConnectionIcon.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable image = this.getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView ActionBar_Title = (TextView) findViewById(R.id.titlebar_msg);
		ActionBar_Title.setText(getString(R.string.title_bar_wristband_normal));
		
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		
		RelativeLayout TitleIcon  = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
    	TitleIcon.setBackgroundResource(R.drawable.wb_back);
    	
    	TitleIcon = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		// The title bar's back area takes the same path as the hardware back button.
		TitleIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	
	/**
	 * Only these two actions reach mGattUpdateReceiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WB_Immediate_Data");
        intentFilter.addAction("WB_Immediate_Data_Current");
        return intentFilter;
    }
	
	/**
	 * Builds a formatter from the current preference on each call, so the output follows changes
	 * made after onCreate.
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
	 * method selects the service: 0 for Facebook, 1 for Twitter and 2 for Google+; any other value
	 * does nothing. ID is appended to the shared link's photo query.
	 */
	public void Share(int method,String ID){
		switch (method){
			case 0:
				String FacebookLink = ServerCommunication.Server("https://www.fitband-share.example/sharing/index.php?photoID=") + ID + "&des=Tracker+Link+Sharing";
				
				// Uses the native share dialog when it can be shown; otherwise it opens the web
				// sharer in a browser with the link appended.
				if (FacebookDialog.canPresentShareDialog(getApplicationContext(), 
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
					
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
						.setName("Tracker Link sharing")
						.setCaption("fitband-share.example")
						.setDescription(getString(R.string.All_Settings_list_wristband))
						.setLink(FacebookLink)
						.build();
					// The helper tracks the pending call so that onActivityResult can complete it.
					uiHelper.trackPendingDialogCall(shareDialog.present());
				} else {
					String url = "https://www.facebook.com/sharer/sharer.php?u="+ FacebookLink;
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
				}
				break;
			case 1:
				String TwitterLink = ServerCommunication.Server("https://www.fitband-share.example/sharing/index.php?photoID=") + ID + "&des=+Activity+Tracker";
				
				
				// Each & becomes %26 so the whole link stays inside the tweet's text parameter
				// instead of splitting into separate query parameters.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Tracker%20Link%20sharing%0A%0A%0A" + TwitterLink.replace("&", "%26")));
				startActivity(browserIntent);
				break;
			case 2:
				String GoogleLink = ServerCommunication.Server("https://www.fitband-share.example/sharing/index.php?photoID=") + ID + "&des=Activity+Tracker";
				
				Intent shareIntent = new PlusShare.Builder(this)
				        .setType("text/plain")
				        .setText(getString(R.string.All_Settings_list_wristband))
				        .setContentUrl(Uri.parse(GoogleLink))
				        .getIntent();
				// Started for a result with request code 0, so the reply passes through
				// onActivityResult to the Facebook helper.
				startActivityForResult(shareIntent, 0);
				
				
				
				break;
		}
	}
}
