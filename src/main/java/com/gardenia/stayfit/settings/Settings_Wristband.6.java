package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gardenia.stayfit.ftp.wb_FtpFirmware;
import com.gardenia.stayfit.internet.UserInfomation;
import com.zenlabex.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Settings_Wristband extends Activity implements AsyncTaskResult<String> {

    private ImageView ConnectIcon;

    private TextView Version;

    private boolean WBconnected = false;

    private SharedPreferences Prefs;

    private UserInfomation UserInfo;

    private String Device_Version;

    private String[] DisplayCountry;

    private boolean askForUpdate = false;

    Handler MsgBoxHandler;

    private void InitActionBar(){
        getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_wristbandsetting_short);
        // The title bar views only exist after setCustomView, so these lookups must stay after it.
        ConnectIcon = (ImageView)findViewById(R.id.titlebar_connect_icon);
        ((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setBackgroundResource(R.drawable.wb_back);
        RelativeLayout BackAction = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads country.csv twice, first to count the lines and then to fill an array of exactly that
     * size. If the asset cannot be opened, DisplayCountry keeps its previous value.
     */
    private void InitCountry(){

        // read country

        int countnumber = 1;

        BufferedReader CsvReader = null;
		try{
			CsvReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));
			String str = "";

			while((str = CsvReader.readLine())!= null){
				countnumber++;
			}
			// Undoes the starting value of 1, so the count equals the number of lines: 3 lines
			// give 1 + 3 - 1 = 3.
			countnumber = countnumber -1;
			CsvReader.close();

		}catch(FileNotFoundException e){
			e.printStackTrace();
			return;
		}catch(IOException e){
			e.printStackTrace();
			return;
		}finally{
			if(CsvReader!=null){
				try{
					CsvReader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

        DisplayCountry = new String[countnumber];

		CsvReader = null;
		try{
			// read country
            int entry = 0;
			CsvReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));
			String str = "";

			while((str = CsvReader.readLine())!= null){
                DisplayCountry[entry] = str;
                entry++;
			}

		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(CsvReader!=null){
				try{
					CsvReader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

    }

    /**
     * Country names must be loaded first, because the country preference is used below as an index
     * into DisplayCountry.
     */
    private UserInfomation LoginPacket(){

        InitCountry();

        // The stored password fills both the password and repeat-password arguments. The birthday
        // is assumed to be "yyyy-MM-dd": "1980-01-01" gives "1980", "01", "01". Weight is stored
        // in tenths and cut by integer division, 1760 gives "176". Distances are stored in metres,
        // 6000 gives "6.0". The default country index 81 needs at least 82 lines in country.csv.
        UserInfo = new UserInfomation(Prefs.getString("Setting_User_Email", ""), //UserName(E-mail)
        								Prefs.getString("Setting_User_Password", ""), //Password
            							Prefs.getString("Setting_User_Password", ""), //Password again
                                        Prefs.getString("Setting_User_Family_Name", ""),
                                        Prefs.getString("Setting_User_Given_Name", ""),
                                        Prefs.getBoolean("Setting_User_isMale", true)? "m":"f",
                                        Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0,4),
                                        Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5,7),
                                        Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8,10),
                                        String.valueOf(Prefs.getInt("Setting_User_Height", 165)),
                                        String.valueOf(Prefs.getInt("Setting_User_Weight", 1760)/10),
                                        DisplayCountry[Prefs.getInt("Setting_User_Country", 81)],
                                        String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
                                        String.format("%.1f",(double)(Prefs.getInt("Setting_Band_Daily_Distance", 6000)/1000.0)),
                                        String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)),
                                        String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
                                        String.format("%.1f",(double)(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)/1000.0)),
                                        String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000))
        								);

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        UserInfo.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter", true) ? "1" : "0");
        UserInfo.Set_phone_Band(manufacturer);
        UserInfo.Set_phone_type(model);

        //----------------------------setting
        UserInfo.Set_street(Prefs.getString("Setting_User_Street",""));
        UserInfo.Set_nr(Prefs.getString("Setting_User_NR",""));
        UserInfo.Set_zip(Prefs.getString("Setting_User_Zip",""));
        UserInfo.Set_city(Prefs.getString("Setting_User_City",""));

        UserInfo.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric", true) ? "metric" : "imperial");
        UserInfo.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour", true) ? "24" : "12");
        UserInfo.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "D-m" : "m-d");
        UserInfo.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto", true) ? "1" : "0");
        UserInfo.Set_system_weekday(Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0");
        UserInfo.Set_UpdateTime(Calendar.getInstance());

        UserInfo.setDevice_BPM(Prefs.getBoolean("Device_BPM", false));
        UserInfo.setDevice_HRM(Prefs.getBoolean("Device_HRM", false));
        UserInfo.setDevice_SCALE(Prefs.getBoolean("Device_SCALE", false));
        UserInfo.setDevice_WB(Prefs.getBoolean("Device_WB", false));
        UserInfo.setDevice_GPS(Prefs.getBoolean("Device_GPS", false));
        UserInfo.setDevice_AW(Prefs.getBoolean("Device_AW", false));
        UserInfo.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone", false));

        return UserInfo;
    }

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WB_Immediate_Data");

		return intentFilter;
	}

    /**
     * Callers may be off the UI thread, so both the icon and WBconnected are only changed inside
     * runOnUiThread.
     */
    private void SetConnectionIcon(boolean sel){
        if(sel == false){
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    // Alpha 20 dims the icon while disconnected. 255 restores it.
                    ConnectIcon.setImageAlpha(20);
                    WBconnected = false;
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    WBconnected = true;
                }
            });
        }
    }

    @Override
    public void taskFinish(String result) {

        if(askForUpdate == true){
            if(result.equals("yes")){
                // Cleared before the worker starts, so any later result is handled as a version
                // reply.
                askForUpdate = false;

                // The firmware check runs off the UI thread. The dialog result goes back through
                // MsgBoxHandler as message 99.
                new Thread(new Runnable() {

                     @Override
                     public void run() {
						String Model = Prefs.getString("Setting_Band_Device_Model", "---");
						// Device_Version must look like "v1.23": index 1 and indices 3 to 4 are
						// joined, giving 123. A shorter or non-numeric string throws here on the
						// worker thread.
						int FwVersion = Integer.valueOf(Device_Version.substring(1,2)+Device_Version.substring(3,5));

						wb_FtpFirmware FTP_Object = new wb_FtpFirmware();
						int result = wb_FtpFirmware.checkFirmwareVersion("0", FwVersion, Model);

						String Version = FTP_Object.getVersion();
						Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v"+Version).commit();

						Message msg = new Message();
						msg.what = 99;
						Bundle data = new Bundle();
						data.putInt("Result", result);
						data.putString("Version", Version);
						msg.setData(data);
						MsgBoxHandler.sendMessage(msg);
                     }
                 }).start();
            }else{
                askForUpdate = false;
				Message msg = new Message();
				msg.what = 99;
				Bundle data = new Bundle();
				// Result 3 is sent when the answer is not "yes". This message has no "Version"
				// entry.
				data.putInt("Result", 3);
				msg.setData(data);
				MsgBoxHandler.sendMessage(msg);
            }
        }else{
            // "all" clears the stored version to "---". "version:1.23" stores "1.23", the text
            // after the first colon. Any other result is ignored.
            if (result.equals("all")){
                Prefs.edit().putString("Setting_WB_VERSION_CODE", "---").commit();
            }else if(result.startsWith("version")){
                String Version = result.substring(result.indexOf(":")+1);
                Prefs.edit().putString("Setting_WB_VERSION_CODE", Version).commit();
            }
        }
    }

}
