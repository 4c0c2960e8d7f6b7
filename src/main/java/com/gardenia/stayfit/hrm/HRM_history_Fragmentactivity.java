/*
 * Shows one stored heart-rate session as two swipeable pages, a data page and a map page, under a
 * custom action bar whose title is the session's start time. onCreate reads the session key from
 * the intent, passes it to Chest_LoadHistoryDate on the application object, builds the pager and
 * then the title bar. The title bar's share button passes the chosen network index and a
 * title-derived name to the data page, and its edit button opens the add/edit screen. Share builds
 * the posting request for Facebook, Twitter or Google+. Each lifecycle callback is forwarded to
 * the Facebook UiLifecycleHelper so share dialogs can report back.
 */
package com.gardenia.stayfit.hrm;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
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

public class HRM_history_Fragmentactivity extends FragmentActivity {
	private Aldi_application Aldi_app;
	private String TableName;
	private ViewPager_Adapter mPagerAdapter;
	private ImageView PageSpot_1, PageSpot_2;
	private TextView ActionBar_Title;
	private SimpleDateFormat sdf;
	private SharedPreferences Prefs;
	private ImageView EditBut, ShareBut;	
	/**
	 * Holds the Facebook session and pending share-dialog state, so every lifecycle callback below
	 * must be forwarded to it.
	 */
	private UiLifecycleHelper uiHelper;
	
