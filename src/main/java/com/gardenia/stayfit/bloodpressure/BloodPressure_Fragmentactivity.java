package com.gardenia.stayfit.bloodpressure;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.ulity.ViewPager_Adapter;
import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Screen for blood-pressure readings with three pages (main reading, chart, history). The main
 * page shows the reading that BloodPressure_getOneData returns; the application has no member
 * that steps through the readings, so the main-date arrows and calendar stay hidden.
 */
public class BloodPressure_Fragmentactivity extends FragmentActivity 
{
	private ViewPager_Adapter mPagerAdapter;
	
	//Viewpage Spot
	private ImageView PageSpot_1;
	private ImageView PageSpot_2;
	private ImageView PageSpot_3;
	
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
	
	//Chart Page
	private TextView ChartDate;
	private ImageView ChartCalendar;
	
	private SharedPreferences Prefs;
	
	//Chart or no?
	private boolean Chart_FirstTime=true;
	
	private Calendar Chart_Calendar=Calendar.getInstance();
	
	//Application;
	private Aldi_application Aldi_app;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.setting_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items are matched by their order value in setting_menu. Order 1 opens the info screen.
		switch(item.getOrder())
		{
			case 1://About
			{
				Intent BloodPressure_info=new Intent(this,BloodPressure_info.class);
				startActivity(BloodPressure_info);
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
		
		uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
		
		InitActionBar();//Setup the title bar
		InitFragment();//Setup the Fragment Pager
		InitAction();//Add
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		uiHelper.onResume();
		
		// Runs before the pages resume and reload themselves, so the main page takes the new date
		// label into its share fields.
		mainPage_reload();
	}
	
	@Override
	protected void onDestroy() 
	{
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
        // Forwarded so the Facebook share dialog can finish its pending call.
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
	 * Called by the main page after the user (Setting_Blood_User) changed: every page reloads
	 * for the new user.
	 */
	public void refreshData()
	{
		mainPage_reload();
		
		// A page that is not ready yet cannot stop the refresh of the others.
		try
		{
			((BloodPressure_main) mPagerAdapter.getItem(0)).ViewSetData();
		}
		catch(Exception e){}
		try
		{
			((BloodPressure_chart)mPagerAdapter.getItem(1)).ViewSetData();
		}
		catch(Exception e){}
		try
		{
			((BloodPressure_history)mPagerAdapter.getItem(2)).LoadList(Delete_Sel);
		}
		catch(Exception e){}
	}
	
	//Printing
	public String getPrintingDate()
	{
		return MainDate.getText().toString();
	}
	
	 //Facebook
    private UiLifecycleHelper uiHelper;
	
	//Share: method is the index in R.array.Share_Type (0 Facebook, 1 Twitter, 2 Google+)
	public void Share(int method,String ID)
	{
		switch(method)
		{
			case 0://Facebook
			{
				String FacebookLink=ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=Blood+Pressure";

				if (FacebookDialog.canPresentShareDialog(getApplicationContext(), 
                		FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
				{
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setName("Vital Link sharing")
                    .setCaption("sharing-portal.example")
                    .setDescription(getString(R.string.title_bar_blood_normal))
                    .setLink(FacebookLink)
                    .build();
                    uiHelper.trackPendingDialogCall(shareDialog.present());
                }
				else
				{
					// The link is encoded so its des parameter stays in the shared URL.
					String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="+Uri.encode(FacebookLink);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    startActivity(intent);
				}
				
				break;
			}
			case 1://Twitter
			{
				String TwitterLink=ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=Blood+Pressure";
				
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Vital%20Link%20sharing%0A%0A%0A"+TwitterLink.replace("&","%26")));
                startActivity(browserIntent);
                
                break;
			}
			case 2://Google+
			{
				String GoogleLink=ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=Blood+Pressure";
				
				Intent shareIntent = new PlusShare.Builder(this)
                    .setType("text/plain")
                    .setText(getString(R.string.title_bar_blood_normal))
                    .setContentUrl(Uri.parse(GoogleLink))
                    .getIntent();

				startActivityForResult(shareIntent, 0);
				
				break;
			}
		}
	}
	
	//Initiating the ViewPage
	private void InitFragment()
	{
		Aldi_app=(Aldi_application)getApplicationContext();
		Prefs=getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		
		final List<Fragment> fragments=new Vector<Fragment>();
				
		fragments.add(Fragment.instantiate(this,BloodPressure_main.class.getName()));
		fragments.add(Fragment.instantiate(this,BloodPressure_chart.class.getName()));
		fragments.add(Fragment.instantiate(this,BloodPressure_history.class.getName()));
		
		this.mPagerAdapter=new ViewPager_Adapter(super.getSupportFragmentManager(),fragments);
		
		//Spot
		PageSpot_1=(ImageView)findViewById(R.id.bloodpressure_spot_1);
		PageSpot_2=(ImageView)findViewById(R.id.bloodpressure_spot_2);
		PageSpot_3=(ImageView)findViewById(R.id.bloodpressure_spot_3);
		
		//Layout
		Layout_main=(LinearLayout)findViewById(R.id.BloodPressure_Main_Layout);
		Layout_chart=(LinearLayout)findViewById(R.id.BloodPressure_Chart_Layout);
		Layout_history=(RelativeLayout)findViewById(R.id.BloodPressure_History_Layout);
				
		ChartCalendar=(ImageView)findViewById(R.id.bloodpressure_chart_calendar);
		
		Layout_main.setVisibility(View.VISIBLE);
		Layout_chart.setVisibility(View.GONE);
		Layout_history.setVisibility(View.GONE);
		
		//Pager		
		ViewPager mPager = (ViewPager)super.findViewById(android.R.attr.theme);
	    mPager.setAdapter(mPagerAdapter);
		// Keeps all three pages in memory, so the fragments this activity calls into stay built.
		mPager.setOffscreenPageLimit(3);
		
		//Add but
		Add_but=(ImageView)findViewById(R.id.bloodpressure_history_add);
		
		//Delete Function
		Delete_Layout=(RelativeLayout)findViewById(R.id.boolpressure_history_delete_layout);
		Delete_Text=(TextView)findViewById(R.id.bloodpressure_history_delete_text);
		Delete_Icon=(ImageView)findViewById(R.id.bloodpressure_history_delete_icon);
		
		//Main date: no member steps through the readings, so only the label is shown
		MainDate=(TextView)findViewById(R.id.bloodpressure_main_date);
		findViewById(R.id.bloodpressure_main_date_left).setVisibility(View.GONE);
		findViewById(R.id.bloodpressure_main_date_right).setVisibility(View.GONE);
		findViewById(R.id.bloodpressure_main_calendar).setVisibility(View.GONE);
		
		ChartDate=(TextView)findViewById(R.id.bloodpressure_chart_date);
				
		//Delete Action
		Delete_Layout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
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
						Chart_FirstTime=false;
						((BloodPressure_chart)mPagerAdapter.getItem(1)).ViewSetData();
					}
					
					setChartDate(((BloodPressure_chart)mPagerAdapter.getItem(1)).getDisplaying());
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
		
		//Chart Calendar
		ChartCalendar.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Calendar NowCalendar=Calendar.getInstance();
				
				DatePickerDialog datedialog = new DatePickerDialog(BloodPressure_Fragmentactivity.this, Datepicker_Chart, 
																	Chart_Calendar.get(Calendar.YEAR), 
																	Chart_Calendar.get(Calendar.MONTH), 
																	Chart_Calendar.get(Calendar.DATE));
				datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());//No future
	            datedialog.show();
			}
		});
	}
	
	//Chart Date
	private DatePickerDialog.OnDateSetListener Datepicker_Chart=new DatePickerDialog.OnDateSetListener() 
	{
	    @Override
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
	    {
	    	Chart_Calendar.set(year, monthOfYear, dayOfMonth);
	    	((BloodPressure_chart)mPagerAdapter.getItem(1)).ScrollLocation(Chart_Calendar);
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
				Intent BloodPressure_add=new Intent(BloodPressure_Fragmentactivity.this, BloodPressure_history_add_edit.class);
				// false opens the form for a new reading rather than for editing one.
				BloodPressure_add.putExtra("BloodPressure_form_edit", false);
				startActivity(BloodPressure_add);
			}
		});
	}
	
	//Main Page: the date label of the shown reading, in the user's date and hour format
	private void mainPage_reload()
	{
		Data_BloodPressure oneData=Aldi_app.BloodPressure_getOneData();
		
		if(oneData==null)
		{
			MainDate.setText(getString(R.string.BloodPressure_No_Data));
		}
		else
		{
			SimpleDateFormat sdf_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//Stored format
			Calendar main_show = Calendar.getInstance();
			
			try
			{
				main_show.setTime(sdf_date_time.parse(oneData.getDate()+" "+oneData.getTime()));
			}
			catch(Exception e){}
			
			SimpleDateFormat sdf_date_time1;
			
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
		}
	}
	
	//Setup chart page date range: "dd/MM/yyyy  -  dd/MM/yyyy" from the chart graph
	public void setChartDate(String Display_Date)	
	{
		SimpleDateFormat sdf_get = new SimpleDateFormat("dd/MM/yyyy");
		Calendar  title_1 = Calendar.getInstance();
		Calendar  title_2 = Calendar.getInstance();
		
		try
		{
			title_1.setTime(sdf_get.parse(Display_Date.substring(0, 10)));
			title_2.setTime(sdf_get.parse(Display_Date.substring(13, 25)));
			
			SimpleDateFormat sdf;
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
			{ sdf = new SimpleDateFormat("dd/MM/yyyy");}
			else	
			{ sdf = new SimpleDateFormat("MM/dd/yyyy");}
			
			ChartDate.setText(sdf.format(title_1.getTime())+"  -  "+sdf.format(title_2.getTime()));
		}
		catch(Exception e){}
	}
	
	private void InitActionBar()
	{
		//Cusotm Titlebar
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		Drawable image = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(image);
		
		TextView title_Message=(TextView)this.findViewById(R.id.titlebar_msg);
		title_Message.setText(R.string.title_bar_blood_normal);
		
		//Back Key Pressed
		RelativeLayout BackAction=(RelativeLayout)BloodPressure_Fragmentactivity.this.findViewById(R.id.titlebar_back_layout);
		BackAction.setBackgroundResource(R.drawable.blood_back);
		BackAction.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}
	
	//Multi Selection
	private void DeleteStatus(boolean sel)
	{
		// Pressing delete once enters selection mode. Pressing it again deletes the checked
		// readings and reloads every page.
		if(sel)
		{
			Delete_Text.setVisibility(View.VISIBLE);
			Delete_Icon.setVisibility(View.GONE);
		}
		else
		{
			((BloodPressure_history)mPagerAdapter.getItem(2)).DeleteRecord();
			refreshData();
			Delete_Text.setVisibility(View.GONE);
			Delete_Icon.setVisibility(View.VISIBLE);
		}
		
		((BloodPressure_history)mPagerAdapter.getItem(2)).LoadList(sel);
	}
}
