/*
 * Builds watch command frames as byte arrays, one static method per command, each returning a new
 * array. The class holds no state; only the two analog-time updates read the phone clock.
 * Multi-byte values go low byte first (value % 256, then value / 256). The 0xee frames and the Set
 * commands end with 0x03, while the 0xe1 requests, the connect and battery frames, and the LED_
 * set do not.
 */
package com.solviria.watchcommand;

import com.solviria.ulity.BitOperation;

import java.util.Calendar;

public class WatchCommand {
	
	// Start Analog Time
	public static byte[] AnalogTimeStart(boolean sel){
		// In every 0xee frame, byte 1 equals the count of bytes after it (here 4, indexes 2 to 5),
		// so adding a field means raising it.
		byte[] data = new byte[6];
		data[0] = (byte) 0xee;
		data[1] = (byte) 0x04;
		data[2] = (byte) 0x06;
		data[3] = (byte) 0x00;
		if (sel) data[4] = (byte) 0x01;
		else data[4] = (byte) 0x00;
		data[5] = (byte) 0x03;
		return data;
	}
	
	// Update Analog Time to Watch.
	public static byte[] UpdateAnalogTime(int AnaHour, int AnaMin, int AnaSec){
		byte[] data = new byte[10];
		// Bytes 3 to 5 take the given analog time and bytes 6 to 8 the phone's local clock, read
		// once at call time; neither is range-checked.
		Calendar CurrentTime = Calendar.getInstance();
		data[0] = (byte) 0xee;
		data[1] = (byte) 0x08;
		data[2] = (byte) 0x07;
		data[3] = (byte) (AnaHour);
		data[4] = (byte) (AnaMin);
		data[5] = (byte) (AnaSec);
		data[6] = (byte) (CurrentTime.get(Calendar.HOUR_OF_DAY));
		data[7] = (byte) (CurrentTime.get(Calendar.MINUTE));
		data[8] = (byte) (CurrentTime.get(Calendar.SECOND));
		data[9] = (byte) 0x03;
		return data;
	}
	
	// Set Time
	public static byte[] SetTime(int year , int month , int day , int hour , int minute , int second , boolean is24hour , int timezone){
		byte[] data = new byte[11];
		data[0] = (byte)0x02;
		// Year is split low byte first, which is exact only for 0 to 65535.
		data[1] = (byte)(year % 256);
		data[2] = (byte)(year / 256);
		data[3] = (byte)month;
		data[4] = (byte)day;
		data[5] = (byte)hour;
		data[6] = (byte)minute;
		data[7] = (byte)second;
		if(is24hour) data[8] = (byte)0x01;
		else data[8] = (byte)0x00;
		// A negative timezone keeps its two's-complement low byte, so -5 becomes 0xFB.
		data[9] = (byte)timezone;
		data[10] = (byte)0x03;
		return data;
	}
	
	// Summary Data
	public static byte[] getSummaryData(){
		byte[] data = new byte[2];
		// The four 0xe1 requests differ only in byte 1.
		data[0] = (byte) 0xe1;
		data[1] = (byte) 0xd0;
		return data;
	}
	
	// Minute Data
	public static byte[] getMinuteData (int pointer){
		byte[] data = new byte[4];
		data[0] = (byte) 0xe1;
		data[1] = (byte) 0xd1;
		// Pointer 300 splits into 44 then 1; values above 65535 lose their upper bits.
		data[2] = (byte) (pointer % 256);
		data[3] = (byte) (pointer / 256);
		return data;
	}
	
	// Daily Data
	public static byte[] getDailyData (int counter){
		byte[] data = new byte[4];
		data[0] = (byte) 0xe1;
		data[1] = (byte) 0xd2;
		data[2] = (byte) (counter % 256);
		data[3] = (byte) (counter / 256);
		return data;
	}
	
	// Get Reset Summary Data
	public static byte[] getResetSummary (int counter){
		byte[] data = new byte[4];
		data[0] = (byte) 0xe1;
		data[1] = (byte) 0xd3;
		// Same low-byte-first counter layout as getDailyData.
		data[2] = (byte) (counter % 256);
		data[3] = (byte) (counter / 256);
		return data;
	}
	
