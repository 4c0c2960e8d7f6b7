package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.DatabaseHandler;
import com.solviria.ulity.BitOperation;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that turns app and Bluetooth broadcasts into watch traffic. It forwards phone
 * notifications, tracks the connection, schedules StartImproveSpeed after a drop, starts data
 * retrieval and follows firmware update progress.
 */
@SuppressLint({"SimpleDateFormat","DefaultLocale"}) public class Watch_SDK extends Service {
    private String ConAdd;
    // Null until bound. Most branches use it without a check and rely on the catch at the end of
    // onReceive.
    public static BluetoothLEService_AnalogWatch mBluetoothLeService=null;
    private SharedPreferences Prefs;
    private DatabaseHandler db;
    private BluetoothAdapter mBluetoothAdapter;
    private Timer ReadVersion;
    private static Timer LostSignal;
    // Notification queue; entry 0 is the one in transfer. Being static, it outlives any one
    // service instance.
    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
    private static Timer ReSend_ANCS = new Timer();
    private static Timer mDelay_NewModel_DataRetrieve_2;
    private static boolean AlreadyGetData=false;
    // Retrieval step that routes untyped packets; see the Watch_DATA branch.
    private static int PointerAddress=0;
    private boolean AnalogWatchConnected = false;
    private boolean QuitApp_Disconnect = false;
    private boolean LastStatus_Social = false;
    private boolean LastStatus_Email = false;
    private boolean LastStatus_Miss = false;
    private boolean FirstPairUpdate =false;
    private boolean Pairing;
    private int DiscoverCounter=0;
    private int Nordic=0;
    private boolean Nordic_Updating=false;
    private boolean BTTurnOff=false;
    private ArrayList<Data_Fourbyte> Leadingdata = new ArrayList<Data_Fourbyte>();
    boolean RollOver = false;
    private int BatteryLevel = 0;
    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
    private Handler GetDailyData;
    
    private Handler Last_Social;
    private Handler Last_Email;
    private Handler Last_Miss;
    private Handler Last_Imcoming;
    
    private Handler mDelay;
    private Handler mDelay_Time;
    private Handler mDelay_Personal;
    private Handler mDelay_BMR;
    private Handler mDelay_Alert_Incoming;
    private Handler mDelay_Alert_Miss;
    private Handler mDelay_Alert_Mail;
    private Handler mDelay_Alert_Message;
    private Handler mDelay_Alert_Lost;
    private Handler mDelay_Alert_Paging;
    private Handler mDelay_Alert_Alarm;
    private Handler mDelay_Setting_Watch;
    private Handler mDelay_Alarm_Time;
    private Handler mDelay_AutoSleep_Time;
    
