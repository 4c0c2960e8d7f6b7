/*
 * Shows and edits the blood pressure monitor settings: which user readings belong to, and whether
 * a device is paired. The user number and device ID are kept in shared preferences. They are read
 * into fields and labels at start and written back on each change. Tapping the pair label either
 * clears the stored ID or starts a scan through the application object. The scan shows a progress
 * dialog, which is then driven by blood pressure broadcasts and by a 15 s timeout runnable. The
 * handlers, runnables and dialog are shared fields, so InitComp and InitAction must build them
 * before any click or broadcast uses them.
 */
package com.gardenia.stayfit.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;

public class Settings_Blood extends Activity
{

	private TextView User, PairStatus, DeviceID;

	private ImageView UserInfo;

	private int User_no;

	/**
	 * Paired device ID, or "---" when none is paired; the labels and the pair click branch on that
	 * exact string.
	 */
	private String Device_ID;

	private SharedPreferences Prefs;

	private Aldi_application Aldi_app;

	private ProgressDialog ConnectingDialog;

	/**
	 * Both post to the main thread: MessageHandler holds the scan timeout and DismissHandler the
	 * delayed dialog close.
	 */
	private Handler DismissHandler, MessageHandler;

	private Runnable DismissDialog, CancelDialog;

	/**
	 * Milliseconds a scan may run before CancelDialog reports that no device was found.
	 */
	private static final long SCAN_PERIOD = 15000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_blood);


		// The receiver's onReceive runs on the main thread, so it cannot fire before onCreate
		// returns and InitComp has filled the fields it reads.
		BroadcastRegister();
		InitActionBar();
		InitComp();
		InitAction();
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering first stops new broadcasts from posting more runnables. The pending
		// timeout and close are then removed, and any open dialog is dismissed so it does not
		// outlive the window.
		BroadcastUnRegister();
		MessageHandler.removeCallbacks( CancelDialog );
		DismissHandler.removeCallbacks( DismissDialog );
		if( ConnectingDialog != null && ConnectingDialog.isShowing() )
			ConnectingDialog.dismiss();

		super.onDestroy();
	}

	private void BroadcastRegister()
	{
		registerReceiver( mGattUpdateReceiver, makeGattUpdateIntentFilter() );
	}

	private void BroadcastUnRegister()
	{
		unregisterReceiver( mGattUpdateReceiver );
	}

	private void InitComp()
	{
		Prefs = getSharedPreferences( getString( R.string.app_prefs_name ), Activity.MODE_PRIVATE );
		Aldi_app = (Aldi_application) getApplicationContext();
		User = (TextView) findViewById( R.id.setting_blood_user );
		PairStatus = (TextView) findViewById( R.id.setting_blood_pair_status );
		DeviceID = (TextView) findViewById( R.id.setting_blood_device_id );
		UserInfo = (ImageView) findViewById( R.id.setting_blood_user_icon );

		// With nothing stored, this gives user 1 and the "---" unpaired marker.
		User_no = Prefs.getInt( "Setting_Blood_User", 1 );
		Device_ID = Prefs.getString( "Setting_Blood_Device_ID", "---" );

		User.setText( getString( R.string.Settings_Sub_USER ) + "  " + User_no );
		DeviceID.setText( Device_ID );
		if( Device_ID.equals( "---" ) )
			PairStatus.setText( getString( R.string.Setting_Pair ) );
		else
			PairStatus.setText( getString( R.string.Setting_Unpair ) );

		DismissHandler = new Handler();
		MessageHandler = new Handler();
	}

	private void InitAction()
	{
		User.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				RelativeLayout linearLayout = new RelativeLayout( Settings_Blood.this );
				final NumberPicker aNumberPicker = new NumberPicker( Settings_Blood.this );
				final String[] nums = new String[2];
				nums[0] = getString( R.string.Settings_Sub_USER ) + "  " + "1";
				nums[1] = getString( R.string.Settings_Sub_USER ) + "  " + "2";

				aNumberPicker.setMaxValue( nums.length - 1 );
				aNumberPicker.setMinValue( 0 );
				aNumberPicker.setWrapSelectorWheel( false );
				aNumberPicker.setDisplayedValues( nums );
				aNumberPicker.setDescendantFocusability( NumberPicker.FOCUS_BLOCK_DESCENDANTS );
				// Stored user numbers start at 1 and picker indexes start at 0, so stored user 2
				// selects index 1.
				int i = Prefs.getInt( "Setting_Blood_User", 1 ) - 1;
				aNumberPicker.setValue( i );
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 50, 50 );
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				numPicerParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
				linearLayout.setLayoutParams( params );
				linearLayout.addView( aNumberPicker, numPicerParams );
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( Settings_Blood.this );
				alertDialogBuilder.setTitle( getString( R.string.Setting_Selection_User ) );
				alertDialogBuilder.setView( linearLayout );
				alertDialogBuilder.setCancelable( false ).setPositiveButton( getString( R.string.Common_Action_Select ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int id )
					{
						// Converts the index back to a user number: index 0 stores 1 and index 1
						// stores 2.
						Prefs.edit().putInt( "Setting_Blood_User", aNumberPicker.getValue() + 1 ).commit();
						User_no = Prefs.getInt( "Setting_Blood_User", 1 );

						// A stored value of 3 is shown as both users.
						if( User_no == 3 )
							User.setText( getString( R.string.Settings_Sub_USER ) + "  " + "1 & 2" );
						else
							User.setText( getString( R.string.Settings_Sub_USER ) + "  " + User_no );
					}
				} ).setNegativeButton( getString( R.string.Common_Action_Cancel ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int id )
					{
						dialog.cancel();
						dialog.dismiss();
					}
				} );
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		} );

		PairStatus.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( Device_ID.equals( "---" ) )
				{
					// Fresh handlers are made for each attempt. CancelDialog, DismissDialog,
					// onDestroy and the receiver all use whichever pair is current.
					DismissHandler = new Handler();
					MessageHandler = new Handler();

					ConnectingDialog = new ProgressDialog( Settings_Blood.this );
					ConnectingDialog.setMessage( getString( R.string.Bluetooth_Device_Pairing_Scanning ) );
					ConnectingDialog.setCancelable( false );
					ConnectingDialog.show();

					// Give up and report "no device" if nothing connects within the scan period
					MessageHandler.postDelayed( CancelDialog, SCAN_PERIOD );

					Aldi_app.BloodPressure_ScanningDevice();

				}
				else
				{
					// Unpairing only resets the stored ID to the "---" marker and switches the
					// label back to Pair.
					Prefs.edit().putString( "Setting_Blood_Device_ID", "---" ).commit();
					Device_ID = Prefs.getString( "Setting_Blood_Device_ID", "---" );
					DeviceID.setText( Device_ID );
					PairStatus.setText( getString( R.string.Setting_Pair ) );

				}
			}
		} );

		UserInfo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder( Settings_Blood.this );
				final TextView myMsg = new TextView( Settings_Blood.this );
				myMsg.setText( getString( R.string.Setting_Info_User_Blood ) );
				myMsg.setGravity( Gravity.CENTER_HORIZONTAL );
				dialog.setView( myMsg );
				dialog.setCancelable( false );
				dialog.setPositiveButton( getString( R.string.Common_Action_OK ), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick( DialogInterface dialog, int which )
					{
					}
				} );
				dialog.show();
			}
		} );

		// Timeout step: after SCAN_PERIOD the dialog shows the no-device message, and
		// DismissDialog closes it 1.5 s later, 16.5 s after the scan began.
		CancelDialog = new Runnable()
		{
			@Override
			public void run()
			{
				ConnectingDialog.setMessage( getString( R.string.Bluetooth_Device_Pairing_NoDevice ) );
				DismissHandler.postDelayed( DismissDialog, 1500 );

			}
		};

		DismissDialog = new Runnable()
		{
			@Override
			public void run()
			{
				ConnectingDialog.dismiss();

			}
		};
	}

	/**
	 * Replaces the default title with a custom bar whose back area calls onBackPressed.
	 */
	private void InitActionBar()
	{
		getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setDisplayShowCustomEnabled( true );
		getActionBar().setCustomView( R.layout.custom_titlebar_setting );
		getActionBar().setDisplayShowTitleEnabled( false );
		getActionBar().setDisplayShowCustomEnabled( true );
		TextView title = (TextView) findViewById( R.id.titlebar_msg );
		title.setText( R.string.title_bar_bloodsetting );

		RelativeLayout back = (RelativeLayout) findViewById( R.id.titlebar_back_layout );
		back.setBackgroundResource( R.drawable.blood_back );

		RelativeLayout BackAction = (RelativeLayout) findViewById( R.id.titlebar_back_layout );
		BackAction.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Settings_Blood.this.onBackPressed();
			}
		} );

	}

	/**
	 * Drives the pairing dialog from the blood pressure broadcasts. A screen opened while a
	 * pairing runs has no dialog and only updates its labels.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			final String action = intent.getAction();

			if( "com.stayfit.bluetooth.le.BloodPressure.connected".equals( action ) )
			{
				// Posting and then removing the same runnable leaves no timeout pending. A
				// connection therefore stops the no-device report, and the dialog stays open until
				// the disconnect broadcast.
				MessageHandler.postDelayed( CancelDialog, SCAN_PERIOD );
				MessageHandler.removeCallbacks( CancelDialog );
			}
			else if( "com.stayfit.bluetooth.le.BloodPressure.disconnected".equals( action ) )
			{
				// A disconnect is treated as the end of the pairing. The dialog, if this screen
				// started the pairing, shows the finished message and closes after 1.5 s.
				MessageHandler.removeCallbacks( CancelDialog );
				if( ConnectingDialog != null )
				{
					ConnectingDialog.setMessage( getString( R.string.Bluetooth_Device_Pairing_Finish_Received ) );
					DismissHandler.postDelayed( DismissDialog, 1500 );
				}

				// The ID is re-read from preferences rather than from the intent. The labels show
				// whatever is stored at this moment.
				Device_ID = Prefs.getString( "Setting_Blood_Device_ID", "---" );

				DeviceID.setText( Device_ID );
				PairStatus.setText( getString( Device_ID.equals( "---" ) ? R.string.Setting_Pair : R.string.Setting_Unpair ) );
			}
			else if( "com.stayfit.bluetooth.le.BloodPressure.service.discovered".equals( action ) && ConnectingDialog != null )
			{
				// Reached only while a dialog exists; it just changes the progress message.
				ConnectingDialog.setMessage( getString( R.string.Bluetooth_Device_Pairing_Receiving_Data ) );
			}
		}
	};

	/**
	 * Lists the three blood pressure actions that onReceive handles, so no other broadcast reaches
	 * it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( "com.stayfit.bluetooth.le.BloodPressure.connected" );
		intentFilter.addAction( "com.stayfit.bluetooth.le.BloodPressure.disconnected" );
		intentFilter.addAction( "com.stayfit.bluetooth.le.BloodPressure.service.discovered" );
		return intentFilter;
	} 
}
