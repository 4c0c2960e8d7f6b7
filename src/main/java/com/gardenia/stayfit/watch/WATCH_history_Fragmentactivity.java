package com.gardenia.stayfit.watch;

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

/**
 * Screen showing one GPS watch record (WATCH_history_data) on the chest strap's record layout,
 * with a custom action bar for back, share and edit. The watch has no map page, so the pager
 * holds one page and its dots are hidden.
 */
public class WATCH_history_Fragmentactivity extends FragmentActivity {
	private Aldi_application Aldi_app;
	private String TableName;
	private ViewPager_Adapter mPagerAdapter;
	private TextView ActionBar_Title;
	private SharedPreferences Prefs;
	private ImageView EditBut, ShareBut;	
	private UiLifecycleHelper uiHelper;
	
	protected void onCreate( Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history_viewpager);
		uiHelper = new UiLifecycleHelper(WATCH_history_Fragmentactivity.this, null);
		uiHelper.onCreate(savedInstanceState);
		// Requires the "HRM_form_Table_Name" extra: the record key from WATCH_history's row.
		TableName = getIntent().getExtras().getString("HRM_form_Table_Name");		
		// InitFragment must run before InitActionBar, which reads Prefs set there.
		InitFragment();
		InitActionBar();
	}
	
	protected void onResume(){
		// After the record was edited, this screen closes, since what it shows is out of date.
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
		Aldi_app = (Aldi_application)this.getApplicationContext();
		// Loads the record for TableName before the page reads it through GPS_getHistory_*.
		Aldi_app.GPS_LoadHistoryDate( TableName );
		Prefs = this.getSharedPreferences( getString( R.string.app_prefs_name ), Context.MODE_PRIVATE );				
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, WATCH_history_data.class.getName()));
		mPagerAdapter = new ViewPager_Adapter( this.getSupportFragmentManager(), fragments );
		this.findViewById(R.id.Hrm_history_spot_1).setVisibility(View.GONE);
		this.findViewById(R.id.Hrm_history_spot_2).setVisibility(View.GONE);
		ViewPager pager = (ViewPager)super.findViewById(android.R.attr.label);
		pager.setAdapter(mPagerAdapter);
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
		((RelativeLayout)this.findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.watch_back);
		// The title is the record's start time. If TableName does not parse, it shows the
		// current time.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Calendar TitleTime = Calendar.getInstance();
		try {
			TitleTime.setTime( sdf.parse( TableName ) );
		} catch (Exception e) {}
		SimpleDateFormat sdf_show;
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
				  WATCH_history_Fragmentactivity.this.onBackPressed();
			  }
		 });
		ShareBut = (ImageView)this.findViewById( R.id.titlebar_share );
		ShareBut.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder( WATCH_history_Fragmentactivity.this );
				builder.setTitle( R.string.Share_Title ).setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {					  				    	
				   // The position in R.array.Share_Type is passed on; "dd/MM/yyyy HH:mm" becomes
				   // "dd@MM@yyyy_HH:mm".
				   public void onClick(DialogInterface dialog, int which) {
					   ((WATCH_history_data) mPagerAdapter.getItem(0) ).GenerateLink( which, ActionBar_Title.getText().toString().replace("/", "@" ).replace(" ", "_" ) );
				   }
				}).setNegativeButton( R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {			   
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.cancel();
				   }
				});			
				builder.create().show();
			 }
		});	
		EditBut = (ImageView)this.findViewById( R.id.titlebar_edit );
		EditBut.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {	
				Intent WATCH_edit = new Intent( WATCH_history_Fragmentactivity.this, WATCH_history_add_edit.class );
				WATCH_edit.putExtra( "HRM_form_edit", true );
				WATCH_edit.putExtra( "HRM_form_Name", TableName );
				WATCH_history_Fragmentactivity.this.startActivity( WATCH_edit );
			}
		});
	}
	
	/**
	 * method 0 is Facebook, 1 is Twitter and 2 is Google+ (the order of R.array.Share_Type); any
	 * other value does nothing.
	 */
	public void Share( int method, String ID ){
		switch( method ){
			case 0:
				//Facebook
				String FacebookLink =ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=GPS-Watch";
				if ( FacebookDialog.canPresentShareDialog(WATCH_history_Fragmentactivity.this.getApplicationContext(),
            	         FacebookDialog.ShareDialogFeature.SHARE_DIALOG ) ) {
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(WATCH_history_Fragmentactivity.this)
						.setName("Sport Portal sharing")
					    .setCaption("sharing-portal.example")
					    .setDescription( WATCH_history_Fragmentactivity.this.getString( R.string.All_Settings_list_Watch ) )					 
					    .setLink( FacebookLink ).build(); 
					uiHelper.trackPendingDialogCall( shareDialog.present() );
				} else{
					// The browser sharer gets the link encoded, so its des parameter stays in it.
				    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode( FacebookLink );
				    Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse( sharerUrl ) );
				    WATCH_history_Fragmentactivity.this.startActivity(intent);
				}
				break;	
			case 1:
				//Twitter 
				String TwitterLink =ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=+GPS+Watch";
				Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Sport%20Portal%20sharing%0A%0A%0A"+TwitterLink.replace("&", "%26")));
		        startActivity(browserIntent);		       
				break;				
			case 2:
				//Google+
				String GoogleLink =ServerCommunication.Server("https://www.sharing-portal.example/sharing/index.php?photoID=")+ID+"&des=GPS-Watch";
				Intent shareIntent = new PlusShare.Builder(WATCH_history_Fragmentactivity.this)
		        	.setType("text/plain")
		        	.setText(WATCH_history_Fragmentactivity.this.getString( R.string.All_Settings_list_Watch))
		        	.setContentUrl(Uri.parse( GoogleLink ) )
		        	.getIntent();
				startActivityForResult(shareIntent, 0);
				break;				
		}		
	}
}
