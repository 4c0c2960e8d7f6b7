/*
 * Shows a live heart-rate, workout duration and distance screen, and lets the user choose the
 * workout's activity type while nothing is recording. onCreateView inflates the layout, binds the
 * views, resets SecondData and then registers mGattUpdateReceiver. The receiver turns each
 * broadcast into a Message for MsgBoxHandler, and the handler writes the views: what 0 reads
 * duration and distance from the shared SecondData, and what 1 shows the heart-rate string carried
 * in the message. The activity type is an index kept in Aldi_app that selects an icon from mPics.
 * The selection dialog writes the new index back to Aldi_app and passes it to
 * HRM_BackgroudService. The receiver is unregistered in onDestroy.
 */
package com.gardenia.stayfit.hrm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.hrm.fileformat.BroadcastData;
import com.zenlabex.R;

public class HRM_main_heartrate extends Fragment
{
	/**
	 * Bound once in InitComp and written afterwards only by MsgBoxHandler, by the dialog's Select
	 * button, and by the unit label setup.
	 */
	private TextView HeartRate_val, Distance, Duration, Distance_Unit, TypeIcon_Out;
	private ImageView HeartRate_Icon, MusicIcon;
	private RelativeLayout TypeSel;
	
	/**
	 * Shared application object that holds the recording status and the selected activity-type
	 * index that this screen reads and writes.
	 */
	private Aldi_application Aldi_app;

