/*
 * Hosts a four-page heart-rate workout screen with pages for heart rate, speed, laps and a map, a
 * page-dot indicator, and start, pause, lap and slide-to-end controls. The rest of setup runs only
 * when Google Play services report success; otherwise the activity shows the services error dialog
 * or finishes. The buttons never change workout state themselves: each sends a start, pause, lap
 * or end intent to HRM_BackgroudService. The UI changes only when the service broadcasts its timer
 * state back to the registered receiver. A partial wake lock is held from setup until back is
 * pressed or the activity is destroyed.
 */
package com.gardenia.stayfit.hrm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.ulity.ViewPager_Adapter;
import com.gardenia.stayfit.ulity.cs_button;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

public class HRM_Fragmentactivity extends FragmentActivity
{
	private Aldi_application Aldi_app;
	private SimpleDateFormat sdf;
	private ViewPager_Adapter mPagerAdapter;
	private cs_button Start_but,Pause_but,Lap_but;
	private ImageView PageSpot_1,PageSpot_2,PageSpot_3,PageSpot_4;
	private SharedPreferences Prefs;
	/**
	 * Static, so the lock outlives this instance; it is released in onBackPressed and onDestroy.
	 */
	private TextView SlidText;
	private SeekBar SlideEnd;
	private ImageView ConnectIcon;
	/**
	 * Mirror of the timer state last broadcast by the background service; the receiver always sets
	 * both together. Recording gates the pause and lap buttons, and Pause picks the pause button
	 * label.
	 */
	private boolean Recording=false,Pause=false;
	/**
	 * Stays null when Play services are unavailable, because LockCPU runs only on the success
	 * path; UnLockCPU swallows the resulting exception.
	 */
	protected static WakeLock cpuLock = null;
	/**
	 * True only when Play services reported success. Aldi_app is assigned only in InitFragment on
	 * that path, which is why every later use of Aldi_app is guarded by this flag.
	 */
	private boolean MapPackage;
	/**
	 * Request code handed to the Play services error dialog for its resolution result.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_hrm_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their menu order, not their id, so reordering the menu resource
		// changes which item opens the history screen.
		switch(item.getOrder())
		{
		case 1:
		{
			Intent HRM_history =new Intent(HRM_Fragmentactivity.this,HRM_history.class);
			startActivity(HRM_history);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_viewpager);
		// The receiver is registered only on the success path, so BroadcastUnRegister must cope
		// with being called when nothing was registered.
		MapPackage=CheckingGoogleMap();
		if(MapPackage)
			BroadcastRegister();
		// Runs even when Play services are missing.
		GPSChecking();
		if(MapPackage)
		{
			// InitActionBar must come first: it looks up ConnectIcon, which InitFragment uses at
			// once through SetConnectionIcon.
			InitActionBar();
			InitFragment();
			InitAction();
			LockCPU();
		}
	}
	private boolean CheckingGoogleMap()
	{
		boolean okMap=true;
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Any non-success code stops setup. A recoverable code shows the services dialog and
		// leaves the activity open; any other code finishes it.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			Log.d("DebugMessage","Check 1");
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				Log.d("DebugMessage","Check 2");
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else
			{
				finish();
			}
			okMap=false;
		}
		return okMap;
	}
	private void LockCPU()
	{
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running even when the screen turns off; it stays held
		// until UnLockCPU releases it.
		cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Screen Running");
		cpuLock.acquire();
	}
	private void UnLockCPU()
	{
		// Release throws when cpuLock is null or is no longer held. The second case happens
		// because both onBackPressed and onDestroy call this, so the exception is swallowed to let
		// cleanup run twice.
		try{cpuLock.release();}catch(Exception e){}
	}
	private void GPSChecking()
	{
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Prompts only when the GPS provider is off. The dialog is not cancelable, so the user
		// must pick one of its two buttons.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
		{//GPS關閉
			final Dialog gpsdialog=new Dialog(this);
			gpsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			gpsdialog.setContentView(R.layout.z_component_ngpsdialog);
			gpsdialog.setCancelable(false);
			gpsdialog.show();
			Button GPSDialogno=(Button) gpsdialog.findViewById(R.id.GPSDialog_sel_no);
			Button GPSDialogyes=(Button) gpsdialog.findViewById(R.id.GPSDialog_sel_yes);

			GPSDialogno.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					gpsdialog.dismiss();
				}
			});
			GPSDialogyes.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					gpsdialog.dismiss();
					// Opens the system location settings screen; nothing here checks the provider
					// again when the user returns.
					Intent GPSSettings = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) ;
					startActivity( GPSSettings );
				}
			});
		}
	}
	@Override
	protected void onResume()
	{   super.onResume();
	if(MapPackage)
	{
		// Called on every resume, including the first one right after onCreate.
		Aldi_app.HRM_ConnectDevice(false);
	}
	}
	@Override
	protected void onDestroy()
	{
		BroadcastUnRegister();
		UnLockCPU();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The same cleanup also runs in onDestroy, so both helpers swallow the errors of a second
		// call.
		BroadcastUnRegister();
		UnLockCPU();
		if(MapPackage)
		{
			Aldi_app.HRM_CancelScanning();
		}
		super.onBackPressed();
	}
	//設定殘配速
	public void SetSpeedPace_Setting()
	{
		((HRM_main_lap)mPagerAdapter.getItem(2)).LapRefresh(true);
		((HRM_main_map)mPagerAdapter.getItem(3)).DataRefresh();
	}
	//註冊廣播
	private void BroadcastRegister()
	{
		// From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
		// from other apps are not delivered to it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister()
	{
		// Unregistering a receiver that is not registered throws IllegalArgumentException. That
		// happens on the failure path and on the second call from onDestroy, and the exception is
		// swallowed.
		try{unregisterReceiver(mGattUpdateReceiver);}catch(Exception e){}
	}
	//設定
	private void Recording(boolean recording)
	{
		// While recording, Start is hidden and the slide bar and its hint are shown; when idle,
		// the reverse.
		if(recording)
		{SlideEnd.setVisibility(View.VISIBLE);
			SlidText.setVisibility(View.VISIBLE);
			Start_but.setVisibility(View.GONE);
		}
		else
		{SlideEnd.setVisibility(View.GONE);
			SlidText.setVisibility(View.GONE);
			Start_but.setVisibility(View.VISIBLE);
		}
		// The label comes from the Pause field, not the argument, so callers must set Pause before
		// calling this.
		if(Pause)
		{
			Pause_but.setText(getString(R.string.Chest_main_button_resume));
		}
		else
		{
			Pause_but.setText(getString(R.string.Chest_main_button_pause));
		}
	}
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			// Two actions arrive here, matching makeGattUpdateIntentFilter. The string extras must
			// be present, since equals is called on them directly.
			if(action.equals("HRM_Immediate_Data"))
			{
				final String data=intent.getStringExtra("Broadcast_Sending");
				if(data.equals("HRM_Connected"))
				{
					SetConnectionIcon(true);	//設置為連結

				}
				else if(data.equals("HRM_Disconnected"))
				{
					SetConnectionIcon(false);	//設置為無連線
					// On disconnect the icon is dimmed and the application unbinds the
					// immediate-data device.
					Aldi_app.HRM_Imm_UnbindDevice();
				}

			}
			else if(action.equals("com.aldi_project.backgroundrec.rec"))
			{
				String TAction=intent.getStringExtra("Timer_Action");
				// Maps the service timer state onto the two flags. Pause means recording and
				// paused, Recording means recording and running, and End means neither. Any other
				// value leaves the UI unchanged.
				if(TAction.equals("Pause"))	//暫停狀態
				{
					Recording=true;
					Pause=true;
					Recording(true);
				}
				else if(TAction.equals("Recording"))	//記錄中
				{
					Recording=true;
					Pause=false;
					Recording(true);
				}
				else if(TAction.equals("End"))	//結束中
				{
					Recording=false;
					Pause=false;
					Recording(false);
				}
			}
		}
	};
	//初始化Fragment
	@SuppressLint("NewApi")
	private void InitFragment()
	{
		Aldi_app = ((Aldi_application)getApplicationContext());
		Prefs =getSharedPreferences(this.getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		SetConnectionIcon(Aldi_app.HRM_ConnectionStatus());
		//初始化FragmentManager
		List<Fragment> fragments = new Vector<Fragment>();
		// The order here fixes page indices 0 to 3. SetSpeedPace_Setting and the dot indicator
		// rely on it: page 2 must be the lap fragment and page 3 the map fragment.
		fragments.add(Fragment.instantiate(this,HRM_main_heartrate.class.getName()));
		fragments.add(Fragment.instantiate(this,HRM_main_speed.class.getName()));
		fragments.add(Fragment.instantiate(this, HRM_main_lap.class.getName()));
		fragments.add(Fragment.instantiate(this, HRM_main_map.class.getName()));	

		this.mPagerAdapter = new ViewPager_Adapter(super.getSupportFragmentManager(), fragments);
		PageSpot_1=(ImageView) findViewById(R.id.HRM_spot_1);
		PageSpot_2=(ImageView) findViewById(R.id.HRM_spot_2);
		PageSpot_3=(ImageView) findViewById(R.id.HRM_spot_3);
		PageSpot_4=(ImageView) findViewById(R.id.HRM_spot_4);

		Start_but=(cs_button) findViewById(R.id.HRM_start_button);
		Pause_but=(cs_button) findViewById(R.id.HRM_pause_button);
		Lap_but=(cs_button) findViewById(R.id.HRM_lap_button);
		SlideEnd=(SeekBar)findViewById(R.id.HRM_slideend_button);
		SlidText=(TextView)findViewById(R.id.HRM_slideend_text);
		//綁定mPagerAdapter
		ViewPager pager = (ViewPager)super.findViewById(android.R.attr.icon);
		pager.setAdapter(this.mPagerAdapter);
		// A limit of 4 exceeds the three neighbours any page has, so all four fragments stay
		// created while swiping.
		pager.setOffscreenPageLimit(4);	

		pager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int sel) 
			{
				// Exactly one dot is drawn as selected, the one at the chosen index; an index
				// above 3 changes nothing.
				if(sel==0)
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);

				}
				else if(sel==1)
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);

				}
				else if(sel==2)
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);

				}
				else if(sel==3)
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_sel);

				}

			}});
		// The screen starts idle until the service broadcasts a timer state.
		Recording=false;
		Pause=false;
		Recording(false);
	}
	//按鈕功能
	private void InitAction()
	{
		Start_but.setOnClickListener(new OnClickListener(){	//開始
			@Override
			public void onClick(View v)
			{   
				Intent HRM_Service =new Intent(HRM_Fragmentactivity.this,HRM_BackgroudService.class);
				// Starts the workout with settings read from preferences, each with a default when
				// unset. Sex and metric flags default to true, and the heart-rate zones default to
				// 180, 140, 100 and 60.
				HRM_Service.putExtra("WORKOUT_ACTION_START", true);
				HRM_Service.putExtra("WORKOUT_USER_ISMALE",Prefs.getBoolean("Setting_User_isMale",true));
				HRM_Service.putExtra("WORKOUT_USER_ISUNITKM",Prefs.getBoolean("Setting_User_isMetric", true));      	

				HRM_Service.putExtra("WORKOUT_USER_WEIGHT",Prefs.getInt("Setting_User_Weight",1760));      	
				HRM_Service.putExtra("WORKOUT_USER_ISPACE",true);      	
				HRM_Service.putExtra("WORKOUT_USER_ISAUTOLAP",Prefs.getBoolean("Setting_Chest_Device", true));      
				// The stored lap distance is divided by 1000 as a double: the default 1000 becomes
				// 1.0, and a stored 1609 becomes 1.609.
				HRM_Service.putExtra("WORKOUT_USER_LAPDIST",((double)Prefs.getInt("Setting_Chest_Lap_Distance", 1000))/1000);    	
				HRM_Service.putExtra("WWORKOUT_USER_SPORTTYPE", Aldi_app.HRM_getActivityType());

				HRM_Service.putExtra("WORKOUT_USER_HR_VHIGH",Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180));     	
				HRM_Service.putExtra("WORKOUT_USER_HR_HIGH",Prefs.getInt("Setting_Chest_HeartRateZone_High",140));     	
				HRM_Service.putExtra("WORKOUT_USER_HR_LOW",Prefs.getInt("Setting_Chest_HeartRateZone_Low",100));     	
				HRM_Service.putExtra("WORKOUT_USER_HR_VLOW",Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60));   
				startService(HRM_Service);

			}});
		Pause_but.setOnClickListener(new OnClickListener(){	//暫停
			@Override
			public void onClick(View v) 
			{
				// Pause and lap requests are sent only while Recording is true, and only the
				// receiver sets it to true.
				if(Recording)
				{
					Intent HRM_Service =new Intent(HRM_Fragmentactivity.this,HRM_BackgroudService.class);
					HRM_Service.putExtra("WORKOUT_ACTION_PAUSE", true);
					startService(HRM_Service);
				}
			}});
		Lap_but.setOnClickListener(new OnClickListener(){	//圈速
			@Override
			public void onClick(View v) 
			{
				if(Recording)
				{
					Intent HRM_Service =new Intent(HRM_Fragmentactivity.this,HRM_BackgroudService.class);
					HRM_Service.putExtra("WORKOUT_ACTION_LAP", true);
					startService(HRM_Service);
				}
			}});
		SlideEnd.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Once the thumb reaches 20 or more, the hint text is hidden.
				if(seekBar.getProgress()>=20)
				{
					SlidText.setVisibility(View.GONE);
				}

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Releasing below 95 snaps the bar back to 0 and restores the hint, so a release
				// at 94 does nothing. A release at 95 or more, such as 96, sends the end request
				// and hides the bar until the service's End broadcast shows Start again.
				if(seekBar.getProgress()<95)
				{
					seekBar.setProgress(0);
					SlidText.setVisibility(View.VISIBLE);
				}
				else
				{
					seekBar.setProgress(100);

					Intent backgroundservice=new Intent(HRM_Fragmentactivity.this,HRM_BackgroudService.class);
					backgroundservice.putExtra("WORKOUT_ACTION_END", true);
					startService(backgroundservice);
					seekBar.setProgress(0);
					SlideEnd.setVisibility(View.GONE);
					SlidText.setVisibility(View.GONE);
				}
			}

		});
	}
	//設定連接Icon狀態
	private void SetConnectionIcon(boolean sel)
	{
		Log.d("DebugMessage","Check Selection : "+sel);
		// When disconnected, the placeholder image is shown at alpha 20 of 255, nearly
		// transparent; when connected, the connect icon is fully opaque.
		if(sel==false)
		{
			ConnectIcon.setImageResource(R.drawable.null_image);
			ConnectIcon.setImageAlpha(20);
		}
		else
		{
			ConnectIcon.setImageResource(R.drawable.scale_connect);
			ConnectIcon.setImageAlpha(255);
		}
	}
	//初始化動作列
	private void InitActionBar()
	{   
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable image = getResources().getDrawable(R.drawable.title_bg);  
		getActionBar().setBackgroundDrawable(image); 
		TextView ActionBar_Title=(TextView) findViewById(R.id.titlebar_msg);//找出TextView元件
		ActionBar_Title.setText(getString(R.string.title_bar_chest_normal));
		// ConnectIcon lives in the custom title view, so it can be found only after setCustomView.
		ConnectIcon=(ImageView) findViewById(R.id.titlebar_connect_icon);
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.chest_back);
		RelativeLayout TitleIcon=(RelativeLayout) findViewById(R.id.titlebar_back_layout);   
		TitleIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{   
				// Routing through onBackPressed gives the title back area the same cleanup as the
				// system back key.
				onBackPressed();
			}   
		});
	}
	//廣播過濾器
	private static IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		// Each action added here has a branch in mGattUpdateReceiver; an action left out of the
		// filter never reaches it.
		intentFilter.addAction("HRM_Immediate_Data");
		intentFilter.addAction("com.aldi_project.backgroundrec.rec");




		return intentFilter;
	}
	//訊息處理
	Handler MsgBoxHandler = new Handler(){
		// No message codes are handled; every message falls to the default branch and is then
		// passed to the base Handler.
		public void handleMessage(Message MsgBox) {
			switch (MsgBox.what) {
			default:
				break;
			}
			super.handleMessage(MsgBox);
		}

	};
}