	public boolean onCreateOptionsMenu( Menu PM ){	
		return true;
	}

	
	public boolean onOptionsItemSelected( MenuItem PMI ){
		// The item's order value is treated as a page index, but the switch has only a default
		// branch, so every item is handled by the superclass.
		int CurrentPageIndex = PMI.getOrder();
		switch( CurrentPageIndex ){			
			default:
				return super.onOptionsItemSelected( PMI );
		}
	}
	
	
	protected void onCreate( Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history_viewpager);
		// The helper must exist before its onCreate is forwarded; a null status callback means
		// session changes are not observed here.
		uiHelper = new UiLifecycleHelper(HRM_history_Fragmentactivity.this, null);
		uiHelper.onCreate(savedInstanceState);
		// The same key is used to load the session history and is later parsed as a "yyyy-MM-dd
		// HH:mm:ss" timestamp for the title; getExtras() returning null would throw here, so
		// callers must supply the extra.
		TableName = getIntent().getExtras().getString("HRM_form_Table_Name");		
		// InitFragment must run before InitActionBar because it sets Prefs, which the title
		// formatting reads, and Aldi_app, which onResume reads.
		InitFragment();
		InitActionBar();
		InitAction();
	}
	
	protected void onResume(){
		// When the application reports that this session has already been edited, the screen
		// closes and returns to the previous one.
		if( Aldi_app.HRM_alreadyEdit() ){
			onBackPressed();
		}
		uiHelper.onResume();
		super.onResume();
	}

	
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();		
	}
	
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();	    
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	    
		super.onActivityResult(requestCode, resultCode, data);
	    // The callback ignores both outcomes; the call is still needed so the helper can match the
	    // result to a dialog tracked in Share.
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
		// The application object is cast directly, so the manifest's application class must be
		// Aldi_application.
		Aldi_app = (Aldi_application)this.getApplicationContext();
		Aldi_app.Chest_LoadHistoryDate( TableName );
		Prefs = this.getSharedPreferences( getString( R.string.app_prefs_name ), Context.MODE_PRIVATE );				
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, HRM_history_data.class.getName()));
		fragments.add(Fragment.instantiate(this, HRM_history_map.class.getName()));
		mPagerAdapter = new ViewPager_Adapter( this.getSupportFragmentManager(), fragments );
		PageSpot_1 = (ImageView)this.findViewById(R.id.Hrm_history_spot_1);
		PageSpot_2 = (ImageView)this.findViewById(R.id.Hrm_history_spot_2);
		ViewPager pager = (ViewPager)super.findViewById(android.R.attr.label);
		pager.setAdapter(mPagerAdapter);
		// A limit of 3 exceeds the two pages, so both fragments stay alive; the share handler
		// relies on fetching page 0 from the adapter.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){
			public void onPageScrollStateChanged(int state) {			
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Swaps the two indicator dots so the dot for the visible page shows the selected
			// drawable; only positions 0 and 1 exist.
			public void onPageSelected(int sel) {
				if( sel == 0 ){
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
				}else if( sel == 1 ){
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);	
				}
			}
		});	
	}
	
	private void InitAction(){
		
	}
	
	private void InitActionBar(){
		this.getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		this.getActionBar().setDisplayShowCustomEnabled( true );
		this.getActionBar().setCustomView( R.layout.custom_titlebar_history_fragment );
		this.getActionBar().setDisplayShowTitleEnabled( false );		
		this.getActionBar().setDisplayShowCustomEnabled( true );
		Drawable image = this.getResources().getDrawable(R.drawable.title_bg);
		this.getActionBar().setBackgroundDrawable( image );  
		ActionBar_Title = (TextView)this.findViewById( R.id.titlebar_msg );
		((RelativeLayout)this.findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.chest_back);
		// This local formatter shadows the sdf field, which stays unset.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Calendar TitleTime = Calendar.getInstance();
		// If parsing fails, the exception is swallowed and the title shows the current time
		// instead of the session time.
		try {
			TitleTime.setTime( sdf.parse( TableName ) );
		} catch (Exception e) {}
		SimpleDateFormat sdf_show;
		// Both preferences default to true, so with no saved settings the title uses "dd/MM/yyyy
		// HH:mm".
		if( Prefs.getBoolean( "Setting_User_24_Hour", true ) ){
			if( Prefs.getBoolean( "Setting_User_is_DDMMYY", true ) ){
				sdf_show = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
			}else{
				sdf_show = new SimpleDateFormat ("MM/dd/yyyy HH:mm");	
			}	
		}else{
			if( Prefs.getBoolean( "Setting_User_is_DDMMYY", true ) ){
				sdf_show = new SimpleDateFormat ("dd/MM/yyyy hh:mm aa");
			}else{
				sdf_show = new SimpleDateFormat ("MM/dd/yyyy hh:mm aa");	
			}
		}		
		ActionBar_Title.setText( sdf_show.format( TitleTime.getTime() ) );
		RelativeLayout backText = (RelativeLayout)this.findViewById(R.id.titlebar_back_layout);
		backText.setOnClickListener( new View.OnClickListener(){	
			  public void onClick(View v) {					
				  HRM_history_Fragmentactivity.this.onBackPressed();
			  }
		 });
		ShareBut = (ImageView)this.findViewById( R.id.titlebar_share );
		ShareBut.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder( HRM_history_Fragmentactivity.this );
				builder.setTitle( R.string.Share_Title ).setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {					  				    	
				   // The list position selects the network and is passed on as the method index;
				   // the title becomes a file-safe name, so a title shaped "dd/MM/yyyy HH:mm"
				   // becomes "dd@MM@yyyy_HH:mm".
				   public void onClick(DialogInterface dialog, int which) {
					   ((HRM_history_data) mPagerAdapter.getItem(0) ).GenerateLink( which, ActionBar_Title.getText().toString().replace("/", "@" ).replace(" ", "_" ) );
				   }
				}).setNegativeButton( R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {			   
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.cancel();
					   dialog.dismiss();
				   }
				});			
				AlertDialog ALERT = builder.create();
				ALERT.show();
			 }
		});	
		EditBut = (ImageView)this.findViewById( R.id.titlebar_edit );
		EditBut.setOnClickListener( new View.OnClickListener(){

			public void onClick(View v) {	
				// The edit screen receives the same session key in edit mode; returning here then
				// triggers the close check in onResume.
				Intent HRM_edit = new Intent( HRM_history_Fragmentactivity.this, HRM_history_add_edit.class );
				HRM_edit.putExtra( "HRM_form_edit", true );
				HRM_edit.putExtra( "HRM_form_Name", TableName );
				HRM_history_Fragmentactivity.this.startActivity( HRM_edit );
			}
		});
	}
	
	/**
	 * method 0 is Facebook, 1 is Twitter and 2 is Google+, matching the order of the share
	 * choices; any other value does nothing.
	 */
	public void Share( int method, String ID ){
		switch( method ){
			case 0:
				//Facebook
				String FacebookLink =ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=HEART-RATE-Monitor";
				// The native dialog is used only when the Facebook app can present it; otherwise
				// the web sharer opens in a browser with the same link.
				if ( FacebookDialog.canPresentShareDialog(HRM_history_Fragmentactivity.this.getApplicationContext(),
            	         FacebookDialog.ShareDialogFeature.SHARE_DIALOG ) ) {
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(HRM_history_Fragmentactivity.this)
						.setName("Sport Portal sharing")
					    .setCaption("sharing-portal.example")
					    .setDescription( HRM_history_Fragmentactivity.this.getString( R.string.All_Settings_list_chest ) )					 
					    .setLink( FacebookLink ).build(); 
					// Tracking the pending call lets onActivityResult hand the dialog's result
					// back to the helper.
					uiHelper.trackPendingDialogCall( shareDialog.present() );
				} else{
					// Have the web client launch the browser
				    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + FacebookLink;
				    Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse( sharerUrl ) );
				    HRM_history_Fragmentactivity.this.startActivity(intent);
				}
				break;	
			case 1:
				//Twitter 
				String TwitterLink =ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=+Heart-Rate+Monitor";
				// The ampersand is escaped as %26 so the des parameter stays inside the tweeted
				// link instead of becoming a separate parameter of the tweet intent.
				Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Sport%20Portal%20sharing%0A%0A%0A"+TwitterLink.replace("&", "%26")));
		        startActivity(browserIntent);		       
				break;				
			case 2:
				//Google+
				String GoogleLink =ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=HEART-RATE-Monitor";
				Intent shareIntent = new PlusShare.Builder(HRM_history_Fragmentactivity.this)
		        	.setType("text/plain")
		        	.setText(HRM_history_Fragmentactivity.this.getString( R.string.All_Settings_list_chest))
		        	.setContentUrl(Uri.parse( GoogleLink ) )
		        	.getIntent();
				// Request code 0 sends the result through onActivityResult, where it is forwarded
				// to the Facebook helper.
				startActivityForResult(shareIntent, 0);
				break;				
		}		
	}

	
	
}
