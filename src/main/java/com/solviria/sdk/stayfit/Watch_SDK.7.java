package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.watchcommand.WatchCommand;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Watch_SDK extends Service{

	// Every Sending method dereferences this and Prefs, so both must be set before any of them
	// runs.
	public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
	private SharedPreferences Prefs;

	//Send Personal_data
	private void SendingPersonal_data()
	{
		// Here weight is scaled ×10 (1760 becomes 17600) and height ×100 (165 becomes 16500)
		// before SetPersonalData. The BMR path instead divides weight by 10, so the two use
		// different units from the same prefs.
		int Weight = Prefs.getInt("Setting_User_Weight", 1760) * 10;
		int Height = Prefs.getInt("Setting_User_Height", 165) * 100;
		boolean isMale = Prefs.getBoolean("Setting_User_isMale", true);
		boolean isMetric = Prefs.getBoolean("Setting_User_isMetric", true);
		boolean isAutoStride = Prefs.getBoolean("Analog_Watch_Personal_isAutoStride", true);
		int Age = Prefs.getInt("Analog_Watch_Personal_Age", 25);

		int StepGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
		int DistanceGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
		int CaloriesGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
		int ActiveGoal = Prefs.getInt("Analog_Watch_Personal_Goal_Active", 60);

		int GoalSelect = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetPersonalData(
				Weight,
				Height, isMale,
				isMetric, isAutoStride,
				100,
				100,
				Age, GoalSelect,
				StepGoal, DistanceGoal, CaloriesGoal, ActiveGoal));
	}

	//Send BMR daily data
	private void SendingBMR_data()
	{
		double BMR;
		// The weight pref is stored in tenths, and /10 is integer division, so 1765 becomes 176.
		// With the defaults, the male formula gives 66 + 6.23*176 + 5*165 - 6.8*25 = 1817.48.
		if(Prefs.getBoolean("Setting_User_isMale", true))
			BMR= 66+(6.23*(Prefs.getInt("Setting_User_Weight", 1760)/10))+(5*Prefs.getInt("Setting_User_Height", 165))-(6.8*Prefs.getInt("Analog_Watch_Personal_Age", 25));
		else
			BMR= 655+(4.35*(Prefs.getInt("Setting_User_Weight", 1760)/10))+(1.8*Prefs.getInt("Setting_User_Height", 165))-(4.7*Prefs.getInt("Analog_Watch_Personal_Age", 25));

		// This turns the daily figure into a per-minute one: 1817.48 / 1440 ≈ 1.262. Then ×100
		// truncates to 126, and the second ×100 gives 12600.
		BMR = BMR / 1440;
		int SendBMR = (int) (BMR * 100);
		SendBMR = 100 * SendBMR;
		byte[] data = new byte[3];
		data[0] = 0x14;
		// SendBMR goes out as 16-bit little-endian, so 12600 is sent as 56, 49. Only values up to
		// 65535 fit; higher bits are lost in the byte casts.
		data[1] = (byte) (SendBMR%256);
		data[2] = (byte) (SendBMR/256);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), data);
	}

	//Send Sleep_data
	private void SendingSleep_data()
	{
		// The start and end hour/minute pairs are passed in the order auto-sleep first, then
		// notification-off, and each pair is start before end.
		SendWatchData(mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetSleepData(
						Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23),
						Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0),
						Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7),
						Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0),
						Prefs.getInt("Analog_Watch_Notification_OFF_Start_Hour", 23),
						Prefs.getInt("Analog_Watch_Notification_OFF_Start_Minute", 0),
						Prefs.getInt("Analog_Watch_Notification_OFF_End_Hour", 7),
						Prefs.getInt("Analog_Watch_Notification_OFF_End_Minute", 0),
						Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false),
						true));
	}

	//Send Personal_Alarm_Data
	private void SendingAlarm_data()
	{
		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetAlarmData(
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_4", false),
				Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_5", false),

				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_4", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_4", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_5", 0),
				Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_5", 0)));
	}

	//Send Alert_Data(call)
	private void SendingAlert_call()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true);

		// The first argument tells the watch which alert this is. Each alert method reads its own
		// key prefix and passes its own code (call 1, miss 2, msg 4, mail 6, alarm 12, link 13,
		// page 14), so a new alert kind needs both a new prefix and a new code.
		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				1,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(miss)
	private void SendingAlert_miss()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				2,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(mail)
	private void SendingAlert_mail()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				6,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(msg)
	private void SendingAlert_msg()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				4,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(link)
	private void SendingAlert_link()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Vib", 5);
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", true);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				13,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(alarm)
	private void SendingAlert_alarm()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Flash", 30);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Buzz", 30);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Vib", 30);
		// The alarm alert defaults differ from the others: durations are 30 instead of 5, and
		// AllOff is false.
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Alarm_AllOff", false);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				12,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	//Send Alert_Data(page)
	private void SendingAlert_page()
	{
		int Strength_Flash = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Flash", 1);
		int Duration_Flash = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Flash", 5);
		int Strength_Buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1);
		int Duration_Buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Buzz", 5);
		int Strength_Vibration = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Vib", 0);
		int Duration_Vibration = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Vib", 5);
		// Paging also defaults AllOff to false, unlike call, miss, mail, msg and link.
		boolean All_Off = Prefs.getBoolean("Analog_Watch_Alert_Paging_AllOff", false);

		SendWatchData(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(
				14,
				Strength_Flash,
				Duration_Flash,
				Strength_Buzz,
				Duration_Buzz,
				Strength_Vibration,
				Duration_Vibration,
				All_Off));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
