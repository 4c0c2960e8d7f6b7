package com.solviria.sdk.stayfit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;
import com.solviria.data.Data_Summary;
import com.solviria.data.DatabaseHandler;
import com.solviria.decode.newmodel.Decode_Summary_NewModel;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Service that runs the sync sequence with the watch. PointerAddress records the step awaited: 1
 * means ready after a summary, 5 means reset summaries requested, 2 means summary re-requested
 * after them, and 3 means minute data requested.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class Watch_SDK extends Service
{
    public static BluetoothLEService_AnalogWatch mBluetoothLeService = null;
    // Each delayed step sends its request only if this still holds the value it expects, and
    // disconnects otherwise. Because the field is static, every instance shares it.
    private static int PointerAddress = 0;
    private static Timer LostSignal;
    private ArrayList<String> ReceivedData_Summary = new ArrayList<>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<>();
    private DatabaseHandler db;
    private SharedPreferences Prefs;
    private Data_Summary ReadSummary;
    private boolean WatchReset = false;
    private int DailyCounter;
    private String ConAdd;
    private SummaryDataSeperator SummaryPacket;

    // Sends a 9-byte notification record: 0xA0, then the four ints cut to their low 8 bits, then
    // four zero bytes. The write goes only to USER_INFO, but STATUS_RECEIVE must also be present,
    // or nothing is sent. A null service list disconnects and unbinds, and any failure there is
    // ignored.
    private void SendANCS_NewAnalogue(List<BluetoothGattService> gattServices, int EventID, int EventFlag, int CategoryID, int Count) {
        if (gattServices != null) {
            String uuid;
            BluetoothGattCharacteristic writecharacteristic = null;
            BluetoothGattCharacteristic receivedcharacteristic = null;
            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
                            writecharacteristic = gattCharacteristic;
                        } else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
                            receivedcharacteristic = gattCharacteristic;
                        }
                    }
                }
            }
            if (writecharacteristic != null && receivedcharacteristic != null) {
                try {
                    // Pauses the calling thread 50 ms before every write.
                    Thread.sleep(50);
                } catch (Exception ignored) { }
                WriteDownBLELog("Ancs Icon: EventID - " + CategoryID + " EventCount - " + Count);
                byte[] ANCS_data = {(byte) 0xA0, (byte) EventID, (byte) EventFlag, (byte) CategoryID, (byte) Count,  0x00, 0x00, 0x00, 0x00};
                mBluetoothLeService.writeCharacteristic(writecharacteristic, ANCS_data);
            }
        } else {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            } catch (Exception ignored) { }
        }
    }

    // Same lookup and null handling as SendANCS_NewAnalogue, but writes the given bytes unchanged
    // and without a pause.
    private void SendInfoAnalogue(List<BluetoothGattService> gattServices, byte[] data) {
        if (gattServices != null) {
            String uuid;
            BluetoothGattCharacteristic writecharacteristic = null;
            BluetoothGattCharacteristic receivedcharacteristic = null;
            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO)) {
                            writecharacteristic = gattCharacteristic;
                        } else if (uuid.equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)) {
                            receivedcharacteristic = gattCharacteristic;
                        }
                    }
                }
            }
            if (writecharacteristic != null && receivedcharacteristic != null) {
                mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
            }
        } else {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            } catch (Exception ignored) { }
        }
    }

    // Buffers summary packets until one starting with "FF FF" arrives. That terminator is added to
    // the buffer too.
    private void NewDecode_SummaryData(String data) {
        try {
            // Any incoming packet stops the lost-signal timer. The try also absorbs a timer that
            // was never created.
            LostSignal.purge();
            LostSignal.cancel();
        } catch (Exception ignored) { }

        ReceivedData_Summary.add(data);

        if(data.startsWith("FF FF")) {
            Log.d("DebugMessage", "Summary Size: " + ReceivedData_Summary.size());
            byte[] Rawdata = new byte[32];
            int Rawcounter = 0;
            // More than three buffered packets means the summary is treated as corrupt. All four
            // buffers are dropped, the step goes back to 1, and the summary is asked for again.
            if (ReceivedData_Summary.size() > 3) {
                PointerAddress = 1;
                ReceivedData_Summary = new ArrayList<>();
                ReceivedData_Reset = new ArrayList<>();
                ReceivedData_Minute = new ArrayList<>();
                ReceivedData_Daily = new ArrayList<>();
                SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                WriteDownActionLog("Summary is wrong, re ask the summary again ");
            } else {
                WriteDownActionLog("Watch Summary Get");
                String Convertor;
                int deReData;
                // Notification text follows the device language; any language not listed gets
                // English.
                if (Locale.getDefault().getLanguage().equals("fr")) {
                    updateNotification("Relier");
                } else if (Locale.getDefault().getLanguage().equals("de")) {
                    updateNotification("Verbunden");
                } else if (Locale.getDefault().getLanguage().equals("it")) {
                    updateNotification("Collegare");
                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                    updateNotification("Aansluiten");
                } else {
                    updateNotification("Connected");
                }
                // Packets are hex text ("XX XX ..."); skip each packet's header, then read one byte per three characters
                try {
                    // Example: "AA BB CC DD 01 02" is 17 characters. At i=0, 12<16 reads "01"; at
                    // i=3, 15<16 reads "02"; at i=6 it stops. The "- 1" keeps charAt(i + 13)
                    // inside the string.
                    for (int i = 0; (i + 12 < ReceivedData_Summary.get(0).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                        Convertor = "" + ReceivedData_Summary.get(0).charAt(i + 12) + ReceivedData_Summary.get(0).charAt(i + 13);
                        deReData = Integer.parseInt(Convertor, 16);
                        Rawdata[Rawcounter++] = (byte) deReData;
                    }
                    // Later packets skip 6 characters (a 2-byte header). Reading stops at 32
                    // bytes. Fewer than two buffered packets throws here and ends in the
                    // disconnect below.
                    for (int i = 0; (i + 6 < ReceivedData_Summary.get(1).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                        Convertor = "" + ReceivedData_Summary.get(1).charAt(i + 6) + ReceivedData_Summary.get(1).charAt(i + 7);
                        deReData = Integer.parseInt(Convertor, 16);
                        Rawdata[Rawcounter++] = (byte) deReData;
                        if (Rawcounter == 32) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    mBluetoothLeService.disconnect();
                    return;
                }

                final Decode_Summary_NewModel DecodeFunc = new Decode_Summary_NewModel(Rawdata);
                final Data_Summary NewSummary = DecodeFunc.decode();

                Log.d("DebugMessage", "First Summary Get" + NewSummary.getLatestDate() + "  " + NewSummary.getLatestTime() + "  " + NewSummary.getTotalMinute() + "  " + NewSummary.getPointerMinute() + "  " + NewSummary.getResetTimes() + "  Daily: " + NewSummary.getTotalDaily() + "  " + NewSummary.getPointerDaily());

                SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                Calendar CurrentTime = Calendar.getInstance();
                // The summary is stamped with the phone's clock, seconds zeroed, so the
                // elapsed-minute comparison further down works on whole minutes.
                CurrentTime.set(Calendar.SECOND, 0);
                NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
                NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));

                // A summary that fails validation is not stored; the link is dropped.
                if (!DecodeFunc.isValidate()) {
                    mBluetoothLeService.disconnect();
                    return;
                }

                NewSummary.setUUID(ConAdd);
                Data_Summary OldSummary = db.SummaryReadData(ConAdd);

                // If the stored total minutes exceed the new total, the stored summary is deleted
                // and this sync is handled as a first one.
                if(OldSummary != null){
                    if(OldSummary.getTotalMinute() > NewSummary.getTotalMinute()){
                        db.SummaryDeleteData(ConAdd);
                        OldSummary = null;
                    }
                }

                if ((OldSummary == null) || (NewSummary.getLatestDate().startsWith("13"))) {
                    Log.d("DebugMessage", "This part? " + (OldSummary == null));
                    Log.d("DebugMessage", "This part? " + NewSummary.getLatestDate().startsWith("13"));
                    // A first sync on a watch reporting resets fetches the reset summaries before
                    // any minute data. The current date, time and minute pointer are saved first.
                    if ((NewSummary.getResetTimes() > 0) && (!NewSummary.getLatestDate().startsWith("13"))) {
                        Log.d("DebugMessage", "First Time Reset Watch");
                        WatchReset = true;
                        ReadSummary = NewSummary;
                        SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(), 0);
                        SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

                        AnalogWatchDataReceiving();
                        Handler Delay = new Handler();
                        Delay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("DebugMessage", "Path Reset");
                                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                    if (PointerAddress == 1) {
                                        Log.d("DebugMessage", "Cmd Send");
                                        PointerAddress = 5;
                                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }, 500);
                    } else {
                        WatchReset = false;
                        final int minuteCounter;

                        if (NewSummary.getLatestDate().startsWith("13")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                            Calendar currenttime = Calendar.getInstance();
                            NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
                            sdf = new SimpleDateFormat("HH:mm:ss");
                            NewSummary.setLatestTime(sdf.format(currenttime.getTime()));
                            // Both branches cap the request at 10080 minutes; they differ only in
                            // re-stamping the date and time.
                            minuteCounter = NewSummary.getTotalMinute() < 10080 ? NewSummary.getTotalMinute() : 10080;
                        } else {
                            minuteCounter = NewSummary.getTotalMinute() < 10080 ? NewSummary.getTotalMinute() : 10080;
                        }
                        // At most 23 daily records; for example, a total of 40 gives 23.
                        DailyCounter = NewSummary.getTotalDaily() < 23 ? NewSummary.getTotalDaily() : 23;
                        if (DailyCounter > NewSummary.getTotalDaily()) {
                            DailyCounter = NewSummary.getTotalDaily();
                        }
                        ReadSummary = NewSummary;
                        AnalogWatchDataReceiving();
                        Handler hander = new Handler();
                        hander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                    if (minuteCounter == 0) {
                                        Log.d("DebugMessage", "Path 1");
                                        SaveAllDataToDataBase();
                                    } else {
                                        Log.d("DebugMessage", "Path 2 " + minuteCounter);

                                        if (PointerAddress == 1) {
                                            PointerAddress = 3;
                                            SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
                                        } else {
                                            mBluetoothLeService.disconnect();
                                        }
                                    }
                                }
                            }
                        }, 1200);
                    }
                } else {
                    WatchReset = false;
                    int minuteCounter;

                    if (NewSummary.getLatestDate().startsWith("13")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                        Calendar currenttime = Calendar.getInstance();
                        NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
                        sdf = new SimpleDateFormat("HH:mm:ss");
                        NewSummary.setLatestTime(sdf.format(currenttime.getTime()));
                    }

                    ReadSummary = NewSummary;

                    Calendar Old_Date = Calendar.getInstance();
                    Calendar New_Date = Calendar.getInstance();
                    SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd");
                    // If parsing fails, both calendars keep "now", so the difference is 0 and the
                    // incremental path below is taken.
                    try {
                        Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()));
                        New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()));
                    } catch (Exception ignored) { }

                    // A week or more since the last sync: request all stored minutes, at most one week (10080)
                    if (New_Date.getTimeInMillis() - Old_Date.getTimeInMillis() >= 604800000L) {
                        minuteCounter = NewSummary.getTotalMinute() < 10080 ? NewSummary.getTotalMinute() : 10080;
                    } else {
                        if (OldSummary.getPointerMinute() > NewSummary.getPointerMinute()) {
                            // The minute pointer wraps at 10080. Example: old 10000, new 50 gives
                            // 10080-10000+50 = 130. Equal pointers give 0, which saves without
                            // requesting minutes.
                            minuteCounter = 10080 - OldSummary.getPointerMinute() + NewSummary.getPointerMinute();
                        } else {
                            minuteCounter = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
                        }

                        // Never request more minutes than have passed since the last stored summary
                        int CompareTimePointer = 20000;
                        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        try {
                            Old_Date.setTime(sdfDateTime.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
                            New_Date.setTime(sdfDateTime.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
                            Old_Date.set(Calendar.SECOND, 0);
                            New_Date.set(Calendar.SECOND, 0);
                            long elapsedMinutes = (New_Date.getTimeInMillis() - Old_Date.getTimeInMillis()) / 60000L;
                            // Example: 10:00 to 12:30 gives 150, so a pointer difference of 200
                            // becomes 150. If parsing fails, 20000 stays, which is above any
                            // wrapped count (always below 10080), so no cap applies.
                            CompareTimePointer = Math.abs((int) elapsedMinutes);
                        } catch (Exception ignored) { }
                        if (minuteCounter > CompareTimePointer) {
                            minuteCounter = CompareTimePointer;
                        }
                    }

                    if (ReadSummary.getPointerDaily() > OldSummary.getPointerDaily()) {
                        DailyCounter = ReadSummary.getPointerDaily() - OldSummary.getPointerDaily();
                    } else {
                        // The daily pointer wraps at 30. Example: old 28, new 2 gives 4. Equal
                        // pointers give 30, which the next check limits to TotalDaily.
                        DailyCounter = 30 - OldSummary.getPointerDaily() + ReadSummary.getPointerDaily();
                    }

                    if (DailyCounter > ReadSummary.getTotalDaily()) {
                        DailyCounter = ReadSummary.getTotalDaily();
                    }

                    final int TotalRequest = minuteCounter;

                    long millisIntoMinute = Calendar.getInstance().getTimeInMillis() % 60000;
                    long calTime;
                    // calTime is always 0, so the minute request below is posted with no delay.
                    calTime = 0;

                    AnalogWatchDataReceiving();
                    Handler hander = new Handler();
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                if (TotalRequest == 0) {
                                    Log.d("DebugMessage", "Path 1");
                                    SaveAllDataToDataBase();
                                } else {
                                    Log.d("DebugMessage", "Path 2 " + TotalRequest);

                                    if (PointerAddress == 1) {
                                        PointerAddress = 3;
                                        SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(TotalRequest));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }
                    }, 1000 * calTime);
                }
            }
        }
    }

    // Buffers reset-summary packets until the "FF FF" terminator. The bytes are decoded as
    // GetSelectSummary() records of 32 bytes each.
    private void NewResetSummary(String data){
        ReceivedData_Reset.add(data);

        if(data.startsWith("FF FF")) {
            Log.d("DebugMessage", "Total Size : " + SummaryPacket.GetSelectSummary());
            // A count of 0 gives an empty array, so nothing is parsed or saved, and the summary is
            // still re-requested below.
            byte[] Rawdata = new byte[32 * SummaryPacket.GetSelectSummary()];
            String Convertor;
            int Rawcounter = 0;
            int deReData;

            try {
                for (int i = 0; (i + 12 < ReceivedData_Reset.get(0).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                    Convertor = "" + ReceivedData_Reset.get(0).charAt(i + 12) + ReceivedData_Reset.get(0).charAt(i + 13);
                    deReData = Integer.parseInt(Convertor, 16);
                    Rawdata[Rawcounter++] = (byte) deReData;
                }

                // The last buffered packet is the terminator and is left out. The first packet
                // skips a 4-byte header and later ones skip 2, as in NewDecode_SummaryData.
                for (int a = 1; (a < ReceivedData_Reset.size() - 1) && (Rawcounter < Rawdata.length); a++) {
                    for (int i = 0; (i + 6 < ReceivedData_Reset.get(a).length() - 1) && (Rawcounter < Rawdata.length); i += 3) {
                        Convertor = "" + ReceivedData_Reset.get(a).charAt(i + 6) + ReceivedData_Reset.get(a).charAt(i + 7);
                        deReData = Integer.parseInt(Convertor, 16);
                        Rawdata[Rawcounter++] = (byte) deReData;
                        if (Rawcounter == (32 * SummaryPacket.GetSelectSummary())) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                mBluetoothLeService.disconnect();
                return;
            }

            // Bytes not filled by the packets stay zero and are still decoded as records.
            for (int i = 0; i < Rawdata.length; i += 32) {
                byte[] deRaw = new byte[32];
                System.arraycopy(Rawdata, i, deRaw, 0, 32);

                Decode_Summary_NewModel DecodeFunc = new Decode_Summary_NewModel(deRaw);
                Data_Summary ResetSummary = DecodeFunc.decode();

                // Records with total minutes equal to 65535 are skipped.
                if (ResetSummary.getTotalMinute() != 65535) {
                    if (DecodeFunc.notRollover()) {
                        // setRowOver is set only when notRollover() holds and the date is not
                        // "13-01-01".
                        if (!ResetSummary.getLatestDate().equals("13-01-01")) {
                            SummaryPacket.setRowOver(true);
                        }
                    }
                    Log.d("DebugMessage", "Check Reset ALL " + ResetSummary.getLatestDate() + "  " + ResetSummary.getLatestTime());
                    SummaryPacket.SaveDateTime(ResetSummary.getLatestDate(), ResetSummary.getLatestTime(), ResetSummary.getPointerMinute());
                }
            }
            Handler Delay = new Handler();
            Delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("DebugMessage", "Check it : " + PointerAddress);
                    if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                        // After the reset summaries, the buffer is cleared and the regular summary
                        // is asked for again with the step set to 2.
                        if (PointerAddress == 5) {
                            ReceivedData_Reset = new ArrayList<>();
                            PointerAddress = 2;
                            SendRequestAnalogue(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        } else {
                            mBluetoothLeService.disconnect();
                        }
                    }
                }
            }, 250);
        }
    }

}
