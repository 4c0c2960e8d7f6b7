package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service {
	private SharedPreferences Prefs;
	private BluetoothAdapter mBluetoothAdapter;

	private boolean AnalogWatchConnected = false;

	private boolean QuitApp_Disconnect = false;

	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private int Nordic = 0;

	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	private static int PointerAddress = 0;
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Boolean ScanWatch = intent.getBooleanExtra("Analog_Watch_Scanning", false);
		if (ScanWatch) {
		    InitNotification();
		    String Watch_Address = intent.getStringExtra("Analog_Device_Address");
		    ScanAnalogWatch(Watch_Address);
		}
		Boolean Watch_Version = intent.getBooleanExtra("Analog_Watch_Check_Version", false);
		if (Watch_Version) {
		    CheckFirmwareStatus();
		}
		Boolean FirmwareUpdate = intent.getBooleanExtra("Analog_Watch_Firmware_Update", false);
		if (FirmwareUpdate) {
		    int Type = intent.getIntExtra("Analog_Watch_Firmware_Selcetion", 0);
		    DownloadFileAndReady(Type);
		}
		Boolean DisconnectToDevice = intent.getBooleanExtra("Analog_Watch_Disconnect", false);
		if (DisconnectToDevice) {
		    try {
		        QuitApp_Disconnect = true;
		        mBluetoothAdapter.stopLeScan(mLeScanCallback);
		        mBluetoothAdapter.stopLeScan(Improvement_Callback);
		        mBluetoothLeService.disconnect();
		    } catch (Exception e) {
		    }
		}
		Boolean FirmwareUpdate_EX = intent.getBooleanExtra("Analog_Watch_Firmware_Update_Ex", false);
		if (FirmwareUpdate_EX) {
		    String Tenx_path = intent.getStringExtra("Analog_Watch_Firmware_Tenx_Ex");
		    String Quntic_path = intent.getStringExtra("Analog_Watch_Firmware_Quntic_Ex");

		    // Update type chosen by which paths were given; 3 means no path at all
		    int Type;

		    if (Tenx_path.equals("null")) {
		        if (!Quntic_path.equals("null")) {
		            Type = 0;
		        } else {
		            Type = 3;
		        }
		    } else {
		        if (!Quntic_path.equals("null")) {
		            Type = 2;
		        } else {
		            Type = 1;
		        }
		    }

		    Prefs.edit().putString("Firmware_Location_Quntic", Quntic_path).commit();
		    Prefs.edit().putString("Firmware_Location_Tenx", Tenx_path).commit();

		    if (Type < 3) {
		        StartFirmwareUpdateFromOtherpath(Type);
		    }
		}
		Boolean PagingWatch = intent.getBooleanExtra("Analog_Watch_Paging", false);
		if (PagingWatch) {
		    if (AnalogWatchConnected) {
		        try {
		            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_PagingWatch());
		            } else {
		                SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.PagingWatch());
		            }

		        } catch (Exception e) {
		        }
		    }
		}
		Boolean UpdateStride = intent.getBooleanExtra("Analog_Watch_Update_Stride", false);
		if (UpdateStride) {
		    if (AnalogWatchConnected) {
		        try {
		            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                            getProfile2(Prefs.getInt("User_Watch_Walk_Stride", 60), Prefs.getInt("User_Watch_Run_Stride", 90),
		                                    Prefs.getBoolean("Setting_Watch_is_Auto_Stride", true)));
		                }

		            }

		        } catch (Exception e) {
		        }
		    }
		}
		Boolean ForgetPair = intent.getBooleanExtra("Analog_Watch_Forget_Device", false);
		if (ForgetPair) {
		    mBluetoothAdapter.stopLeScan(Improvement_Callback);
		    mBluetoothAdapter.stopLeScan(mLeScanCallback);
		    try {
		        stopSelf();
		    } catch (Exception e) {
		    }
		    return 0;
		} else {
		    Boolean NordicUpdate = intent.getBooleanExtra("Analog_Watch_Nordic_Device_Update", false);
		    if (NordicUpdate) {
		        try {
		            if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                FirmwareUpdate_Nordic(-777);
		                Nordic = 0;

		                String path = intent.getStringExtra("Analog_Watch_Update_Path");
		                Prefs.edit().putString("Analog_Watch_Update_Path", path).commit();
		                Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready", true).commit();
		                Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		                byte data = (byte) (0x38);

		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile3(data));
		                // Reset sequence, one command per second
		                Handler Delay_1 = new Handler();
		                Delay_1.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Flash", (int) 1);
		                        int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash", (int) 5);
		                        int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", (int) 1);
		                        int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", (int) 5);
		                        int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Vib", (int) 0);
		                        int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Vib", (int) 5);

		                        boolean All_Off = true;

		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(13, Strength_Flash,
		                                Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off));
		                    }
		                }, 1000);

		                Handler Delay_2 = new Handler();
		                Delay_2.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(false,
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 1));
		                    }
		                }, 2000);
		                Handler Delay_3 = new Handler();
		                Delay_3.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(false,
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 2));
		                    }
		                }, 3000);
		                Handler Delay_4 = new Handler();
		                Delay_4.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile12(false,
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 3));
		                    }
		                }, 4000);
		                Handler Delay_5 = new Handler();
		                Delay_5.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        byte data[] = new byte[3];
		                        data[0] = 0x19;
		                        data[1] = (byte) 0xF0;
		                        data[2] = (byte) 0xFF;
		                        Log.d("DebugMessage", "Send 19 F0 FF");
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), data);
		                    }
		                }, 5000);
		                Handler Delay_6 = new Handler();
		                Delay_6.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        byte data[] = new byte[3];
		                        data[0] = 0x19;
		                        data[1] = (byte) 0xF2;
		                        data[2] = 0x01;
		                        Log.d("DebugMessage", "Send 19 F2 01");
		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), data);
		                    }
		                }, 6000);

		            }

		        } catch (Exception e) {
		        }
		    }

		    Boolean NotificationTesting = intent.getBooleanExtra("Analog_Watch_Notification_Testing", false);
		    if (NotificationTesting) {
		        if (AnalogWatchConnected) {
		            int type = intent.getIntExtra("Analog_Watch_Notification_type", 0);
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    if (type == 0) {
		                        boolean sel = true;
		                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2,
		                                (sel) ? 8 : 16, 4, (sel) ? 1 : 0);
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "4");
		                        ancs.put("Info", "Social Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 1) {
		                        boolean sel = true;
		                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2,
		                                (sel) ? 8 : 16, 6, (sel) ? 1 : 0);
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "6");
		                        ancs.put("Info", "Email Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 2) {
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "1");
		                        ancs.put("Info", "Incoming Call Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 3) {
		                        boolean sel = false;
		                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2,
		                                (sel) ? 8 : 16, 2, (sel) ? 1 : 0);
		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "2");
		                        ancs.put("Info", "Missed Call Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    } else if (type == 4) {
		                        PointerAddress = 1;
		                        ReceivedData_Summary = new ArrayList<String>();
		                        ReceivedData_Reset = new ArrayList<String>();
		                        ReceivedData_Minute = new ArrayList<String>();
		                        ReceivedData_Daily = new ArrayList<String>();

		                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(2));

		                        Log.d("DebugMessage", "Next Minute");
		                        WriteDownActionLog("Ask Summary Next Minute");

		                        HashMap<String, String> ancs = new HashMap<String, String>();
		                        ancs.put("ID", "4");
		                        ancs.put("Info", "Bug Testing");
		                        SimpleDateFormat sdf_ancs = new SimpleDateFormat("HH:mm");
		                        ancs.put("Time", sdf_ancs.format(Calendar.getInstance().getTime()));
		                        ANCS_List.add(ancs);
		                        if (ANCS_List.size() == 1) {
		                            Handler Delay = new Handler();
		                            Delay.postDelayed(new Runnable() {
		                                @Override
		                                public void run() {
		                                    SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
		                                            Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"),
		                                            ANCS_List.get(0).get("Info"));
		                                }
		                            }, 600);
		                        }
		                    }
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Display = intent.getBooleanExtra("Analog_Display_Setting", false);
		    if (Display) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
		                        byte data;

		                        // Bit 7: DD/MM/YY, bit 6: re-connect, bit 2: 24-hour
		                        if (Prefs.getBoolean("Analog_Watch_Re_Connect", false)) {
		                            if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xFC); // 11111100
		                                } else {
		                                    data = (byte) (0x7C); // 01111100
		                                }
		                            } else {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xF8); // 11111000
		                                } else {
		                                    data = (byte) (0x78); // 01111000
		                                }
		                            }
		                        } else {
		                            if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xBC); // 10111100
		                                } else {
		                                    data = (byte) (0x3C); // 00111100
		                                }
		                            } else {
		                                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
		                                    data = (byte) (0xB8); // 10111000
		                                } else {
		                                    data = (byte) (0x38); // 00111000
		                                }
		                            }
		                        }

		                        SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile3(data));
		                    }
		                }

		            } catch (Exception e) {
		            }
		        }
		    }

		    Boolean Setting = intent.getBooleanExtra("Analog_Watch_Setting", false);
		    int Type = intent.getIntExtra("Analog_Watch_Setting_Type", 0);
		    if (Setting) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    if (Type == 0) {
		                        NewSendingAlert_alarm();
		                    } else if (Type == 1) {
		                        NewSendingAlert_call();
		                    } else if (Type == 2) {
		                        NewSendingAlert_miss();
		                    } else if (Type == 3) {
		                        NewSendingAlert_msg();
		                    } else if (Type == 4) {
		                        NewSendingAlert_mail();
		                    } else if (Type == 5) {
		                        NewSendingAlert_link();
		                    } else if (Type == 6) {
		                        NewSendingAlert_page();
		                    }

		                } else {
		                    if (Type == 0) {
		                        SendingAlert_alarm();
		                    } else if (Type == 1) {
		                        SendingAlert_call();
		                    } else if (Type == 2) {
		                        SendingAlert_miss();
		                    } else if (Type == 3) {
		                        SendingAlert_msg();
		                    } else if (Type == 4) {
		                        SendingAlert_mail();
		                    } else if (Type == 5) {
		                        SendingAlert_link();
		                    } else if (Type == 6) {
		                        SendingAlert_page();
		                    }
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Personal = intent.getBooleanExtra("Analog_Watch_Personal_Setting", false);
		    if (Setting_Personal) {
		        if (AnalogWatchConnected) {
		            SendingPersonal_data();
		            Handler Delay = new Handler();
		            Delay.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                    try {
		                        if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                            NewSendingBMR_data();
		                        } else {
		                            SendingBMR_data();
		                        }
		                    } catch (Exception e) {
		                    }
		                }
		            }, 2000);
		        }
		    }
		    Boolean Setting_Goal_New = intent.getBooleanExtra("Analog_Watch_Goal_Setting_New", false);
		    if (Setting_Goal_New) {
		        if (AnalogWatchConnected) {
		            try {
		                int AlarmSetting = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile4(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000),
		                                Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000),
		                                Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000), AlarmSetting,
		                                Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false)));
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Display = intent.getBooleanExtra("Analog_Watch_Display_Setting", false);
		    if (Setting_Display) {
		        if (AnalogWatchConnected) {
		            try {
		                if (!(isNewModel(mBluetoothLeService.getSupportGattServices()))) {
		                    SendingDisplay();
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Beep = intent.getBooleanExtra("Analog_Watch_Beep_Setting", false);
		    if (Setting_Beep) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile8(false, false, Prefs.getBoolean("Analog_Watch_Beep_On", false)));
		            } catch (Exception e) {
		            }
		        }
		    }

		    Boolean Setting_Alarm = intent.getBooleanExtra("Analog_Watch_Alarm_Setting", false);
		    if (Setting_Alarm) {
		        if (AnalogWatchConnected) {
		            try {
		                SendingAlarm_data();
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Alarm_New1 = intent.getBooleanExtra("Analog_Watch_Alarm_Setting_New1", false);
		    if (Setting_Alarm_New1) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", (int) 9),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", (int) 0), 1));

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Alarm_New2 = intent.getBooleanExtra("Analog_Watch_Alarm_Setting_New2", false);
		    if (Setting_Alarm_New2) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", (int) 13),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", (int) 0), 2));
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Setting_Alarm_New3 = intent.getBooleanExtra("Analog_Watch_Alarm_Setting_New3", false);
		    if (Setting_Alarm_New3) {
		        if (AnalogWatchConnected) {
		            try {
		                SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                        getProfile12(Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", (int) 17),
		                                Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", (int) 30), 3));
		            } catch (Exception e) {
		            }
		        }
		    }
		    if (Boolean.valueOf(intent.getBooleanExtra("Analog_Watch_AutoSleep_Setting", false))) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(),
		                            getProfile14(Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", (int) 23),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", (int) 0),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", (int) 7),
		                                    Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", (int) 0)));
		                } else {
		                    SendingSleep_data();
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Display_Current = intent.getBooleanExtra("Analog_Watch_Display_Current", false);
		    if (Display_Current) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), getProfile1(
		                            Prefs.getInt("Setting_User_Weight", (int) 1760), !Prefs.getBoolean("Setting_User_isMetric", true)));
		                } else {
		                    Calendar Time = Calendar.getInstance();
		                    SendWatchData(mBluetoothLeService.getSupportGattServices(),
		                            WatchCommand.SetTime(Time.get(Calendar.YEAR), Time.get(Calendar.MONTH) + 1, Time.get(Calendar.DATE),
		                                    Time.get(Calendar.HOUR_OF_DAY), Time.get(Calendar.MINUTE), Time.get(Calendar.SECOND), true,
		                                    Prefs.getInt("Analog_Watch_Time_Zone", (int) 40)));
		                }

		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Stop_Paging_Phone = intent.getBooleanExtra("Analog_Watch_Stop_Paging_Phone", false);
		    if (Stop_Paging_Phone) {
		        try {
		            if (!(isNewModel(mBluetoothLeService.getSupportGattServices()))) {
		                SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.StopRingTone());
		            }

		        } catch (Exception e) {
		        }
		    }
		    Boolean Connection_Status = intent.getBooleanExtra("Analog_Watch_Connection_Status", false);
		    if (Connection_Status) {
		        CheckConnectionStatus();
		    }
		    Boolean Analog_Stop = intent.getBooleanExtra("Analog_Watch_Stop", false);
		    if (Analog_Stop) {
		        boolean analog_start = intent.getBooleanExtra("Analog_Time_Start", true);
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_AnalogTimeStart(analog_start));
		                } else {
		                    SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.AnalogTimeStart(analog_start));
		                }
		            } catch (Exception e) {
		            }
		        }
		    }
		    Boolean Watch_Update_Sync = intent.getBooleanExtra("Analog_Watch_Sync_Analog", false);
		    if (Watch_Update_Sync) {
		        if (AnalogWatchConnected) {
		            try {
		                if (isNewModel(mBluetoothLeService.getSupportGattServices())) {
		                    int Ana_Hour = intent.getIntExtra("Analog_Hour", (int) 0);
		                    int Ana_Minute = intent.getIntExtra("Analog_Minute", (int) 0);
		                    int Ana_Second = intent.getIntExtra("Analog_Second", (int) 0);
		                    SendInfoAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_UpdateAnalogTime(Ana_Hour, Ana_Minute, Ana_Second));
		                } else {
		                    int Ana_Hour = intent.getIntExtra("Analog_Hour", (int) 0);
		                    int Ana_Minute = intent.getIntExtra("Analog_Minute", (int) 0);
		                    int Ana_Second = intent.getIntExtra("Analog_Second", (int) 0);
		                    SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.UpdateAnalogTime(Ana_Hour, Ana_Minute, Ana_Second));
		                }
		            } catch (Exception e) {
		            }
		        }
		    }
		    intent.getBooleanExtra("Analog_Watch_Factory_Default", false);
		    Boolean Watch_Strong_Update = intent.getBooleanExtra("Analog_Watch_Strong_Update", false);
		    if (Watch_Strong_Update) {
		        InitWatchFirmware();
		    }
		    Boolean Watch_Strong_Update_Ftp = intent.getBooleanExtra("Analog_Watch_Strong_Update_Ftp", false);
		    if (Watch_Strong_Update_Ftp) {

		        String Tenx_path = intent.getStringExtra("Analog_Watch_Firmware_Tenx_Ex");
		        String Quntic_path = intent.getStringExtra("Analog_Watch_Firmware_Quntic_Ex");

		        Prefs.edit().putString("Firmware_Location_Quntic", Quntic_path).commit();
		        Prefs.edit().putString("Firmware_Location_Tenx", Tenx_path).commit();

		        Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", true).commit();
		        Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", true).commit();

		        Prefs.edit().putBoolean("Firmware_Update_Go", true).commit();

		        new Thread(new Runnable() {

		            @Override
		            public void run() {
		                if (Locale.getDefault().getLanguage().equals("fr")) {
		                    updateNotification("Mise ?? jour du Firmware");
		                } else if (Locale.getDefault().getLanguage().equals("de")) {
		                    updateNotification("Firmware-Upgrade");
		                } else if (Locale.getDefault().getLanguage().equals("it")) {
		                    updateNotification("Aggiornamento firmware");
		                } else if (Locale.getDefault().getLanguage().equals("nl")) {
		                    updateNotification("Upgrade firmware");
		                } else {
		                    updateNotification("Firmware Upgrade");
		                }

		                mBluetoothLeService.disconnect();

		            }
		        }).start();
		    }
		}
		return 2;
	}

}