//Decode Watch Command
	private void DecodeWatchCommamd(String data)
	{
		Log.d("DebugMessage", "Check data: " + data);

		// The "81 00 " prefix is tested first. Within it only "81 00 01" acts, and other 81 00
		// codes are ignored without reaching the later branches.
		if (data.startsWith("81 00 "))
		{
			if(data.startsWith("81 00 01")) PlayingRingTone();

		} else if (data.startsWith("81 01 01")) OpenCamera();
		  else if (data.startsWith("0E")){

			// Current data: little-endian hex fields for step, distance, calories and active time
    		String Convertor = "";
    		// Each byte in data takes three chars ("XX "), so byte n starts at index 3n. Step is
    		// bytes 1 to 4 read little-endian, with the hex pairs joined in reverse. For example,
    		// "0E 10 27 00 00" gives "00002710" = 10000. The string needs at least 44 chars (15
    		// bytes), or charAt throws.
    		Convertor = "" + data.charAt(12) + data.charAt(13) + data.charAt(9) + data.charAt(10) +
    						 data.charAt(6) + data.charAt(7) + data.charAt(3) + data.charAt(4);
    		// The value is parsed as a long and then cast, so 0x80000000 or more comes out
    		// negative.
    		int Step = (int) Long.parseLong(Convertor, 16);
    		Convertor = "" + data.charAt(24) + data.charAt(25) + data.charAt(21) + data.charAt(22) +
    						 data.charAt(18) + data.charAt(19) + data.charAt(15) + data.charAt(16);

    		// Distance is bytes 5 to 8 divided by 100000 with integer division, so the fraction is
    		// dropped and any raw value under 100000 gives 0.
    		int Distance = ((int) Long.parseLong(Convertor, 16)) / 100000;
    		Convertor = "" + data.charAt(36) + data.charAt(37) + data.charAt(33) + data.charAt(34) +
    						 data.charAt(30) + data.charAt(31) + data.charAt(27) + data.charAt(28);

    		// Calories is bytes 9 to 12, little-endian, with no scaling.
    		int Calories = (int) Long.parseLong(Convertor, 16);
    		Convertor = "" + data.charAt(42) + data.charAt(43);

    		String Convertor2 = "" + data.charAt(39) + data.charAt(40);
    		// Active time is byte 13 times 60 plus byte 14. For example, "01" and "1E" give 60 +
    		// 30 = 90.
    		int Active_Time = (int) Long.parseLong(Convertor, 16) + ((int) Long.parseLong(Convertor2, 16) * 60);
			CurrentDataBroadcast(Step, Distance, Calories, Active_Time);

		}
	}


}
