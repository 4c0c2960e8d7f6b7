package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Writes one batch of minute records into per-day tables named minute_yyyy_MM_dd, with
     * optional _N suffixes, inside a single transaction. alldata must not be empty, because the
     * first element sets the starting daylight-saving state. When timezone is true, each record
     * goes into the table one step before the newest existing one; otherwise it goes into the
     * newest one.
     */
    public void MinuteCreateData(String Name,ArrayList<Data_Fourbyte> alldata,boolean timezone) throws Exception{
        // 여기서 Data_Fourbyte 파싱하고
        // 생성일기준하여 전날12시와 오늘의 12시사이 파싱하여
        // 각 테이블에 저장한다
        SQLiteDatabase db = getWritableDatabase();
        try{
            db.beginTransactionNonExclusive();
            if(timezone){
                ArrayList<String> TableDate = new ArrayList<String>();
                Calendar data_time = Calendar.getInstance();
                // This is the raw offset in minutes, without daylight saving. For UTC+9 it is
                // 32400000 / 1000 / 60 = 540.
                int TimeZone_Value = (TimeZone.getDefault().getRawOffset()/1000)/60;
                String OldTable = "";
                String SaveTable = "";
                // Subtracting 1 ms puts a record stamped exactly at midnight into the previous
                // day. For example, 2016-01-02 00:00:00.000 becomes 2016-01-01 23:59:59.999, so it
                // lands in minute_2016_01_01.
                data_time.setTimeInMillis(alldata.get(0).getStartTime()-1);
                // This is the daylight-saving state of the first record. Each later record is
                // compared with the state of the record before it, not with the current time.
                boolean DST = TimeZone.getDefault().inDaylightTime(data_time.getTime());
                boolean checkDST;
                boolean DSTChanged = false;
                boolean FirstCheck;
                String DSTChanged_Table ="";
                int TableNumber = 0;
                for(Data_Fourbyte data:alldata){
                    ContentValues values = new ContentValues();
                    values.put("WB_ID", Name);
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    values.put("sleep", data.getSleepStatus() ? 1 : 0);
                    values.put("active", data.getActiveStatus() ? 1 : 0);
                    values.put("sync", 0);
                    values.put("edit", "0");
                    data_time.setTimeInMillis(data.getStartTime()-1);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                    String TableName ="minute_"+sdf.format(data_time.getTime()); //minute_2016_01_01
                    FirstCheck = true;
                    String LastTable = TableName;
                    checkDST = TimeZone.getDefault().inDaylightTime(data_time.getTime());
                    // A daylight-saving flip between two consecutive records sets DSTChanged for
                    // the rest of the batch. It also has day tables created before the record is
                    // stored.
                    if(checkDST != DST){
                        DST = checkDST;
                        DSTChanged = true;
                        MinuteDataTableCreate(data_time.getTimeInMillis(),true);
                        MinuteDataTableCreate(data_time.getTimeInMillis(),true);
                    }
                    // This finds the newest existing variant of the day table. If minute_X,
                    // minute_X_0 and minute_X_1 exist, LastTable ends as minute_X_1. If only
                    // minute_X exists, LastTable stays minute_X.
                    if(isTableExists(TableName)){
                        LastTable = TableName;
                        TableName+="_";
                        TableNumber = 0;
                        TableName+=TableNumber;
                        while(isTableExists(TableName)){
                            LastTable = TableName;
                            TableName = TableName.substring(0,TableName.lastIndexOf("_")+1);
                            TableNumber++;
                            TableName+=TableNumber;
                            if(isTableExists(TableName)) LastTable = TableName;
                        }
                    }
                    try {
                        // A table name is added to TableDate only when it differs from the
                        // previous record's table. Records that come back to an earlier table add
                        // its name again.
                        if(!OldTable.equals(LastTable)) {
                            TableDate.add(LastTable);
                            OldTable = LastTable;
                        }
                        // With a suffix, the record goes one step back from the newest table. _0
                        // maps to the plain day name, and _n maps to _(n-1). For example, newest
                        // minute_2016_01_01_2 means the record is saved into minute_2016_01_01_1.
                        if(LastTable.endsWith("_0")){
                            SaveTable = "minute_"+sdf.format(data_time.getTime());
                            FirstCheck = false;
                        }
                        int Tablecount = 1;
                        while (FirstCheck){
                            if(LastTable.endsWith("_"+Tablecount)){
                                SaveTable = "minute_"+sdf.format(data_time.getTime())+"_"+(Tablecount-1);
                                FirstCheck = false;
                            }
                            Tablecount++;
                        }
                        // The record is updated or inserted using date_time as the key. Sending
                        // the same batch again overwrites rows instead of adding duplicates.
                        int check = db.update(SaveTable, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
                        if (check == 0) {
                            db.insert(SaveTable, null, values);
                        }
                        // This remembers the first table written after the daylight-saving flip.
                        // The offset pass below uses it as its switch point.
                        if(DSTChanged){
                            if(DSTChanged_Table.equals("")){
                                DSTChanged_Table = SaveTable;
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
                // Without a flip, every touched table gets flag 1 if the device is in daylight
                // time now, else 0. With a flip, tables before DSTChanged_Table get the opposite
                // flag, and that table and all later ones get the current flag. Once Reverse is
                // set it never goes back to false.
                boolean Reverse = false;
                for(String LastString : TableDate){
                    if(!DSTChanged) {
                        if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
                            TimeZoneTableUpdated(LastString, TimeZone_Value, 1);
                        else
                            TimeZoneTableUpdated(LastString, TimeZone_Value, 0);
                    }
                    else{
                        if(DSTChanged_Table.equals(LastString))Reverse = true;
                        if(!Reverse){
                            if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 0);
                            else
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 1);
                        }else{
                            if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 1);
                            else
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 0);
                        }
                    }
                }
                // This runs only when a flip happened. The DROP is part of the same transaction,
                // so it rolls back together with the inserts if anything later throws.
                if(!DSTChanged_Table.equals("")){
                    TableNumber = 0;
                    String LastTable = "";
                    while (isTableExists(DSTChanged_Table)) {
                        LastTable = DSTChanged_Table;
                        DSTChanged_Table = DSTChanged_Table.substring(0,DSTChanged_Table.lastIndexOf("_")+1);
                        TableNumber++;
                        TableNumber+=TableNumber;
                        if(isTableExists(DSTChanged_Table)) LastTable = DSTChanged_Table;
                    }
                    db.execSQL("DROP TABLE IF EXISTS " + LastTable);
                }
            }else{
                // This is the same pass as above, except that records are written straight into
                // the newest existing table instead of the one before it.
                ArrayList<String> TableDate = new ArrayList<String>();
                Calendar data_time = Calendar.getInstance();
                int TimeZone_Value = (TimeZone.getDefault().getRawOffset()/1000)/60;
                String OldTable = "";
                data_time.setTimeInMillis(alldata.get(0).getStartTime()-1);
                boolean DST = TimeZone.getDefault().inDaylightTime(data_time.getTime());
                boolean checkDST;
                boolean DSTChanged = false;
                String DSTChanged_Table ="";
                int TableNumber = 0;
                for(Data_Fourbyte data:alldata){
                    ContentValues values = new ContentValues();
                    values.put("WB_ID", Name);
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    values.put("sleep", data.getSleepStatus() ? 1 : 0);
                    values.put("active", data.getActiveStatus() ? 1 : 0);
                    values.put("sync", 0);
                    values.put("edit", "0");
                    data_time.setTimeInMillis(data.getStartTime()-1);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                    String TableName ="minute_"+sdf.format(data_time.getTime()); //minute_2016_01_01
                    String LastTable = TableName;
                    checkDST = TimeZone.getDefault().inDaylightTime(data_time.getTime());
                    if(checkDST != DST){
                        DST = checkDST;
                        DSTChanged = true;
                        MinuteDataTableCreate(data_time.getTimeInMillis(),true);
                    }
                    if(isTableExists(TableName)){
                        LastTable = TableName;
                        TableName+="_";
                        TableNumber = 0;
                        TableName+=TableNumber;
                        while(isTableExists(TableName)){
                            LastTable = TableName;
                            TableName = TableName.substring(0,TableName.lastIndexOf("_")+1);
                            TableNumber++;
                            TableName+=TableNumber;
                            if(isTableExists(TableName)) LastTable = TableName;
                        }
                    }
                    try {
                        if(!OldTable.equals(LastTable)) {
                            TableDate.add(LastTable);
                            OldTable = LastTable;
                        }
                        // The write uses the same date_time upsert as the timezone branch, but the
                        // target is LastTable.
                        int check = db.update(LastTable, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
                        if (check == 0) {
                            db.insert(LastTable, null, values);
                        }
                        if(DSTChanged){
                            if(DSTChanged_Table.equals(""))
                                DSTChanged_Table = LastTable;
                        }
                    } catch (Exception ex) {

                    }
                }
                boolean Reverse = false;
                for(String LastString : TableDate){
                    if(!DSTChanged) {
                        if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
                            TimeZoneTableUpdated(LastString, TimeZone_Value, 1);
                        else
                            TimeZoneTableUpdated(LastString, TimeZone_Value, 0);
                    }
                    else{
                        if(DSTChanged_Table.equals(LastString))Reverse = true;
                        if(!Reverse){
                            if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 0);
                            else
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 1);
                        }else{
                            if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()))
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 1);
                            else
                                TimeZoneTableUpdated(LastString, TimeZone_Value, 0);
                        }
                    }
                }
                if(!DSTChanged_Table.equals("")){
                    TableNumber = 0;
                    String LastTable = "";
                    while (isTableExists(DSTChanged_Table)) {
                        LastTable = DSTChanged_Table;
                        DSTChanged_Table = DSTChanged_Table.substring(0,DSTChanged_Table.lastIndexOf("_")+1);
                        TableNumber++;
                        TableNumber+=TableNumber;
                        if(isTableExists(DSTChanged_Table)) LastTable = DSTChanged_Table;
                    }
                    db.execSQL("DROP TABLE IF EXISTS " + LastTable);
                }
            }
            // Everything above, including the table drops, becomes visible together only here. An
            // exception before this line leaves the database unchanged.
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * Returns the first wb_daily row whose data_date starts with Date. If no row matches, it
     * returns a placeholder dated "----" with every value 0. Because LIKE is used, % and _ inside
     * Date act as wildcards.
     */
    public Data_Daily DailyReadData(String Name,String Date){
        Data_Daily Dataset = new Data_Daily("----",0,0,0,0,0,0,0);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date LIKE ?",
                new String[] { Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            if(!cursor.isAfterLast()){
                // Columns 2 through 9 map to data_date, distance, step, calories, deep_time,
                // light_time, wake_time and active_time, in that order.
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset = onedata;
            }
        }else cursor.close();
        return Dataset;
    }

    /**
     * This is the same lookup on Analog_daily_data. The transaction is marked successful only when
     * a row is found. Otherwise endTransaction rolls it back, which changes nothing because
     * nothing was written.
     */
    public Data_Daily Analog_DailyReadData(String Name,String Date){
        Data_Daily Dataset = new Data_Daily("----",0,0,0,0,0,0,0);
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            db.beginTransactionNonExclusive();
            Cursor cursor = db.query("Analog_daily_data",
                    new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                    "data_date LIKE ?",
                    new String[] { Date+"%"},
                    null, null, null);
            if (cursor.moveToFirst()) {
                if(!cursor.isAfterLast()){
                    Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                    onedata.setDeviceID(cursor.getString(1));
                    Dataset = onedata;
                    db.setTransactionSuccessful();
                }
            }else cursor.close();
        }finally {
            db.endTransaction();
        }
        return Dataset;
    }

    /**
     * Collects the days matching the Date prefix. Rows from device come first and carry its device
     * ID. Then, for each date still missing, the first row from any other device is added without
     * a device ID.
     */
    public ArrayList<Data_Daily> DailyReadSetData(String device,String Date){
        ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? ",
                new String[] { device,Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }
        cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? ",
                new String[] { Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                // Rows whose WB_ID equals device are skipped here because the first query already
                // added them.
                if(!device.equals(cursor.getString(1))){
                    boolean NoRepeat = true;
                    // A date already in Dataset blocks any more rows for that date. Among other
                    // devices, the first row the cursor returns wins. This check scans the whole
                    // list for every row.
                    for(Data_Daily PerData : Dataset){
                        if(cursor.getString(2).equals(PerData.getDate())) NoRepeat = false;
                    }
                    if(NoRepeat){
                        Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                        Dataset.add(onedata);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return Dataset;
    }

    /**
     * This is the same merge as DailyReadSetData, run on Analog_daily_data.
     */
    public ArrayList<Data_Daily> Analog_DailyReadSetData(String device,String Date){
        ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? ",
                new String[] { device,Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }
        cursor = db.query("Analog_daily_data",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? ",
                new String[] { Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                if(!device.equals(cursor.getString(1))){
                    boolean NoRepeat = true;
                    for(Data_Daily PerData : Dataset){
                        if(cursor.getString(2).equals(PerData.getDate())) NoRepeat = false;
                    }
                    if(NoRepeat){
                        Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                        Dataset.add(onedata);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return Dataset;
    }

    public ArrayList<Data_Daily> DailyReadSetDataM(String device,String Date){
        ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?",
                new String[] { device,Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }
        cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? OR data_date Like ?",
                new String[] { device,Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                // The merge follows the same rule: own rows first, then one row from another
                // device per missing date, without a device ID.
                if(!device.equals(cursor.getString(1))){
                    boolean NoRepeat = true;
                    for(Data_Daily PerData : Dataset){
                        if(cursor.getString(2).equals(PerData.getDate())) NoRepeat = false;
                    }
                    if(NoRepeat){
                        Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                        Dataset.add(onedata);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return Dataset;
    }

    public ArrayList<Data_Daily> Analog_DailyReadSetDataM(String device,String Date){
        ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?",
                new String[] { device,Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }
        cursor = db.query("Analog_daily_data",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? OR data_date Like ?",
                new String[] { Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                if(!device.equals(cursor.getString(1))){
                    boolean NoRepeat = true;
                    for(Data_Daily PerData : Dataset){
                        if(cursor.getString(2).equals(PerData.getDate())) NoRepeat = false;
                    }
                    if(NoRepeat){
                        Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                        Dataset.add(onedata);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return Dataset;
    }
}