	// Set Personal Data
	public static byte[] SetPersonalData(int weight , int height , boolean isMale , boolean isMetric , boolean isAutoStride , int walkstride , int runstride , int age , int goalselect , int stepgoal , int distancegoal , int caloriesgoal , int activegoal){
		byte[] data = new byte[21];
		data[0] = (byte)0x03;
		data[1] = (byte)(weight % 256);
		data[2] = (byte)(weight / 256);
		data[3] = (byte)(height % 256);
		data[4] = (byte)(height / 256);
		// Step goals above 32767 are sent in tens with bit 15 set: 50000 becomes 5000 | 0x8000 =
		// 37768, written as bytes 136 and 147.
		if (stepgoal > 32767) stepgoal = (stepgoal / 10) | 0x8000;
		// The distance goal is always divided by 10 and truncated, so 1234 is sent as 123.
		int distan = distancegoal / 10;
		int sel;
		// sel packs three flags: bit 0 for female, bit 1 for non-metric and bit 2 for auto stride.
		// A female, metric, auto-stride user gets 5.
		if(!isMale){
			if(!isMetric){
				if(isAutoStride) sel = 7;
				else sel = 3;
			}else{
				if(isAutoStride) sel = 5;
				else sel = 1;
			}
		}else{
			if(!isMetric){
				if(isAutoStride) sel = 6;
				else sel = 2;
			}else{
				if(isAutoStride) sel = 4;
				else sel = 0;
			}
		}
		data[5] = (byte)sel;
		data[6] = (byte)(walkstride % 256);
		data[7] = (byte)(walkstride / 256);
		data[8] = (byte)(runstride % 256);
		data[9] = (byte)(runstride / 256);
		// Age and goal selection get one byte each, so only their low 8 bits survive.
		data[10] = (byte)(age);
		data[11] = (byte)(goalselect);
		data[12] = (byte)(stepgoal % 256);
		data[13] = (byte)(stepgoal / 256);
		data[14] = (byte)(distan % 256);
		data[15] = (byte)(distan / 256);
		data[16] = (byte)(caloriesgoal % 256);
		data[17] = (byte)(caloriesgoal / 256);
		// The active goal is sent as its quotient by 60 and then the remainder, so 90 becomes 1
		// and 30.
		data[18] = (byte)(activegoal / 60);
		data[19] = (byte)(activegoal % 60);
		data[20] = (byte)0x03;
		return data;
	}
	
	// Set Sleep Data
	public static byte[] SetSleepData (int SleepHour ,int SleepMinute , int WakeHour , int WakeMinute , int NOFF_StartHour , int NOFF_StartMinute , int NOFF_EndHour , int NOFF_EndMinute , boolean AutoSleep , boolean NotificationON){
		byte[] data = new byte[11];
		int Notification_select;
		// Bit 0 holds AutoSleep and bit 1 holds NotificationON, so both on gives 3.
		if(AutoSleep){
			if(NotificationON) Notification_select = 3;
			else Notification_select = 1;
		}else{
			if(NotificationON) Notification_select = 2;
			else Notification_select = 0;
		}
		data[0] = (byte)0x14;
		data[1] = (byte)SleepHour;
		data[2] = (byte)SleepMinute;
		data[3] = (byte)WakeHour;
		data[4] = (byte)WakeMinute;
		data[5] = (byte)NOFF_StartHour;
		data[6] = (byte)NOFF_StartMinute;
		data[7] = (byte)NOFF_EndHour;
		data[8] = (byte)NOFF_EndMinute;
		data[9] = (byte)Notification_select;
		data[10] = (byte)0x03;
		return data;
	}
	
