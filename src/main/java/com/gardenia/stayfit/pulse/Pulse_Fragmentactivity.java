/*
 * Hosts the pulse-oximeter screen: a three-page ViewPager (main reading, chart, history) with a
 * custom title bar, page dots, date navigation and a live-reading dialog. The activity keeps the
 * shown record index in PulseCounter and pushes it to the application object before each
 * mainPage_reload, which fetches that record and asks the main fragment to redraw. A background
 * Timer polls the application for new data and hands off to MsgBoxHandler on the UI thread, which
 * resets the index and reloads all pages. Live device readings arrive as broadcasts, are shown in
 * a modal dialog, and are saved as a record when the stream ends with enough samples. Sharing to
 * Facebook, Twitter and Google+ builds a link from a record ID.
 */
package com.gardenia.stayfit.pulse;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.plus.PlusShare;
import com.gardenia.stayfit.internet.ServerCommunication;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.graphview.Pulse_popupGraph;
import com.gardenia.stayfit.ulity.ViewPager_Adapter;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Pulse_Fragmentactivity extends FragmentActivity 
{
	/**
	 * Holds the three fragments in fixed order: index 0 is the main page, 1 the chart and 2 the
	 * history, and every getItem cast in this class relies on that order.
	 */
	private ViewPager_Adapter mPagerAdapter;
	
	//Viewpage Spot
	private ImageView PageSpot_1;
	private ImageView PageSpot_2;
	private ImageView PageSpot_3;
	
	//Advertisement
	private ImageView Advertise;
	
	//Layout
	private LinearLayout Layout_main;
	private LinearLayout Layout_chart;
	private RelativeLayout Layout_history;
	
	//Add but
	private ImageView Add_but;
	
	//Delete Status
	private RelativeLayout Delete_Layout;
	private TextView Delete_Text;
	private ImageView Delete_Icon;
	
	//Delete stage
	private boolean Delete_Sel=false;
	
	//Main Page Data Date	
	private TextView MainDate;
	private ImageView MainDate_Left;
	private ImageView MainDate_Right;
	private ImageView MainCalnedar;
	/**
	 * Number of records the main page can step through; the arrow handlers keep PulseCounter
	 * between 0 and PulseCounter_max-1, e.g. with 3 records the index is 0, 1 or 2.
	 */
	private int PulseCounter_max=0;
	
	//Chart Page
	private TextView ChartDate;
	private ImageView ChartCalendar;
	
	
	//After Setting
	private SharedPreferences Prefs;
	
	
	//Chart or no?
	private boolean Chart_FirstTime=true;

	//Empty Data?
	private boolean PulseEmptyData=false;
	/**
	 * Stored index to jump to when the left arrow is pressed while an empty day is shown; filled
	 * from Pulse_DataConnectionPoint by the date picker.
	 */
	private int PulseEmptyData_Left=-5;//-5=not change,-1=no data
	private int PulseEmptyData_Right=-5;//-5=not change,-1=no data
	
	/**
	 * Index of the record shown on the main page; handed to the application via Pulse_setCounter
	 * before each fetch, and reset to 0 whenever data are refreshed.
	 */
	private int PulseCounter=0;
		
	//Current Dialog
	private Dialog Currentdialog;
	
	/**
	 * Views inside Currentdialog, looked up once in InitDialog and rewritten on every live
	 * reading.
	 */
	private TextView dialog_spo2;
	private TextView dialog_pulse;
	private TextView dialog_pi;
	private Pulse_popupGraph dialog_graph; 
	
	
	//Calendar Dialog
	private Calendar Main_Calendar=Calendar.getInstance();
	/**
	 * Date the chart scrolls to; Main_Calendar instead holds the day picked for the main page.
	 */
	private Calendar Chart_Calendar=Calendar.getInstance();
	
	/**
	 * Shared date format chosen in InitFragment from the 24-hour and day-first settings;
	 * setChartDate later replaces it with a date-only pattern.
	 */
	private SimpleDateFormat sdf;
	
	//Application;
	private Aldi_application Aldi_app;
	//Function for database checking
	private Timer DatabaseChecking;
	
	/**
	 * Date the main-page picker opens at; mainPage_reload sets it to the shown record's time or to
	 * the picked empty day.
	 */
	private Calendar Main_Dialog=Calendar.getInstance();//used for calendar setting
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items are told apart by their menu order, not by ID, so the order set in the menu
		// resource decides which entry opens the info screen; every selection still reaches the
		// superclass.
		switch(item.getOrder())
		{
			case 1://About
			{
				Intent Pulse_info=new Intent(this,Pulse_info.class);
				startActivity(Pulse_info);
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure_viewpager);
		
		// The Facebook lifecycle helper is created first and then fed every lifecycle callback
		// below, so a share dialog started in Share can report back through onActivityResult.
		uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
		
		// Order matters: InitFragment creates the Timer, the application reference, the views and
		// the adapter that InitAction, the timer task and the handlers use, and InitDialog runs
		// before broadcasts are registered because live readings write into the dialog views.
		InitActionBar();//Setup the title bar
		InitFragment();//Setup the Fragment Pager
		InitAction();//Add
		InitDialog();//Initiation Dialog
		
		// Polls every 1500 ms after a 1000 ms delay on the Timer's own thread; since views may
		// only be touched on the UI thread, it only posts message 0 to MsgBoxHandler, then marks
		// the refresh consumed and asks the application to synchronize.
		DatabaseChecking.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				boolean DataReceive= Aldi_app.Pulse_Need_Refresh();
				if(DataReceive)
				{
					Message message=new Message();
					message.what=0;
					MsgBoxHandler.sendMessage(message);
					Aldi_app.Pulse_Refreshed();
					Aldi_app.DataSynchronization();
				}
			}
			
		}, 1000, 1500);
				
		//BroadcastRegister
		BroadcastRegister();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		uiHelper.onResume();
		
		//Reload database everytime
		PulseCounter_max=Aldi_app.Pulse_getMainPageDate();
		// Reloads with the current PulseCounter kept, so returning from the add or info screen
		// shows the same position with a fresh record count.
		mainPage_reload();
		
		// Called after the reload, so the device connection is requested each time the screen
		// becomes visible; onBackPressed releases it.
		Aldi_app.Pulse_DirectConnect();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Receiver and timer are stopped before the superclass teardown so no broadcast or poll
		// reaches a destroyed activity.
		BroadcastUnRegister();
		DatabaseChecking.cancel();
		
		super.onDestroy();
		uiHelper.onDestroy();
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() 
	{
	 	super.onPause();
	 	uiHelper.onPause();
	}
	
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to the helper completes any pending Facebook share dialog; both
        // callbacks are empty, so success and failure look the same to the user.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() 
        {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
            {
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
            {
            }
        });
    }
	
   
	/**
	 * Public hook for the fragments: recounts records, returns to index 0 and reloads all three
	 * pages; failures in the chart or history refresh are swallowed so the main page still
	 * updates.
	 */
	public void refreshData()
	{
		PulseCounter_max=Aldi_app.Pulse_getMainPageDate();
		PulseCounter=0;
		mainPage_reload();
						
		try
		{
			((Pulse_chart)mPagerAdapter.getItem(1)).ViewSetData();
			((Pulse_history)mPagerAdapter.getItem(2)).LoadList(false);
		}
		catch(Exception e){}
	}
	
	//Printing
	public String getPrintingDate()
	{
		// Returns whatever the main date label currently shows: a formatted record time, a picked
		// empty day or the no-data text.
		return MainDate.getText().toString();
	}
	
	
	 //Facebook
    private UiLifecycleHelper uiHelper;
	
	//Share
	public void Share(int method,String ID)
	{
		// method selects the target: 0 Facebook, 1 Twitter, 2 Google+; any other value does
		// nothing. Each case builds the same share link from the server base plus the record ID.
		switch(method)
		{
			case 0://Facebook
			{
				String FacebookLink=ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=Pulse+Oximeter";

				// Uses the native Facebook share dialog when the installed app supports it and
				// tracks the pending call through uiHelper; otherwise opens the web sharer in a
				// browser with the link appended.
				if (FacebookDialog.canPresentShareDialog(getApplicationContext(), 
                		FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
				{
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setName("Vital Link sharing")
                    .setCaption("sharing-portal.example")
                    .setDescription(getString(R.string.title_bar_pulse_normal))
                    .setLink(FacebookLink)
                    .build();
                    uiHelper.trackPendingDialogCall(shareDialog.present());
                }
				else
				{
					String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="+FacebookLink;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    startActivity(intent);
				}
				
				break;
			}
			case 1://Twitter
			{
				String TwitterLink=ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=Pulse+Oximeter";
				
            	// Ampersands are escaped to %26 so the des parameter stays part of the shared link
            	// instead of becoming a separate parameter of the tweet URL.
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Vital%20Link%20sharing%0A%0A%0A"+TwitterLink.replace("&","%26")));
                startActivity(browserIntent);
                
                break;
			}
			case 2://Google+
			{
				String GoogleLink=ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=Pulse+Oximeter";
				
					Intent shareIntent = new PlusShare.Builder(this)
                    .setType("text/plain")
                    .setText(getString(R.string.title_bar_pulse_normal))
                    .setContentUrl(Uri.parse(GoogleLink))
                    .getIntent();

					// Started for a result with request code 0, so the outcome arrives in
					// onActivityResult and passes through uiHelper.
					startActivityForResult(shareIntent, 0);
				
				break;
			}
			
		}
	}
	
	//Initiating the ViewPage
	private void InitFragment()
	{
		// Timer and application reference are set here rather than at declaration, so they exist
		// before onCreate schedules the poll and before any listener runs.
		DatabaseChecking=new Timer();
		
		Aldi_app=(Aldi_application)getApplicationContext();
		Prefs=getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		
		final List<Fragment> fragments=new Vector<Fragment>();
				
		// Added in a fixed order that defines the page indices used everywhere else.
		fragments.add(Fragment.instantiate(this,Pulse_main.class.getName()));
		fragments.add(Fragment.instantiate(this,Pulse_chart.class.getName()));
		fragments.add(Fragment.instantiate(this,Pulse_history.class.getName()));
		
		//Setup sdf according to settings
		if(Prefs.getBoolean("Setting_User_24_Hour", true))
		{
			 // Both settings default to true, so with nothing saved the pattern is dd/MM/yyyy
			 // HH:mm; turning off 24-hour switches to hh:mm with an AM/PM marker.
			 if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
			 {
				 sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			 }
			 else
			 {
				 sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			 }
		}
		else
		{
			 if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
			 {
				 sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			 }
			 else
			 {
				 sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
			 }
		}
		
		this.mPagerAdapter=new ViewPager_Adapter(super.getSupportFragmentManager(),fragments);
		
		//Advertisement
		Advertise=(ImageView)findViewById(R.id.bloodpressure_advert);
		
		//Spot
		PageSpot_1=(ImageView)findViewById(R.id.bloodpressure_spot_1);
		PageSpot_2=(ImageView)findViewById(R.id.bloodpressure_spot_2);
		PageSpot_3=(ImageView)findViewById(R.id.bloodpressure_spot_3);
		
		//Layout
		Layout_main=(LinearLayout)findViewById(R.id.BloodPressure_Main_Layout);
		Layout_chart=(LinearLayout)findViewById(R.id.BloodPressure_Chart_Layout);
		Layout_history=(RelativeLayout)findViewById(R.id.BloodPressure_History_Layout);
				
		//Calendar
		MainCalnedar=(ImageView)findViewById(R.id.bloodpressure_main_calendar);
		ChartCalendar=(ImageView)findViewById(R.id.bloodpressure_chart_calendar);
		
		//Going into Application
		Layout_main.setVisibility(View.VISIBLE);
		// Only the main page's header layout starts visible; onPageSelected swaps these three
		// layouts as the user swipes.
		Layout_chart.setVisibility(View.GONE);
		Layout_history.setVisibility(View.GONE);
		
		//Pager		
		ViewPager mPager = (ViewPager)super.findViewById(android.R.attr.theme);
	    mPager.setAdapter(mPagerAdapter);
		// A limit of 3 keeps all three pages alive, so the chart and history fragments exist when
		// this class calls into them while another page is shown.
		mPager.setOffscreenPageLimit(3);
		
		//Add but
		Add_but=(ImageView)findViewById(R.id.bloodpressure_history_add);
		
		//Delete Function
		Delete_Layout=(RelativeLayout)findViewById(R.id.boolpressure_history_delete_layout);
		Delete_Text=(TextView)findViewById(R.id.bloodpressure_history_delete_text);
		Delete_Icon=(ImageView)findViewById(R.id.bloodpressure_history_delete_icon);
		
		
		//Setup the Data
		MainDate=(TextView)findViewById(R.id.bloodpressure_main_date);
		MainDate_Left=(ImageView)findViewById(R.id.bloodpressure_main_date_left);
		MainDate_Right=(ImageView)findViewById(R.id.bloodpressure_main_date_right);
		
		ChartDate=(TextView)findViewById(R.id.bloodpressure_chart_date);
				
		//Delete Action
		Delete_Layout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Each tap toggles selection mode and DeleteStatus acts on the new value, so the
				// second tap is the one that deletes.
				Delete_Sel=!Delete_Sel;
				DeleteStatus(Delete_Sel);
			}
		});
		
		//Setting Page Changing
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
				  			 
				  @Override
				  public void onPageSelected(int sel) 
				  {
					    // Each branch lights one page dot and shows only that page's header
					    // layout; the chart branch also loads data on first visit.
					    if(sel==0)
					    {
					    	PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);		    		
				    		PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);		    		
				    		PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);		    		
				    		
				    		Layout_main.setVisibility(View.VISIBLE);
				    		Layout_chart.setVisibility(View.GONE);
				    		Layout_history.setVisibility(View.GONE);
					    }
					    else if(sel==1)
					    {
					    	PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);		    		
				    		PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);		    		
				    		PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);		    	
				    		
				    		Layout_main.setVisibility(View.GONE);
				    		Layout_chart.setVisibility(View.VISIBLE);
				    		Layout_history.setVisibility(View.GONE);
				    		
				    		//load Data
				    		if(Chart_FirstTime)
				    		{
				    			// Chart data are loaded lazily the first time page 1 is shown;
				    			// later reloads come from refreshData, MsgBoxHandler or
				    			// RefreshAllFragment.
				    			Chart_FirstTime=false;
				    			((Pulse_chart)mPagerAdapter.getItem(1)).ViewSetData();
				    		}
				    		
				    		// The range label is rebuilt from the chart's displayed range string
				    		// on every visit to page 1.
				    		setChartDate(((Pulse_chart)mPagerAdapter.getItem(1)).getDisplaying());
					    }
					    else if(sel==2) //History
					    {
					    	PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);		    		
				    		PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);		    		
				    		PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);		    		
				    		
				    		Layout_main.setVisibility(View.GONE);
				    		Layout_chart.setVisibility(View.GONE);
				    		Layout_history.setVisibility(View.VISIBLE);				    		
				    	}
				  }
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) 
				{}
				
				@Override
				public void onPageScrollStateChanged(int arg0) 
				{}
		});
		
		//Main Page Date
		MainDate_Right.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While an empty day is shown, the arrow jumps to the neighbouring record index
				// found by the date picker and leaves empty mode; otherwise it steps one index
				// down, stopping at 0.
				if(PulseEmptyData)
				{
					PulseCounter=PulseEmptyData_Right;
					PulseEmptyData_Right=-1;
					PulseEmptyData=false;
					mainPage_reload();
				}
				else
				{
					if(PulseCounter>0)
					{
						PulseCounter--;
					}
						
					mainPage_reload();
				}
				
			}
			
		});
		
		MainDate_Left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mirror of the right arrow: from an empty day it jumps to the left neighbour's
				// index, otherwise steps one index up, stopping at PulseCounter_max-1; e.g. with 5
				// records at index 4 it only reloads.
				if(PulseEmptyData)
				{
					PulseCounter=PulseEmptyData_Left;
					PulseEmptyData_Left=-1;
					PulseEmptyData=false;
					mainPage_reload();
				}
				else
				{
					if(PulseCounter<PulseCounter_max-1){PulseCounter++;}
					mainPage_reload();
				}
				
				
			}
			
		});
		
		//Main Calendar
		MainCalnedar.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				 // The picker starts at Main_Dialog, the last shown date, and cannot go past the
				 // current time.
				 Calendar NowCalendar=Calendar.getInstance();
				
				 DatePickerDialog datedialog = new DatePickerDialog(Pulse_Fragmentactivity.this, Datepicker, 
						 														  Main_Dialog.get(Calendar.YEAR), 
						 														  Main_Dialog.get(Calendar.MONTH), 
						 														  Main_Dialog.get(Calendar.DATE));
				 datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());//No future
				 datedialog.show();
			}
		});
		
		//Chart Calendar
		ChartCalendar.setOnClickListener(new OnClickListener() 
		{
	
			@Override
			public void onClick(View v) 
			{
				// Same limit for the chart picker, which starts at the last date chosen for the
				// chart.
				Calendar NowCalendar=Calendar.getInstance();
				
				DatePickerDialog datedialog = new DatePickerDialog(Pulse_Fragmentactivity.this, Datepicker_Chart, 
						 															Chart_Calendar.get(Calendar.YEAR), 
						 															Chart_Calendar.get(Calendar.MONTH), 
						 															Chart_Calendar.get(Calendar.DATE));
				datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());//No future
	            datedialog.show();
			}
		});
	}
	
	//Selecting Calendar Time
	private DatePickerDialog.OnDateSetListener Datepicker=new DatePickerDialog.OnDateSetListener()
	{
	    @Override
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
	    {
	    	// Local yyyy-MM-dd format used for the application's date lookups; it shadows the
	    	// display-format field of the same name.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	
	    	// Only year, month and day change; the time of day left in Main_Calendar is kept but
	    	// plays no part in the lookup.
	    	Main_Calendar.set(year, monthOfYear, dayOfMonth);
	    	
	    	//Check if data exist
			if(!Aldi_app.Pulse_DataExist(sdf.format(Main_Calendar.getTime())))
			{
				//Tell main page
				((Pulse_main) mPagerAdapter.getItem(0)).EmptyData();
				
				// Empty mode: the main fragment is cleared, and the nearest record indexes before
				// and after the picked day are stored so the arrows can jump to them.
				PulseEmptyData=true;
				PulseEmptyData_Left=Aldi_app.Pulse_DataConnectionPoint(true,Main_Calendar);//Got some data on the left ?
				PulseEmptyData_Right=Aldi_app.Pulse_DataConnectionPoint(false,Main_Calendar);//Got some data on the right ?
				mainPage_reload();//Update maindate
			}
			else
			{
				PulseEmptyData=false;
				// A lookup result of -1 is turned into index 0, so the counter stays a valid
				// index.
				PulseCounter=Aldi_app.Pulse_DataLoaction(sdf.format(Main_Calendar.getTime()));
				if(PulseCounter==-1)//No data
				{
					PulseCounter=0;
				}
				
				mainPage_reload();
			}
	    }	
	};
	
	//Chart Date
	private DatePickerDialog.OnDateSetListener Datepicker_Chart=new DatePickerDialog.OnDateSetListener() 
	{
	    @Override
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
	    {
	    	// Only the chart position moves; the main page and its calendar are untouched.
	    	Chart_Calendar.set(year, monthOfYear, dayOfMonth);
	    	((Pulse_chart)mPagerAdapter.getItem(1)).ScrollLocation(Chart_Calendar);
	    }
	};
	
	//Add Action
	private void InitAction()
	{
		Add_but.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The extra set to false opens the form for a new record rather than for editing.
				Intent Pulse_add=new Intent(Pulse_Fragmentactivity.this, com.gardenia.stayfit.pulse.Pulse_history_add_edit.class);
				Pulse_add.putExtra("Pulse_form_edit", false);
				startActivity(Pulse_add);
			}
		});
	}
	
	//Main Page	
	private void mainPage_reload()
	{
		 Data_Pulsoximeter oneData;
		 // The application returns the record at this index, so the counter must be pushed before
		 // Pulse_getOneData is called.
		 Aldi_app.Pulse_setCounter(PulseCounter);
		 
		 oneData=Aldi_app.Pulse_getOneData();//get the data according to PulseCounter		 
		 
		// No record at all: show the no-data text, hide both arrows and leave the fragments as
		// they are.
		if(oneData==null)
		{
			MainDate.setText(getString(R.string.BloodPressure_No_Data));
			MainDate_Left.setVisibility(View.GONE);
			MainDate_Right.setVisibility(View.GONE);
		}
		else
		{
			// Empty day: show only the picked date without time, and show each arrow unless its
			// neighbour index is -1.
			if(PulseEmptyData)//No data on that day
			 {
				 SimpleDateFormat sdf_empty;
				 
				 if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				 {
					 sdf_empty = new SimpleDateFormat("dd/MM/yyyy");
				 }
				 else
				 {
					 sdf_empty = new SimpleDateFormat("MM/dd/yyyy");
				 }
				 
				 MainDate.setText(sdf_empty.format(Main_Calendar.getTime()));
				 
				 if(PulseEmptyData_Left==-1)
				 {			    	
					 MainDate_Left.setVisibility(View.GONE);
				 }
				 else
				 {
					 MainDate_Left.setVisibility(View.VISIBLE);
				 }
				 	
				 if(PulseEmptyData_Right==-1)
				 {			    	
					 MainDate_Right.setVisibility(View.GONE);
				 }
				 else
				 {
					 MainDate_Right.setVisibility(View.VISIBLE);
				 }
				 
				 // Keeps the next main-page picker opening at the same empty day.
				 Main_Dialog.setTime(Main_Calendar.getTime());
			 }
			else
			{		 
				 if(oneData!=null)
				 {
				    // Records store date and time as separate yyyy-MM-dd and HH:mm:ss strings; if
				    // parsing fails, main_show keeps the current time.
				    SimpleDateFormat sdf_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//Stored format
				    Calendar  main_show = Calendar.getInstance();
				    
					try
					{
						main_show.setTime(sdf_date_time.parse(oneData.get_Date()+" "+oneData.get_Time()));
					}
					catch(Exception e){}
				    
				    SimpleDateFormat sdf_date_time1;
				    
					//Setup sdf according to settings
					if(Prefs.getBoolean("Setting_User_24_Hour", true))
					{
						 if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
						 	{ sdf_date_time1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");}
						 else
						 	{ sdf_date_time1 = new SimpleDateFormat("MM/dd/yyyy HH:mm");}
					}
					else
					{
						 if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
						 	{ sdf_date_time1 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");}
						 else
						 	{ sdf_date_time1 = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");}
					}
				 
			        MainDate.setText(sdf_date_time1.format(main_show.getTime()));
					Main_Dialog.setTime(main_show.getTime());
				 }
		   
				// Arrow visibility follows the index bounds: right is hidden at 0 and left at
				// PulseCounter_max-1, e.g. with 3 records index 1 shows both.
				if(PulseCounter==0){MainDate_Right.setVisibility(View.GONE);}
					else{MainDate_Right.setVisibility(View.VISIBLE);}
				
					if(PulseCounter<PulseCounter_max-1){MainDate_Left.setVisibility(View.VISIBLE);}
					else{MainDate_Left.setVisibility(View.GONE);}
			}
			 
			// An empty day keeps the values EmptyData cleared.
			if(!PulseEmptyData)
				((Pulse_main) mPagerAdapter.getItem(0)).ViewSetData();
		}
	}
	
	//Setup chart page date range
	public void setChartDate(String Display_Date)	
	{
		// Expects a start date in dd/MM/yyyy at the front and an end date from position 13; any
		// parse or substring failure leaves the label unchanged.
		SimpleDateFormat sdf_get = new SimpleDateFormat("dd/MM/yyyy");
		Calendar  title_1 = Calendar.getInstance();
		Calendar  title_2 = Calendar.getInstance();
		
		try
		{
			title_1.setTime(sdf_get.parse(Display_Date.substring(0, 10)));
			title_2.setTime(sdf_get.parse(Display_Date.substring(13, 25)));
			
			//Setup sdf according to settings
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
			{ sdf = new SimpleDateFormat("dd/MM/yyyy");}
			else	
			{ sdf = new SimpleDateFormat("MM/dd/yyyy");}
			
			
			// Both ends are shown in the user's day/month order joined by a spaced dash; the sdf
			// field keeps this date-only pattern afterwards.
			ChartDate.setText(sdf.format(title_1.getTime())+"  -  "+sdf.format(title_2.getTime()));
		}
		catch(Exception e){}
	}
	
	//Reload All Fragment     setData
	public void RefreshAllFragment()
	{
		// Full reset used after deletions: recount, back to index 0, leave empty-day mode, then
		// reload main and chart data.
		PulseCounter_max=Aldi_app.Pulse_getMainPageDate();
		PulseCounter=0;
		PulseEmptyData=false;
		mainPage_reload();
		
		((Pulse_main) mPagerAdapter.getItem(0)).ViewSetData();
		((Pulse_chart)mPagerAdapter.getItem(1)).ViewSetData();
	}
	
	@SuppressWarnings("deprecation")
	private void InitActionBar()
	{
		//Cusotm Titlebar
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        
        // The custom title bar replaces the default title; its text view and back area are looked
        // up from the activity once the custom view is set.
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		Drawable image = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView title_Message=(TextView)this.findViewById(R.id.titlebar_msg);
		title_Message.setText(R.string.title_bar_pulse_normal);
		
		//Back Key Pressed
		RelativeLayout BackAction=(RelativeLayout)Pulse_Fragmentactivity.this.findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// The back area routes through onBackPressed so the connection release and dialog
				// dismissal happen there too.
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		Aldi_app.Pulse_CancelConnect();//Unlock connect
		// Dismiss failures are ignored so leaving the screen never throws from here.
		try{Currentdialog.dismiss();}catch(Exception e){}
		super.onBackPressed();
	}
	
	private void InitDialog()
	{
		// One dialog is built up front and reused for every live measurement; it cannot be
		// cancelled by back or an outside touch, so it closes only when the code dismisses it.
		Currentdialog=new Dialog(this);
		Currentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Currentdialog.setCancelable(false);
		
		Currentdialog.setContentView(R.layout.pulse_current_value_dialog);
			    
		dialog_pulse = (TextView) Currentdialog.findViewById(R.id.pulse_dialog_val_pulse);
		dialog_spo2 = (TextView) Currentdialog.findViewById(R.id.pulse_dialog_val_spo2);
		dialog_pi = (TextView) Currentdialog.findViewById(R.id.pulse_dialog_val_pi);
		
		dialog_graph=(Pulse_popupGraph)Currentdialog.findViewById(R.id.pulse_dialog_graphview);
		// The graph is reset here and again whenever a measurement ends or the device disconnects.
		dialog_graph.initiation();//Setup first
	}	
	
	//Multi Selection
	private void DeleteStatus(boolean sel)
	{
		// true enters selection mode with the text shown; false deletes the selected records,
		// refreshes all pages and restores the icon. The list is then reloaded in the matching
		// mode.
		if(sel)
		{
			Delete_Text.setVisibility(View.VISIBLE);
			Delete_Icon.setVisibility(View.GONE);
		}
		else
		{
			((Pulse_history)mPagerAdapter.getItem(2)).DeleteRecord();
			RefreshAllFragment();
			Delete_Text.setVisibility(View.GONE);
			Delete_Icon.setVisibility(View.VISIBLE);
		}
		
		((Pulse_history)mPagerAdapter.getItem(2)).LoadList(sel);
	}
	
	//Handler for reloading data after new records arrived
   	Handler MsgBoxHandler = new Handler()
    {
		@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
	    		case 0:
	    		{
	    			// Message 0 comes from the timer poll: it recounts records, returns to index
	    			// 0, leaves empty-day mode and reloads every page on the UI thread.
	    			PulseCounter_max=Aldi_app.Pulse_getMainPageDate();
	    			PulseCounter=0;
	    			PulseEmptyData=false;
	    			mainPage_reload();
	    			
	    			try
	    			{
	    				((Pulse_chart)mPagerAdapter.getItem(1)).ViewSetData();
	    				((Pulse_history)mPagerAdapter.getItem(2)).LoadList(false);
	    			}
	    			catch(Exception e){}
	    			break;
	    		}
    		}
    		super.handleMessage(msg);
    	}
    };
	   
    //Checking for current data
    private void UpdateDialogData(final boolean display,final int spo2, final int pulse, final int pi, final int pt)
    {
    	// All dialog and counter updates are posted to the UI thread, the only thread allowed to
    	// touch the views.
    	runOnUiThread(new Runnable()
		{
    		public void run()
    		{
    			// display true means a new sample: show the dialog, count it and draw its pleth
    			// point; false means the stream ended.
    			if(display)
    			{
    				Currentdialog.show();
    				Pre_counter++;
    				
    				// Only samples with all three values non-zero become the candidate record, so
    				// zero samples do not overwrite the last valid reading.
    				if(spo2!=0&&pulse!=0&&pi!=0)
    				{
    					Pre_spo2=spo2;
    					Pre_pulse=pulse;
    					Pre_pi=pi;
    				}
    				
    				dialog_spo2.setText(spo2+"  %");
    				dialog_pulse.setText(pulse+"  "+getString(R.string.Unit_BPM));
    				// PI arrives in tenths, e.g. 25 is shown as 2.5 %.
    				dialog_pi.setText(String.format("%.1f", (double)pi/10)+" %");
    				
    				dialog_graph.setPoint(pt);
    			}
    			else
    			{
    				Currentdialog.dismiss();
    				
    				//Store data only if enough readings were received
    				if(Pre_spo2!=0&&Pre_pulse!=0&&Pre_pi!=0)
    				{
    					// At least 400 samples must have arrived since the counter was last reset;
    					// with fewer, the user is told the reading cannot be stored and nothing is
    					// saved.
    					if(Pre_counter>=400)
    					{
    						Calendar SaveTime=Calendar.getInstance();
        					SimpleDateFormat sdf_data = new SimpleDateFormat("yyyy-MM-dd");
        					SimpleDateFormat sdf_Time = new SimpleDateFormat("HH:mm:ss");
        					
        					//Insert Record
        					Data_Pulsoximeter Pdata=new Data_Pulsoximeter(Prefs.getString("Setting_Pulse_User_Name", "---"),
        																sdf_data.format(SaveTime.getTime()), 
        																sdf_Time.format(SaveTime.getTime()), 
        																Pre_spo2, 
        																Pre_pi, 
        																Pre_pulse);
        					// Saved with the current date and time and the user name from
        					// settings, or --- if none is set; the application is then told the
        					// measurement finished.
        					Aldi_app.Pulse_EditSaveRecord(Pdata, false);
        					
        					Aldi_app.Pulse_Data_Finish();
    					}
    					else//Data cannot be stored
    					{
    						AlertDialog.Builder dialog = new AlertDialog.Builder(Pulse_Fragmentactivity.this);
        					
      						TextView myMsg = new TextView(Pulse_Fragmentactivity.this);
      						myMsg.setText(getString(R.string.Pulse_cannot_be_stored));
      						myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
      						
      						dialog.setView(myMsg);						
      						dialog.setCancelable(false);
      						dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() 
      						{
      							@Override
      							public void onClick(DialogInterface dialog,int which)
      							{}
      						});
      						
      						dialog.show();
    					}
    				}
    				
    				//Setup
    				dialog_graph.initiation();
    				
    				// State is cleared at every end of stream, saved or not, so the next
    				// measurement starts counting from zero.
    				Pre_counter=0;
    				
    				Pre_spo2=0;
    				Pre_pulse=0;
    				Pre_pi=0;
    			}
    		}
		});
    }
    
    //Connectivity Monitoring
    private long Pre_counter=0;
    
    /**
     * Last valid SpO2, pulse and PI of the running measurement; 0 means none yet, and any zero
     * blocks saving.
     */
    private int Pre_spo2=0;
    private int Pre_pulse=0;
    private int Pre_pi=0;
    
    //Sub_Broadcast
  	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
	{
		@Override
        public void onReceive(Context context, Intent intent) 
        {
            // Only the two actions in makeGattUpdateIntentFilter reach here; missing extras
            // default to 0, and a missing Pulsoximeter_Remove flag counts as end of stream.
            final String action = intent.getAction();
	            
            if (action.equals("Pulsoximeter_Data")) 
    		{
            	boolean display=intent.getBooleanExtra("Pulsoximeter_Remove", false);
            	
            	int SpO2=intent.getIntExtra("Pulsoximeter_SpO2", 0);
            	int PI=intent.getIntExtra("Pulsoximeter_PI", 0);
            	int Pulse=intent.getIntExtra("Pulsoximeter_Pulse", 0);
            	int Pleth=intent.getIntExtra("Pulsoximeter_Pleth", 0);
            	
    			UpdateDialogData(display,SpO2,Pulse,PI,Pleth);
    		}
            else if (action.equals("Pulsoximeter_Disconnect")) 
    		{
    			// A disconnect closes the dialog and discards the running measurement without
    			// saving.
    			CancelDialogData();
    		}
        }
    };
    
    private void CancelDialogData()
    {
    	runOnUiThread(new Runnable()
		{
    		public void run()
    		{
    			try{Currentdialog.dismiss();}catch(Exception e){}//App already quit;
				
    			//Setup
				dialog_graph.initiation();
				
				Pre_counter=0;
				
				Pre_spo2=0;
				Pre_pulse=0;
				Pre_pi=0;
    		}
		});
    }
    
	private void BroadcastRegister()
	{
		// On API 33 and later an export flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	private void BroadcastUnRegister()
	{
	     // Errors are ignored, e.g. when the receiver is not registered.
	     try{unregisterReceiver(mGattUpdateReceiver);}catch(Exception e){}
	}
   
    /**
     * Static because it uses no activity state; the same two actions are matched in
     * mGattUpdateReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction("Pulsoximeter_Data");
		intentFilter.addAction("Pulsoximeter_Disconnect");
		
		return intentFilter;
	}
}