    private Handler mDelay_NewModel_Display;
    private Handler mDelay_NewModel_DayTime;
    private Handler mDelay_NewModel_Goal;
    private Handler mDelay_NewModel_Alarm_1;
    private Handler mDelay_NewModel_Alarm_2;
    private Handler mDelay_NewModel_Alarm_3;
    private Handler mDelay_NewModel_User;
    private Handler mDelay_NewModel_AutoSleep;
    private Handler mDelay_NewModel_DataRetrieve;
    private Handler mDelay_NewModel_Stride;
    
    
    // Broadcast Receiver
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
    // Any exception in a branch ends that broadcast here, such as a missing extra, an unbound
    // service or a short packet. Changes made before the throw remain. Tasks posted to Handlers or
    // Timers run later, outside this catch.
    try{
    ///////////////////////////////////////////////////////////////////////////////// Notification
        
    final String action = intent.getAction();
    if("com.solviria.notification.social.stayfit".equals(action)){
        boolean sel = intent.getBooleanExtra("Notification", false);
        LastStatus_Social = sel;
        Log.d("DebugMessage", "Social Received!");
          if (AnalogWatchConnected){

              // New or old model is decided from the GATT services on every notification. A posted
              // alert (sel true) sends 0, 8, category, 1; a removal sends 2, 16, category, 0. The
              // category is 4 here, 6 for email, 2 for missed call and 1 for incoming call. The
              // old model gets only this one write, with no text.
              if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                  //////////////////// New Analogue - Alert
                  SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                          , sel ? 0 : 2, sel ? 8 : 16, 4, sel ? 1 : 0);
                  /////////////////// New Analogue - Message
                  if (sel) {

                      // Every char outside printable ASCII 0x20–0x7E becomes '|', one per UTF-16
                      // char. So "Café" becomes "Caf|" and an emoji (a surrogate pair) becomes
                      // "||". A missing Information extra throws here, and the outer catch drops
                      // the notification.
                      String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                      HashMap<String, String> ancs = new HashMap<String, String>();
                      ancs.put("ID", "4");
                      ancs.put("Info", ANCS_String);
                      SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                      ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                      // The key is in 0–999 and is not unique; two entries can share a value.
                      Random r = new Random(Calendar.getInstance().getTimeInMillis());
                      ancs.put("Key", String.valueOf(r.nextInt(1000)));
                      // Entry 0 is the one being transmitted; it is removed only when the watch
                      // answers "16 02". While connected the queue has no size limit.
                      ANCS_List.add(ancs);
                      WriteDownBLELog("Original Message:  1 " + ANCS_String + ", List size: " + ANCS_List.size());

                      // A transfer starts only when this entry is alone in the queue. Otherwise
                      // one is already running, and the "16 02" reply chains to the next entry.
                      // The 600 ms gap separates the alert write above from the first message
                      // part.
                      if (ANCS_List.size() == 1) {

                          Handler Delay = new Handler();
                          Delay.postDelayed(new Runnable() {
                              public void run() {

                                  // Reads the head of the queue when the delay ends, not the entry
                                  // built here.
                                  SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                          , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                              }
                          }, 600);
                      }


                  }

              }else{
                  mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 4, sel?1:0);
              }

          }else{
              /////////////////////////////// Disconnect
              /////////////////////////////// Store message
              if (sel) {

                  String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                  //////////// Record it!!!
                  HashMap<String, String> ancs = new HashMap<String, String>();
                  ancs.put("ID", "4");
                  ancs.put("Info", ANCS_String);
                  SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                  ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                  Random r = new Random(Calendar.getInstance().getTimeInMillis());
                  ancs.put("Key", String.valueOf(r.nextInt(1000)));

                  while (ANCS_List.size()>10) ANCS_List.remove(0);
                  ANCS_List.add(ancs);


              }
          }

    } else if ("com.solviria.notification.email.stayfit".equals(action)){

        boolean sel = intent.getBooleanExtra("Notification", false);
        LastStatus_Email = sel;
        if (AnalogWatchConnected) {
            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                //////////////////// New Analogue - Alert
                SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                        , sel ? 0 : 2, sel ? 8 : 16, 6, sel ? 1 : 0);
                /////////////////// New Analogue - Message
                if (sel) {

                    String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                    HashMap<String, String> ancs = new HashMap<String, String>();
                    ancs.put("ID", "6");
                    ancs.put("Info", ANCS_String);
                    SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                    ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                    Random r = new Random(Calendar.getInstance().getTimeInMillis());
                    ancs.put("Key", String.valueOf(r.nextInt(1000)));
                    ANCS_List.add(ancs);
                    WriteDownBLELog("Original Message:  1 " + ANCS_String + ", List size: " + ANCS_List.size());
                    if (ANCS_List.size() == 1) {

                        Handler Delay = new Handler();
                        Delay.postDelayed(new Runnable() {
                            public void run() {

                                SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                        , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
                            }
                        }, 600);


                    }

                }

            }else{
                mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 6, sel?1:0);
            }

            }else{
                /////////////////////////////// Disconnect
                /////////////////////////////// Store message
                if (sel) {

                    String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                    //////////// Record it!!!
                    HashMap<String, String> ancs = new HashMap<String, String>();
                    ancs.put("ID", "6");
                    ancs.put("Info", ANCS_String);
                    SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                    ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                    Random r = new Random(Calendar.getInstance().getTimeInMillis());
                    ancs.put("Key", String.valueOf(r.nextInt(1000)));

                    while (ANCS_List.size()>10) ANCS_List.remove(0);
                    ANCS_List.add(ancs);


                }

            }


    } else if ("com.solviria.notification.call.miss.stayfit".equals(action)){
        boolean sel = intent.getBooleanExtra("Notification", false);
        LastStatus_Miss = sel;
        String s = "ANCS Write Missed Call : " + sel;

        if (AnalogWatchConnected) {

            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                //////////////////// New Analogue - Alert
                SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                        , sel ? 0 : 2, sel ? 8 : 16, 2, sel ? 1 : 0);
                /////////////////// New Analogue - Message
                if (sel) {

                    String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                    HashMap<String, String> ancs = new HashMap<String, String>();
                    ancs.put("ID", "2");
                    ancs.put("Info", ANCS_String);
                    SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                    ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                    Random r = new Random(Calendar.getInstance().getTimeInMillis());
                    ancs.put("Key", String.valueOf(r.nextInt(1000)));
                    ANCS_List.add(ancs);
                    WriteDownBLELog("Original Message:  2 " + ANCS_String + ", List size: " + ANCS_List.size());

                    if (ANCS_List.size() == 1) {

                        Handler Delay = new Handler();
                        Delay.postDelayed(new Runnable() {
                            public void run() {

                                SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                        , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                            }
                        }, 600);
                    }


                }

            }else{
                mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 2, sel?1:0);
            }
            
        }else{
            
            if (sel) {

                String ANCS_String = intent.getStringExtra("Information").replaceAll("[^\\x20-\\x7E]", "|");
                //////////// Record it!!!
                HashMap<String, String> ancs = new HashMap<String, String>();
                ancs.put("ID", "2");
                ancs.put("Info", ANCS_String);
                SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                Random r = new Random(Calendar.getInstance().getTimeInMillis());
                ancs.put("Key", String.valueOf(r.nextInt(1000)));

                while (ANCS_List.size()>10) ANCS_List.remove(0);
                ANCS_List.add(ancs);

            }
            
        }
        
    } else if ("com.solviria.notification.call.coming.stayfit".equals(action)){
        // Incoming calls are not queued while disconnected. On the new model the entry is queued
        // and the alert sent without looking at sel; only the old model passes sel on.
        boolean sel = intent.getBooleanExtra("Notification", false);
        String s = "ANCS Write Incoming Call : " + sel;

        if (AnalogWatchConnected){

            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
                //////////////////// New Analogue - Alert
                String ANCS_String = intent.getStringExtra("Information");
                /////////////////// New Analogue - Message: look up the caller's contact name
                try {
                    ContentResolver resolver = getContentResolver(); 

                    // The Information extra is looked up as a phone number, and the first matching
                    // contact's display name replaces it. The raw text is kept when there is no
                    // match, when the cursor is null, or on any exception such as a missing
                    // contacts permission.
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(ANCS_String));
                    Cursor c = resolver.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

                    if (c != null) {
                        if (c.moveToFirst()) ANCS_String = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        c.close();
                    }
                } catch (Exception localException) {  }

                ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E]", "|");
                HashMap<String, String> ancs = new HashMap<String, String>();
                ancs.put("ID", "1");
                ancs.put("Info", ANCS_String);
                SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
                ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
                Random r = new Random(Calendar.getInstance().getTimeInMillis());
                ancs.put("Key", String.valueOf(r.nextInt(1000)));

                ANCS_List.add(ancs);
                WriteDownBLELog("Original Message:  1 " + ANCS_String + ", List size: " + ANCS_List.size());

                if (ANCS_List.size() == 1) {

                    Handler Delay = new Handler();
                    Delay.postDelayed(new Runnable() {
                        public void run() {

                            // For calls, the alert goes out inside the delayed task, right before
                            // the first message part, with a 100 ms pause between them. The sleep
                            // blocks the looper thread of this Handler.
                            SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices()
                                    , 0, 8, Integer.valueOf(ANCS_List.get(0).get("ID")), 1);

                            try {
                                Thread.sleep(100);
                            } catch (Exception localException) {
                            }

                            SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                    , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                        }
                    }, 600);
                }

            }else{
                mBluetoothLeService.writeANCSCharacteristic(sel?0:2, sel?8:16, 1, sel?1:0);
            }
            
        }
        
    }
    ///////////////////////////////////////////////////////////////////////////////// Status
    else if ("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.stayfit".equals(action)) {

        // The battery flag stays false on each new connection until a battery packet with a level
        // of 70 or more sets it.
        Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
        /////////////////////////////////////////////////////////////////

        Log.d("DebugMessage", "Watch Connect");
        StopImproveSpeed();
        
        // Per-connection state starts over: no leading data, no rollover, and no retrieval in
        // progress (PointerAddress 0).
        RollOver = false;
        Leadingdata = new ArrayList<Data_Fourbyte>();

        AnalogWatchConnected = true;

        DiscoverCounter=0;

        PointerAddress=0;
        
        try {
            // A LostSignal timer left from an earlier connection is cancelled. On the first
            // connection it is still null, and the caught exception skips this step.
            LostSignal.purge();
            LostSignal.cancel();
        } catch (Exception localException) {
        }

			} else if ("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.stayfit"
					.equals(action)) {
	
					StopImproveSpeed();

                    try {
                        // The PendingIntent must match the one used when the alarm was set: the
                        // same target class and request code 1. Extras play no part in that
                        // matching. Cancelling it stops the alarm that delivers this intent to
                        // SMSReceiver.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.SECOND, 10);
                        cal.add(Calendar.MINUTE, 1);

                        Intent intent_d = new Intent(Watch_SDK.this, SMSReceiver.class);
                        intent_d.putExtra("msg", "Per_minutes_AW");
                        PendingIntent pi = PendingIntent.getBroadcast(Watch_SDK.this, 1, intent_d, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        am.cancel(pi);

                    } catch (Exception localException) {
                    }

                    try {
                        unbindService(mServiceConnection);
                    } catch (Exception localException) {
                    }

                    try{
                        mDelay_NewModel_DataRetrieve_2.purge();
                        mDelay_NewModel_DataRetrieve_2.cancel();
                    }catch(Exception e){

                    }

                    try{
                        ReadVersion.purge();
                        ReadVersion.cancel();
                    }catch(Exception e){

                    }

                    try{
                        LostSignal.purge();
                        LostSignal.cancel();
                    }catch(Exception e){

                    }

                        // QuitApp_Disconnect skips the status update, the Handler cleanup and
                        // every reconnect path.
                        if (!QuitApp_Disconnect) {

                            Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
                            
                            AnalogWatchConnected = false;
                            Log.d("DebugMessage", "Watch Disconnect");
                            AnalogWatchConnected = false;

                            //////////////////////////////////////

                            CheckConnectionStatus();

                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                updateNotification("Couper");
                            } else if (Locale.getDefault().getLanguage().equals("de")) {
                                updateNotification("Trennen");
                            } else if (Locale.getDefault().getLanguage().equals("it")) {
                                updateNotification("Disconnnected");
                            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                updateNotification("Loskoppelen");
                            } else {
                                updateNotification("Disconnnected");
                            }

                        ////////////////// Remove Continuous Function

                        try {
                            // These calls share one try. A Handler that was never assigned stops
                            // the clearing at that line, and the Handlers after it keep their
                            // pending tasks.
                            mDelay.removeCallbacksAndMessages(null);
                            mDelay_Time.removeCallbacksAndMessages(null);
                            mDelay_Personal.removeCallbacksAndMessages(null);
                            mDelay_BMR.removeCallbacksAndMessages(null);

                            mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
                            mDelay_Alert_Miss.removeCallbacksAndMessages(null);
                            mDelay_Alert_Mail.removeCallbacksAndMessages(null);
                            mDelay_Alert_Message.removeCallbacksAndMessages(null);
                            mDelay_Alert_Lost.removeCallbacksAndMessages(null);
                            mDelay_Alert_Paging.removeCallbacksAndMessages(null);
                            mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
                            mDelay_Setting_Watch.removeCallbacksAndMessages(null);

                            Last_Social.removeCallbacksAndMessages(null);
                            Last_Email.removeCallbacksAndMessages(null);
                            Last_Miss.removeCallbacksAndMessages(null);
                            Last_Imcoming.removeCallbacksAndMessages(null);
                            
                            GetDailyData.removeCallbacksAndMessages(null);
                            

                            mDelay_Alarm_Time.removeCallbacksAndMessages(null);
                            mDelay_AutoSleep_Time.removeCallbacksAndMessages(null);
                            
                            mDelay_NewModel_Display.removeCallbacksAndMessages(null);
                            mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
                            mDelay_NewModel_User.removeCallbacksAndMessages(null);
                            mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
                            mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
                            mDelay_NewModel_Stride.removeCallbacksAndMessages(null);

                        } catch (Exception e) {
                        }

                        /////////////////////////////////////////////////////////////////////////////// Nordic DFU
                        if(Prefs.getBoolean("Analog_Nordic_Firmware_Ready", false)){

                            // With Analog_Nordic_Firmware_Ready set, StartImproveSpeed runs after
                            // 3 s, whether or not Bluetooth was turned off and even without a
                            // stored address.
                            StopImproveSpeed();
                            
                            Handler Delay = new Handler();
                            Delay.postDelayed(new Runnable() {
                                public void run() {
                                    
                                    StartImproveSpeed();
                                    
                                    if (Locale.getDefault().getLanguage().equals("fr")) {
                                        updateNotification("Trouver");
                                    } else if (Locale.getDefault().getLanguage().equals("de")) {
                                        updateNotification("Erkenntnis");
                                    } else if (Locale.getDefault().getLanguage().equals("it")) {
                                        updateNotification("Scoperta");
                                    } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                        updateNotification("Bevinding");
                                    } else {
                                        updateNotification("Finding");
                                    }
                                    
                                    Log.d("DebugMessage", "Reconnect");
                                }
                            }, 3000);

                        }else{
                            ///////////////////////////////////////////////////// Normal Reconnect
                            Log.d("DebugMessage", "Check BT status: " + BTTurnOff);
                            // After Bluetooth was switched off, reconnecting is left to the
                            // STATE_ON branch.
                            if(!BTTurnOff){

                                ////////////////////
                                try {
                                    unbindService(mServiceConnection);
                                    Log.d("DebugMessage", "Unbind");
                                } catch (Exception localException) { }

                                //////////////////
                                if (ConAdd != null) {

                                    //////////// Check Firmware Update Step + Time wait
                                    if (!Prefs.getBoolean("Firmware_Update_Go",false)

                                    || (Prefs.getBoolean("Firmware_Update_Go",false) 
                                    && (Prefs.getBoolean("Firmware_Update_Need_Quntic",false)
                                    || Prefs.getBoolean("Firmware_Update_Need_Tenx",false)))) {
                                        


                                        // The condition reduces to !Firmware_Update_Go ||
                                        // Firmware_Update_Need_Quntic ||
                                        // Firmware_Update_Need_Tenx. In that case
                                        // StartImproveSpeed runs after 5 s.
                                        Handler Delay = new Handler();
                                        Delay.postDelayed(new Runnable() {
                                            public void run() {
                                                
                                                StartImproveSpeed();

                                                if (Locale.getDefault().getLanguage().equals("fr")) {
                                                    updateNotification("Trouver");
                                                } else if (Locale.getDefault().getLanguage().equals("de")) {
                                                    updateNotification("Erkenntnis");
                                                } else if (Locale.getDefault().getLanguage().equals("it")) {
                                                    updateNotification("Scoperta");
                                                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                                    updateNotification("Bevinding");
                                                } else {
                                                    updateNotification("Finding");
                                                }

                                                Log.d("DebugMessage", "Reconnect");
                                            }
                                        }, 5000);


                                    }else{
                                        
                                        // Firmware_Update_Go is set with neither Need flag left,
                                        // so the wait before StartImproveSpeed is 30 s.
                                        Handler Delay_F = new Handler();
                                        Delay_F.postDelayed(new Runnable() {
                                            public void run() {
                                               
                                                StartImproveSpeed();

                                                if (Locale.getDefault().getLanguage().equals("fr")) {
                                                    updateNotification("Trouver");
                                                } else if (Locale.getDefault().getLanguage().equals("de")) {
                                                    updateNotification("Erkenntnis");
                                                } else if (Locale.getDefault().getLanguage().equals("it")) {
                                                    updateNotification("Scoperta");
                                                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                                    updateNotification("Bevinding");
                                                } else {
                                                    updateNotification("Finding");
                                                }

                                                Log.d("DebugMessage", "Reconnect");
                                            }
                                        }, 30000); //////// Wait 30 sec
                                    }
                                    
                                }

                            }

                        }


                    }

			} else if ("com.stayfit.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.stayfit"
					.equals(action)) {

                // Any data-available broadcast cancels the 10 s version watchdog, whatever its
                // content.
                try{
                    ReadVersion.purge();
                    ReadVersion.cancel();
                }catch(Exception e){

                }

				String data = intent
						.getStringExtra("DATA_RECEIVED");

                String hex = "";

                try {
                    // DATA_RECEIVED holds bytes as two hex digits separated by single spaces, so
                    // byte k starts at char 3k. Under 17 chars, five bytes are taken (chars 0–13);
                    // otherwise six. A string too short for that throws, and the link is dropped
                    // and unbound.
                    if (data.length() < 17) {

                        hex = data.substring(0, 2) + data.substring(3, 5) + data.substring(6, 8)
                                + data.substring(9, 11) + data.substring(12, 14);

                    } else {
                        hex = data.substring(0, 2) + data.substring(3, 5)
                                + data.substring(6, 8) + data.substring(9, 11)
                                + data.substring(12, 14) + data.substring(15, 17);
                    }
                }catch(Exception e){
                    mBluetoothLeService.disconnect();
                    unbindService(mServiceConnection);
                    return;
                }
                
                StringBuilder output = new StringBuilder();
                // Each hex pair becomes one char, e.g. "76 31 2E 31 30" gives "v1.10".
                for (int i = 0; i < hex.length(); i += 2) {
                    String str = hex.substring(i, i + 2);
                    output.append((char) Long.parseLong(str, 16));
                }

                Log.d("DebugMessage", "Check BLE Version: " + output.toString());

                Prefs.edit().putString("Analog_Watch_Firmware_Quntic", output.toString()).commit();

                try{

                    if (isNewModel(mBluetoothLeService.getSupportGattServices())){

                        Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion",true).commit();

                        Prefs.edit().putString("Setting_Analog_Device_Version", output.toString()).commit();

                        // "---" is the default when no update path is stored. In that case the
                        // link is dropped and the ready flag cleared.
                        if(Prefs.getBoolean("Analog_Nordic_Firmware_Ready", false)){
                            String path = Prefs.getString("Analog_Watch_Update_Path", "---");
                            if(path.equals("---")){
                                mBluetoothLeService.disconnect();
                                Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();
                            }
                            NordicFirmwareUpdate(path);
                            ///////////////////////////////////////////////////// Set UI

                            FirmwareUpdate_Nordic(-333);

                        }else{
                            //////////////////////////////////////////////// Version 1.08 or later: sync all settings

                            if (Double.valueOf(output.toString().substring(1)) >= 1.08){
                                // The version check drops the first char and parses the rest as a
                                // double. "v1.10" gives 1.10 and takes this path; "v1.07" gives
                                // 1.07 and takes the else path. The comparison is numeric, so
                                // "v1.8" counts as 1.80. Text that does not parse throws, the
                                // catch below swallows it, and no sync starts.
                                NewSyncAllSetting();
                            }else{ ///////////////// Get Current data for old version
                                AnalogWatchConnected = true;

                                // Even with delay 0, the task runs only after this broadcast has
                                // been handled, on the same looper.
                                mDelay = new Handler();
                                mDelay.postDelayed(new Runnable() {
                                    public void run() {

                                        if ((AnalogWatchConnected) && (!Prefs.getBoolean("Firmware_Update_Go",false))) {
                                            GetCurrent_AW16008(mBluetoothLeService.getSupportGattServices());
                                            AnalogWatchPaired(ConAdd, Prefs.getString("Analog_Watch_Firmware_Quntic", "v1.00"));

                                            CheckConnectionStatus();
                                            Log.d("DebugMessage", "S 1");
                                        }

                                    }
                                }, 0);

                            }

                        }
                        
                        Log.d("DebugMessage", "Check output : " + Double.valueOf(output.toString().substring(1)));

                    }else{
                        // Old model: the channel request goes out after 1 s and the version
                        // request after 4 s. The version reply is the "08" packet handled in the
                        // Watch_DATA branch.
                        Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion",false).commit();

                        /////////// Open Chanel 1
                        Handler OpenChanel = new Handler();
                        OpenChanel.postDelayed(new Runnable() {
                            public void run() {
                                RequestWatchData(mBluetoothLeService.getSupportGattServices());
                            }
                        }, 1000);
                        /////////// Ask Version
                        Handler AskVersion = new Handler();
                        AskVersion.postDelayed(new Runnable() {
                            public void run() {
                                SendWatchData(mBluetoothLeService.getSupportGattServices(),
                                        WatchCommand.AskWatchVersion());
                            }
                        }, 4000);
                    }
                    

                }catch(Exception e){
                    
                }


			} else if ("com.stayfit.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.stayfit"
					.equals(action)) {
    
                    StopImproveSpeed();

					Log.d("DebugMessage", "Watch Service Discover");
				
					if (!Prefs.getBoolean("Firmware_Update_Go",false)) {
						
						if (Locale.getDefault().getLanguage().equals("fr")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("de")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("it")){
							updateNotification("Sincronizzazione");
						}else if(Locale.getDefault().getLanguage().equals("nl")){
							updateNotification("Synchronisatie");
						}else{
							updateNotification("Synchronization");
						}
						
						
					}
				
				try{
                    // An empty service list means discovery gave nothing yet, so discovery is
                    // retried; DiscoverCounter counts the retries. The version request goes out 1
                    // s after a non-empty result.
                    if (mBluetoothLeService.getSupportGattServices().size() == 0) {

						mBluetoothLeService.servicediscover();
						DiscoverCounter++;
						
					} else {

                        //////////// Time out check reading version
                        ReadVersion = new Timer();
                        ReadVersion.schedule(new TimerTask() {
                            public void run() {
                                try {
                                    mBluetoothLeService.disconnect();
                                } catch (Exception localException) {
                                }
                            }
                        }, 10000);


                        Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							public void run() {
								
								Log.d("DebugMessage", "Summary Send !!");
								
								try{
									
									if (isNewModel(mBluetoothLeService.getSupportGattServices())){

										RequestWatchBleVersion(mBluetoothLeService.getSupportGattServices());

									}else{

										RequestWatchBleVersion(mBluetoothLeService.getSupportGattServices());
									}

								}catch(Exception e){
									
								}

							}
						}, 1000);				
						
						
					}
                }catch(Exception e){}
				
			} /////////////////////////////////////////////////////////// DFU Broadcast
			else if ("com.stayfit.bluetooth.le.Quntic.process.stayfit".equals(action)){

                int data = intent.getIntExtra("UPDATED_PROCESS", 0);
                Log.d("DebugMessage", "Check Firmware Quntic process: " + data);
                
                FirmwareUpdate_Quntic(data);
                
                // At 100 the Need_Quntic flag is cleared and Bluetooth is switched off. The
                // STATE_TURNING_OFF and STATE_OFF broadcasts that follow set BTTurnOff, so
                // STATE_ON later starts a reconnect.
                if(data == 100){

                    Prefs.edit().putBoolean("Firmware_Update_Need_Quntic",false).commit();

                    mBluetoothAdapter.disable();

                    Handler DelayOpen = new Handler();
                    DelayOpen.postDelayed(new Runnable() {
                        public void run() {
                            
                            Log.d("DebugMessage", "Try Open");
                            
                            // Loops until the adapter reports enabled, calling enable() every 500
                            // ms. The looper thread stays blocked for the whole loop.
                            while(!mBluetoothAdapter.isEnabled()){
                                Log.d("DebugMessage", "Open");
                                mBluetoothAdapter.enable();
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 10000);

                }

        } else if ("com.stayfit.bluetooth.le.WristBand.Current.New_Watch_DATA.stayfit".equals(action)) {

        try {
            String data = intent.getStringExtra("DATA_RECEIVED");
            Log.d("DebugMessage", "Current Data: " + data);
            // The buffer holds 11 bytes, and a packet with more throws out of bounds, so nothing
            // is broadcast. The loop steps 3 chars per byte and stops before a lone trailing char.
            byte[] ConvertToBit = new byte[11];
            int Rawcounter = 0;

            String Convertor;
            int Demical;

            for (int x = 0; x < data.length() - 1; x += 3) {

                Convertor = data.charAt(x) + "" + data.charAt(x + 1);
                Demical = Integer.parseInt(Convertor, 16);
                ConvertToBit[Rawcounter++] = (byte) Demical;
            }

            int TotalStep = 0, TotalDistance = 0, TotalCalories = 0, TotalActivte = 0;

            TotalStep = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 16, 0));
            TotalDistance = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 33, 17));
            TotalCalories = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 50, 34));
            BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 71, 56));
            TotalActivte = BitOperation.BitToInteger(BitOperation.CheckBit(ConvertToBit, 87, 72));

            ////////// * 10000
            TotalCalories = TotalCalories * 10000;

            CurrentDataBroadcast(TotalStep,TotalDistance,TotalCalories,TotalActivte);

        } catch (Exception localException) {
        }
    } else if ("com.stayfit.bluetooth.le.WristBand.Watch_DATA.stayfit".equals(action)) {

        String data = intent.getStringExtra("DATA_RECEIVED");
        Log.d("DebugMessage", "Data Received: " + data);
        WriteDownActionLog("Data Received: " + data);

        if (isNewModel(mBluetoothLeService.getSupportGattServices())) { // from new version
            // A reply of "16 01" under 10 chars (at most three bytes, like "16 01 00") means the
            // watch took the first part of the head entry; the last part of that same entry
            // follows. A reply of "16 02" means the entry is done: it is dropped and the next one
            // starts 50 ms later.
            if (data.startsWith("16 01") && data.length() < 10) {

                try {
                    // A cancelled java.util.Timer can never schedule again, so ReSend_ANCS has to
                    // be replaced by a new Timer before it is used again.
                    ReSend_ANCS.cancel();
                } catch (Exception localException) {
                }
                SendANCS_NewAnalogueLong_Last(mBluetoothLeService.getSupportGattServices()
                        , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Info"));

            } else if (data.startsWith("16 02") && data.length() < 10) {
                try {
                    ReSend_ANCS.cancel();
                } catch (Exception localException) {
                }

                // With an empty queue, remove(0) throws and the outer catch ends handling of this
                // packet, so the summary retrieval below is not started.
                ANCS_List.remove(0);

                if (ANCS_List.size() > 0) {

                    Handler Delay = new Handler();
                    Delay.postDelayed(new Runnable() {
                        public void run() {

                            SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                    , Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
                        }
                    }, 50);

                } else {

                    if (!AlreadyGetData) {

                        /////////////////////////// Get Summary
                        mDelay_NewModel_DataRetrieve = new Handler();
                        mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
                            public void run() {

                                if ((AnalogWatchConnected) && (!Prefs.getBoolean("Firmware_Update_Go",false))) {

                                    CheckConnectionStatus();

                                    // Setting 1 before the request routes the summary reply to
                                    // NewDecode_SummaryData. The LostSignal timer below also reads
                                    // this value.
                                    PointerAddress = 1;

                                    ReceivedData_Summary.clear();
                                    ReceivedData_Reset.clear();
                                    ReceivedData_Minute.clear();
                                    ReceivedData_Daily.clear();

                                    ReceivedData_Summary = new ArrayList<String>();
                                    ReceivedData_Reset = new ArrayList<String>();
                                    ReceivedData_Minute = new ArrayList<String>();
                                    ReceivedData_Daily = new ArrayList<String>();

                                    SendRequestAnalogue_S(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                                    Log.d("DebugMessage", "S 18 Ask Summary");
                                    WriteDownActionLog("Ask Summary");

                                }

                            }
                        }, 250);
                        
                        //////////////////////////////////// LostSignal Timer
                        try {
                            LostSignal.purge();
                            LostSignal.cancel();
                        } catch (Exception localException) {
                        }
                        
                        // The first tick comes after 750 ms, then one every 5000 ms until the
                        // Timer is cancelled, which the connect and disconnect branches do. The
                        // previous Timer is cancelled just above, so only one ticks at a time.
                        LostSignal = new Timer();
                        LostSignal.schedule(new TimerTask() {
                            public void run() {

                                if (AnalogWatchConnected) {

                                    // Each tick checks PointerAddress. While it is still 0 or 1,
                                    // the summary request is sent again with fresh lists; any
                                    // other value forces a disconnect. This task runs on the
                                    // Timer's own thread, not the thread that handles the
                                    // broadcasts.
                                    if ((PointerAddress != 0) && (PointerAddress != 1)) {
                                        mBluetoothLeService.disconnect();
                                    } else {
                                        Log.d("DebugMessage", "S 18 Re - Ask Summary");
                                        ReceivedData_Summary = new ArrayList<String>();
                                        ReceivedData_Reset = new ArrayList<String>();
                                        ReceivedData_Minute = new ArrayList<String>();
                                        ReceivedData_Daily = new ArrayList<String>();
                                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices()
                                                , WatchCommand.LED_getSummaryData());
                                        WriteDownActionLog("Re-Ask Summary");
                                    }

                                }

                            }
                        }, 750, 5000);

                    }
                }

            } else if (data.startsWith("12") && data.length() == 15) {
                //// Battery
                String BlockNumberString = data.substring(12, 14);
                // Exactly 15 chars means five bytes; byte 4 is the level and byte 1 the charging
                // value. For example, "12 01 00 00 4B" gives level 75 and charging 1, and 75
                // passes the 70 threshold below.
                int BatteryValue = Integer.parseInt(BlockNumberString, 16);
                BlockNumberString = data.substring(3, 5);
                int BatteryCharging = Integer.parseInt(BlockNumberString, 16);

                BatteryLevel = BatteryValue;
                CurrentBatteryBroadcast(BatteryLevel, BatteryCharging);

                if (BatteryLevel >= 70) { /////////// over 70 %
                    Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", true).commit();
                } else {
                    Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", false).commit();
                }


            } else if ((data.startsWith("81 00 01") || data.startsWith("81 01 01")) && data.length() < 10) {
                DecodeWatchCommamd(data);
            } else {

                // PointerAddress picks the decoder for packets that match no fixed prefix: 1
                // summary, 2 reset, 3 minute, 4 daily, 5 reset summary. The value 0 (set on
                // connect) and the value 7 match no branch, so such packets are dropped here.
                if (PointerAddress == 1) {
                    NewDecode_SummaryData(data);
                } else if (PointerAddress == 2) {
                    NewDecodeResetData(data);
                } else if (PointerAddress == 3) {
                    NewDecode_MinuteData(data);
                } else if (PointerAddress == 4) {
                    NewDecode_DailyData(data);
                } else if (PointerAddress == 5) {
                    NewResetSummary(data);
                }

            }
        } else {  /// Old version
            if (data.startsWith("C0 36") || data.startsWith("C1 36") || data.startsWith("03 36")) {
                DecodeSummaryData(data);
            } else if (data.startsWith("D1")) {
                DecodeMinuteData(data);
            } else if (data.startsWith("D2")) {
                DecodeDailyData(data);
            } else if (data.startsWith("D3")) {
                DecodeResetData(data);
            } else if (data.startsWith("10")) {
                TentxPacketSend(data);
            } else if (data.startsWith("0D")) {  /////// Check Battery
                DecodeBattery(data);
            } /////////////////////////////////////////////////// Watch model
            else if (data.startsWith("08")) {
                String hex="";

                    // In an "08" packet, bytes 2–6 give the model text and bytes 7–10 the version,
                    // which is stored with a "v" prefix. A packet shorter than 32 chars throws,
                    // and the outer catch leaves the stored pairing unchanged.
                    hex = data.substring(6, 8) + data.substring(9, 11) + data.substring(12, 14) + data.substring(15, 17) + data.substring(18, 20);


                StringBuilder output = new StringBuilder();
                for (int i = 0; i < hex.length(); i += 2) {
                    String str = hex.substring(i, i + 2);
                    output.append((char) Long.parseLong(str, 16));
                }
                
                String Model = output.toString();
                Log.d("DebugMessage", "Check Model! :" + Model );

                Prefs.edit().putString("Pairing_Device_Model", Model).commit();

                /////////////////////////////////////////////// Watch Version
                hex = "";

                    hex = data.substring(21, 23) + data.substring(24, 26)
                            + data.substring(27, 29) + data.substring(30, 32);


                output = new StringBuilder();
                for (int i = 0; i < hex.length(); i += 2) {
                    String str = hex.substring(i, i + 2);
                    output.append((char) Long.parseLong(str, 16));
                }
                Log.d("DebugMessage", "Check Watch Version: " + output.toString());

                Prefs.edit().putString("Pairing_Device_Address", ConAdd).commit();
                Prefs.edit().putString("Pairing_Device_Version", "v" + output.toString()).commit();
                Prefs.edit().putString("Setting_Analog_Device_Version", "v" + output.toString()).commit();
                Prefs.edit().putString("Analog_Watch_Firmware_Tenx",output.toString()).commit();
                FirstPairUpdate = false;

                // With no update in progress, the watch is paired and its settings synced. During
                // an update, Need_Quntic wins over Need_Tenx. With neither left, the update counts
                // as finished: the Go flag is cleared, stored summaries for this address are
                // deleted, then pairing and sync run.
                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {

                    AnalogWatchPaired(ConAdd, "v" + output.toString());
                        
                        Log.d("DebugMessage", "Check Status 2");
                        
                        Pairing = false;
                        SyncAllSetting();
                        return;

                } else { /// Check update

                    ///////////////// Updating Quntic Firmware
                    if (Prefs.getBoolean("Firmware_Update_Need_Quntic", false)) {

                        if (Locale.getDefault().getLanguage().equals("fr")){
                            updateNotification("Mise ?? jour du Firmware");
                        }else if(Locale.getDefault().getLanguage().equals("de")){
                            updateNotification("Firmware-Upgrade");
                        }else if(Locale.getDefault().getLanguage().equals("it")){
                            updateNotification("Aggiornamento firmware");
                        }else if(Locale.getDefault().getLanguage().equals("nl")){
                            updateNotification("Upgrade firmware");
                        }else{
                            updateNotification("Firmware Upgrade");
                        }
                        
                        FirmwareUpdateQuintic();
                        
                    } else if (Prefs.getBoolean("Firmware_Update_Need_Tenx", false)) {
                        ///////////////// Updating Tenx Firmware

                        if (Prefs.getBoolean("Firmware_Update_Need_Tenx", false)) {
                            SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.AndroidDeviceConnect());
                        }
                        
                        if (Locale.getDefault().getLanguage().equals("fr")){
							updateNotification("Mise ?? jour du Firmware");
						}else if(Locale.getDefault().getLanguage().equals("de")){
							updateNotification("Firmware-Upgrade");
						}else if(Locale.getDefault().getLanguage().equals("it")){
							updateNotification("Aggiornamento firmware");
						}else if(Locale.getDefault().getLanguage().equals("nl")){
							updateNotification("Upgrade firmware");
						}else{
							updateNotification("Firmware Upgrade");
						}
                        
                        FirmwareUpdateTenx();

                    } else {
						
						if (Locale.getDefault().getLanguage().equals("fr")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("de")){
							updateNotification("Synchronisation");
						}else if(Locale.getDefault().getLanguage().equals("it")){
							updateNotification("Sincronizzazione");
						}else if(Locale.getDefault().getLanguage().equals("nl")){
							updateNotification("Synchronisatie");
						}else{
							updateNotification("Synchronization");
						}
						
                        Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
                        
                        Log.d("DebugMessage", "Check Status 3");
                        db.SummaryDeleteData(ConAdd);
                        FirmwareUpdate_Finish();
                        AnalogWatchPaired(ConAdd, "v" + output.toString());
                        SyncAllSetting();
                        Pairing = false;

                    }
                    return;
                }
            } else {
                DecodeWatchCommamd(data);
            }
        }

    } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
    
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
				
				/////////////Turn Off
				case BluetoothAdapter.STATE_OFF:
                    Log.d("DebugMessage", "BT 1");
					try {
						unbindService(mServiceConnection);
					} catch (Exception localException) {
					}
					
					StopImproveSpeed();
					
					// BTTurnOff stops the disconnect branch from scheduling its own reconnect
					// while Bluetooth is off.
					BTTurnOff = true;
                    
					AnalogWatchConnected = false;
                    CheckConnectionStatus();

                                
                    if (Locale.getDefault().getLanguage().equals("fr")){
                        updateNotification("Couper");
                    }else if(Locale.getDefault().getLanguage().equals("de")){
                        updateNotification("Trennen");
                    }else if(Locale.getDefault().getLanguage().equals("it")){
                        updateNotification("Disconnect");
                    }else if(Locale.getDefault().getLanguage().equals("nl")){
                        updateNotification("Loskoppelen");
                    }else{
                        updateNotification("Disconnect");
                    }
							
					break;

				////////////Turn on
				case BluetoothAdapter.STATE_ON:
                    // Reconnects only if this service saw Bluetooth go off and an address is
                    // known. The 2.5 s delay follows InitBLE.
                    if(BTTurnOff){
                        InitBLE();
                        BTTurnOff = false;
                        if (ConAdd != null) {
                            Handler Delay = new Handler();
                                Delay.postDelayed(new Runnable() {
                                public void run() {
                                    
                                    Log.d("DebugMessage", "Turning On");
                                    
                                    StartImproveSpeed();
                                    
                                    if (Locale.getDefault().getLanguage().equals("fr")){
                                        updateNotification("Trouver");
                                    }else if(Locale.getDefault().getLanguage().equals("de")){
                                        updateNotification("Erkenntnis");
                                    }else if(Locale.getDefault().getLanguage().equals("it")){
                                        updateNotification("Scoperta");
                                    }else if(Locale.getDefault().getLanguage().equals("nl")){
                                        updateNotification("Bevinding");
                                    }else{
                                        updateNotification("Finding");
                                    }
                                }
                            }, 2500);
                            
                        }
                    }

					break;

				case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("DebugMessage", "BT 2");
					try {
						mBluetoothLeService.disconnect();
						unbindService(mServiceConnection);
					} catch (Exception localException) {
					}
					
					StopImproveSpeed();
					
					BTTurnOff = true;
					
					AnalogWatchConnected = false;

                    if (Locale.getDefault().getLanguage().equals("fr")){
                        updateNotification("Couper");
                    }else if(Locale.getDefault().getLanguage().equals("de")){
                        updateNotification("Trennen");
                    }else if(Locale.getDefault().getLanguage().equals("it")){
                        updateNotification("Disconnect");
                    }else if(Locale.getDefault().getLanguage().equals("nl")){
                        updateNotification("Loskoppelen");
                    }else{
                        updateNotification("Disconnect");
                    }
					
					
					break;

				default:
					break;
			}
        }
    
    ///////////////////////////////////////////////////////// DFU Reply
    else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")){
        int data = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
        Log.d("DebugMessage", "Check update progress: " + data);
       
        Nordic = data;

        FirmwareUpdate_Nordic(data);

        if(data > 0){

            if (Locale.getDefault().getLanguage().equals("fr")){
                updateNotification("Mise ?? jour du Firmware");
            }else if(Locale.getDefault().getLanguage().equals("de")){
                updateNotification("Firmware-Upgrade");
            }else if(Locale.getDefault().getLanguage().equals("it")){
                updateNotification("Aggiornamento firmware");
            }else if(Locale.getDefault().getLanguage().equals("nl")){
                updateNotification("Upgrade firmware");
            }else{
                updateNotification("Firmware Upgrade");
            }
            
            Nordic_Updating = true;


        }

        // 99 is taken as completion and clears both update flags; 100 itself changes nothing here.
        // Any value above 100 is treated as failure: -999 goes to FirmwareUpdate_Nordic,
        // DfuService is stopped and the flags are cleared. Values of 0 or below leave the
        // notification text alone.
        if( data == 99 ){

            Prefs.edit().putBoolean("Firmware_Update_Go",false).commit();
            Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();

        }else if(data > 100){
            FirmwareUpdate_Nordic(-999);
            Intent service = new Intent(Watch_SDK.this, DfuService.class);
            stopService(service);

            Prefs.edit().putBoolean("Firmware_Update_Go",false).commit();
            Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", false).commit();
        }
    }
		
			//////////////////////////////////////////////////////////////////// Watch Command
				
			else if ("Minute_Repeater_AW".equals(action)) {

                // Setting 7 and then 1 restarts retrieval from the summary, whatever step a
                // previous cycle reached. If the watch is not connected or an update is running,
                // PointerAddress stays 7 and later data packets reach no decoder.
                PointerAddress = 7;
                Log.d("DebugMessage", "Received and Get Next Minutes");

                if ((AnalogWatchConnected) && (!Prefs.getBoolean("Firmware_Update_Go",false))) {

                    AnalogWatchConnected = true;
                    CheckConnectionStatus();

                    if (PointerAddress == 7) {

                        PointerAddress = 1;

                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices()
                                , WatchCommand.LED_getSummaryData());
                        Log.d("DebugMessage", "Next Minute");
                        WriteDownActionLog("Ask Summary Next Minute");

                    } else {
                        mBluetoothLeService.disconnect();
                    }
                }


            }
			
	}catch(Exception e){
        e.printStackTrace();
	}
	}};

}