	// Set Alarm Data
	public static byte[] SetAlarmData(boolean alarm_1 , boolean alarm_2, boolean alarm_3, boolean alarm_4, boolean alarm_5,int alarm_1_hour,int alarm_1_minute,int alarm_2_hour,int alarm_2_minute,
			int alarm_3_hour,int alarm_3_minute,int alarm_4_hour,int alarm_4_minute,int alarm_5_hour,int alarm_5_minute){
		byte[] data = new byte[13];
		data[0] = (byte) 0x04;
		int a1 = (alarm_1) ? 1 : 0;
		int a2 = (alarm_2) ? 1 : 0;
		int a3 = (alarm_3) ? 1 : 0;
		int a4 = (alarm_4) ? 1 : 0;
		int a5 = (alarm_5) ? 1 : 0;
		// Alarm 1 lands in bit 0 (0x01) up to alarm 5 in bit 4 (0x10); the top three bits stay
		// clear.
		data[1] = BitOperation.SetBit((byte) 0x00, a1,a2,a3,a4,a5,0,0,0);
		// Each alarm's time is written even when that alarm is disabled.
		data[2] = (byte) alarm_1_hour;
		data[3] = (byte) alarm_1_minute;
		data[4] = (byte) alarm_2_hour;
		data[5] = (byte) alarm_2_minute;
		data[6] = (byte) alarm_3_hour;
		data[7] = (byte) alarm_3_minute;
		data[8] = (byte) alarm_4_hour;
		data[9] = (byte) alarm_4_minute;
		data[10]= (byte) alarm_5_hour;
		data[11]= (byte) alarm_5_minute;
		data[12]= (byte) 0x03;
		return data;
	}
	
	// Paging Watch.
	public static byte[] PagingWatch(){
		byte[] data = new byte[4];
		data[0] = (byte) 0x06;
		data[1] = (byte) 0x02;
		data[2] = (byte) 0x01;
		data[3] = (byte) 0x03;
		return data;
	}
	
	// Connect Android Device
	public static byte[] AndroidDeviceConnect(){
		byte[] data = new byte[2];
		data[0] = (byte) 0x11;
		data[1] = (byte) 0x01;
		return data;
	}
	
	// Ask :Watch Version.
	public static byte[] AskWatchVersion(){
		byte[] data = new byte[4];
		data[0] = (byte) 0xee;
		data[1] = (byte) 0x02;
		data[2] = (byte) 0x08;
		data[3] = (byte) 0x03;
		return data;
	}
	
	// Check :Battery
	public static byte[] AskWatchBattery(){
		byte[] data = new byte[1];
		data[0] = (byte) 0x12;
		return data;
	}
	
	// Stop Ringtone.
	public static byte[] StopRingTone(){
		// Same 0xee/0x06 frame as AnalogTimeStart, but with 0x04 in byte 3 and zero in byte 4.
		byte[] data = new byte[6];
		data[0] = (byte) 0xee;
		data[1] = (byte) 0x04;
		data[2] = (byte) 0x06;
		data[3] = (byte) 0x04;
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x03;
		return data;
	}
	
	// Set Watch Feature
	public static byte[] SetWatchFeature(boolean isDisplaySecon , boolean isPagingOn , boolean isShutterOn , boolean isLCDInvert , boolean isKeytone , boolean reConnectVibrate){
		byte[] data = new byte[5];
		data[0] = (byte) 0xee;
		data[1] = (byte) 0x03;
		data[2] = (byte) 0x09;
		int dsec = isDisplaySecon ? 1 : 0;
		int paging = isPagingOn ? 1 : 0;
		int shutter = isShutterOn ? 1 : 0;
		int lcd = isLCDInvert ? 1 : 0;
		int key = isKeytone ? 1 : 0;
		int recon = reConnectVibrate ? 1 : 0;
		// Flags run from bit 0 (isDisplaySecon) to bit 5 (reConnectVibrate); bits 6 and 7 stay
		// zero.
		data[3] = BitOperation.SetBit((byte)0x00, dsec, paging, shutter, lcd, key, recon, 0, 0);
		data[4] = (byte) 0x03;
		return data;
	}
	