	/**
	 * Latest one-second snapshot, replaced by the receiver and read by handler case 0; the zero
	 * values fill the screen until the first broadcast arrives.
	 */
	private BroadcastData SecondData = new BroadcastData(0,"0:00:00","0.00", "0", "0:00","0:00","0","0","0","0","0","0", "0:00:00");
	private View view;
	private SharedPreferences Prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.hrm_main_heartrate, null);
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = (SharedPreferences) getActivity().getSharedPreferences(getString(R.string.app_prefs_name), 0);
		
		// InitComp must run before InitAction, because InitAction attaches a listener to TypeSel,
		// which InitComp looks up. The receiver is registered last, so every view exists before a
		// message can reach the handler.
		InitComp(); InitAction(); InitValue();
		
		BroadcastRegister();
		
		return view;
	}

	private void InitComp() {
		HeartRate_val = (TextView) view.findViewById(R.id.hrm_main_HeartRate_HR_Value);
		HeartRate_Icon = (ImageView) view.findViewById(R.id.hrm_main_HeartRate_HR_Icon);
		Duration = (TextView) view.findViewById(R.id.hrm_main_duration_Value);
		Distance = (TextView) view.findViewById(R.id.hrm_main_distance_Value);
		Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_distance_Unit);
		MusicIcon = (ImageView) view.findViewById(R.id.chest_main_hr_music);
		MusicIcon.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent musicmedia = new Intent("android.intent.action.MUSIC_PLAYER");
				startActivity(musicmedia);
			}
		});
		TypeIcon_Out = (TextView) view.findViewById(R.id.chest_main_hr_activity_icon);
		
		TypeSel = (RelativeLayout) view.findViewById(R.id.chest_main_hr_activity_sel);
		
		// Metric is the default when the key is absent. The same key decides which extra the
		// receiver reads, so the unit label and the numbers it receives agree.
		if (Prefs.getBoolean("Setting_User_isMetric", true)) {
			Distance_Unit.setText(getString(R.string.Unit_Km));
		} else {
			Distance_Unit.setText(getString(R.string.Unit_Mile));
		}
		
		// The activity type is used directly as an index into mPics, so it must lie in
		// 0..mPics.length-1.
		TypeIcon_Out.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()]);

	}
	
	private void InitAction()
	{
		TypeSel.setOnClickListener(new View.OnClickListener()
		{					
			@Override
			public void onClick(View v)
			{
				// The activity type can only be changed while no workout is being recorded
				if(!Aldi_app.GetRecordingStatus()){
					final RelativeLayout linearLayout = new RelativeLayout(getActivity());
					
					final TextView TypeIcon = new TextView(getActivity());
					TypeIcon.setWidth(90);
					TypeIcon.setHeight(90);
					TypeIcon.setGravity(Gravity.CENTER);
					TypeIcon.setId(80164516);
					
					
					final TextView TypeIcon_P = new TextView(getActivity());
					TypeIcon_P.setWidth(90);
					TypeIcon_P.setHeight(90);
					TypeIcon_P.setGravity(Gravity.CENTER);
					
					final TextView TypeIcon_F = new TextView(getActivity());
					TypeIcon_F.setWidth(90);
					TypeIcon_F.setHeight(90);
					TypeIcon_F.setGravity(Gravity.CENTER);
					
					// The neighbouring icons are drawn at 20% opacity so the middle icon reads as
					// the current choice.
					TypeIcon_P.setAlpha(0.2f);
					TypeIcon_F.setAlpha(0.2f);
					
					final NumberPicker aNumberPicker_sig = new NumberPicker(getActivity());  
					// Picker values 0..typelist.length-1 also index mPics, so the string array
					// entries must line up one-for-one with the icon order.
					final String[] typelist= getResources().getStringArray(R.array.activity_type);
					aNumberPicker_sig.setMaxValue(typelist.length-1);  
					aNumberPicker_sig.setMinValue(0);
					aNumberPicker_sig.setDisplayedValues(typelist);
					// Blocking descendant focus keeps the picker's text field from taking focus
					// for typing, so a value can only be chosen by scrolling.
					aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					// With no wrapping, the first and last entries are real ends, which matches
					// the blank null_image shown past them.
					aNumberPicker_sig.setWrapSelectorWheel(false);
					aNumberPicker_sig.setValue(Aldi_app.HRM_getActivityType());
					// Views built in code have no id, and the LEFT_OF and ALIGN rules below need
					// the picker's id to place the icons.
					aNumberPicker_sig.setId(80164523);
					   
					// For example, type 0 gives a blank previous slot, type 5 shows icons 4, 5 and
					// 6, and the last type gives a blank next slot.
					if(Aldi_app.HRM_getActivityType() == 0){
						TypeIcon_P.setBackgroundResource(R.drawable.null_image);
					}else{
						TypeIcon_P.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()-1]);
					}
					
					TypeIcon.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()]);
					
					if(Aldi_app.HRM_getActivityType() == mPics.length-1){
						TypeIcon_F.setBackgroundResource(R.drawable.null_image);
					}else{
						TypeIcon_F.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()+1]);
					}
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 50);
					linearLayout.setLayoutParams(params);
					
					RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.addView(aNumberPicker_sig, numPicerParams);
					
					RelativeLayout.LayoutParams numPicerParams_icon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams_icon.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
					numPicerParams_icon.addRule(RelativeLayout.CENTER_VERTICAL);
					numPicerParams_icon.setMargins(0,0,40,0);
					linearLayout.addView(TypeIcon, numPicerParams_icon);

					
					RelativeLayout.LayoutParams numPicerParams_icon_P = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams_icon_P.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
					numPicerParams_icon_P.addRule(RelativeLayout.ALIGN_TOP, aNumberPicker_sig.getId());
					// The 50-pixel top margin and the 50-pixel bottom margin on the next icon pull
					// the two faded icons inward from the picker's edges.
					numPicerParams_icon_P.setMargins(0,50,40,0);
					linearLayout.addView(TypeIcon_P, numPicerParams_icon_P);
					
					
					RelativeLayout.LayoutParams numPicerParams_icon_F = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams_icon_F.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
					numPicerParams_icon_F.addRule(RelativeLayout.ALIGN_BOTTOM, aNumberPicker_sig.getId());
					numPicerParams_icon_F.setMargins(0,0,40,50);
					linearLayout.addView(TypeIcon_F, numPicerParams_icon_F);
					
					
					aNumberPicker_sig.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
					{
						@Override
						public void onValueChange(NumberPicker picker, int oldVal, int newVal)
						{
							// Repeats the initial three-icon logic for each scroll step, so both
							// places must change together.
							if(newVal == 0){
								TypeIcon_P.setBackgroundResource(R.drawable.null_image);
							}else{
								TypeIcon_P.setBackgroundResource(mPics[newVal -1]);
							}
							
							TypeIcon.setBackgroundResource(mPics[newVal]);
							
							if(newVal == mPics.length-1){
								TypeIcon_F.setBackgroundResource(R.drawable.null_image);
							}else{
								TypeIcon_F.setBackgroundResource(mPics[newVal+1]);
							}
						}
					});
					
					
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle(getString(R.string.HRM_edit_selection_Activity_type)); 
					alertDialogBuilder.setView(linearLayout);
					// Without cancelation, a back press or an outside touch does not close the
					// dialog; only the two buttons do.
					alertDialogBuilder.setCancelable(false)
							.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									// The picked value takes effect only on Select; Cancel leaves
									// Aldi_app's activity type unchanged.
									Aldi_app.HRM_setActivityType(aNumberPicker_sig.getValue());
									
									TypeIcon_Out.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()]);
									
									// Notifies the background service of the new type through
									// start-intent extras, with a boolean flag marking the intent
									// as a type change.
									Intent HRM_Service = new Intent(getActivity(), HRM_BackgroudService.class);
									HRM_Service.putExtra("WORKOUT_ACTIVITY_TYPE_CHANGE", true);
									HRM_Service.putExtra("WWORKOUT_USER_SPORTTYPE", Aldi_app.HRM_getActivityType());
									getActivity().startService(HRM_Service);							
								}
							}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
							dialog.dismiss();
						}
					});
					
					
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}			
			
		});
	}
	private void BroadcastRegister()
	{
		// From API 33 on, the receiver is registered with RECEIVER_NOT_EXPORTED, which limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister()
	{
		// Any exception is swallowed, for example when the receiver is not registered, so that
		// onDestroy still reaches super.onDestroy().
		try
		{
			getActivity().unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e)
		{

		}
	}

	private void InitValue()
	{
		// Resets SecondData to the same zero snapshot as the field initializer before the receiver
		// starts delivering.
		SecondData = new BroadcastData(0,"0:00:00","0.00", "0", "0:00","0:00","0","0","0","0","0","0", "0:00:00");
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver()
	{
		@SuppressWarnings(
		{ "deprecation" })
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();

			if ("com.aldi_project.backgroundrec.display".equals(action))
			{
				// The display broadcast carries both metric and imperial snapshots; only the one
				// that matches the unit preference is kept.
				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					SecondData = (BroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA");
				} else {
					SecondData = (BroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA_Imp");
				}
				// The message carries no payload: the handler reads SecondData itself when it
				// runs.
				Message message = new Message();
				message.what = 0;
				MsgBoxHandler.sendMessage(message);

			} else if (action.equals("HRM_Immediate_Data"))
			{
				String params = intent.getStringExtra("Broadcast_Sending");
				// Connect and disconnect both send "0", which the handler treats as no reading and
				// shows with the disabled heart icon.
				if (params.equals("HRM_Connected"))
				{
					Message message = new Message();
					message.what = 1;
					Bundle msg = new Bundle();
					msg.putString("HRM_Value", "0");
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);

				} else if (params.equals("HRM_Disconnected"))
				{
					Message message = new Message();
					message.what = 1;
					Bundle msg = new Bundle();
					msg.putString("HRM_Value", "0");
					message.setData(msg);
					MsgBoxHandler.sendMessage(message);
				}

			} else if (action.equals("HRM_Immediate_Data_Current"))
			{
				// The current-reading broadcast passes its string through unchanged as the
				// displayed heart rate.
				String params = intent.getStringExtra("Broadcast_Sending");
				
				Message message = new Message();
				message.what = 1;
				Bundle msg = new Bundle();
				msg.putString("HRM_Value", params);
				message.setData(msg);
				MsgBoxHandler.sendMessage(message);
			}

		}
	};
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment, and it is the
	 * only place that updates the live values on screen.
	 */
	Handler MsgBoxHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					Duration.setText(SecondData.getDuration());
				
					Distance.setText(SecondData.getDistance());
					
				break;

				case 1:
					String Val = msg.getData().getString("HRM_Value");

					HeartRate_val.setText(Val);
					// Only the exact string "0" greys out the heart icon; any other value, such as
					// "72", shows it enabled.
					if (Val.equals("0"))
					{
						HeartRate_Icon.setBackgroundResource(R.drawable.hrm_heart_disabled);

					} else
					{
						HeartRate_Icon.setBackgroundResource(R.drawable.hrm_heart_enabled);

					}
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * These are the three actions the receiver handles; a branch there receives nothing unless its
	 * action is added here.
	 */
	private static IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldi_project.backgroundrec.display");
		intentFilter.addAction("HRM_Immediate_Data");
		intentFilter.addAction("HRM_Immediate_Data_Current");
		return intentFilter;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		// Paired with the registration made in onCreateView.
		this.BroadcastUnRegister();
		super.onDestroy();
	}
	
	/**
	 * Icons are indexed by activity type, starting at 0, so the entry marked 1 (aerobics) is type
	 * 0 and the final unnumbered entry (others) is type 35, giving 36 entries in all.
	 */
	private final int[] mPics = new int[] { R.drawable.typeicon_aerobics, //1
											R.drawable.typeicon_badminton, //2
											R.drawable.typeicon_basketball, //3
											R.drawable.typeicon_baseball, //4
											R.drawable.typeicon_climbing, //5
											R.drawable.typeicon_cross_country_skiing, //6
											R.drawable.typeicon_cycling, //7
											R.drawable.typeicon_ergometer, //8
											R.drawable.typeicon_rugby, //9
											R.drawable.typeicon_football, //10
											R.drawable.typeicon_golfing, //11
											R.drawable.typeicon_gymnastics, //12
											R.drawable.typeicon_hiking, //13
											R.drawable.typeicon_icehockey, //14
											R.drawable.typeicon_kajak, //15
											R.drawable.typeicon_mountain_biking, //16
											R.drawable.typeicon_nordic_walking, //17
											R.drawable.typeicon_riding, //18
											R.drawable.typeicon_road_biking, //19
											R.drawable.typeicon_rowing, //20
											R.drawable.typeicon_rowingmachine, //21
											R.drawable.typeicon_running, //22
											R.drawable.typeicon_sailing, //23
											R.drawable.typeicon_skating, //24
											R.drawable.typeicon_sking, //25
											R.drawable.typeicon_spinning, //26
											R.drawable.typeicon_squash, //27
											R.drawable.typeicon_strengt_training, //28
											R.drawable.typeicon_surfing, //29
											R.drawable.typeicon_swimming, //30
											R.drawable.typeicon_tennis, //31
											R.drawable.typeicon_treadmill, //32
											R.drawable.typeicon_vollyball, //33
											R.drawable.typeicon_walking, //34
											R.drawable.typeicon_yoga, //35
											R.drawable.typeicon_others};
}