	// Set Watch Alert
	public static byte[] SetWatchAlert(int Type , int strength_flash , int duration_flash , int strength_buzz , int duration_buzz , int strength_vib , int duration_vib , boolean AllOff){
		byte[] data = new byte[12];
		data[0] = (byte) 0x05;
		data[1] = (byte) Type;
		boolean Flash = true;
		boolean Buzz = true;
		boolean Vibration = true;
		// A channel's enable bit is set only for a nonzero strength: flash is bit 0, buzz bit 1
		// and vibration bit 2.
		if(strength_flash == 0) Flash = false;
		if(strength_buzz ==0) Buzz = false;
		if(strength_vib == 0) Vibration = false;
		data[2] = BitOperation.SetBit((byte)0x00, Flash?1:0, Buzz?1:0, Vibration?1:0, 0, 0, 0, 0, 0);
		// Runs after the bits are computed and zeroes them, while the strength and duration bytes
		// are still written.
		if(AllOff) data[2] = 0x00;
		// Strength 1 maps to 0 and any other value, including 0, maps to 2.
		int strength_flash_set = (strength_flash==1)?0:2;
		int strength_buzz_set  = (strength_buzz==1)?0:2;
		int strength_vib_set   = (strength_vib==1)?0:2;
		data[3] = (byte) strength_flash_set;
		data[4] = (byte) duration_flash;
		data[5] = (byte) strength_buzz_set;
		data[6] = (byte) duration_buzz;
		data[7] = (byte) strength_vib_set;
		data[8] = (byte) duration_vib;
		data[9] = (byte) 0x00;
		data[10]= (byte) 0x00;
		data[11]= (byte) 0x03;
		return data;
	}
	
	/********************************************************************************
	* Description:
	*			Analog Watch Control Command Set
	********************************************************************************/
	
	// Get Summary Data 
	public static byte[] LED_getSummaryData(){
		byte[] data = new byte[1];
		// LED_ frames begin directly with an opcode byte, with no header or trailing 0x03.
		data[0] = (byte) 0x00;
		return data;
	}
		
	// Get Minute Data
	public static byte[] LED_getMinuteData (int pointer){
		byte[] data = new byte[3];
		data[0] = (byte) 0x01;
		// Same low-byte-first split as getMinuteData, minus the 0xe1 prefix.
		data[1] = (byte) (pointer % 256);
		data[2] = (byte) (pointer / 256);
		return data;
	}
	
	// Get Daily Data
	public static byte[] LED_getDailyData (int counter){
		byte[] data = new byte[3];
		data[0] = (byte) 0x03;
		// Unlike getDailyData, the counter gets one byte, so 256 wraps to 0; byte 2 is fixed at
		// zero.
		data[1] = (byte) (counter);
		data[2] = (byte) 0x00;
		return data;
	}
	
	// Get Reset Summary Data
	public static byte[] LED_getResetSummary (int counter){
		byte[] data = new byte[3];
		data[0] = (byte) 0x05;
		// Same one-byte counter as LED_getDailyData.
		data[1] = (byte) (counter);
		data[2] = (byte) 0x00;
		return data;
	}
	
	// Paging Watch.
	public static byte[] LED_PagingWatch(){
		byte[] data = new byte[3];
		// Shares opcode 0x19 with LED_AnalogTimeStart, and byte 1 tells them apart: 0x02 here,
		// 0x00 there.
		data[0] = (byte) 0x19;
		data[1] = (byte) 0x02;
		data[2] = (byte) 0x01;
		return data;
	}	
	
	// Start Analog Time
	public static byte[] LED_AnalogTimeStart(boolean sel){
		byte[] data = new byte[3];
		data[0] = (byte) 0x19;
		data[1] = (byte) 0x00;
		if (sel) data[2] = (byte) 0x01;
		else data[2] = (byte) 0x00;
		return data;
	}
	
	// Update Analog Time to Watch.
	public static byte[] LED_UpdateAnalogTime(int AnaHour, int AnaMin, int AnaSec){
		// Only indexes 0 to 6 are written, so byte 7 keeps the array default of 0; otherwise the
		// layout matches UpdateAnalogTime without its header bytes and terminator.
		byte[] data = new byte[8];
		Calendar CurrentTime = Calendar.getInstance();
		data[0] = (byte) 0x18;
		data[1] = (byte) (AnaHour);
		data[2] = (byte) (AnaMin);
		data[3] = (byte) (AnaSec);
		data[4] = (byte) (CurrentTime.get(Calendar.HOUR_OF_DAY));
		data[5] = (byte) (CurrentTime.get(Calendar.MINUTE));
		data[6] = (byte) (CurrentTime.get(Calendar.SECOND));
		return data;
	}
	
}
