package com.gardenia.stayfit.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import com.zenlabex.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

// SQLite helper: table-creation statements, database name and version, and table and column names.
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Preferences file read for "Setting_User_Unique_Code", the key that createScaleData,
     * DailyUpdatDate, getWBSyncData and getAnalogSyncData put in front of new unique codes; "---"
     * is used when the preference is missing.
     */
    private SharedPreferences Prefs;
    /**
     * Kept only so that copyDBToSDCard can find the database file through getDatabasePath.
     */
    private Context context;
    /**
     * Counts the chest summaries that sync_createHRData has inserted during this helper's life;
     * the value is only written to the log.
     */
    private int Counter = 0;

    // All static variables
    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "ZenlaBex.db";

    // Table names
    private static final String TABLE_DELETE_RECORD = "delete_record";
    /**
     * Table names. onCreate, the constructor and most methods spell these names out as literals
     * instead of using the constants, so renaming a constant alone renames no table.
     */
    private static final String TABLE_BLOODPRESSURE = "bloodpressure";
    private static final String TABLE_PULSOXIMETER = "pulse_oximeter";
    private static final String TABLE_SCALE = "scale";
    private static final String TABLE_SCALE_USER = "scale_user";
    private static final String TABLE_WRISTBAND_DAILY = "wb_daily";
    /**
     * device_daily_heartrate holds one row per day of heart-rate logging, merged slot by slot by
     * HeartRate_LoggingCreate.
     */
    private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";
    /**
     * wb_heartrate_data holds heart-rate workout summaries written by HeartRateCreateData, one per
     * hr_date prefix.
     */
    private static final String TABLE_HEARTRATE = "wb_heartrate_data";

    /**
     * chest_summary has one row per chest-strap workout; its points live in a table named
     * chest_second_ plus the start time string with '-', ' ' and ':' turned into '_'.
     */
    private static final String TABLE_CHEST_SUMMARY = "chest_summary";
    /**
     * chest_lap rows are tied to a workout only by start_time, which holds the workout's start
     * time string.
     */
    private static final String TABLE_CHEST_LAP = "chest_lap";

    /**
     * Base name only; the real minute tables add the date, for example minute_2016_01_01, and may
     * add a suffix such as _0 for a second table of the same day.
     */
    private static final String TABLE_WRISTBAND_MINUTE = "minute";
    /**
     * timezone_check_dst maps a minute table name to the raw UTC offset in minutes and the DST
     * flag that were in force when that table was filled.
     */
    private static final String TABLE_WRISTBAND_TIMEZONE = "timezone_check_dst";

    /**
     * gpswatch_summary mirrors chest_summary for the GPS watch, with its points in gps_second_
     * tables named the same way from the start string.
     */
    private static final String TABLE_WATCH_SUMMARY = "gpswatch_summary";
    private static final String TABLE_GPSWatch_LAP = "gpswatch_lap";

    /**
     * The Analog_ tables mirror the wristband tables for the analog watch, with minute tables
     * named Analog_minute_data_ plus the date.
     */
    private static final String TABLE_SUMMARY_ANALOG = "Analog_device_summary";
    private static final String TABLE_DAILY_ANALOG = "Analog_daily_data";
    private static final String TABLE_SESSION_ANALOG = "Analog_session_data";
    private static final String TABLE_MINUTE_ANALOG = "Analog_minute_data";
    private static final String TABLE_TIMEZONE_CHECKING_ANALOG = "Analog_timezone_check_dst";

    /**
     * These four constants hold names already held by the constants above; each pair resolves to
     * the same table name text, so both refer to one table.
     */
    private static final String TABLE_ANALOG_TIMEZONE = "Analog_timezone_check_dst";
    private static final String TABLE_WRISTBAND_TIMEZONE_ANALOG = "Analog_timezone_check_dst";
    private static final String TABLE_ANALOG_DAILY = "Analog_daily_data";
    private static final String TABLE_ANALOG_MINUTE = "Analog_minute_data";

    private static final String KEY_UPDATE_TIME = "update_time";
    /**
     * sync is 0 while a row still has to be uploaded and 1 once it was uploaded or came from the
     * cloud; the get...SyncData methods select sync 0 and the SyncFinish methods set 1.
     */
    private static final String KEY_SYNC = "sync";
    /**
     * manual is written as 0 or 1 by the insert paths and read back as a flag by
     * getBloodPressureSyncData, getScaleSyncData and getGPSSyncData.
     */
    private static final String KEY_MANUAL = "manual";
    /**
     * edit is declared TEXT; most paths write the string "0", while sync_createHRData and
     * sync_createHRDataT store the chest workout's heart-rate value in it, which getChestSyncData
     * and ReadChestSummary read back with getInt.
     */
    private static final String KEY_EDIT = "edit";
    /**
     * The _ANALOG copies hold the same column names as the plain constants, so analog and
     * wristband tables share one column layout.
     */
    private static final String KEY_UPDATE_TIME_ANALOG = "update_time";
    private static final String KEY_SYNC_ANALOG = "sync";
    private static final String KEY_MANUAL_ANALOG = "manual";
    private static final String KEY_EDIT_ANALOG = "edit";


    //Delete table
    private static final String KEY_TABLE_NAME = "table_name";
    /**
     * delete_record.column_name holds the ID string passed to DeleteTable_Create, such as a unique
     * code or a user name, not a column name.
     */
    private static final String KEY_TABLE_COL = "column_name";

    // Primary key column name
    private static final String KEY_ID ="id" ;

    //For Timezone checking
    private static final String KEY_TIMEZONE_TABLE = "table_name";
    /**
     * table_timezone is TimeZone.getRawOffset converted to minutes, for example 480 for UTC+8;
     * table_dst is 1 or 0.
     */
    private static final String KEY_TIMEZONE_TIMEZONE = "table_timezone";
    private static final String KEY_TIMEZONE_DST = "table_dst";

    private static final String KEY_TIMEZONE_TABLE_ANALOG = "table_name";
    private static final String KEY_TIMEZONE_TIMEZONE_ANALOG = "table_timezone";
    private static final String KEY_TIMEZONE_DST_ANALOG= "table_dst";

    // Common column names
    private static final String KEY_COMMENT ="comment";
    /**
     * data_date and data_time are joined with a space and parsed as "yyyy-MM-dd HH:mm:ss" to fill
     * ordering.
     */
    private static final String KEY_DATE = "data_date";
    private static final String KEY_Time = "data_time";
    private static final String KEY_MEDICATION ="medication";
    /**
     * user holds a user name in pulse_oximeter but an integer user id in bloodpressure and scale,
     * read back there with getInt.
     */
    private static final String KEY_USER ="user";
    /**
     * cardiac and resting are stored as 1 or 0 by addBloodPressureData and updateBloodPressureData
     * and read back as booleans by comparing with 1.
     */
    private static final String KEY_CARDIAC = "cardiac";
    private static final String KEY_RESTING = "resting";
    /**
     * ordering is the record time in epoch milliseconds and is the sort key of every newest-first
     * list below.
     */
    private static final String KEY_TIME_ORDERING ="ordering";

    //Bloodpressure  & Pulse table - column names
    private static final String KEY_SYSTOLIC ="sys_value";
    private static final String KEY_DIASTOLIC ="dia_value";
    /**
     * pulse_value belongs to the blood pressure table; the oximeter's pulse column is
     * KEY_PULSE_PULSE.
     */
    private static final String KEY_PULSE ="pulse_value";

    //Pulse Oximeter table - column names
    private static final String KEY_PULSE_SPO2 ="spo2";
    /**
     * In pulse_oximeter an spo2 of -1 marks a placeholder row that registers a user name;
     * PulseUserExist and ReadPulsoximeterUserdata look for it, and the reading queries skip it
     * with spo2 > 0.
     */
    private static final String KEY_PULSE_PI ="pi";
    private static final String KEY_PULSE_PULSE ="pulse";
    private static final String KEY_PULSE_COMMENT ="comment";

    //Scale column names
    private static final String KEY_WEIGHT ="weight_value";
    private static final String KEY_BMI ="bmi_value";
    private static final String KEY_BODYFAT ="bodyfat_value";
    /**
     * Body fat, water, muscle and bone are written only when above zero by the add and update
     * paths, so a reading without them keeps NULL or the value stored earlier.
     */
    private static final String KEY_WATER ="water_value";
    private static final String KEY_MUSCLE ="muscle_value";
    private static final String KEY_BONE ="bone_value";
    private static final String KEY_BMR ="bmr_value";
    private static final String KEY_AMR ="amr_value";

    //Scale User column names
    private static final String KEY_SCALE_USER_NAME = "name";
    private static final String KEY_SCALE_USER_UUID ="uuid";
    /**
     * root holds "Y" for the users edited by ScaleUser_SettingRootChange and placed first by
     * ScaleUser_ReadData.
     */
    private static final String KEY_SCALE_USER_ROOT = "root";
    private static final String KEY_SCALE_USER_LEVEL = "level";
    /**
     * height is TEXT; ScaleUser_ReadData compares it with "---" when ordering users.
     */
    private static final String KEY_SCALE_USER_HEIGHT = "height";
    private static final String KEY_SCALE_USER_BIRTHDAY = "birthday";
    private static final String KEY_SCALE_USER_GENDER = "gender";
    /**
     * user_no is set by ScaleUser_UpdateUserNo; ScaleUser_CreateData inserts 0 and
     * ScaleUser_NewScale resets it to 0.
     */
    private static final String KEY_SCALE_USER_USER_NO = "user_no";
    /**
     * scale names the scale a user is bound to; "---" is written when ScaleUser_UpdateUserNo or
     * ScaleUser_NewScale clears the binding.
     */
    private static final String KEY_SCALE_USER_SCALE = "scale";

    //wristband device column names
    private static final String KEY_NAME ="device_name";
    /**
     * In wb_daily data_date holds a two-digit year such as "16-03-01", which is why the readers
     * put "20" in front before parsing it.
     */
    private static final String KEY_DISTANCE_DAILY = "distance";
    private static final String KEY_STEP_DAILY = "step";
    private static final String KEY_CALORIES_DAILY = "calories";
    private static final String KEY_DEEP_DAILY = "deep_time";
    private static final String KEY_LIGHT_DAILY = "light_time";
    private static final String KEY_WAKE_DAILY = "wake_time";
    private static final String KEY_ACTIVE_DAILY = "active_time";

    //daily heart rate
    private static final String KEY_HEARTRATE_LOGGING_DATE = "hr_date";
    /**
     * hr_span and hr_average are stored as text; hr_value holds "mmmm-hr" entries separated by
     * commas, one per five-minute slot, as HeartRate_LoggingCreate writes them.
     */
    private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
    private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
    private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";


    //heart rate column names
    private static final String KEY_HEARTRATE_DATE = "hr_date";
    /**
     * hr_samplerate holds the value of Data_HeartRate.getSamplePeriod.
     */
    private static final String KEY_HEARTRATE_SAMPLEPERIOD ="hr_samplerate";
    private static final String KEY_HEARTRATE_DISTANCE = "hr_distance";
    private static final String KEY_HEARTRATE_STEP = "hr_step";
    private static final String KEY_HEARTRATE_CALORIES = "hr_calories";
    private static final String KEY_HEARTRATE_SPEED ="hr_speed";
    private static final String KEY_HEARTRATE_AVGHEARTRATE ="hr_avhr";
    private static final String KEY_HEARTRATE_MAXHEARTRATE ="hr_maxhr";
    private static final String KEY_HEARTRATE_UPHEARTRATE ="hr_uphr";
    private static final String KEY_HEARTRATE_LOWHEARTRATE ="hr_lowhr";
    private static final String KEY_HEARTRATE_DURATION_TIME = "hr_duration";
    private static final String KEY_HEARTRATE_MAXHEARTRATE_TIME ="hr_maxhr_t";
    private static final String KEY_HEARTRATE_UPHEARTRATE_TIME ="hr_uphr_t";
    private static final String KEY_HEARTRATE_LOWHEARTRATE_TIME ="hr_lowhr_t";
    private static final String KEY_HEARTRATE_INHEARTRATE_TIME ="hr_inhr_t";
    /**
     * hr_list holds the workout's heart-rate series as text and is read back only by
     * HeartRateReadData and HeartRateReadData_byDate.
     */
    private static final String KEY_HEARTRATE_HEARTRATEVALUE = "hr_list";

    //Chest see Over View Summary Table Columns names
    private static final String KEY_CHEST_SUMMARY_START_TIME = "start_time";
    /**
     * start_time holds epoch milliseconds and start_time_string the readable start; the string is
     * what ties a summary to its per-second table and its laps.
     */
    private static final String KEY_CHEST_SUMMARY_START_TIME_TEXT = "start_time_string";
    private static final String KEY_CHEST_SUMMARY_DISTANCE = "distance";
    private static final String KEY_CHEST_SUMMARY_DURATION = "duration";
    private static final String KEY_CHEST_SUMMARY_CALORIES = "calories";
    private static final String KEY_CHEST_SUMMARY_TYPE = "type";
    private static final String KEY_CHEST_SUMMARY_HR_VHIGH = "hr_vhigh";
    private static final String KEY_CHEST_SUMMARY_HR_HIGH = "hr_high";
    private static final String KEY_CHEST_SUMMARY_HR_LOW = "hr_low";
    private static final String KEY_CHEST_SUMMARY_HR_VLOW = "hr_vlow";
    private static final String KEY_CHEST_SUMMARY_COMMENT ="comment";

    //Chest see Timer Lap Table Columns name
    private static final String KEY_CHEST_LAP_START_TIME = "start_time";
    /**
     * number is the lap number; laps are matched to a workout only by start_time text.
     */
    private static final String KEY_CHEST_LAP_NUMBER = "number";
    private static final String KEY_CHEST_LAP_DISTANCE = "distance";
    private static final String KEY_CHEST_LAP_DURATION = "duration";    //Time
    private static final String KEY_CHEST_LAP_SPEED = "speed";
    private static final String KEY_CHEST_LAP_PACE = "pace";
    private static final String KEY_CHEST_LAP_LATITUDE = "lat";
    private static final String KEY_CHEST_LAP_LONGITUDE = "lon";
    private static final String KEY_CHEST_LAP_CALORIES = "calories";
    private static final String KEY_CHEST_LAP_HEARRATE = "hr";

    //Minute Table Column names
    private static final String KEY_DATE_TIME_MINUTE = "date_time";
    private static final String KEY_TYPE_MINUTE = "type";
    private static final String KEY_DISTANCE_MINUTE = "distance";
    private static final String KEY_MOVE_MINUTE = "move";
    private static final String KEY_CALORIES_MINUTE = "calories";
    /**
     * sleep and active are stored as 1 or 0 and read back by comparing with 1.
     */
    private static final String KEY_SLEEP_MINUTE = "sleep";
    private static final String KEY_ACTIVE_MINUTE = "active";

    //Minute Analog Table Column names
    private static final String KEY_MINUTE_DISTANCE_ANALOG = "distance";
    private static final String KEY_MINUTE_STEP_MOVE_ANALOG = "move";
    private static final String KEY_MINUTE_ACTIVE_ANALOG = "active";
    private static final String KEY_MINUTE_CALORIES_ANALOG = "calories";
    private static final String KEY_MINUTE_SLEEP_ANALOG = "sleep";
    private static final String KEY_MINUTE_TYPE_ANALOG = "type";

    //Chest per-second column names
    private static final String KEY_CHEST_SECOND_SECOND_INDEX = "second_index";
    private static final String KEY_CHEST_SECOND_SPEED = "speed";
    private static final String KEY_CHEST_SECOND_LATITUDE = "lat";
    private static final String KEY_CHEST_SECOND_LONGITUDE = "lon";
    private static final String KEY_CHEST_SECOND_HEARTRATE = "hr";
    private static final String KEY_CHEST_SECOND_ALTITUDE = "alt";
    private static final String KEY_CHEST_SECOND_ELEVATION = "elevation";

    //GPSWatch_SUMMARY
    private static final String KEY_GPSWATCH_SPEED = "spd";
    private static final String KEY_GPSWATCH_HEARTRATE = "hr";
    private static final String KEY_GPSWATCH_HEARTRATE_MAX = "hr_max";
    private static final String KEY_GPSWATCH_VERSION = "ver";
    private static final String KEY_GPSWATCH_HR_NORMAL = "hr_nor";

    //Analog Device Summary column names
    private static final String KEY_ID_ANALOG ="id" ;
    /**
     * WB_ID, held here in KEY_NAME_ANALOG, is the device column of both the analog and the
     * wristband tables.
     */
    private static final String KEY_NAME_ANALOG = "WB_ID";
    private static final String KEY_TOTAL_DAILY_ANALOG = "total_daily";
    private static final String KEY_TOTAL_SESSION_ANALOG = "total_session";
    private static final String KEY_TOTAL_MINUTE_ANALOG = "total_minute";
    private static final String KEY_POINTER_DAILY_ANALOG = "pointer_daily";
    private static final String KEY_POINTER_SESSION_ANALOG = "pointer_session";
    private static final String KEY_POINTER_MINUTE_ANALOG = "pointer_minute";
    private static final String KEY_LATEST_TIME_ANALOG = "latest_time";
    private static final String KEY_LATEST_DATE_ANALOG = "latest_date";
    private static final String KEY_RESET_TIME_ANALOG = "reset_time";
    private static final String KEY_MODEL_AND_VERSION_ANALOG = "model_and_version";

    //Analog daily column names
    private static final String KEY_WB_ID = "WB_ID";
    private static final String KEY_DATE_ANALOG = "data_date";
    private static final String KEY_DAILY_DISTANCE_ANALOG = "distance";
    private static final String KEY_DAILY_STEP_ANALOG = "step";
    private static final String KEY_DAILY_CALORIES_ANALOG = "calories";
    private static final String KEY_DAILY_DEEP_SLEEP_ANALOG = "deep_time";
    private static final String KEY_DAILY_LIGHT_SLEEP_ANALOG = "light_time";
    private static final String KEY_DAILY_WAKEUP_ANALOG= "wake_time";
    private static final String KEY_DAILY_ACTIVE_ANALOG = "active_time";

    //Analog session column names
    private static final String KEY_SESSION_START_MINUTE_ANALOG = "session_start_minute";
    private static final String KEY_SESSION_START_SECOND_ANALOG = "session_start_second";
    private static final String KEY_SESSION_END_MINUTE_ANALOG= "session_end_minute";
    private static final String KEY_SESSION_END_SECOND_ANALOG = "session_end_second";
    private static final String KEY_SESSION_DISTANCE_ANALOG = "session_distance";
    private static final String KEY_SESSION_STEP_ANALOG = "session_step";
    private static final String KEY_SESSION_CALORIES_ANALOG= "session_calories";

    //Analog minute column names
    private static final String KEY_DATE_M_ANALOG = "date_time";
    /**
     * In Analog_daily_data ordering is midnight of the data_date in epoch milliseconds, set by
     * sync_createAnalogData.
     */
    private static final String KEY_TIME_ORDERING_ANALOG= "ordering";

    /**
     * unique_code holds key-N: the user key, '-', and either a minted sequence number of at least
     * 2000 or, for synced rows filled by a Refill method, the row id.
     */
    private static final String KEY_UNIQUE = "unique_code";
    private static final String KEY_UNIQUE_ANALOG = "unique_code";

    //Pulse Oximeter table
    private static final String CREATE_TABLE_PULSOXIMETER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PULSOXIMETER + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_USER + " TEXT,"
            + KEY_DATE + " TEXT,"
            + KEY_Time + " TEXT,"
            + KEY_PULSE_SPO2  + " INTEGER,"
            + KEY_PULSE_PI  + " INTEGER,"
            + KEY_PULSE_PULSE  + " INTEGER,"
            + KEY_PULSE_COMMENT  + " TEXT,"
            + KEY_TIME_ORDERING + " INTEGER, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_UPDATE_TIME + " INTEGER,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT  "
            + ")";

    //Bloodpressure table
    private static final String CREATE_TABLE_BLOODPRESSURE = "CREATE TABLE "
            + TABLE_BLOODPRESSURE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_USER + " TEXT,"
            + KEY_DATE + " TEXT,"
            + KEY_Time + " TEXT,"
            + KEY_SYSTOLIC + " INTEGER,"
            + KEY_DIASTOLIC + " INTEGER,"
            + KEY_PULSE + " INTEGER,"
            + KEY_CARDIAC + " INTEGER,"
            + KEY_RESTING + " INTEGER,"
            + KEY_COMMENT + " TEXT,"
            + KEY_MEDICATION + " TEXT,"
            + KEY_TIME_ORDERING + " INTEGER, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_UPDATE_TIME + " INTEGER,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT  "
            + ")";

    //Scale table
    private static final String CREATE_TABLE_SCALE = "CREATE TABLE "
            + TABLE_SCALE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_USER + " TEXT,"
            + KEY_SCALE_USER_UUID + " TEXT,"
            + KEY_DATE + " TEXT,"
            + KEY_Time + " TEXT,"
            + KEY_WEIGHT + " INTEGER,"
            + KEY_BMI  + " INTEGER,"
            + KEY_BODYFAT + " INTEGER,"
            + KEY_WATER  + " INTEGER,"
            + KEY_MUSCLE + " INTEGER,"
            + KEY_BONE  + " INTEGER,"
            + KEY_BMR  + " INTEGER,"
            + KEY_AMR  + " INTEGER,"
            + KEY_COMMENT  + " TEXT,"
            + KEY_TIME_ORDERING + " INTEGER, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_UPDATE_TIME + " INTEGER,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT  "
            + ")";

    //Scale user table
    private static final String CREATE_TABLE_SCALE_USER = "CREATE TABLE "
            + TABLE_SCALE_USER + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_SCALE_USER_NAME + " TEXT,"
            + KEY_SCALE_USER_UUID + " TEXT,"
            + KEY_SCALE_USER_ROOT + " TEXT,"
            + KEY_SCALE_USER_LEVEL + " TEXT,"
            + KEY_SCALE_USER_HEIGHT + " TEXT,"
            + KEY_SCALE_USER_BIRTHDAY + " TEXT,"
            + KEY_SCALE_USER_GENDER + " TEXT,"
            + KEY_SCALE_USER_USER_NO + " INTEGER,"
            + KEY_SCALE_USER_SCALE + " TEXT"
            + ")";

    //Wristband daily table
    private static final String CREATE_TABLE_WRISTBAND_DAILY = "CREATE TABLE "
            + TABLE_WRISTBAND_DAILY + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_NAME_ANALOG + " TEXT,"
            + KEY_DATE + " TEXT,"
            + KEY_DISTANCE_DAILY + " INTEGER,"
            + KEY_STEP_DAILY  + " INTEGER,"
            + KEY_CALORIES_DAILY + " INTEGER,"
            + KEY_DEEP_DAILY + " INTEGER,"
            + KEY_LIGHT_DAILY + " INTEGER,"
            + KEY_WAKE_DAILY  + " INTEGER,"
            + KEY_ACTIVE_DAILY  + " INTEGER,"
            + KEY_TIME_ORDERING + " INTEGER, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_UPDATE_TIME + " INTEGER,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT  "
            + ")";

    //HeartRate table
    private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_HEARTRATE + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_NAME + " TEXT,"
            + KEY_HEARTRATE_DATE + " TEXT,"
            + KEY_HEARTRATE_SAMPLEPERIOD + " INTEGER,"
            + KEY_HEARTRATE_DISTANCE + " INTEGER,"
            + KEY_HEARTRATE_STEP + " INTEGER,"
            + KEY_HEARTRATE_CALORIES + " INTEGER,"
            + KEY_HEARTRATE_SPEED + " INTEGER,"
            + KEY_HEARTRATE_AVGHEARTRATE  + " INTEGER,"
            + KEY_HEARTRATE_MAXHEARTRATE + " INTEGER,"
            + KEY_HEARTRATE_UPHEARTRATE + " INTEGER,"
            + KEY_HEARTRATE_LOWHEARTRATE + " INTEGER,"
            + KEY_HEARTRATE_DURATION_TIME + " INTEGER,"
            + KEY_HEARTRATE_MAXHEARTRATE_TIME + " INTEGER,"
            + KEY_HEARTRATE_UPHEARTRATE_TIME + " INTEGER,"
            + KEY_HEARTRATE_LOWHEARTRATE_TIME + " INTEGER,"
            + KEY_HEARTRATE_INHEARTRATE_TIME + " INTEGER,"
            + KEY_HEARTRATE_HEARTRATEVALUE + " TEXT, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_UPDATE_TIME + " INTEGER,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT  "
            + ")";

    //Chest Summary table
    private static final String CREATE_TABLE_CHEST_SUMMARY = "CREATE TABLE "
            + TABLE_CHEST_SUMMARY + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_CHEST_SUMMARY_TYPE + " INTEGER,"
            + KEY_CHEST_SUMMARY_START_TIME + " INTEGER,"
            + KEY_CHEST_SUMMARY_DISTANCE + " REAL,"
            + KEY_CHEST_SUMMARY_DURATION + " INTEGER,"
            + KEY_CHEST_SUMMARY_CALORIES + " TEXT,"
            + KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_CHEST_SUMMARY_HR_VHIGH + " INTEGER,"
            + KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER,"
            + KEY_CHEST_SUMMARY_HR_LOW + " INTEGER,"
            + KEY_CHEST_SUMMARY_HR_VLOW + " INTEGER,"
            + KEY_UPDATE_TIME + " INTEGER,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT "
            + KEY_CHEST_SUMMARY_COMMENT + " TEXT )";

    //Chest Lap table
    private static final String CREATE_TABLE_CHEST_LAP = "CREATE TABLE "
            + TABLE_CHEST_LAP + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_CHEST_LAP_START_TIME + " TEXT,"
            + KEY_CHEST_LAP_NUMBER + " INTEGER,"
            + KEY_CHEST_LAP_DISTANCE + " REAL,"
            + KEY_CHEST_LAP_DURATION + " REAL,"
            + KEY_CHEST_LAP_SPEED + " REAL,"
            + KEY_CHEST_LAP_PACE + " REAL,"
            + KEY_CHEST_LAP_LATITUDE + " REAL,"
            + KEY_CHEST_LAP_LONGITUDE + " REAL,"
            + KEY_CHEST_LAP_CALORIES  + " REAL,"
            + KEY_CHEST_LAP_HEARRATE + " INTEGER)";

    //Table For Delete Table CREATE
    private static final String CREATE_TABLE_DELETE_TABLE = "CREATE TABLE "
            + TABLE_DELETE_RECORD + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TABLE_NAME + " TEXT,"
            + KEY_TABLE_COL  + " TEXT" + ")";

    //TABLE FOR TIMEZONE CHECKING
    private static final String CREATE_TABLE_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WRISTBAND_TIMEZONE + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TIMEZONE_TABLE + " TEXT,"
            + KEY_TIMEZONE_TIMEZONE + " INTEGER,"
            + KEY_TIMEZONE_DST + " INTEGER " + ")";

    /**
     * Built from the _ANALOG duplicates; it names Analog_timezone_check_dst, the table
     * Analog_GetTimeZoneTable reads.
     */
    private static final String CREATE_TABLE_TIMEZONE_CHECKING_ANALOG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WRISTBAND_TIMEZONE_ANALOG + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TIMEZONE_TABLE_ANALOG + " TEXT,"
            + KEY_TIMEZONE_TIMEZONE_ANALOG + " INTEGER,"
            + KEY_TIMEZONE_DST_ANALOG + " INTEGER " + ")";

    //device daily heart rate table
    private static final String CREATE_TABLE_DAILY_HEARTRATE = "CREATE TABLE "
            + TABLE_DAILY_HEARTRATE + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_HEARTRATE_LOGGING_DATE+ " TEXT,"
            + KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT,"
            + KEY_HEARTRATE_LOGGING_AVERAGE  + " TEXT,"
            + KEY_HEARTRATE_LOGGING_TEXT + " TEXT" + ")";

    //minute table
    private static final String CREATE_TABLE_MINUTE_ANALOG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ANALOG_MINUTE + "("
            + KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
            + KEY_NAME_ANALOG + " TEXT,"
            + KEY_DATE_M_ANALOG + " Integer,"
            + KEY_MINUTE_TYPE_ANALOG + " INTEGER,"
            + KEY_MINUTE_DISTANCE_ANALOG  + " INTEGER,"
            + KEY_MINUTE_STEP_MOVE_ANALOG  + " INTEGER,"
            + KEY_MINUTE_CALORIES_ANALOG  + " INTEGER,"
            + KEY_MINUTE_SLEEP_ANALOG  + " INTEGER,"
            + KEY_MINUTE_ACTIVE_ANALOG  + " INTEGER, "
            + KEY_SYNC_ANALOG + " INTEGER,"
            + KEY_EDIT_ANALOG + " TEXT " + ")";

    //Analog daily table
    private static final String CREATE_TABLE_DAILY_ANALOG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DAILY_ANALOG + "("
            + KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
            + KEY_WB_ID + " TEXT,"
            + KEY_DATE_ANALOG + " TEXT,"
            + KEY_DAILY_DISTANCE_ANALOG + " INTEGER,"
            + KEY_DAILY_STEP_ANALOG + " INTEGER,"
            + KEY_DAILY_CALORIES_ANALOG + " INTEGER,"
            + KEY_DAILY_DEEP_SLEEP_ANALOG + " INTEGER,"
            + KEY_DAILY_LIGHT_SLEEP_ANALOG + " INTEGER,"
            + KEY_DAILY_WAKEUP_ANALOG + " INTEGER,"
            + KEY_DAILY_ACTIVE_ANALOG + " INTEGER, "
            + KEY_TIME_ORDERING_ANALOG + " INTEGER, "
            + KEY_UNIQUE_ANALOG + " TEXT, "
            + KEY_MANUAL_ANALOG + " INTEGER, "
            + KEY_UPDATE_TIME_ANALOG + " INTEGER,"
            + KEY_SYNC_ANALOG + " INTEGER, "
            + KEY_EDIT_ANALOG + " TEXT  "
            + ")";

    //session daily table
    private static final String CREATE_TABLE_SESSION_ANALOG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SESSION_ANALOG + "("
            + KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
            + KEY_NAME_ANALOG + " TEXT,"
            + KEY_DATE_ANALOG+ " TEXT,"
            + KEY_SESSION_START_MINUTE_ANALOG + " INTEGER,"
            + KEY_SESSION_START_SECOND_ANALOG + " INTEGER,"
            + KEY_SESSION_END_MINUTE_ANALOG  + " INTEGER,"
            + KEY_SESSION_END_SECOND_ANALOG  + " INTEGER,"
            + KEY_SESSION_DISTANCE_ANALOG  + " INTEGER,"
            + KEY_SESSION_STEP_ANALOG  + " INTEGER,"
            + KEY_SESSION_CALORIES_ANALOG + " INTEGER " + ")";

    ////Table Create device summary in Analog database
    private static final String CREATE_TABLE_SUMMARY_ANALOG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SUMMARY_ANALOG + "("
            + KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
            + KEY_NAME_ANALOG + " TEXT,"
            + KEY_TOTAL_DAILY_ANALOG + " INTEGER,"
            + KEY_TOTAL_SESSION_ANALOG + " INTEGER,"
            + KEY_TOTAL_MINUTE_ANALOG + " INTEGER,"
            + KEY_POINTER_DAILY_ANALOG + " INTEGER,"
            + KEY_POINTER_SESSION_ANALOG + " INTEGER,"
            + KEY_POINTER_MINUTE_ANALOG + " INTEGER,"
            + KEY_LATEST_TIME_ANALOG + " TEXT,"
            + KEY_LATEST_DATE_ANALOG + " TEXT,"
            + KEY_RESET_TIME_ANALOG + " INTEGER,"
            + KEY_MODEL_AND_VERSION_ANALOG + " TEXT " + ")";

    //analog timezone checking table
    private static final String CREATE_TABLE_ANALOG_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ANALOG_TIMEZONE + "("
            + KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
            + KEY_TIMEZONE_TABLE_ANALOG + " TEXT,"
            + KEY_TIMEZONE_TIMEZONE_ANALOG + " INTEGER,"
            + KEY_TIMEZONE_DST_ANALOG  + " INTEGER " + ")";

    //chest gps lap
    private static final String CREATE_TABLE_GPSWATCH_LAP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_GPSWatch_LAP + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_CHEST_LAP_START_TIME + " TEXT,"
            + KEY_CHEST_LAP_NUMBER + " INTEGER,"
            + KEY_CHEST_LAP_DISTANCE + " REAL,"
            + KEY_CHEST_LAP_DURATION + " INTEGER,"
            + KEY_CHEST_LAP_SPEED + " REAL,"
            + KEY_CHEST_LAP_PACE + " REAL,"
            + KEY_CHEST_LAP_LATITUDE + " REAL,"
            + KEY_CHEST_LAP_LONGITUDE + " REAL,"
            + KEY_CHEST_LAP_CALORIES  + " REAL,"
            + KEY_CHEST_LAP_HEARRATE + " INTEGER)";

    //chest gps summary
    private static final String CREATE_TABLE_GPSWATCH_SUMMARY = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WATCH_SUMMARY + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_CHEST_SUMMARY_TYPE + " INTEGER,"
            + KEY_CHEST_SUMMARY_START_TIME + " INTEGER,"
            + KEY_CHEST_SUMMARY_DISTANCE + " REAL,"
            + KEY_GPSWATCH_SPEED + " REAL,"
            + KEY_CHEST_SUMMARY_DURATION + " INTEGER,"
            + KEY_CHEST_SUMMARY_CALORIES + " TEXT,"
            + KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, "
            + KEY_UNIQUE + " TEXT, "
            + KEY_MANUAL + " INTEGER, "
            + KEY_GPSWATCH_HEARTRATE  + " TEXT,"
            + KEY_GPSWATCH_HEARTRATE_MAX  + " TEXT,"
            + KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER,"
            + KEY_CHEST_SUMMARY_HR_LOW + " INTEGER,"
            + KEY_GPSWATCH_VERSION  + " TEXT,"
            + KEY_SYNC + " INTEGER, "
            + KEY_EDIT + " TEXT, "
            + KEY_GPSWATCH_HR_NORMAL + " INTEGER, "
            + KEY_CHEST_SUMMARY_COMMENT + " TEXT )";






	/**
	 * Copies the database file byte for byte into the root of external storage under the same file
	 * name, replacing any earlier copy. Returns true after the copy and false when any exception
	 * occurs, which is logged.
	 */
	public boolean copyDBToSDCard() {
	        try {
	            InputStream myInput = new FileInputStream(context.getDatabasePath(DATABASE_NAME));
	            String outFileName = Environment.getExternalStorageDirectory().getPath()+"/"+"ZenlaBex.db";
	            File f = new File(outFileName);
	            // Creating the file first is a separate step whose IOException is ignored;
	            // FileOutputStream below opens or creates the file either way.
	            if(!f.exists()) {
	                try {
	                    f.createNewFile();
	                } catch(IOException e) {
	                }
	            }
	            OutputStream myOutput = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/"+"ZenlaBex.db");
	            byte[] buffer = new byte[1024];
	            int length;
	            // read returns -1 at the end of the file, which ends the loop; each pass writes
	            // only the bytes actually read, so the last partial buffer is copied exactly.
	            while ((length = myInput.read(buffer)) > 0) {
	                myOutput.write(buffer, 0, length);
	            }
	            myOutput.flush();
	            myOutput.close();
	            myInput.close();
	            return true;
	        } catch (Exception e) {
	        	Log.i("FO", "exception=" + e);
	        }
	   return false;
	}
	/**
	 * Opening the database inside the constructor makes SQLiteOpenHelper run onCreate or onUpgrade
	 * before the probes below, which then patch tables those callbacks do not build.
	 */
	public DatabaseHandler(Context context) {  //建立元件
		// The name and version are literals equal to DATABASE_NAME and DATABASE_VERSION; the
		// version passed here is what onUpgrade receives as newVersion.
		super(context, "ZenlaBex.db", null, 4);
		this.context = context;
		SQLiteDatabase db = this.getWritableDatabase();
		// Mode 0 is Context.MODE_PRIVATE; the preferences are read later for the unique-code key.
		Prefs = context.getSharedPreferences(
				context.getString(R.string.app_prefs_name), 0);
		
		// Probe each table for its newest columns and add or create what is missing
		try{
			// The query names every column the newest chest_summary layout needs, so SQLite
			// rejects it while compiling if one is missing and the catch adds comment. The filter
			// id = '%' compares an integer column with text and matches no row; only the column
			// check matters.
			db.query("chest_summary", new String[] { "id",
					"type", "start_time", "distance", "duration", 
					"calories", "start_time_string", "unique_code", 
					"manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", 
					"update_time", "sync", "edit", "comment" },
					"id = ?", new String[] { "%" }, null, null, null);
		}catch(Exception e){
			// The added column has no declared type, which SQLite permits; it then takes any
			// value.
			db.execSQL("ALTER TABLE chest_summary ADD COLUMN comment");
		}
		try{
			// Same probe for gpswatch_summary. The catch first tries adding comment and, if that
			// fails too, for example because the table does not exist, creates the whole table.
			db.query("gpswatch_summary", new String[] { "id",
					"type", "start_time", "distance", "spd", 
					"duration", "calories", "start_time_string", 
					"unique_code", "manual", "hr", "hr_max", 
					"hr_high", "hr_low", "ver", "sync", "edit", 
					"hr_nor", "comment" },
					"id = ?", new String[] { "%" }, null, null, null);
		}catch(Exception e){
			try{
				db.execSQL("ALTER TABLE gpswatch_summary ADD COLUMN comment");
			}catch(Exception e1){
				db.execSQL("CREATE TABLE IF NOT EXISTS gpswatch_summary("
						+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "type INTEGER,"
						+ "start_time INTEGER,"
						+ "distance REAL,"
						+ "spd REAL,"
						+ "duration INTEGER,"
						+ "calories TEXT,"
						+ "start_time_string TEXT,"
						+ " unique_code TEXT,"
						+ " manual INTEGER,"
						+ " hr TEXT,"
						+ "hr_max TEXT,"
						+ "hr_high INTEGER,"
						+ "hr_low INTEGER,"
						+ "ver TEXT,"
						+ "sync INTEGER,"
						+ " edit TEXT,"
						+ " hr_nor INTEGER,"
						+ " comment TEXT " 
						+ ")");
			}
		}
		// Runs CREATE TABLE IF NOT EXISTS for gpswatch_summary and gpswatch_lap and ignores
		// errors, so both tables exist whatever the branch above did.
		CreateGPSSummaryTable();
		
		try{
			// Probe of wb_heartrate_data; a missing table or column throws and the catch creates
			// the table when it does not exist.
			db.query("wb_heartrate_data", new String[] { "id", "device_name", 
					"hr_date", "hr_samplerate", "hr_distance", "hr_step", 
					"hr_calories", "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", 
					"hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", 
					"hr_lowhr_t", "hr_inhr_t", "hr_list" }, "hr_date LIKE ?", 
					new String[] { "%" }, null, null, null);
		}catch(Exception e){
			db.execSQL("CREATE TABLE IF NOT EXISTS wb_heartrate_data("
					+ "id INTEGER PRIMARY KEY,device_name TEXT,hr_date TEXT,hr_samplerate INTEGER,"
					+"hr_distance INTEGER,hr_step INTEGER,hr_calories INTEGER,"
					+"hr_speed INTEGER,hr_avhr INTEGER,hr_maxhr INTEGER,hr_uphr INTEGER,"
					+"hr_lowhr INTEGER,hr_duration INTEGER,hr_maxhr_t INTEGER,hr_uphr_t INTEGER,"
					+"hr_lowhr_t INTEGER,hr_inhr_t INTEGER,hr_list TEXT, unique_code TEXT, "
					+"manual INTEGER, update_time INTEGER,sync INTEGER, " 
					+ "edit TEXT  " 
					+ ")");
		}
		
		// One try block covers the analog tables, pulse_oximeter and device_daily_heartrate, so
		// the first statement that throws skips the ones after it without any message.
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS Analog_device_summary(id INTEGER PRIMARY KEY," +
					"WB_ID TEXT,total_daily INTEGER,total_session INTEGER,total_minute INTEGER," +
					"pointer_daily INTEGER,pointer_session INTEGER,pointer_minute INTEGER,latest_time TEXT," +
					"latest_date TEXT,reset_time INTEGER,model_and_version TEXT )");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS Analog_daily_data(id INTEGER PRIMARY KEY," +
					"WB_ID TEXT,data_date TEXT,distance INTEGER,step INTEGER,calories INTEGER," +
					"deep_time INTEGER,light_time INTEGER,wake_time INTEGER,active_time INTEGER" +
					", ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER"+
					",sync INTEGER, edit TEXT  " 
					+ ")"); 
			
	        db.execSQL("CREATE TABLE IF NOT EXISTS Analog_minute_data(id INTEGER PRIMARY KEY,WB_ID TEXT," +
					"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER," +
					"sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
			
	        db.execSQL("CREATE TABLE IF NOT EXISTS Analog_session_data(id INTEGER PRIMARY KEY,WB_ID TEXT," +
					"data_date TEXT,session_start_minute INTEGER,session_start_second INTEGER," +
					"session_end_minute INTEGER,session_end_second INTEGER,session_distance INTEGER," +
					"session_step INTEGER,session_calories INTEGER )");

	        db.execSQL("CREATE TABLE IF NOT EXISTS Analog_timezone_check_dst(id INTEGER PRIMARY KEY," +
					"table_name TEXT,table_timezone INTEGER,table_dst INTEGER )");
	        
	        // pulse_oximeter is built from the constants declared after this constructor, with the
	        // same layout as the other record tables.
	        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_puloximeter+" (id INTEGER PRIMARY KEY AUTOINCREMENT," 
	        		+KEY_user+" TEXT,"+KEY_Data_Date+" TEXT,"+KEY_Data_Time+" TEXT,"
					+KEY_SpO2+" INTEGER,"+KEY_PI+" INTEGER,"+KEY_Pulse+" INTEGER,"+KEY_comment+" TEXT,"
					+KEY_ORDERING+" INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER"+
					",sync INTEGER, edit TEXT  " 
			   		+ ")");
	        
	        // Without IF NOT EXISTS this statement throws on every start after the table exists;
	        // it is the last one in the block, so the catch only ends the block.
	        db.execSQL("CREATE TABLE "+TABLE_DEVICE_DAILY_HR+"(id INTEGER PRIMARY KEY,hr_date TEXT,hr_span TEXT,"
	        		+ "hr_average TEXT,hr_value TEXT)");
		}catch(Exception e){
		}
		
		
		
	}

	/**
	 * These constants are static and set when the class loads, so being declared after the
	 * constructor does not matter; the pulse oximeter methods below use them.
	 */
	private static final String TABLE_puloximeter = "pulse_oximeter";

	private static final String KEY_user = "user";
	private static final String KEY_Data_Date = "data_date";
	private static final String KEY_Data_Time = "data_time";
	private static final String KEY_SpO2 = "spo2";
	private static final String KEY_PI = "pi";
	private static final String KEY_Pulse = "pulse";
	private static final String KEY_comment = "comment";
	private static final String KEY_ORDERING = "ordering";
	
	/**
	 * Name of the per-day heart-rate log table that the HeartRate_Logging methods use as a
	 * literal.
	 */
	private static final String TABLE_DEVICE_DAILY_HR="device_daily_heartrate";
    /**
     * Marks one reading as uploaded by primary key: sync 1 and edit "0".
     */
    public void SyncFinishPulseData(Data_Pulsoximeter datas){
	   	 SQLiteDatabase db = this.getWritableDatabase();
		 ContentValues values = new ContentValues();
		 values.put("sync", 1);
		 values.put("edit", "0");//已上傳,可以當作已同步的資料
		 db.update(TABLE_puloximeter, values, "id=?", 
				 new String[]{String.valueOf(datas.getPrimaryKey())});
    }
    
	/**
	 * Returns every reading whose sync is 0. data_date LIKE '%' matches any non-null date, and
	 * sync LIKE '0' matches the stored integer 0 because LIKE compares both sides as text.
	 */
	public ArrayList<Data_Pulsoximeter> getPulseSyncData(){
		ArrayList<Data_Pulsoximeter> Dataset=new ArrayList<Data_Pulsoximeter>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_puloximeter,
				new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
						KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
						"manual", "update_time", "sync", "edit" }, KEY_Data_Date + " Like ? AND "+
						 "sync LIKE ? ", 
						 new String[] { "%" , "0"}, null, null, null);
		// The inner while walks every row, so the outer moveToNext finds no further row and the
		// do-while runs once; each row is read exactly once.
		if (cursor.moveToFirst())
		{
			do
			{
				while (!cursor.isAfterLast())
				{	
					// Data_Pulsoximeter receives user, date, time, spo2, pi and pulse from columns
					// 1 to 6.
					Data_Pulsoximeter data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
							cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
					data.setPrimaryKey(cursor.getInt(0));
					// Code and comment are copied only when not NULL, so the object keeps its own
					// values otherwise.
					if(cursor.getString(9)!=null) 
						data.setUniqueCode(cursor.getString(9));
					if(cursor.getString(7)!=null) 
						data.setComment(cursor.getString(7)); 
					Dataset.add(data);
					cursor.moveToNext();
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		return Dataset;
	}
	
	/**
	 * Rewrites every field of the row with data's primary key, recomputes ordering and sets sync
	 * back to 0 so the reading is uploaded again.
	 */
	public void EditPulsoximeterData(Data_Pulsoximeter data)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime=Calendar.getInstance();  
		ContentValues values = new ContentValues();
		values.put(KEY_user, data.get_User());
		values.put(KEY_Data_Date, data.get_Date());
		values.put(KEY_Data_Time, data.get_Time());
		values.put(KEY_SpO2,  data.get_SpO2());
		values.put(KEY_PI,  data.get_PI());
		values.put(KEY_Pulse,  data.get_Pulse());
		values.put(KEY_comment, data.get_comment());
		try{
    		// If parsing fails, SaveTime keeps the current time from Calendar.getInstance, so
    		// ordering becomes the time of the edit. For "2016-03-01" and "08:30:00" it becomes
    		// that moment in the device's default time zone.
    		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
		}catch(Exception e){}
		values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
		// The string "0" is stored as integer 0 because sync has INTEGER affinity, so later sync =
		// '0' and sync LIKE '0' checks both match it.
		values.put("sync", "0");
		values.put("edit", "0");
		db.update(TABLE_puloximeter, values, "id =? ", 
				 new String[]{String.valueOf(data.getPrimaryKey())});
		 
    }
	
	/**
	 * Merges readings downloaded for account ID in one transaction: each is matched by unique
	 * code, then by the local id held in that code, and inserted only when neither matches.
	 */
	public void sync_createPulseData(ArrayList<Data_Pulsoximeter> DataSet,String ID)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// SaveTime is shared by the loop, so a record whose date fails to parse keeps the ordering
		// computed for the record before it.
		Calendar SaveTime=Calendar.getInstance(); 
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for (Data_Pulsoximeter data : DataSet) 
		{
			ContentValues values = new ContentValues();
			values.put(KEY_user, data.get_User());
			values.put(KEY_Data_Date, data.get_Date());
			values.put(KEY_Data_Time, data.get_Time());
			values.put(KEY_SpO2,  data.get_SpO2());
			values.put(KEY_PI,  data.get_PI());
			values.put(KEY_Pulse,  data.get_Pulse());
			values.put(KEY_comment, data.get_comment());
			values.put("unique_code", data.get_uniqueCode());
			try{
	    		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
			}catch(Exception e){}
			values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
			// A match rewrites the row's values but leaves its sync and edit flags as they were.
			int UpdateResult=db.update(TABLE_puloximeter, values, "unique_code =? ",
					new String[] { data.get_uniqueCode() });
			if(UpdateResult==0){//若用unique key找不到資料的話,就用id尋找資料
				try{
					// The id is the code without ID and one separator character; with ID "abc" the
					// code "abc-15" gives id 15. A null code or one shorter than ID throws, which
					// the catch turns into no match.
					UpdateResult=db.update(TABLE_puloximeter, values, "id =? ",
							new String[] {data.get_uniqueCode().substring(ID.length()+1 , data.get_uniqueCode().length())
							});
				}catch(Exception e){}
			}
			if (UpdateResult==0){//都沒有這筆資料,那就表示這筆資料遺失或者是已經被刪了,所以重新新增一筆
				// Inserted rows came from the cloud, so they start as synced and not manual.
				values.put("sync", 1);
				values.put("edit", "0");
				values.put("manual", 0);
				db.insert(TABLE_puloximeter, null, values);//已上傳,可以當作已同步的資料
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Inserts a local reading with a newly minted code pass-N, where N is one above the largest
	 * number after a '-' among codes that contain pass.
	 */
	public void CreatePulsoximeterData(Data_Pulsoximeter data, String pass)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime=Calendar.getInstance(); 
		ContentValues values = new ContentValues();
		values.put(KEY_user, data.get_User());
		values.put(KEY_Data_Date, data.get_Date());
		values.put(KEY_Data_Time, data.get_Time());
		values.put(KEY_SpO2,  data.get_SpO2());
		values.put(KEY_PI,  data.get_PI());
		values.put(KEY_Pulse,  data.get_Pulse());
		values.put(KEY_comment, data.get_comment());
		// LIKE with pass between wildcards also matches codes of other keys that contain pass as a
		// substring, and their numbers count toward the maximum.
		Cursor cursor_C = db.query(TABLE_puloximeter,
				new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
						KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,
						"unique_code", "manual", "update_time", "sync",
						"edit" }, "unique_code LIKE ?", 
						new String[] { "%"+pass+"%" }, null, null, 
						"unique_code DESC");
		// Next code number: one above the highest existing, starting at 2000
		int CurPointer=0;
		if (cursor_C.moveToFirst()) {
			do {
				// Every matching row is scanned because the codes sort as text: "p-999" sorts
				// above "p-2005", so the first row need not hold the largest number.
				while (!cursor_C.isAfterLast()) {
					// The suffix is the text after the last '-'; a suffix that is not an integer
					// makes Integer.valueOf throw and nothing is inserted.
					int comparator=Integer.valueOf(
							cursor_C.getString(9).substring(
							cursor_C.getString(9).lastIndexOf("-")+1));
					if(comparator > CurPointer) 
						CurPointer=comparator;
					cursor_C.moveToNext();
				}
			} while (cursor_C.moveToNext());
		}
		
		// With codes p-2000 and p-2003 the new number is 2004; with only p-15, or with no codes,
		// it is 2000, because anything under 2000 is raised to it.
		if(CurPointer<2000)
			CurPointer=2000;
		else
			CurPointer++;
		cursor_C.close();
		values.put("unique_code", pass+"-"+CurPointer);
		
		try{
    		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
		}catch(Exception e){}
		values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
		values.put("sync", "0");
		values.put("edit", "0");
		// Inserting Row
		db.insert(TABLE_puloximeter, null, values);
	}
	
	/**
	 * Returns the stored code of the row with this id, null when that code is NULL or "0", and ""
	 * when no row has the id.
	 */
	public String Check_PulseUniqueCode(int Key){
		String UniqueCode="";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_puloximeter,
		new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
						KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
						"manual", "update_time", "sync", "edit" }, "id = ? ", 
						new String[] { String.valueOf(Key) }, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				while (!cursor.isAfterLast())
				{	UniqueCode=cursor.getString(9);
					if(UniqueCode!=null)
						if(UniqueCode.equals("0"))
							UniqueCode=null;
					cursor.moveToNext();
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		return UniqueCode;
	}
	
/**
 * User is a LIKE pattern with no wildcard added, so it matches the name ignoring ASCII case, while
 * a '%' or '_' inside the name acts as a wildcard. spo2 > 0 leaves out the -1 placeholder rows,
 * and the newest reading comes first.
 */
public ArrayList<Data_Pulsoximeter> ReadPulsoximeterdata(String User)
{
	ArrayList<Data_Pulsoximeter> Dataset=new ArrayList<Data_Pulsoximeter>();
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query(TABLE_puloximeter,
			new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, KEY_user + " LIKE ? AND "+ KEY_SpO2 + " > ?"
							, new String[] { User,"0" }, null, null, KEY_ORDERING + " DESC");
	if (cursor.moveToFirst())
	{
		do
		{
			while (!cursor.isAfterLast())
			{	Data_Pulsoximeter data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
					cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				data.setPrimaryKey(cursor.getInt(0));
				Dataset.add(data);
				cursor.moveToNext();
			}
		}while (cursor.moveToNext());
	}
	cursor.close();
	return Dataset;
}


/**
 * Readings of one user on one day, newest first; PickedDate is a LIKE pattern with no wildcard
 * added, so it must equal the stored date unless the caller adds one.
 */
public ArrayList<Data_Pulsoximeter> getPulseData(String PickedDate,String User)
{
	ArrayList<Data_Pulsoximeter> Dataset=new ArrayList<Data_Pulsoximeter>();
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query(TABLE_puloximeter,
			new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, KEY_Data_Date + " LIKE ? AND "+KEY_user + " = ? AND "+ KEY_SpO2 + " > ?"
							, new String[] { PickedDate,User,"0" }, null, null, KEY_ORDERING + " DESC");
	if (cursor.moveToFirst())
	{
		do
		{
			while (!cursor.isAfterLast())
			{	Data_Pulsoximeter data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
					cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				data.setPrimaryKey(cursor.getInt(0));
				Dataset.add(data);
				cursor.moveToNext();
			}
		}while (cursor.moveToNext());
	}
	cursor.close();
	return Dataset;
}

/**
 * Returns the reading with this id, including its comment, or null when none exists.
 */
public Data_Pulsoximeter ReadPulsoximeterOnedata(int PrimaryKey)
{
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.query(TABLE_puloximeter,
			new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, "id = ? "
							, new String[] { String.valueOf(PrimaryKey) }, null, null, null);
	Data_Pulsoximeter data=null;
	if (cursor.moveToFirst())
	{
		while (!cursor.isAfterLast())
		{	
			data = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),
				cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
			data.setPrimaryKey(cursor.getInt(0));
			data.setComment(cursor.getString(7));
			cursor.close();
			return data;
		}
	}
	cursor.close();
	return data;
}



/**
 * Same rewrite as EditPulsoximeterData, but the row is chosen by the key passed separately, so
 * data's own primary key is ignored.
 */
public void UpdatePulsoximeterData(Data_Pulsoximeter data, int PrimaryKey)
{
	SQLiteDatabase db = this.getWritableDatabase();
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Calendar SaveTime=Calendar.getInstance(); 
	ContentValues values = new ContentValues();
	values.put(KEY_user, data.get_User());
	values.put(KEY_Data_Date, data.get_Date());
	values.put(KEY_Data_Time, data.get_Time());
	values.put(KEY_SpO2,  data.get_SpO2());
	values.put(KEY_PI,  data.get_PI());
	values.put(KEY_Pulse,  data.get_Pulse());
	values.put(KEY_comment, data.get_comment());
	try{
		SaveTime.setTime(sdf.parse(data.get_Date()+" "+data.get_Time()));
	}catch(Exception e){}
	values.put(KEY_ORDERING, SaveTime.getTimeInMillis());
	values.put("sync", "0");
	values.put("edit", "0");
	db.update(TABLE_puloximeter, values, "id =? ", 
			 new String[]{String.valueOf(PrimaryKey)});
	 
}

/**
 * Only the local row is removed; nothing is added to delete_record here.
 */
public void DeletePulsoximeterData(int PrimaryKey)
{
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete(TABLE_puloximeter, "id =? ",new String[] { String.valueOf(PrimaryKey) });
}

/**
 * A user counts as registered when a placeholder row with spo2 -1 carries the name; the distinct
 * query grouped by user returns at most one row per name.
 */
public boolean PulseUserExist(String User){
	SQLiteDatabase db = this.getReadableDatabase();
	// A user is registered by a placeholder row with spo2 = -1
	Cursor cursor = db.query(true, TABLE_puloximeter, new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
					KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
					"manual", "update_time", "sync", "edit" }, KEY_SpO2 + " =? AND "+KEY_user + " =? ",
			new String[] { "-1",User }, KEY_user, null, null, null, null);
	// The first row is enough to answer true, so the cursor is closed at once.
	if (cursor.moveToFirst())
	{
		while (!cursor.isAfterLast())
		{ 
			cursor.close();
			return true;
		}
	}
	cursor.close();
    return false;
}

/**
 * Lists each registered user name once, taken from the -1 placeholder rows grouped by user and
 * ordered by id.
 */
public ArrayList<String> ReadPulsoximeterUserdata(){
	ArrayList<String> UserList=new ArrayList<String>();
	SQLiteDatabase db = this.getReadableDatabase();
	
	Cursor cursor = db.query(true, TABLE_puloximeter, new String[] { "id", KEY_user, KEY_Data_Date, KEY_Data_Time,
			KEY_SpO2,KEY_PI,KEY_Pulse, KEY_comment,KEY_ORDERING,"unique_code",
			"manual", "update_time", "sync", "edit" }, KEY_SpO2+"=?", 
			new String[] { "-1" }, KEY_user,
			null, "id ASC", null, null);
	if (cursor.moveToFirst())
	{
		do
		{
			while (!cursor.isAfterLast())
			{	
				UserList.add(cursor.getString(1));
				cursor.moveToNext();
			}
		}while (cursor.moveToNext());
	}
	cursor.close();
	return UserList;
}

/**
 * Renames the user on every row, placeholder included, and marks all those rows unsynced so that
 * the rename is uploaded with them.
 */
public void UpdatePulsoximeterUserData(String Old_User,String New_user){
	SQLiteDatabase db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(KEY_user, New_user);
	values.put("sync", "0");
	values.put("edit", "0");
	db.update(TABLE_puloximeter, values, KEY_user + " =? ", 
			 new String[]{Old_User});
}

/**
 * Removes every reading of the user together with the placeholder row, so the name also disappears
 * from ReadPulsoximeterUserdata.
 */
public void DeletePulsoximeterUserData(String User)
{
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete(TABLE_puloximeter, KEY_user + " =? ",new String[] { User });

}

	
	/**
	 * Upserts scale users from maps keyed Name, UUID, Root, Level, Height, Birth and Gender, all
	 * bound to Scale_Name. An update leaves user_no untouched; only new rows get user_no 0.
	 */
	public void ScaleUser_CreateData(ArrayList<HashMap<String, String>> dataset, String Scale_Name)
	{
		int UpdateResult;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		
		for (HashMap<String, String> data : dataset)
		{
			values = new ContentValues();
			values.put("name", data.get("Name"));
			values.put("uuid", data.get("UUID"));
			values.put("root", data.get("Root"));
			values.put("level", data.get("Level"));
			values.put("height", data.get("Height"));
			values.put("birthday", data.get("Birth"));
			values.put("gender", data.get("Gender"));
			values.put("scale", Scale_Name);
			
			UpdateResult = db.update("scale_user", values, "uuid =? ", new String[] { data.get("UUID") });
			Log.d("Aldi_Debug", "Check Update Time ? " + UpdateResult);
			if (UpdateResult == 0)
			{
				values.put("user_no", "0");
				db.insert("scale_user", null, values);
			}
		}
	}
	
	/**
	 * Same upsert as ScaleUser_CreateData, but new rows are inserted without user_no, which stays
	 * NULL.
	 */
	public void ScaleUser_CreateData_NoUserNo(ArrayList<HashMap<String, String>> dataset, String Scale_Name)
	{
		int UpdateResult;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		
		for (HashMap<String, String> data : dataset)
		{
			values = new ContentValues();
			values.put("name", data.get("Name"));
			values.put("uuid", data.get("UUID"));
			values.put("root", data.get("Root"));
			values.put("level", data.get("Level"));
			values.put("height", data.get("Height"));
			values.put("birthday", data.get("Birth"));
			values.put("gender", data.get("Gender"));
			values.put("scale", Scale_Name);
			

			UpdateResult = db.update("scale_user", values, "uuid =? ", new String[] { data.get("UUID") });
			if (UpdateResult == 0)
			{
				db.insert("scale_user", null, values);
			}
		}
	}
	
	/**
	 * Updates name, height, birthday and gender of every row whose root is "Y".
	 */
	public void ScaleUser_SettingRootChange(String Name, String Height, String Birth, String Gender)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", Name);
		values.put("height", Height);
		values.put("birthday", Birth);
		values.put("gender", Gender);
		
		db.update("scale_user", values, "root =? ", new String[] { "Y" });
	}
	
	/**
	 * Sets the user number and clears the binding by writing "---" as scale.
	 */
	public void ScaleUser_UpdateUserNo(String UUID, int No)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("user_no", No);
		values.put("scale", "---");
		db.update("scale_user", values, "uuid =? ", new String[] { UUID });
	}
	
	public void ScaleUser_UpdateUserName(String UUID, String Name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("name", Name);
		db.update("scale_user", values, "uuid =? ", new String[] { UUID });
	}
	
	/**
	 * Sets the user number and binds the user to Scale in one update.
	 */
	public void ScaleUser_UpdateUserNo(String UUID, int No, String Scale)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("user_no", No);
		values.put("scale", Scale);
		db.update("scale_user", values, "uuid =? ", new String[] { UUID });
	}
	
	/**
	 * Users bound to Scale_Name, read in id order and then reordered: root users go to the front,
	 * users whose height is not "---" go to index 1, and the rest are appended. For rows A (height
	 * 170), B (root), C (height "---") and D (height 160) the list becomes B, D, A, C.
	 */
	public ArrayList<HashMap<String, String>> ScaleUser_ReadData(String Scale_Name)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		ArrayList<HashMap<String, String>> UserList = new ArrayList<HashMap<String, String>>();
		
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "scale LIKE ? ";
		String[] selectionArgs = { Scale_Name };
		String groupBy = null;
		String having = null;
		String orderBy_flag = "id ASC";
		HashMap<String, String> OneData; 
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				OneData = new HashMap<String, String>();
				OneData.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
				OneData.put("Name", cursor.getString(1));
				OneData.put("UUID", cursor.getString(2));
				OneData.put("Root", cursor.getString(3));
				OneData.put("Level", cursor.getString(4));
				OneData.put("Height", cursor.getString(5));
				OneData.put("Birth", cursor.getString(6));
				OneData.put("Gender", cursor.getString(7));
				// String.valueOf on a NULL user_no gives the text "null", not a null value.
				OneData.put("Number", String.valueOf(cursor.getString(8)));
				OneData.put("Scale", cursor.getString(9));
				
				// The first row is added as it is, whatever its root or height; later rows are
				// placed around it.
				if (UserList.size() == 0)
				{UserList.add(OneData);}
				else
				{
					if (cursor.getString(3).equals("Y"))
					{UserList.add(0, OneData);}
					else
					{
						if (!cursor.getString(5).equals("---"))
						{UserList.add(1, OneData);}
						else
						{UserList.add(OneData);}
					}
				}

				cursor.moveToNext();
			}
		}
		cursor.close();

		return UserList;
	}//ScaleUser_ReadData
	
	/**
	 * Returns the user with this id as a map, or an empty map when none exists.
	 */
	public HashMap<String, String> ScaleUser_ReadData_Key(String Key)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "id = ? ";
		String[] selectionArgs = { Key };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		HashMap<String, String> OneData = new HashMap<String, String>(); 
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				OneData = new HashMap<String, String>();
				OneData.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
				OneData.put("Name", cursor.getString(1));
				OneData.put("UUID", cursor.getString(2));
				OneData.put("Root", cursor.getString(3));
				OneData.put("Level", cursor.getString(4));
				OneData.put("Height", cursor.getString(5));
				OneData.put("Birth", cursor.getString(6));
				OneData.put("Gender", cursor.getString(7));
				OneData.put("Number", String.valueOf(cursor.getString(8)));
				OneData.put("Scale", cursor.getString(9));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return OneData;
	}
	
	/**
	 * Unbinds every user whose scale differs from the argument, setting user_no 0 and scale "---";
	 * rows whose scale is NULL are not matched, since NULL != x is not true in SQL.
	 */
	public void ScaleUser_NewScale(String UUID)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		values = new ContentValues();
		values.put("user_no", 0);
		values.put("scale", "---");
		db.update("scale_user", values, "scale != ? ", new String[] { UUID });
	}
	
	/**
	 * Returns the root user as a map; with several root rows the last one read wins, and with none
	 * the map is empty.
	 */
	public HashMap<String, String> ScaleUser_ReadData_Root()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "root = ? ";
		String[] selectionArgs = { "Y" };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		HashMap<String, String> OneData = new HashMap<String, String>(); 
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				OneData = new HashMap<String, String>();
				OneData.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
				OneData.put("Name", cursor.getString(1));
				OneData.put("UUID", cursor.getString(2));
				OneData.put("Root", cursor.getString(3));
				OneData.put("Level", cursor.getString(4));
				OneData.put("Height", cursor.getString(5));
				OneData.put("Birth", cursor.getString(6));
				OneData.put("Gender", cursor.getString(7));
				OneData.put("Number", String.valueOf(cursor.getString(8)));
				OneData.put("Scale", cursor.getString(9));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return OneData;
	}
	
	/**
	 * Updates name, root, level, height and birthday by UUID; gender, user_no and scale keep their
	 * values, and UUIDs not stored are ignored.
	 */
	public void ScaleUset_UpdateData(ArrayList<HashMap<String, String>> dataset)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		
		for (HashMap<String, String> data : dataset)
		{
			values = new ContentValues();
			values.put("name", data.get("Name"));
			values.put("uuid", data.get("UUID"));
			values.put("root", data.get("Root"));
			values.put("level", data.get("Level"));
			values.put("height", data.get("Height"));
			values.put("birthday", data.get("Birth"));
			
			db.update("scale_user", values, "uuid =? ", new String[] { data.get("UUID") });
		}
	}
	
	public void ScaleUser_DeleteData(String UUID)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale_user", "uuid =? ", new String[] { UUID });
	}
	
	/**
	 * Deletes every user bound to the named scale.
	 */
	public void ScaleUser_DeleteData_S(String Scale)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale_user", "scale =? ", new String[] { Scale });
	}
	
	/**
	 * Returns the user's name, or "" when the UUID is not stored.
	 */
	public String ScaleUser_ReadListName(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(1);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
	}
	
	/**
	 * Returns the stored root flag of the user, or "" when the UUID is not stored.
	 */
	public String ScaleUser_ReadRootUser(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(3);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
		
	}

	/**
	 * Returns the stored birthday text, not a computed age, or "" when the UUID is not stored.
	 */
	public String ScaleUser_ReadListAge(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(6);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
	}
	
	/**
	 * True when the stored gender is "M", and also when the UUID is not stored.
	 */
	public boolean ScaleUser_ReadListGender(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String gender = cursor.getString(7);
				cursor.close();
				return gender.equals("M");
			}
			else
			{cursor.close();return true;}
		}
		else
		{cursor.close();return true;}
	}
	
	/**
	 * Returns the stored height text, or "" when the UUID is not stored.
	 */
	public String ScaleUser_ReadListHeight(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid = ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			if (!cursor.isAfterLast())
			{
				String result = cursor.getString(5);
				cursor.close();
				return result;
			}
			else
			{cursor.close();return "";}
		}
		else
		{cursor.close();return "";}
	}
	
	/**
	 * Counts the users whose uuid matches the argument as a LIKE pattern; 0 when none matches.
	 */
	public int ScaleUser_ReadListAvailable(String UUID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String table_name = "scale_user";
		String[] columns = { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" };
		String selections = "uuid LIKE ? ";
		String[] selectionArgs = { UUID };
		String groupBy = null;
		String having = null;
		String orderBy_flag = null;
		int counter = 0;
		
		cursor = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				counter ++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return counter;
	}
	
	/**
	 * Creates the GPS-watch summary and lap tables when missing and ignores any error.
	 */
	public void CreateGPSSummaryTable()
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("CREATE TABLE IF NOT EXISTS gpswatch_summary(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,start_time INTEGER,distance REAL,spd REAL,duration INTEGER,calories TEXT,start_time_string TEXT, unique_code TEXT, manual INTEGER, hr TEXT,hr_max TEXT,hr_high INTEGER,hr_low INTEGER,ver TEXT,sync INTEGER, edit TEXT, hr_nor INTEGER, comment TEXT )");
			db.execSQL("CREATE TABLE IF NOT EXISTS gpswatch_lap(id INTEGER PRIMARY KEY,start_time TEXT,number INTEGER,distance REAL,duration INTEGER,speed REAL,pace REAL,lat REAL,lon REAL,calories REAL,hr INTEGER)");
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Inserts a new GPS-watch summary as unsynced and not manual, with a code key-N minted from
	 * the codes that contain key.
	 */
	public void CreateGPSWatchSummary(BLEwatch_summary data, String key)
	{
		
		int comparator;
		int CurPointer = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", data.getType());
		values.put("start_time", data.getStartTime());
		values.put("distance", data.getdistance());
		values.put("duration", data.getduration());
		values.put("calories", data.getcalories());
		values.put("start_time_string", data.getStartTime_S());
		values.put("spd", data.getSpeed());
		values.put("hr", data.getHeartRate());
		values.put("hr_max", data.getHeartRate_max());
		values.put("hr_nor", data.getHeartRate_N());
		values.put("hr_high", data.getHeartRate_H());
		values.put("hr_low", data.getHeartRate_L());
		values.put("ver", data.getVersion());
		values.put("sync", 0);
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("comment", data.getComment());
		
		final String table_name = "gpswatch_summary";
		String[] columns = {"id","type","start_time","distance","spd","duration","calories","start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync","edit","hr_nor","comment"};
		String selections = "unique_code LIKE ?";
		// Wildcards around key also match codes of other keys that contain it as text, and their
		// numbers take part in the maximum.
		String[] selectionArgs = { "%" + key + "%" };
		String groupBy = null;
		String having = null;
		String orderBy_flag = "unique_code DESC";
		
		Cursor cursor_C = db.query(table_name, columns, selections, selectionArgs, groupBy, having, orderBy_flag);
		
		// Find the highest sequence number after "-" among existing codes for this key
		if (cursor_C.moveToFirst())
		{
			while (!cursor_C.isAfterLast())
			{
				// Everything after the last "-" must parse as an int, or Integer.valueOf throws.
				// A code with no "-" is parsed whole, because lastIndexOf gives -1 and substring then
				// starts at 0.
				comparator = Integer.valueOf(cursor_C.getString(8).substring(cursor_C.getString(8).lastIndexOf("-") + 1));
				if (comparator > CurPointer)
				{CurPointer = comparator;}
				cursor_C.moveToNext();
			}
		}
		// With codes k-2000 and k-2007 the new code is k-2008; with no matching code it is k-2000.
		if (CurPointer < 2000)
		{CurPointer = 2000;}
		else
		{CurPointer += 1;}
		cursor_C.close();
		
		values.put("unique_code", key + "-" + CurPointer);
		db.insert("gpswatch_summary", null, values);
	}
	
	/**
	 * Marks the summary with data's primary key as synced.
	 */
	public void SyncFinishGPSData(BLEwatch_summary data)
	{
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");
		
		db.update("gpswatch_summary", values, "id=?", new String[] { String.valueOf(data.getPrimaryKey()) });
	}
	
	/**
	 * Stores downloaded GPS workouts one by one: the summary row is merged inside its own
	 * transaction, then the per-second table is rebuilt and the laps replaced. The values object
	 * is reused, but each pass puts the same keys, so nothing carries over from one record to the
	 * next.
	 */
	public void sync_createGPSData(ArrayList<BLEwatch_summary> dataset, String ID)
	{
		int UpdateResult;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		String TableName = "";
		String Create_second_table = "";
		
		for (BLEwatch_summary data : dataset)
		{
			
			db.beginTransactionNonExclusive();
			
			values.put("type", data.getType());
			values.put("start_time", data.getStartTime());
			values.put("distance", data.getdistance());
			values.put("duration", data.getduration());
			values.put("calories", data.getcalories());
			values.put("start_time_string", data.getStartTime_S());
			values.put("spd", data.getSpeed());
			values.put("hr", data.getHeartRate());
			values.put("hr_max", data.getHeartRate_max());
			values.put("hr_nor", data.getHeartRate_N());
			values.put("hr_high", data.getHeartRate_H());
			values.put("hr_low", data.getHeartRate_L());
			values.put("ver", data.getVersion());
			// Downloaded rows are marked synced and not manual.
			values.put("unique_code", data.getUniqueCode());
			values.put("sync", 1);
			values.put("edit", "0");
			values.put("manual", 0);
			values.put("comment", data.getComment());
			
			final String table_name = "gpswatch_summary";
			final String selections = "unique_code =? ";
			final String selections_time = "start_time_string = ?";

			UpdateResult = db.update(table_name, values, selections, new String[] { data.getUniqueCode() });
			Log.d("DebugMessage", "Write to database HR A: " + UpdateResult + "   " + data.getUniqueCode() + "  " + ID);
			// Retry with the code stripped of the "ID-" prefix
			if (UpdateResult == 0)
			{
				// The retry still compares against unique_code, using the code without ID and one
				// separator: ID "u1" and code "u1-2003" retry with "2003".
				if (data.getUniqueCode().startsWith(ID))
				{
					UpdateResult = db.update(table_name, values, selections, 
							new String[] { data.getUniqueCode().substring(ID.length() + 1, data.getUniqueCode().length())});
					
				}
			}
			Log.d("DebugMessage", "Write to database HR B: " + UpdateResult + "   " + data.getUniqueCode() + "  " + ID);
			
			
			String[] columns = { "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment" };
			String[] selectionArgs_time = { data.getStartTime_S() };
			String groupBy = null;
			String having = null;
			String orderBy_flag = "start_time DESC";
			
			// Looks for a workout already stored with the same start time, so that an unmatched
			// download does not create a second row for it.
			Cursor cursor = db.query(table_name, columns, selections_time, selectionArgs_time, groupBy, having, orderBy_flag);
			Log.d("DebugMessage", "Write to database : " + data.getStartTime_S() + "  " + UpdateResult + "  " + cursor.getCount());

			// Insert only when neither code lookup matched and no row shares the start time
			// string.
			if (UpdateResult == 0)
			{
				if (cursor.getCount() == 0)
				{
					values.put("sync", 1);
					values.put("manual", 0);
					db.insert(table_name, null, values);
				}
			}
			cursor.close();
			
			db.setTransactionSuccessful();
     		db.endTransaction();
     		
			// For start "2014-01-22 13:11:30" the table is gps_second_2014_01_22_13_11_30, wrapped
			// in double quotes.
			TableName = quoteIdentifier("gps_second_" + data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_"));
			
			//Create table to store each second's point
			
			db.execSQL("DROP TABLE IF EXISTS " + TableName);
			
			Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + 
					"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)";
			db.execSQL(Create_second_table);

			db.beginTransactionNonExclusive();
			
			for (BLEwatch_point seconddata : data.GetPoint_Dataset())
			{
				ContentValues values_second = new ContentValues();
				// second_index receives the point's distance value.
				values_second.put("second_index",seconddata.getdistance());
				values_second.put("hr",seconddata.getHeartRate());
				values_second.put("speed",seconddata.getSpeed());
				values_second.put("lat",seconddata.getLatitude());
				values_second.put("lon",seconddata.getLongitude());
				values_second.put("alt",seconddata.getAltitude());
				
				db.insert(TableName, null, values_second);
			}
			
			db.setTransactionSuccessful();
     		db.endTransaction();
			
     		//Delete "gpswatch_lap"'s old dataset. 
     		if (data.GetLap_Dataset().size() > 0)
			{
     			// Old laps are deleted only when laps arrive, so a download without laps keeps the
     			// stored ones.
     			db.delete("gpswatch_lap", "start_time=?", new String[] { data.getStartTime_S() });
			}
     		//Insert lap dataset
     		db.beginTransactionNonExclusive();
			// CreateGPSLapData calls getWritableDatabase, which returns this same open database,
			// so its inserts join this transaction.
			for (BLEwatch_lap oneLap : data.GetLap_Dataset())
			{CreateGPSLapData(oneLap);}
			db.setTransactionSuccessful();
     		db.endTransaction();                                  	
		}
		
	}
	
	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
	 * the result is read as a single SQL identifier.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	


	//GPS Watch, summaries not yet synced, with their per-second and lap data
	public ArrayList<BLEwatch_summary> getGPSSyncData(){
		ArrayList<BLEwatch_summary> DataSet = new ArrayList<BLEwatch_summary>();
		ArrayList<BLEwatch_summary> SearchSet = new ArrayList<BLEwatch_summary>();
		SQLiteDatabase db = this.getReadableDatabase();		
		
		//get all summary column
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time LIKE ? AND sync LIKE ? AND sync =?",
				new String[] {"%","%","0"},null, null, "start_time DESC");
		
		// start_time LIKE '%' and sync LIKE '%' match any non-null value, so the filter that
		// decides is sync = '0'.
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				// BLEwatch_summary receives type, start_time, start_time_string, distance, spd,
				// duration, calories, hr, hr_max, hr_nor, hr_high, hr_low, unique_code and ver, in
				// that order.
				BLEwatch_summary onesummary = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), 
																	cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
																   cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13),
																   cursor.getString(8), cursor.getString(14));
				// The primary key is passed as text; SyncFinishGPSData turns it back into the id
				// selection argument.
				onesummary.setPrimaryKey(String.valueOf(cursor.getInt(0)));
				if(cursor.getString(18)!=null){
					onesummary.setComment(cursor.getString(18));
				}
				// manual is passed on as the text "0" or "1".
				if(cursor.getInt(9)==0){
					onesummary.setManual("0");	
				}else{
					onesummary.setManual("1");
				}				
				SearchSet.add(onesummary);  
				cursor.moveToNext();
			}
		}
		
		// closing connection
		cursor.close();
		for(int count=0; count<SearchSet.size(); count++){
			BLEwatch_summary oneData = SearchSet.get(count);
			// Points and laps are loaded after the summary cursor is closed; ReadGPSSecondData
			// queries the workout's gps_second_ table directly, so a missing table throws there.
			oneData.SetPoint_Dataset(ReadGPSSecondData(oneData.getStartTime_S()));
	    	oneData.SetLap_Dataset(GPS_ReadAllLapData(oneData.getStartTime_S()));
			DataSet.add(oneData);
		}
		return DataSet;			
	}
	
	// GPS Watch
	// One Summary
	public BLEwatch_summary ReadGPSSummary(String Date){
		// Returns the first summary with this start string, ordered by start_time descending, or
		// null when none exists; its primary key is not set.
		BLEwatch_summary ewatch_summary = null;
		Log.d("DebugMessage", "Check Date: " + Date);
		SQLiteDatabase db = this.getReadableDatabase();
		//get all summary column
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?",
				new String[] {Date},null, null, "start_time DESC");

		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				Log.d("DebugMessage", "Check DB: " +cursor.getInt(9) +"  " +cursor.getInt(10));
				ewatch_summary = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), 
																	cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
																   cursor.getInt(6), cursor.getInt(10),cursor.getInt(11), cursor.getInt(17),cursor.getInt(12), cursor.getInt(13),
																   cursor.getString(8), cursor.getString(14));
				if(cursor.getString(18)!=null){
					ewatch_summary.setComment(cursor.getString(18));
				}
				cursor.close();
				return ewatch_summary;
			}
		}
		// closing connection
		cursor.close();
		return null;
	}
	// GPS Watch
	// All Lap Data
	public ArrayList<BLEwatch_lap> GPS_ReadAllLapData(String Date){
		// Matches start_time containing Date anywhere, so a date-only string returns the laps of
		// every workout started that day.
		ArrayList<BLEwatch_lap> LapSet = new ArrayList<BLEwatch_lap>();
		SQLiteDatabase db = this.getWritableDatabase();		
		
		Cursor cursor  = db.query("gpswatch_lap", new String[] { "id", "start_time", "number",
				"distance", "duration", "speed", "pace", "lat", "lon", "calories", "hr"},
				"start_time LIKE ?", new String [] {"%" + Date + "%"}, null, null, null);
		
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				// BLEwatch_lap receives pace as text and calories as an integer, as read from the
				// REAL columns.
				BLEwatch_lap OneLap = new BLEwatch_lap(cursor.getString(1), cursor.getInt(2), cursor.getDouble(3), cursor.getInt(4), 
						   cursor.getDouble(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getInt(10));
				LapSet.add(OneLap);
				cursor.moveToNext();
			}
		}
		
		// closing connection
		cursor.close();
		
		return LapSet;			
	}

	// GPS Watch
	// Per-second data of one record
	public ArrayList<BLEwatch_point> ReadGPSSecondData(String Date){
		// Reads one workout's points from its gps_second_ table, handling both layouts: with an
		// alt column and without.
		ArrayList<BLEwatch_point> DataSet = new ArrayList<BLEwatch_point>();
		SQLiteDatabase db   = this.getReadableDatabase();
    
		//Date = "2014-01-22 13:11:30"
		String TableName =  "gps_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
		// LIMIT 0 returns no rows but still exposes the column names, which tells which layout the
		// table has; a missing table makes rawQuery throw.
		Cursor cursor = db.rawQuery("SELECT * FROM " +TableName +" LIMIT 0", null);  
		if(cursor.getColumnIndex("alt") != -1){
			//exist
			Log.d("DebugMessage", "New Table");
			cursor.close();
			cursor = db.query(TableName, new String[] { "id", "second_index", "speed", "hr",  "lat", "lon", "alt"},
		                "second_index" + " LIKE ?",
		                new String[] {"%"},null, null, null);
			if (cursor.moveToFirst()) {    
				while(cursor.isAfterLast() == false) {
					// BLEwatch_point receives latitude, longitude, heart rate and 0; speed,
					// second_index as distance, and altitude are set afterwards.
					BLEwatch_point onedata = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), 0);
					onedata.setSpeed(cursor.getDouble(2));
					onedata.setDistance(cursor.getInt(1));
					onedata.setAltitude(cursor.getInt(6));
					DataSet.add(onedata);
					cursor.moveToNext();
				}
			}
		}else{
			Log.d("DebugMessage", "Old Table");
			//not exist
			cursor.close();
			cursor = db.query(TableName, new String[] { "id", "second_index", "speed", "hr",  "lat", "lon"},
		                "second_index" + " LIKE ?",
		                new String[] {"%"},null, null, null);
			if (cursor.moveToFirst()) {    
				while(cursor.isAfterLast() == false) {
					BLEwatch_point onedata = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), 0);
					onedata.setSpeed(cursor.getDouble(2));
					onedata.setDistance(cursor.getInt(1));
					DataSet.add(onedata);
					cursor.moveToNext();
				}
			}
		}				
		cursor.close();
		return DataSet;	 
	}

	// GPS Watch
	// All Summary
	public ArrayList<BLEwatch_summary> ReadAllGPSSummary(){
		// Every GPS summary, newest start first, with comments; primary keys are not set on these
		// objects.
		ArrayList<BLEwatch_summary> DataSet = new ArrayList<BLEwatch_summary>();
		SQLiteDatabase db = this.getReadableDatabase();

		//get all summary column
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time LIKE ?", new String[] {"%"},null, null, "start_time DESC");
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				BLEwatch_summary onesummary = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), 
																	cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
																   cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13),
																   cursor.getString(8), cursor.getString(14));
				if(cursor.getString(18)!=null){
					onesummary.setComment(cursor.getString(18));
				}
				DataSet.add(onesummary);  
				cursor.moveToNext();
			}
		}
		
		// closing connection
		cursor.close();
		return DataSet;			
	}
		
	//check to see whether the data has exist in the database
	public boolean GPSWatch_checkDataBase(String Date) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time_string = ?", new String[] {Date},null, null, null);
		if (cursor.moveToFirst()) { 
			cursor.close();
			return true; 
		}
		cursor.close();
		return false;	
	}
		
	//GPS Watch, create second data table
	public void CreateGPSSecondData(ArrayList<BLEwatch_point> data, String Name){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		String TableName = "gps_second_" + Name.replace("-", "_").replace(" ", "_").replace(":", "_");
		String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)";
	    db.execSQL(Create_second_table);
	    double Speed = 0.0;
	    db.beginTransactionNonExclusive();
		  for(int i=0; i<data.size(); i++){
			  				// ContentValues is reused, but every key is put again on each pass, so
			  				// each row holds only this point's values.
			  				values.put("second_index", i);
				    	//speed from the distance covered over the last four points
				    	if(i>3){
				    		// Distance in km over four samples times 3600, later divided by 4,
				    		// gives km per hour when samples are one second apart: 0.02 km gives
				    		// 72, stored as 18.0. The first four points keep Speed 0.
				    		Speed = LatLonToDistKM(data.get(i).getLatitude(), data.get(i).getLongitude(),data.get(i-4).getLatitude(), data.get(i-4).getLongitude()) * 3600;
				    	}
				    	// A raw value of 480 or more, 120 after dividing by 4, is stored as 0, and
				    	// that 0 stays until the next point recomputes it.
				    	if(Speed>=480.0){
				    		Speed = 0.0;
				    	}
						values.put("hr", data.get(i).getHeartRate()); 
						values.put("speed", Speed/4.0);
						values.put("lat", data.get(i).getLatitude());
						values.put("lon", data.get(i).getLongitude());
						db.insert(TableName, null, values);
		  }
		  db.setTransactionSuccessful();
		  db.endTransaction();
	}
	
//speed, hr, lat, lon, distance
	public void CreateGPSSecondData(ArrayList<BLEwatch_point> data, String Name, boolean set){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		String TableName = "gps_second_" + Name.replace("-", "_").replace(" ", "_").replace(":", "_");
		Log.d("DebugMessage", "Check GPS Second: " +TableName);
	    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)";
	    db.execSQL(Create_second_table);
	    db.beginTransactionNonExclusive();
		  for(int i=0; i<data.size(); i++){
			  //Distance
			  values.put("second_index", data.get(i).getdistance());
			  //HeartRate
			  values.put("hr", data.get(i).getHeartRate()); 
			  //Speed
			  values.put("speed", data.get(i).getSpeed());
			  //Lattitude
			  values.put("lat", data.get(i).getLatitude());
			  //Longitude
			  values.put("lon", data.get(i).getLongitude());
			  db.insert(TableName, null, values);
		  }
		  db.setTransactionSuccessful();
		  db.endTransaction();
	}	
	
	/**
	 * Same as the overload above plus altitude. CREATE TABLE IF NOT EXISTS leaves an existing
	 * table without alt unchanged, and inserts into such a table fail on the alt column.
	 */
	public void CreateGPSSecondData_new(ArrayList<BLEwatch_point> data, String Name, boolean set){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		String TableName = "gps_second_" + Name.replace("-", "_").replace(" ", "_").replace(":", "_");
		Log.d("DebugMessage", "Check GPS Second: " +TableName);
	    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)";
	    db.execSQL(Create_second_table);
	    db.beginTransactionNonExclusive();
		  for(int i=0; i<data.size(); i++){
			  //Distance
			  values.put("second_index", data.get(i).getdistance());
			  //HeartRate
			  values.put("hr", data.get(i).getHeartRate()); 
			  //Speed
			  values.put("speed", data.get(i).getSpeed());
			  //Lattitude
			  values.put("lat", data.get(i).getLatitude());
			  //Longitude
			  values.put("lon", data.get(i).getLongitude());
			  //ALtitude
			  values.put("alt", data.get(i).getAltitude());
			  db.insert(TableName, null, values);
		  }
		  db.setTransactionSuccessful();
		  db.endTransaction();
	}
	
	// great-circle distance in km between two coordinates (haversine)
	private static double LatLonToDistKM(double lat1, double lng1, double lat2, double lng2) { 
	    // 6373 km is the Earth radius used; a latitude step of 0.001 degree is 0.0000174533
	    // radians and gives about 0.1112 km.
	    double earthRadius = 6373;
	    double dLat = Math.toRadians(lat2-lat1);
	    double dLng = Math.toRadians(lng2-lng1);
	    double sinDLat = Math.sin(dLat/2);
	    double sinDLng = Math.sin(dLng/2);
	    // a is the haversine term and c the central angle in radians, so the distance is the
	    // radius times c.
	    double a = Math.pow(sinDLat, 2) + Math.pow(sinDLng, 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    double dist = earthRadius * c;
	    return dist;
	}
	
	// GPS Watch
	// Save one Lap data which is generated from watch
	public void CreateGPSLapData(BLEwatch_lap data){
		SQLiteDatabase db = this.getWritableDatabase(); 
		    ContentValues values = new ContentValues();  	  
									values.put("start_time",data.getStartTime_S());
						  		values.put("number", data.getLap_Num());
						  		values.put("distance", data.getDistance()); 				  
						  		values.put("duration", data.getDuration());
						  		values.put("speed", data.getSpeed());
						  		values.put("pace", data.getPace());
						  		values.put("lat", data.getLatitude());
						  		values.put("lon", data.getLongitude());
						  		values.put("calories", data.getCalories());
						  		values.put("hr", data.getHeartRate());
						  		db.insert("gpswatch_lap", null, values);
	}
	
	//check GPS uniqueCode
	public String Check_GPSUniqueCode(String startdate){
		String UniqueCode = "";
		SQLiteDatabase db = this.getReadableDatabase();
		
		//get all summary column
	    Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
					"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
					"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?", new String[] {startdate},null, null, null);
				    
					if (cursor.moveToFirst()) {    
						while(cursor.isAfterLast() == false) {
							UniqueCode = cursor.getString(8);
							if(UniqueCode!=null){
								if(UniqueCode.equals("0")){
									UniqueCode=null;
								}
							}
							cursor.moveToNext();
						}
					}
					cursor.close();
		return UniqueCode;		
	}
		
	//delete the lap data of one record
	public void DeleteGPSLapData(String startdate){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("gpswatch_lap", "start_time=?", new String[] {String.valueOf(startdate)}); 
	}
	
	// GPS watch, drop the per-second table of one record
	public void DeleteGPSSecondData(String Date){
		SQLiteDatabase db = this.getWritableDatabase(); 
		String TableName =  "gps_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
	    db.execSQL("DROP TABLE IF EXISTS "  + TableName);
	}
	
	//delete one record from gpswatch_summary, returns its id
	public int DeleteGPSSummary(String startdate){
		int column_number = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time_string = ?", new String[] {startdate},null, null, "start_time DESC");
		if (cursor.moveToFirst()) {    
			while(cursor.isAfterLast() == false) {
				column_number = cursor.getInt(0);
				cursor.moveToNext();
			}
		}
		db.delete("gpswatch_summary", "start_time_string=?", new String[] {String.valueOf(startdate)});
		cursor.close();
		return column_number;
	}
		
	//Calculate the highest item index, and create the new unique code based on this item	
	public void GPS_sync_createHRDataT(BLEwatch_summary data, String key){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		values.put("type", data.getType());
		values.put("start_time", data.getStartTime());
		values.put("distance", data.getdistance());
		values.put("duration", data.getduration());
		values.put("calories", data.getcalories());
		values.put("start_time_string", data.getStartTime_S());
		values.put("spd", data.getSpeed());
		values.put("hr", data.getHeartRate());
		values.put("hr_max", data.getHeartRate_max());
		values.put("hr_high", data.getHeartRate_H());
		values.put("hr_low", data.getHeartRate_L());
		values.put("hr_nor", data.getHeartRate_N());
		values.put("sync", 0);
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("comment", data.getComment());
			
		//check whether the data exists
		Cursor cursor = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
				"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
				"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},
				"start_time_string = ?",
				new String[] {data.getStartTime_S()},	null, null, "start_time DESC");
		// A new row is inserted only when no summary has this start string; it gets a minted code
		// and an empty points table without alt. ver is not put, so it stays NULL.
		int CurPointer=0;
		if(cursor.getCount()==0){
			//the item has not exist, create one new item
			//check latest index
			
			Cursor cursor_C = db.query("gpswatch_summary", new String[] { "id", "type", "start_time", 
					"distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", 
					"hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"},"unique_code LIKE ?",
					new String[] {"%" + key + "%"},	null, null, "unique_code DESC");
			
			if (cursor_C.moveToFirst()) {    
				while(cursor_C.isAfterLast() == false) {
					// The number after the last "-" is parsed from each code. The rows are sorted
					// as text, so "…-999" sorts after "…-2000". That is why every row is scanned
					// for the numeric maximum instead of trusting the first row.
					int comparator = Integer.valueOf(cursor_C.getString(8).substring(cursor_C.getString(8).lastIndexOf("-")+1));
						if( comparator > CurPointer){
							CurPointer = comparator;
						}
					
					cursor_C.moveToNext();
				}
			}
			
			// k-2005 as the largest gives k-2006; no code, or only numbers under 2000, gives
			// k-2000.
			if(CurPointer<2000){
				CurPointer = 2000;
			}else{
				CurPointer = CurPointer +1;
			}
			cursor_C.close();
			values.put("unique_code", key+"-"+CurPointer);
			db.insert("gpswatch_summary", null, values);
			String TableName =  "gps_second_" + data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_");
			String Create_second_table = "CREATE TABLE IF NOT EXISTS " + TableName + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)";
		    db.execSQL(Create_second_table);
	 
		}
		cursor.close();
		
	}
	

	
	/**
	 * Applies an edited GPS workout whose stored start string was Date. It proceeds when no row
	 * has the new start string, or when the start did not change; otherwise nothing is written.
	 */
	public void GPS_sync_createHRData(BLEwatch_summary data, String Date)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", data.getType());
		values.put("start_time", data.getStartTime());
		values.put("distance", data.getdistance());
		values.put("duration", data.getduration());
		values.put("calories", data.getcalories());
		values.put("start_time_string", data.getStartTime_S());
		values.put("spd", data.getSpeed());
		values.put("hr", data.getHeartRate());
		values.put("hr_max", data.getHeartRate_max());
		values.put("hr_high", data.getHeartRate_H());
		values.put("hr_low", data.getHeartRate_L());
		values.put("hr_nor", data.getHeartRate_N());
		values.put("sync", 0);
		values.put("edit","0");
		values.put("manual",0);
		values.put("comment", data.getComment());

		String[] colum = {"id","type","start_time","distance","spd", "duration","calories",
				"start_time_string","unique_code","manual","hr","hr_max","hr_high",
				"hr_low","ver","sync","edit","hr_nor", "comment"};
		Cursor cursor = db.query("gpswatch_summary", colum, "start_time_string = ?", 
				new String[]{data.getStartTime_S()}, null, null, "start_time DESC");
		int existing = cursor.getCount();
		cursor.close();
		
		if(existing == 0 || Date.equals(data.getStartTime_S()))
		{			
			// Every row with the old start string gets the new values and becomes unsynced; ver
			// and unique_code keep their values.
			db.update("gpswatch_summary", values, 
					"start_time_string =? ", 
					new String[]{Date});
			String TableName = "gps_second_" + data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_");

			String OldTableName = "gps_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
			// The rename runs in a transaction closed in finally, so a failed ALTER, for example
			// when the old table is missing, rolls back the rename only and the exception reaches
			// the caller after the summary update above was already written.
			db.beginTransactionNonExclusive();
			try {
				//start time changed -- > rename the per-second table
				if(!Date.equals(data.getStartTime_S())) 
				{
					String create = "ALTER TABLE " + OldTableName + " RENAME TO " + TableName + ";";
					db.execSQL(create);
				}				
				
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}	
			
			ContentValues Lapvalues = new ContentValues();
			Lapvalues.put("start_time", data.getStartTime_S());
			// Laps follow the workout by start_time text, so they are repointed to the new start
			// string.
			db.update("gpswatch_lap", Lapvalues, "start_time =? ", new String[]{Date});
			
			
		}	
		
	}

	/**
	 * Runs only when the database file is created; it builds the tables listed here, and the
	 * constructor adds the remaining ones on every start.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_BLOODPRESSURE = "CREATE TABLE bloodpressure("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "user TEXT," + "data_date TEXT," + "data_time TEXT,"
        		+ "sys_value INTEGER," + "dia_value INTEGER," + "pulse_value INTEGER," + "cardiac INTEGER,"
        		+ "resting INTEGER," + "comment TEXT,"+ "medication TEXT,"+ "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
        		"sync INTEGER, edit TEXT " + " )";
        db.execSQL(CREATE_TABLE_BLOODPRESSURE);
        
        
         String CREATE_TABLE_SCALE = "CREATE TABLE scale("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," +  "user TEXT," + "uuid TEXT," 
        + "data_date TEXT," + "data_time TEXT," + "weight_value INTEGER," + "bmi_value INTEGER,"
        + "bodyfat_value INTEGER," + "water_value INTEGER," + "muscle_value INTEGER," + 
        "bone_value INTEGER," + "bmr_value INTEGER," + "amr_value INTEGER,"
         + "comment TEXT,"+ "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
        		"sync INTEGER, edit TEXT " + " )";
         db.execSQL(CREATE_TABLE_SCALE);
         
         
        String CREATE_TABLE_WB_DAILY = "CREATE TABLE wb_daily("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," +  "WB_ID TEXT," + "data_date TEXT,"
        		 + "distance INTEGER," + "step INTEGER," + "calories INTEGER," + "deep_time INTEGER,"
                 + "light_time INTEGER," + "wake_time INTEGER," + "active_time INTEGER,"             
                 + "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
                 		"sync INTEGER, edit TEXT " + " )";
        db.execSQL(CREATE_TABLE_WB_DAILY);
        
        
		// timezone_check_dst is created here too; TimeZoneTableUpdated and MinuteReadDataTableName
		// also create it when missing.
		String CREATE_TIMEZONE_TABLES = "CREATE TABLE IF NOT EXISTS timezone_check_dst(" + "id INTEGER PRIMARY KEY,"
   		 	+ "table_name TEXT," + "table_timezone INTEGER," + "table_dst INTEGER )";
   		db.execSQL(CREATE_TIMEZONE_TABLES);
           
        
   		// The constructor's chest_summary probe adds a comment column when this layout lacks one.
   		String CREATE_TABLE_CHEST_SUMMARY = "CREATE TABLE chest_summary(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
   		 + "type INTEGER," + "start_time INTEGER," + "distance REAL," + "duration INTEGER," + "calories TEXT,"
   		 + "start_time_string TEXT, unique_code TEXT, manual INTEGER, hr_vhigh INTEGER,"
   		 + "hr_high INTEGER," + "hr_low INTEGER," + "hr_vlow INTEGER,"
   		 + "update_time INTEGER," + "sync INTEGER, edit TEXT " + "comment TEXT" + " )";
   		db.execSQL(CREATE_TABLE_CHEST_SUMMARY);
           

   		String CREATE_TABLE_CHEST_LAP = "CREATE TABLE chest_lap(" + "id INTEGER PRIMARY KEY,"
   		 + "start_time TEXT," + "number INTEGER," + "distance REAL," + "duration REAL," + "speed REAL,"
   		 + "pace REAL," + "lat REAL," + "lon REAL," + "calories REAL," + "hr INTEGER" + ")";
   		db.execSQL(CREATE_TABLE_CHEST_LAP);
           
        	
   		
   		String CREATE_TABLE_DELETE_RECORD = "CREATE TABLE delete_record(" + "id INTEGER PRIMARY KEY,"
   		 + "table_name TEXT," + "column_name TEXT" + ")";
   		db.execSQL(CREATE_TABLE_DELETE_RECORD);
   		
   		
        String CREATE_TABLE_SCALE_USER = "CREATE TABLE scale_user(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "name TEXT," + "uuid TEXT," + "root TEXT," + "level TEXT," + "height TEXT," + "birthday TEXT,"
        		+ "gender TEXT," + "user_no INTEGER," + "scale TEXT)";
        db.execSQL(CREATE_TABLE_SCALE_USER);
        
   		
		Calendar Time = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		// Today's minute table, named from the device clock at creation, for example
		// minute_2016_03_01; unlike the later minute tables it has a manual column.
		String CREATE_TABLE_MINUTE = "CREATE TABLE IF NOT EXISTS minute_" + sdf.format(Time.getTime()) + " (" + 
        		"id INTEGER PRIMARY KEY," + "WB_ID TEXT," + "date_time Integer," + "type INTEGER," + 
        		"distance INTEGER," + "move INTEGER," + "calories INTEGER," + "sleep INTEGER," + 
        		"active INTEGER," + "manual INTEGER, " + "sync INTEGER," +
        		"edit TEXT )";
        db.execSQL(CREATE_TABLE_MINUTE);

	}

	/**
	 * The constructor always passes version 4, so newVersion is 4 here and only the second branch
	 * can run, for any database older than version 4.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion == 2)
		{
			String CREATE_TABLE_WB_DAILY = "CREATE TABLE wb_daily("+ "id INTEGER PRIMARY KEY AUTOINCREMENT," +  "WB_ID TEXT," + "data_date TEXT,"
	        		 + "distance INTEGER," + "step INTEGER," + "calories INTEGER," + "deep_time INTEGER,"
	                 + "light_time INTEGER," + "wake_time INTEGER," + "active_time INTEGER,"             
	                 + "ordering INTEGER, unique_code TEXT, manual INTEGER, update_time INTEGER," + 
	                 		"sync INTEGER, edit TEXT " + " )";
	        db.execSQL(CREATE_TABLE_WB_DAILY);
		}
		
		else if(oldVersion< 4){
			
			// The table is created without hr_nor, which the next statement adds with default 0.
			String CREATE_TABLE_GPSWATCH_SUMMARY = "CREATE TABLE IF NOT EXISTS gpswatch_summary(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					 + "type INTEGER," + "start_time INTEGER," + "distance REAL," + "spd REAL," + "duration INTEGER," + "calories TEXT,"
					 + "start_time_string TEXT, unique_code TEXT, manual INTEGER, hr TEXT,"
					 + "hr_max TEXT," + "hr_high INTEGER," + "hr_low INTEGER," + "ver TEXT,"
					 + "sync INTEGER, edit TEXT, comment TEXT" + " )";
			db.execSQL(CREATE_TABLE_GPSWATCH_SUMMARY);
			
			db.execSQL("ALTER TABLE gpswatch_summary" + " ADD COLUMN hr_nor integer DEFAULT 0");
			
		}
		
	}

	

	
	
	/**
	 * Records a deletion for later upload: Table 0 is BP, 1 SCALE, 2 HRM, 3 scaleUUID, 4 GPS, 5 PO
	 * and 6 poID; any other value leaves table_name NULL. ID is stored as column_name.
	 */
	public void DeleteTable_Create(int Table, String ID)
	{
		ContentValues values = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();		
		
		if(Table == 0)
		{
			values.put("table_name", "BP");
		}
		
		else if(Table == 1)
		{
			values.put("table_name", "SCALE");
		}
		
		else if(Table == 2)
		{
			values.put("table_name", "HRM");
		}
		
		else if(Table == 3)
		{
			values.put("table_name", "scaleUUID");
		}
		
		else if(Table == 4)
		{
			values.put("table_name", "GPS");			
		}
		else if(Table == 5)
		{
			values.put("table_name", "PO");			
		}
		else if(Table == 6)
		{
			values.put("table_name", "poID");			
		}
		values.put("column_name", ID);
		db.insert("delete_record", null, values);
	}
	
	/**
	 * Returns every pending deletion as maps with Table_Name and Table_Column; id LIKE '%' matches
	 * every row.
	 */
	public ArrayList<HashMap<String,String>> DeleteTable_Read()
	{
		ArrayList<HashMap<String,String>> List = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db = getReadableDatabase();
		String[] colum = {"id", "table_name", "column_name"};
		Cursor cursor = db.query("delete_record", colum, "id LIKE? ", new String[]{"%"}, null, null, null);
        if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				HashMap<String,String> oneData = new HashMap<String, String>();
				oneData.put("Table_Name", cursor.getString(1));
				oneData.put("Table_Column", cursor.getString(2));
				List.add(oneData);
				cursor.moveToNext();	
			}		
		}
		cursor.close();
		return List;
	}
	
	/**
	 * Clears the pending deletions by dropping and recreating the table, which also restarts its
	 * ids.
	 */
	public void DeleteTable_Delete()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS delete_record");
		String CREATE_TABLE_DELETE_RECORD = "CREATE TABLE delete_record(" + "id INTEGER PRIMARY KEY,"
				+ "table_name TEXT," + "column_name TEXT" + ")";
		db.execSQL(CREATE_TABLE_DELETE_RECORD);
	}
	
	
	/**
	 * Deletes one record by unique code, falling back to the local id held in the code. sel 0 is
	 * blood pressure, 1 chest, 2 scale, 3 a scale user by UUID, 4 GPS, 5 pulse oximeter and 6 a
	 * pulse oximeter user; this numbering differs from DeleteTable_Create's.
	 */
	public void DeleteExecute(int sel, String ID, String Uniquecode)
	{
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
        // PID is ID without its first Uniquecode.length()+1 characters: Uniquecode "u1" and ID
        // "u1-57" give "57". It is computed for every sel, so an ID shorter than that throws
        // before any branch runs.
        String PID = ID.substring(Uniquecode.length()+1, ID.length());
        
        if(sel == 0)
        {
        	result = db.delete("bloodpressure", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {
            	result = db.delete("bloodpressure", "id=?", new String[]{
            			String.valueOf(PID)});
            }  
        }
       
	        
	    else if(sel == 1){
	    	
	    	// The workout's laps and per-second table are found through start_time_string and
	    	// removed before the summary row.
	    	String[] colum = {"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", 
					"unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow",
					"update_time", "sync", "edit", "comment"};
	         Cursor cursor = db.query("chest_summary", colum, "unique_code = ?", 
						new String[]{ID}, null, null, null);
            if(cursor.moveToFirst()){
		        while (!cursor.isAfterLast()) {
		       
		        	String Date = cursor.getString(6);
		        	DeleteChestLapData(Date);
		        	DeleteChestSecondData(Date);
		        cursor.moveToNext();
					
					
				}
            }
           cursor.close();
        	result = db.delete("chest_summary", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {
            	Cursor cursorID = db.query("chest_summary", colum, "id = ?", 
						new String[]{String.valueOf(PID)}, null, null, null);
            	if(cursorID.moveToFirst()){
    		        while (!cursorID.isAfterLast()) {
    		       
    		        	String Date = cursorID.getString(6);
    		        	DeleteChestLapData(Date);
    		        	DeleteChestSecondData(Date);
    		        cursorID.moveToNext();
    					
    					
    				}
                }
            	cursorID.close();
            	db.delete("chest_summary", "id=?", new String[]{PID});
            } 
	    }
	    
    else if(sel == 2)
    {
        	// The scale fallback removes the row with id PID whatever code that row holds.
        	result = db.delete("scale", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {            	
            			db.delete("scale", "id=?", new String[]{
            			String.valueOf(PID)});
            } 
    }
    
    else if(sel == 3)
    {
    	// Uniquecode is taken as the scale user's UUID: the user's readings go first, then the
    	// user row; ID only feeds PID above.
    	deleteScaleData_ByUUID(Uniquecode);
    	ScaleUser_DeleteData(Uniquecode);
    	
    }
    
    else if( sel == 4)
    {
		String[] colum = {"id","type","start_time","distance","spd", "duration","calories",
				"start_time_string","unique_code","manual","hr","hr_max","hr_high",
				"hr_low","ver","sync","edit","hr_nor", "comment"};

		Cursor cursor = db.query("gpswatch_summary", colum, "unique_code = ?", 
				new String[]{ID}, null, null, null);            
        if(cursor.moveToFirst())
        {
	        while (!cursor.isAfterLast()) {	   
	        	// start_time_string is column 7 in this column list.
	        	String Date = cursor.getString(7);
	        	DeleteGPSLapData(Date);
	        	DeleteGPSSecondData(Date);
	        cursor.moveToNext();	
			}
        }
       cursor.close();
    	result = db.delete("gpswatch_summary", "unique_code=?", new String[] {ID});
        if(result == 0) //nothing matched the unique code: fall back to the local id
        {
        	Cursor cursorID = db.query("gpswatch_summary", colum, "id = ?", 
					new String[]{String.valueOf(PID)}, null, null, null);
        	if(cursorID.moveToFirst()){
		        while (!cursorID.isAfterLast()) {
		       
		        	String Date = cursorID.getString(7);
		        	DeleteGPSLapData(Date);
		        	DeleteGPSSecondData(Date);
		        cursorID.moveToNext();
					
					
				}
            }
        	cursorID.close();	
        	db.delete("gpswatch_summary", "id=?", new String[]{PID});
        } 
    }

    else if(sel == 5)
    {
        	result = db.delete("pulse_oximeter", "unique_code=?", new String[] {ID});
            if(result == 0) //nothing matched the unique code: fall back to the local id
            {            	
            			db.delete("pulse_oximeter", "id=?", new String[]{
            			String.valueOf(PID)});
            } 
    }
    else if(sel == 6)
    {
    	// Removes every reading of the user named ID, placeholder row included.
    	db.delete("pulse_oximeter", "user=?", new String[]{ID});
    }
	
	}
	
	/**
	 * Returns the row's code, null when it is NULL or "0", and "" when no row has the id.
	 */
	public String Check_BPUniqueCode(int Key)
	{
		String UniqueCode = "";
		SQLiteDatabase db = getReadableDatabase();
		String[] colum = {"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", 
				"cardiac", "resting", "comment", "medication", "ordering", "unique_code"};
		Cursor cursor = db.query("bloodpressure", colum, "id = ?", new String[]{String.valueOf(Key)}, null, null, null);
		if (cursor.moveToFirst()) {
		    while (!cursor.isAfterLast()) {
		    	UniqueCode = cursor.getString(12);
		    	if(UniqueCode != null)
		    	{
		    		if(UniqueCode.equals("0")) UniqueCode = null;
		    	}		    	 
		        
		    	 cursor.moveToNext();
				}	
		}
		cursor.close();
		return UniqueCode;
	}
	
	/**
	 * Same rules as Check_BPUniqueCode for the scale table, where unique_code is column 15.
	 */
	public String Check_ScaleUniqueCode(int Key)
	{
		String UniqueCode = "";
		SQLiteDatabase db = getReadableDatabase();
		String[] colum = {"id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", 
				 "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", 
         "comment", "ordering", "unique_code"};
		Cursor cursor = db.query("scale", colum, "id = ? ", new String[]{String.valueOf(Key)}, null, null, "ordering DESC");
		if (cursor.moveToFirst()) {
		    while (!cursor.isAfterLast()) {
		    	UniqueCode = cursor.getString(15);
		    	if(UniqueCode != null)
		    	{
		    		if(UniqueCode.equals("0")) UniqueCode = null;
		    	}		    	 
		        
		    	 cursor.moveToNext();
				}	
		}
		cursor.close();
		return UniqueCode;		
	}
	
	/**
	 * Returns the code of the last chest summary read with this start string, with the same NULL,
	 * "0" and "" rules.
	 */
	public String Check_HRMUniqueCode(String startdate)
	{
		String UniqueCode = "";
		SQLiteDatabase db = getReadableDatabase();
		 String[] colum = {"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", 
					"unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow",
					"update_time", "sync", "edit", "comment"};
		Cursor cursor = db.query("chest_summary", colum, "start_time_string = ?", 
				new String[]{startdate}, null, null, null);
		if (cursor.moveToFirst()) {
		    while (!cursor.isAfterLast()) {
		    	UniqueCode = cursor.getString(7);
		    	if(UniqueCode != null)
		    	{
		    		if(UniqueCode.equals("0")) UniqueCode = null;
		    	}		    	 
		        
		    	 cursor.moveToNext();
				}	
		}
		cursor.close();
		return UniqueCode;
	}
	
	
	/**
	 * Merges downloaded blood pressure readings in one transaction, by unique code first and local
	 * id second; cardiac and resting are not part of the values written.
	 */
	public void sync_createBloodPressureData(ArrayList<Data_BloodPressure> dataset, String ID)
	{
		int UpdateResult = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransactionNonExclusive();
			for(Data_BloodPressure data : dataset) {
				
				ContentValues values = new ContentValues();
				values.put("user", data.getID());
				values.put("data_date", data.getDate());
				values.put("data_time", data.getTime());
				values.put("sys_value", data.getSystolic());
				values.put("dia_value", data.getDiastolic());
				values.put("pulse_value", data.getPulse());
				values.put("comment", data.getComment());
				values.put("medication", data.getMedication());
				values.put("unique_code", data.get_uniqueCode());
				try
				{
					SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
				}
				catch(Exception e){
					
				}
				// SaveTime is reused across records, so a failed parse keeps the previous record's
				// ordering.
				values.put("ordering", SaveTime.getTimeInMillis());
				Log.d("DebugMessage", "Check BP: " + data.get_uniqueCode() + "  " + ID);
				UpdateResult = db.update("bloodpressure", values, "unique_code =? ", 
						new String[]{data.get_uniqueCode()});
				
				if(UpdateResult == 0) //nothing matched the unique code: try the local id after the "<ID>_" prefix
				{
					try

					{
						// With ID "u1" and code "u1-9" the id tried is 9; codes that are null or
						// shorter than ID throw into the catch and count as no match.
						UpdateResult = db.update("bloodpressure", values, "id =? ", 
								new String[]{data.get_uniqueCode().substring(ID.length()+1, data.get_uniqueCode().length())});
												
					}
					catch(Exception e)
					{
						
					}
				}
				
				if(UpdateResult == 0)
				{
					// Inserted readings came from the cloud, so they are synced and not manual.
					values.put("sync", 1);
					values.put("edit","0");
					values.put("manual",0);
					db.insert("bloodpressure", null, values);	

				}

	  		}
			
			db.setTransactionSuccessful();
			db.endTransaction();
	}
	
	//Initial load of cloud data: every row is inserted without matching existing ones
	public void sync_createBloodPressureData_First(ArrayList<Data_BloodPressure> dataset, String ID)
	{
		int UpdateResult = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransactionNonExclusive();
			for(Data_BloodPressure data : dataset) {
				
				ContentValues values = new ContentValues();
				values.put("user", data.getID());
				values.put("data_date", data.getDate());
				values.put("data_time", data.getTime());
				values.put("sys_value", data.getSystolic());
				values.put("dia_value", data.getDiastolic());
				values.put("pulse_value", data.getPulse());
				values.put("comment", data.getComment());
				values.put("medication", data.getMedication());
				values.put("unique_code", data.get_uniqueCode());
				try
				{
					SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
				}
				catch(Exception e){
					
				}
				values.put("ordering", SaveTime.getTimeInMillis());
			
				
				if(UpdateResult == 0)
				{
					values.put("sync", 1);
					values.put("edit","0");
					values.put("manual",0);
					db.insert("bloodpressure", null, values);	

				}

	  		}
			
			db.setTransactionSuccessful();
			db.endTransaction();
	}
	
	
		/**
		 * Stores readings taken by a device: a reading equal to a stored one in user, date, time
		 * and the three values is updated in place, and any other is inserted as unsynced and
		 * manual.
		 */
		public void createBloodPressureData(ArrayList<Data_BloodPressure> dataset)
		{
			int UpdateResult = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar SaveTime = Calendar.getInstance();
			
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransactionNonExclusive();
				for(Data_BloodPressure data : dataset) {
					
					ContentValues values = new ContentValues();
					values.put("user", data.getID());
					values.put("data_date", data.getDate());
					values.put("data_time", data.getTime());
					values.put("sys_value", data.getSystolic());
					values.put("dia_value", data.getDiastolic());
					values.put("pulse_value", data.getPulse());	
					try
					{
						SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
					}
					catch(Exception e){
						
					}
					values.put("ordering", SaveTime.getTimeInMillis());
					
					UpdateResult = db.update("bloodpressure", values, 
							"user =? AND data_date =? AND data_time =? AND sys_value =? AND dia_value =? AND pulse_value =?", 
							new String[]{String.valueOf(data.getID()),
							String.valueOf(data.getDate()),
							String.valueOf(data.getTime()),
							String.valueOf(data.getSystolic()),
							String.valueOf(data.getDiastolic()),
							String.valueOf(data.getPulse())});
						
					// New rows get no unique_code here; Refill_BloodPressure gives code-less rows
					// one.
					if(UpdateResult == 0)
					{
						values.put("sync", 0);
						values.put("edit","0");
						values.put("manual",1);
						db.insert("bloodpressure", null, values);	

					}

		  		}
				
				db.setTransactionSuccessful();
				db.endTransaction();
			
		}
		

	// SQLite helper for the app's local records, such as blood pressure, chest
	// summary, scale and daily data.

	public ArrayList<Data_BloodPressure> getBloodPressureData(String Date,
			int User) {

		// Blood pressure records of one day
		ArrayList<Data_BloodPressure> dataset = new ArrayList<Data_BloodPressure>();
		// Date is a prefix, so "2016-03" returns the month's readings; the user id is compared as
		// text against the integer column.
		Data_BloodPressure onedata;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query the user's blood pressure list
		Cursor cursor = db
				.query("bloodpressure", new String[] { "id", "user",
						"data_date", "data_time", "sys_value", "dia_value",
						"pulse_value", "cardiac", "resting", "comment",
						"medication", "ordering" }, "data_date LIKE ? AND user = ?",
						new String[] { Date + "%", String.valueOf(User) },
						null, null, "ordering DESC");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				// Data_BloodPressure receives id, user, date, time, systolic, diastolic, pulse,
				// cardiac, resting, comment and medication, the two flags true only when stored as
				// 1.
				onedata = new Data_BloodPressure(cursor.getInt(0),
						cursor.getInt(1),
						cursor.getString(2),
						cursor.getString(3), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1),
						cursor.getString(9), cursor.getString(10));

				dataset.add(onedata);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataset;
	}

	/**
	 * Unsynced readings of users whose id starts with User, newest first; as a prefix "1" also
	 * matches users 10 to 19.
	 */
	public ArrayList<Data_BloodPressure> getBloodPressureSyncData(String User) {

		// Blood pressure records that are not synced yet
		ArrayList<Data_BloodPressure> dataset = new ArrayList<Data_BloodPressure>();
		Data_BloodPressure onedata;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query the user's unsynced blood pressure list
		Cursor cursor = db
				.query("bloodpressure",
						new String[] { "id", "user", "data_date", "data_time",
								"sys_value", "dia_value", "pulse_value",
								"cardiac", "resting", "comment", "medication",
								"ordering", "unique_code", "manual",
								"update_time", "sync", "edit" },
						"user LIKE ? AND sync = ? ",
						new String[] { User + "%", "0" }, null, null,
						"ordering DESC");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				onedata = new Data_BloodPressure(cursor.getInt(0),
						cursor.getInt(1),
						cursor.getString(2),
						cursor.getString(3), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1),
						cursor.getString(9), cursor.getString(10));
				// manual becomes true for any non-zero value; a NULL code leaves the object's own
				// value.
				onedata.setManual(cursor.getInt(13) != 0);
				if (cursor.getString(12) != null) {
					onedata.setUniqueCode(cursor.getString(12));
				}
				dataset.add(onedata);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataset;
	}

	/**
	 * Returns the reading with this id, or null when none exists.
	 */
	public Data_BloodPressure getBloodPressureData(int PrimaryKey) {

		Data_BloodPressure onesummary = null;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query one blood pressure record by its primary key
		Cursor cursor = db
				.query("bloodpressure",
						new String[] { "id", "user", "data_date", "data_time",
								"sys_value", "dia_value", "pulse_value",
								"cardiac", "resting", "comment", "medication",
								"ordering" }, "id = ? ",
						new String[] { String.valueOf(PrimaryKey) }, null,
						null, "ordering DESC");

		if (cursor.moveToFirst() && !cursor.isAfterLast()) {

			onesummary = new Data_BloodPressure(cursor.getInt(0),
					cursor.getInt(1),
					cursor.getString(2),
					cursor.getString(3), cursor.getInt(4),
					cursor.getInt(5), cursor.getInt(6),
					(cursor.getInt(7) == 1), (cursor.getInt(8) == 1),
					cursor.getString(9), cursor.getString(10));
			cursor.close();
		} else {
			cursor.close();
			return null;
		}
		return onesummary;
	}

	/**
	 * Inserts a new local reading with all fields, unsynced and not manual, with a code key-N
	 * minted from the codes containing key.
	 */
	public void addBloodPressureData(final Data_BloodPressure data,
			String key) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		final Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("sys_value", data.getSystolic());
		values.put("dia_value", data.getDiastolic());
		values.put("pulse_value", data.getPulse());
		values.put("cardiac", data.getCardiac() ? 1 : 0);
		values.put("resting", data.getResting() ? 1 : 0);
		values.put("comment", data.getComment());
		values.put("medication", data.getMedication());

		// Ordering time stamp from the record's date and time
		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}
		values.put("sync", 0);
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("ordering", SaveTime.getTimeInMillis());

		Cursor cursor_C = db.query("bloodpressure", new String[] { "id",
				"user", "data_date", "data_time", "sys_value", "dia_value",
				"pulse_value", "cardiac", "resting", "comment", "medication",
				"ordering", "unique_code", "manual", "update_time", "sync",
				"edit" }, "unique_code LIKE ?", new String[] { "%" + key + "%" },
				null, null, "unique_code DESC");

		int CurPointer = 0;
		int comparator = 0;

		// Next unique code number: highest existing one plus one, at least 2000
		if (cursor_C.moveToFirst()) {
			while (!cursor_C.isAfterLast()) {
				// The number after the last '-' decides: key-2004 as the largest gives key-2005; a
				// suffix that is not an integer throws and nothing is inserted.
				comparator = Integer.valueOf(cursor_C.getString(12).substring(
						cursor_C.getString(12).lastIndexOf("-") + 1));
				if (comparator > CurPointer) {
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if (CurPointer < 2000) {
			CurPointer = 2000;
		} else {
			CurPointer++;
		}
		cursor_C.close();

		values.put("unique_code", key + "-" + CurPointer);

		db.insert("bloodpressure", null, values);
	}

	/**
	 * Rewrites the reading by primary key and marks it unsynced; its unique code is kept.
	 */
	public void updateBloodPressureData(final Data_BloodPressure data) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		final Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("sys_value", data.getSystolic());
		values.put("dia_value", data.getDiastolic());
		values.put("pulse_value", data.getPulse());
		values.put("cardiac", data.getCardiac() ? 1 : 0);
		values.put("resting", data.getResting() ? 1 : 0);
		values.put("comment", data.getComment());
		values.put("medication", data.getMedication());

		// Ordering time stamp from the record's date and time
		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}

		values.put("ordering", SaveTime.getTimeInMillis());
		values.put("sync", 0);
		values.put("edit", "0");

		db.update("bloodpressure", values, "id=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	/**
	 * Marks the reading as uploaded by primary key.
	 */
	public void SyncFinishBloodPressureData(final Data_BloodPressure data) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		final Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("bloodpressure", values, "id=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	/**
	 * Sets only sync; edit keeps the heart-rate value the chest paths store there.
	 */
	public void SyncFinishChestData(final SummaryData data) {

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);

		db.update("chest_summary", values, "id=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	public void deleteBloodPressureData(int id) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("bloodpressure", "id=?", new String[] { String.valueOf(id) });

	}

	/**
	 * Matches by unique_code, which getWBSyncData put into the object's primary key.
	 */
	public void SyncFinishWBData(final Data_Daily data) {

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("wb_daily", values, "unique_code=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	/**
	 * Same for Analog_daily_data, whose codes getAnalogSyncData put into the primary key.
	 */
	public void SyncFinishAnalogData(final Data_Daily data) {

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("Analog_daily_data", values, "unique_code=?",
				new String[] { String.valueOf(data.getPrimaryKey()) });
	}

	/* Scale Table */
	public void sync_addScaleData(final Data_Scale data, String ID) {

		// Merges one downloaded scale reading in its own transaction: by unique code, then by the
		// local id in the code, else inserts it as synced and manual.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());
		// Body values of zero or less are left out, so an update keeps the stored value and an
		// insert leaves NULL.
		if (data.getBodyFat() > 0) {
			values.put("bodyfat_value", data.getBodyFat());
		}
		if (data.getWaterRate() > 0) {
			values.put("water_value", data.getWaterRate());
		}
		if (data.getMuscle() > 0) {
			values.put("muscle_value", data.getMuscle());
		}
		if (data.getBone() > 0) {
			values.put("bone_value", data.getBone());
		}
		values.put("unique_code", data.get_uniqueCode());
		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());
		// Repeats the key put above; ContentValues keeps one value per key, so the row gets the
		// code once.
		values.put("unique_code", data.get_uniqueCode());

		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}
		values.put("ordering", SaveTime.getTimeInMillis());

		// Update the previous entry with the same unique code
		int UpdateResult = db.update("scale", values, "unique_code =? ",
				new String[] { data.get_uniqueCode() });

		// Else match by the local id held in the unique code
		if (UpdateResult == 0 && data.get_uniqueCode().startsWith(ID)) {
			// The id fallback only touches a row that has no code or already this code, so a row
			// carrying another record's code is not overwritten. ID "u1" and code "u1-8" try id 8.
			UpdateResult = db.update(
					"scale",
					values,
					"id =? AND ( unique_code is null OR unique_code = ? )",
					new String[] {
							data.get_uniqueCode().substring(
									ID.length() + 1,
									data.get_uniqueCode().length()),
							data.get_uniqueCode() });
		}
		// New entry
		if (UpdateResult == 0) {

			// Data Store
			values.put("sync", 1);
			values.put("edit", "0");

			values.put("manual", 1);

			db.insert("scale", null, values);
		}

		// Commit the transaction
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/* Scale Table */
	public void sync_addScaleData(final Data_Scale data) {

		// Inserts one reading as synced and manual without looking for an existing row, so calling
		// it twice for one reading stores it twice.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());
		if (data.getBodyFat() > 0) {
			values.put("bodyfat_value", data.getBodyFat());
		}
		if (data.getWaterRate() > 0) {
			values.put("water_value", data.getWaterRate());
		}
		if (data.getMuscle() > 0) {
			values.put("muscle_value", data.getMuscle());
		}
		if (data.getBone() > 0) {
			values.put("bone_value", data.getBone());
		}
		values.put("unique_code", data.get_uniqueCode());
		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());

		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));
		} catch (Exception e) {

		}
		values.put("ordering", SaveTime.getTimeInMillis());
		// Data Store
		values.put("sync", 1);
		values.put("edit", "0");

		values.put("manual", 1);

		db.insert("scale", null, values);

		// Commit the transaction
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/* Scale Table */

	public void createScaleData(final ArrayList<Data_Scale> dataset) {

		// Stores readings from the scale: each is matched by its ordering time and updated, or
		// inserted unsynced and manual with a new code. Zero body values are written here, unlike
		// in addScaleData.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		int UpdateResult = 0;

		for (Data_Scale data : dataset) {

			// Data Store
			ContentValues values = new ContentValues();
			values.put("user", data.getID());
			values.put("uuid", data.getUserUUID());
			values.put("data_date", data.getDate());
			values.put("data_time", data.getTime());
			values.put("weight_value", data.getWeight());
			values.put("bmi_value", data.getBMI());
			values.put("bodyfat_value", data.getBodyFat());
			values.put("water_value", data.getWaterRate());
			values.put("muscle_value", data.getMuscle());
			values.put("bone_value", data.getBone());
			values.put("bmr_value", data.getBMR());
			values.put("amr_value", data.getAMR());
			values.put("comment", data.getComment());

			try {
				SaveTime.setTime(sdf
						.parse(data.getDate() + " " + data.getTime()));
			} catch (Exception e) {

			}
			values.put("ordering", SaveTime.getTimeInMillis());

			// The key comes from preferences, "---" when missing; the code scan runs for each
			// record and sees rows inserted earlier in this transaction, so consecutive inserts
			// get consecutive numbers.
			String key = Prefs.getString("Setting_User_Unique_Code", "---");
			Cursor cursor_C = db.query("scale", new String[] { "id", "user",
					"uuid", "data_date", "data_time", "weight_value",
					"bmi_value", "bodyfat_value", "water_value", "muscle_value",
					"bone_value", "bmr_value", "amr_value", "comment",
					"ordering", "unique_code", "manual", "update_time", "sync",
					"edit" }, "unique_code LIKE ?",
					new String[] { "%" + key + "%" }, null, null,
					"unique_code DESC");

			int CurPointer = 0;
			int comparator = 0;

			// Next unique code number: highest existing one plus one, at least 2000
			if (cursor_C.moveToFirst()) {
				while (!cursor_C.isAfterLast()) {
					comparator = Integer.valueOf(cursor_C.getString(15)
							.substring(
									cursor_C.getString(15).lastIndexOf("-") + 1));
					if (comparator > CurPointer) {
						CurPointer = comparator;
					}
					cursor_C.moveToNext();
				}

			}
			if (CurPointer < 2000) {
				CurPointer = 2000;
			} else {
				CurPointer++;
			}
			cursor_C.close();

			// Update an entry with the same time stamp, else insert
			UpdateResult = db.update("scale", values, "ordering =? ",
					new String[] { String.valueOf(SaveTime.getTimeInMillis()) });

			// An update keeps the row's code and sync flag; two readings with the same date and
			// time end as one row holding the later values.
			if (UpdateResult == 0) {

				// Data Store
				values.put("unique_code", key + "-" + CurPointer);
				values.put("sync", 0);
				values.put("edit", "0");
				values.put("manual", 1);

				db.insert("scale", null, values);

			}
		}

		// Commit the transaction
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/* Scale Table */
	public void addScaleData(final Data_Scale data, String key) {

		// Inserts one local reading as unsynced and not manual with code key-N; body values of
		// zero or less stay NULL.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Get Recording Time Stamp
		Calendar SaveTime = Calendar.getInstance();

		// Open Database
		SQLiteDatabase db = this.getWritableDatabase();
		// Write as one transaction
		db.beginTransactionNonExclusive();

		// Data Store
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());

		if (data.getBodyFat() > 0) {
			values.put("bodyfat_value", data.getBodyFat());
		}
		if (data.getWaterRate() > 0) {
			values.put("water_value", data.getWaterRate());
		}
		if (data.getMuscle() > 0) {
			values.put("muscle_value", data.getMuscle());
		}
		if (data.getBone() > 0) {
			values.put("bone_value", data.getBone());
		}

		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());

		try {
			SaveTime.setTime(sdf.parse(data.getDate() + " " + data.getTime()));

		} catch (Exception e) {
		}
		values.put("ordering", SaveTime.getTimeInMillis());

		int CurPointer = 0;
		int comparator = 0;

		Cursor cursor_C = db.query("scale", new String[] { "id", "user",
				"uuid", "data_date", "data_time", "weight_value", "bmi_value",
				"bodyfat_value", "water_value", "muscle_value", "bone_value",
				"bmr_value", "amr_value", "comment", "ordering", "unique_code",
				"manual", "update_time", "sync", "edit" },
				"unique_code LIKE ?", new String[] { "%" + key + "%" }, null,
				null, "unique_code DESC");

		// Next unique code number: highest existing one plus one, at least 2000
		if (cursor_C.moveToFirst()) {
			while (!cursor_C.isAfterLast()) {
				comparator = Integer.valueOf(cursor_C.getString(15).substring(
						cursor_C.getString(15).lastIndexOf("-") + 1));
				if (comparator > CurPointer) {
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}

		// key-2010 as the largest gives key-2011; no matching code gives key-2000.
		if (CurPointer < 2000) {
			CurPointer = 2000;
		} else {
			CurPointer++;
		}
		cursor_C.close();
		
		values.put("unique_code", key + "-" + CurPointer);

		// Data Store
		values.put("sync", 0);
		values.put("edit", "0");

		values.put("manual", 0);

		db.insert("scale", null, values);

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Readings of one scale user on days starting with Date, newest first.
	 */
	public ArrayList<Data_Scale> getScaleData(String Date, String UUID) {

		ArrayList<Data_Scale> dataset = new ArrayList<Data_Scale>();
		Data_Scale onedata;

		// Open Database
		SQLiteDatabase db = this.getReadableDatabase();

		// Query the user's scale list of one day
		Cursor cursor = db
				.query("scale",
						new String[] { "id", "user", "uuid", "data_date",
								"data_time", "weight_value", "bmi_value",
								"bodyfat_value", "water_value", "muscle_value",
								"bone_value", "bmr_value", "amr_value",
								"comment", "ordering" },
						"data_date LIKE ? AND uuid =? ",
						new String[] { Date + "%", UUID }, null, null,
						"ordering DESC");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				// Data_Scale receives uuid, user, date, time, muscle, bone, weight, body fat,
				// water, BMR, AMR and BMI, so the column indexes are not in table order.
				onedata = new Data_Scale(cursor.getString(2), cursor.getInt(1),
						cursor.getString(3), cursor.getString(4),
						cursor.getInt(9), cursor.getInt(10), cursor.getInt(5),
						cursor.getInt(7), cursor.getInt(8), cursor.getInt(11),
						cursor.getInt(12), cursor.getInt(6));
				onedata.setComment(cursor.getString(13));
				onedata.setPrimary_Key(cursor.getInt(0));
				dataset.add(onedata);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return dataset;
	}


	/*pull the unsynced scale data of the user, the first one is the latest data*/
	public ArrayList<Data_Scale> getScaleSyncData(String User){
		ArrayList<Data_Scale> dataset = new ArrayList<Data_Scale>();

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering",
				"unique_code",
				"manual",
				"update_time","sync","edit"}, 
				"user LIKE ? AND sync = ? ",								
				new String[] {User+"%","0"	

		}, null, null, "ordering DESC");
		if(cursor.moveToFirst()){

			while (!cursor.isAfterLast()) {
				Data_Scale onedata = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),																								
						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				onedata.setComment(cursor.getString(13));
				onedata.setPrimary_Key(cursor.getInt(0));
				if(cursor.getString(15)!=null){
					onedata.setUniqueCode(cursor.getString(15));					
				}				
				// manual becomes true for any non-zero value.
				onedata.setManual((cursor.getInt(16)==0?false:true));				
				dataset.add(onedata);										
				cursor.moveToNext();
			}
		} 

		cursor.close();
		return dataset;
	}


	/**
	 * Returns the newest reading of any user by ordering, or null when the table is empty.
	 */
	public Data_Scale getScaleData_Largest(){

		Data_Scale dataset = null;

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering"}, 
				"data_date LIKE ? ",								
				new String[] {"%"	

		}, null, null, "ordering DESC");
		if(cursor.moveToFirst()){

					dataset = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),																								
						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				dataset.setComment(cursor.getString(13));
				dataset.setPrimary_Key(cursor.getInt(0));
			
		} 

		cursor.close();
		return dataset;
	}
	
	/**
	 * Returns the newest reading of one scale user, or null.
	 */
	public Data_Scale getScaleData_Largest(String UUID){

		Data_Scale dataset = null;

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering"}, 
				"uuid =? AND data_date LIKE ? ",								
				new String[] {UUID,"%"	

		}, null, null, "ordering DESC");
		if(cursor.moveToFirst()){

			
				dataset = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),																								
						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				dataset.setComment(cursor.getString(13));
				dataset.setPrimary_Key(cursor.getInt(0));
			
		} 

		cursor.close();
		return dataset;
		
		
	}
	    

	/**
	 * Returns the reading with this id, or null when none exists.
	 */
	public Data_Scale getScaleData(int PrimaryKey){

		SQLiteDatabase db=this.getReadableDatabase();

		Cursor cursor = db.query("scale",new String[] {"id","user",
				"uuid","data_date","data_time",
				"weight_value","bmi_value","bodyfat_value",
				"water_value","muscle_value","bone_value",
				"bmr_value","amr_value","comment","ordering"}, 
				"id = ? ",								
				new String[] {String.valueOf(PrimaryKey)			
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst()){
			if(!cursor.isAfterLast()){
				Data_Scale onedata = new Data_Scale(
						cursor.getString(2),
						cursor.getInt(1),
						cursor.getString(3),

						cursor.getString(4),
						cursor.getInt(9),
						cursor.getInt(10),
						cursor.getInt(5),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getInt(11),
						cursor.getInt(12),
						cursor.getInt(6));

				onedata.setComment(cursor.getString(13));
				onedata.setPrimary_Key(cursor.getInt(0));

				return onedata;
			}else{
				cursor.close();
				return null;
			}

		} else{
			cursor.close();
			return null;
		}

	}


	/**
	 * Rewrites the reading by primary key and marks it unsynced; zero body values leave the stored
	 * ones in place.
	 */
	public void updateScaleData(Data_Scale data){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user", data.getID());
		values.put("uuid", data.getUserUUID());
		values.put("data_date", data.getDate());
		values.put("data_time", data.getTime());
		values.put("weight_value", data.getWeight());
		values.put("bmi_value", data.getBMI());

		if(data.getBodyFat()>0){
			values.put("bodyfat_value", data.getBodyFat());
		}
		if(data.getWaterRate()>0){
			values.put("water_value", data.getWaterRate());
		}
		if(data.getMuscle()>0){
			values.put("muscle_value", data.getMuscle());
		}
		if(data.getBone()>0){
			values.put("bone_value", data.getBone());
		}

		values.put("bmr_value", data.getBMR());
		values.put("amr_value", data.getAMR());
		values.put("comment", data.getComment());

		try {
			SaveTime.setTime(sdf.parse(data.getDate()+" "+data.getTime()));
		} catch (Exception e) {
		}
		values.put("ordering", SaveTime.getTimeInMillis());
		values.put("sync", 0);
		values.put("edit", "0");
		db.update("scale", values, "id=?", new String[]{String.valueOf(data.getPrimary_Key())});
	}
	/**
	 * Marks the reading as uploaded by primary key.
	 */
	public void SyncScaleFinished(Data_Scale data){
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("sync", 1);
		values.put("edit", "0");
		db.update("scale", values, "id=?", new String[]{String.valueOf(data.getPrimary_Key())});
	}



	public void deleteScaleData(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale", "id=?", new String[]{String.valueOf(id)});
	}
	/**
	 * Removes every reading of one scale user.
	 */
	public void deleteScaleData_ByUUID(String UUID){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("scale", "uuid=?", new String[]{UUID});
	}
	
	

	/**
	 * Returns the newest analog day as a four-digit-year date: stored "16-03-01" gives
	 * "2016-03-01"; "" when the table is empty.
	 */
	public String sync_FindLastUpdateAnalog()
	{
		String Date="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("Analog_daily_data",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst()){
			Date="20"+cursor.getString(2);
		} 
		cursor.close();

		return Date;

	}


	/**
	 * Device id of the newest analog day, or "" when the table is empty or the id is NULL.
	 */
	public String sync_FindLastAnalog()
	{
		String WB="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("Analog_daily_data",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst() && cursor.getString(1)!=null){
			WB = cursor.getString(1);
		} 
		cursor.close();

		return WB;

	}


	/*find the last time we sync with watchband*/
	public String sync_FindLastUpdateWB()
	{
		// Newest wristband day by ordering, with "20" put in front of the stored two-digit year;
		// "" when none exists.
		String Date="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("wb_daily",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst()){
			Date="20"+cursor.getString(2);
		} 
		cursor.close();

		return Date;

	}


	public String sync_FindLastWB()
	{
		// Device id of the newest wristband day, or "".
		String WB="";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.query("wb_daily",new String[] {"id","WB_ID", 
				"data_date",
				"distance","step", 
				"calories", "deep_time","light_time",
				"wake_time","active_time",
				"ordering","sync","edit"}, 
				"data_date LIKE ?",								
				new String[] {"%"	
		}, null, null, "ordering DESC");

		if(cursor.moveToFirst() && cursor.getString(1)!=null){
			WB = cursor.getString(1);
		} 
		cursor.close();

		return WB;

	}

	/*synchronize daily data into the Analog_daily_data table*/
	public void sync_createAnalogData(ArrayList<Data_Daily> dataset)
	{
		// Merges daily totals from the analog watch. A stored day of the same device is
		// overwritten only when the new calories or steps are larger, and a day with no row at all
		// is inserted as synced.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for(Data_Daily data:dataset){

			ContentValues values = new ContentValues();
			values.put("WB_ID",data.getDeviceID());
			values.put("data_date",data.getDate());
			values.put("distance", data.getDistance());
			values.put("step", data.getStep());
			values.put("calories", data.getCalories());
			values.put("deep_time", data.getDeepSleepTime());
			values.put("light_time", data.getLightSleepTime());
			values.put("wake_time", data.getWakeUpTime());
			values.put("active_time", data.getActiveTime());
			// unique_code takes the object's primary key value.
			values.put("unique_code",data.getPrimaryKey());
			try {
				// "20" turns the two-digit year into a four-digit one, and ordering becomes
				// midnight of that day in the default time zone. A parse failure keeps whatever
				// time SaveTime last held, since it is shared.
				SaveTime.setTime(sdf.parse("20"+data.getDate()));
				SaveTime.set(Calendar.HOUR_OF_DAY, 0);
				SaveTime.set(Calendar.MINUTE, 0);
				SaveTime.set(Calendar.SECOND, 0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
			}

			values.put("ordering",SaveTime.getTimeInMillis());

			
			// The whole row is replaced when either value is larger: stored 5000 steps and 300
			// calories, new 4000 steps and 310 calories, gives 4000 steps and 310 calories.
			int UpdateResult = db.update("Analog_daily_data", values,"(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step )", new String[]{data.getDeviceID(),data.getDate(),String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
			// Insert only when no row of this device has the date and nothing was updated, so a
			// day already holding larger values stays as it is.
			if(!isTableRowExists_Analog(data.getDeviceID(), data.getDate())&& UpdateResult==0){

				//save data to Analog_daily_data

				values.put("unique_code",data.getPrimaryKey());
				values.put("sync", 1);
				values.put("edit", "0");

				db.insert("Analog_daily_data", null, values);


			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();	


	}


	/*Synchronize Daily Data From WatchBand, INTO the table wb_daily*/
	public void sync_createWBData(ArrayList<Data_Daily> dataset)
	{

		// Same merge for wb_daily; here rows that are updated are also marked synced.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for(Data_Daily data:dataset){	
			Log.d("DebugMessage","Logging Daily");
			ContentValues values = new ContentValues();
			values.put("WB_ID",data.getDeviceID());
			values.put("data_date",data.getDate());
			values.put("distance", data.getDistance());
			values.put("step", data.getStep());
			values.put("calories", data.getCalories());
			values.put("deep_time", data.getDeepSleepTime());
			values.put("light_time", data.getLightSleepTime());
			values.put("wake_time", data.getWakeUpTime());
			values.put("active_time", data.getActiveTime());
			values.put("unique_code",data.getPrimaryKey());
			try {
				SaveTime.setTime(sdf.parse("20"+data.getDate()));
				SaveTime.set(Calendar.HOUR_OF_DAY, 0);
				SaveTime.set(Calendar.MINUTE, 0);
				SaveTime.set(Calendar.SECOND, 0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
			}

			values.put("ordering",SaveTime.getTimeInMillis());
			values.put("sync", 1);
			values.put("edit", "0");
			
			int UpdateResult = db.update("wb_daily", values,"(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step )" , new String[]{data.getDeviceID(),data.getDate(),String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
			
			if(!isTableRowExists(data.getDeviceID(), data.getDate())&& UpdateResult==0){

				
				values.put("unique_code",data.getPrimaryKey());
				values.put("sync", 1);
				values.put("edit", "0");

				db.insert("wb_daily", null, values);


			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();	

	}



	/**
	 * Writes analog minute records into per-day tables; every inner list must hold at least one
	 * record.
	 */
	public void sync_createAnalogData_minute(ArrayList<ArrayList<Data_Fourbyte>> Allset)
	{
		String TableName = "";
		Calendar data_time = Calendar.getInstance();

		SQLiteDatabase db = this.getWritableDatabase();
		for(ArrayList<Data_Fourbyte> dataset:Allset){

			// The first record's day table is created up front; each record still makes sure of
			// its own day's table below.
			Analog_MinuteDataTableCreate(dataset.get(0).getStartTime(),false);
			data_time.setTimeInMillis(dataset.get(0).getStartTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			TableName = "Analog_minute_data_"+sdf.format(data_time.getTime());
			db.beginTransactionNonExclusive();
			for(Data_Fourbyte data:dataset){
				try{
					ContentValues values = new ContentValues();
					values.put("WB_ID",data.getDeviceID());
					values.put("date_time", data.getStartTime());
					values.put("type", data.getType());
					values.put("distance", data.getDistance());							
					values.put("move", data.getStep_or_Move());
					values.put("calories", data.getCalories());
					values.put("sleep", (data.getSleepStatus()?1:0));
					values.put("active", (data.getActiveStatus()?1:0));


					values.put("sync", 0);
					values.put("edit", "0");

					// each record goes into the table of its own day
					Analog_MinuteDataTableCreate(data.getStartTime(),false);
					data_time.setTimeInMillis(data.getStartTime());
					TableName = "Analog_minute_data_"+sdf.format(data_time.getTime());
					// A record with the same date_time is overwritten, so downloading a day twice
					// does not double it.
					int UpdateResult = db.update(TableName, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
					if(UpdateResult==0){		
						// Errors of a single record are swallowed, and the rest of the list is
						// still written.
						db.insert(TableName, null, values);
					}						
				}catch(Exception e){

				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();				
		}


	}


	/**
	 * Same as sync_createAnalogData_minute for wristband minute records in minute_yyyy_MM_dd
	 * tables.
	 */
	public void sync_createWBData_minute(ArrayList<ArrayList<Data_Fourbyte>> Allset)
	{
		String TableName = "";
		Calendar data_time = Calendar.getInstance();

		SQLiteDatabase db = this.getWritableDatabase();
		for(ArrayList<Data_Fourbyte> dataset:Allset){

			MinuteDataTableCreate(dataset.get(0).getStartTime(),false);
			data_time.setTimeInMillis(dataset.get(0).getStartTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			TableName = "minute_"+sdf.format(data_time.getTime());
			Log.d("DebugMessage","Logging Minute "+TableName);
			db.beginTransactionNonExclusive();
		
				for(Data_Fourbyte data:dataset){
					try{
					final ContentValues values = new ContentValues();
					values.put("WB_ID",data.getDeviceID());
					values.put("date_time", data.getStartTime());
					values.put("type", data.getType());
					values.put("distance", data.getDistance());							
					values.put("move", data.getStep_or_Move());
					values.put("calories", data.getCalories());
					values.put("sleep", (data.getSleepStatus()?1:0));
					values.put("active", (data.getActiveStatus()?1:0));


					values.put("sync", 0);
					values.put("edit", "0");

					// MinuteDataTableCreate opens a nested transaction on the same connection,
					// which SQLiteDatabase allows inside this one.
					MinuteDataTableCreate(data.getStartTime(), false);
					data_time.setTimeInMillis(data.getStartTime());
					TableName = "minute_"+sdf.format(data_time.getTime());
					
					int UpdateResult = db.update(TableName, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
					if(UpdateResult==0){		
						db.insert(TableName, null, values);
					}	
					}catch(Exception e){
						Log.d("DebugMessage","Error? "+e.toString());
						e.printStackTrace();
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();				


		}


	}
	
	
	/**
	 * Stores local daily totals: a day with no row for this device is inserted unsynced with a new
	 * code, and an existing day is updated only when its calories or steps grow.
	 */
	public void createWBData(ArrayList<Data_Daily> dataset, String key)
	{		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar SaveTime = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		
		for(Data_Daily data:dataset){			

			ContentValues values = new ContentValues();
			values.put("WB_ID",data.getDeviceID());
			values.put("data_date",data.getDate());
			values.put("distance", data.getDistance());
			values.put("step", data.getStep());
			values.put("calories", data.getCalories());
			values.put("deep_time", data.getDeepSleepTime());
			values.put("light_time", data.getLightSleepTime());
			values.put("wake_time", data.getWakeUpTime());
			values.put("active_time", data.getActiveTime());
			try {
				SaveTime.setTime(sdf.parse("20"+data.getDate()));
				SaveTime.set(Calendar.HOUR_OF_DAY, 0);
				SaveTime.set(Calendar.MINUTE, 0);
				SaveTime.set(Calendar.SECOND, 0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
			}
			values.put("ordering",SaveTime.getTimeInMillis());
			if(!isTableRowExists(data.getDeviceID(), data.getDate())){

				values.put("sync", 0);
				values.put("edit", "0");

				// next free number among the "key-N" unique codes, starting at 2000
				int CurPointer = 0;
				Cursor cursor_C = db.query("wb_daily",new String[] { "id",	
						"WB_ID",
						"data_date",																									
						"distance",
						"step",
						"calories",
						"deep_time",
						"light_time",
						"wake_time",
						"active_time",
						"ordering",
						"unique_code",
						"manual",
						"update_time",
						"sync",
						"edit"}, 
						"unique_code LIKE ?",								
						new String[] {"%"+key+"%"	
				}, null, null, "unique_code DESC");
				if(cursor_C.moveToFirst()){

					while (!cursor_C.isAfterLast()) {
						// Takes the number after the last '-' of each unique_code and keeps the
						// largest. Rows come sorted as text, where "key-999" sorts above
						// "key-2001", so every row is scanned instead of trusting the first.
						int comparator = Integer.valueOf(cursor_C.getString(11).substring(cursor_C.getString(11).lastIndexOf("-")+1));
						if(comparator>CurPointer){
							CurPointer = comparator;
						}								
						cursor_C.moveToNext();
					}							
				}if(CurPointer<2000){
					CurPointer = 2000;
				}else{
					CurPointer++;
				}
				cursor_C.close();

				values.put("unique_code",key+"-"+CurPointer);

				db.insert("wb_daily", null, values);
				

			}else{
				values.put("sync", 0);
				values.put("edit", "0");
				
				// No row changes when neither new value is larger than the stored one.
				db.update("wb_daily", values, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step )" , new String[]{data.getDeviceID(),data.getDate(),String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
				
				
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();	

	}



    /**
     * Writes one download of minute records into per-day tables and records each table's time
     * zone. A record belongs to the day of its start time minus 1 ms, so a record stamped
     * 00:00:00.000 on 2 Jan 2016 goes into minute_2016_01_01. alldata must not be empty.
     */
    public void MinuteCreateData(String Name,ArrayList<Data_Fourbyte> alldata,boolean timezone) throws Exception{
        // 여기서 Data_Fourbyte 파싱하고
        // 생성일기준하여 전날12시와 오늘의 12시사이 파싱하여
        // 각 테이블에 저장한다
        SQLiteDatabase db = getWritableDatabase();
        try{
            db.beginTransactionNonExclusive();
            // With timezone true, records go one table back from the newest suffixed table and a
            // DST change creates two new tables; with false they go into the newest table of their
            // day.
            if(timezone){
                ArrayList<String> TableDate = new ArrayList<String>();
                Calendar data_time = Calendar.getInstance();
                // Raw offset in minutes: UTC+8 gives 28,800,000 ms / 1000 / 60 = 480.
                int TimeZone_Value = (TimeZone.getDefault().getRawOffset()/1000)/60;
                String OldTable = "";
                String SaveTable = "";
                // The starting DST flag comes from the first record, so a change is detected only
                // between records of this list.
                data_time.setTimeInMillis(alldata.get(0).getStartTime()-1);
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
                    // A change of DST between two records sets DSTChanged and creates two new
                    // tables for the record's day, each time the plain name when free, otherwise
                    // the first free suffix.
                    if(checkDST != DST){
                        DST = checkDST;
                        DSTChanged = true;
                        MinuteDataTableCreate(data_time.getTimeInMillis(),true);
                        MinuteDataTableCreate(data_time.getTimeInMillis(),true);
                    }
                    // LastTable becomes the highest of the plain table, _0, _1 and so on that
                    // exist without a gap; with no _0 it stays the plain name.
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
                        // TableDate collects LastTable names in order, adding one each time the
                        // name changes between records.
                        if(!OldTable.equals(LastTable)) {
                            TableDate.add(LastTable);
                            OldTable = LastTable;
                        }
                        // With a suffix, the record goes one step back from the newest table. _0
                        // maps to the plain day name, and _n maps to _(n-1). For example, newest
                        // minute_2016_01_01_2 means the record is saved into minute_2016_01_01_1.
                        // Without a suffix the record goes into the plain day table.
                        if(LastTable.endsWith("_0") || LastTable.equals("minute_"+sdf.format(data_time.getTime()))){
                            SaveTable = "minute_"+sdf.format(data_time.getTime());
                            FirstCheck = false;
                        }
                        // Tablecount stops at the n for which LastTable ends with "_n"; the record
                        // then goes to suffix n-1.
                        int Tablecount = 1;
                        while (FirstCheck){
                            if(LastTable.endsWith("_"+Tablecount)){
                                SaveTable = "minute_"+sdf.format(data_time.getTime())+"_"+(Tablecount-1);
                                FirstCheck = false;
                            }
                            Tablecount++;
                        }
                        // A row with the same date_time is updated in place, else a new row is
                        // inserted.
                        int check = db.update(SaveTable, values, "date_time =? ", new String[]{String.valueOf(data.getStartTime())});
                        if (check == 0) {
                            db.insert(SaveTable, null, values);
                        }
                        // The first table written after a DST change is remembered for the
                        // time-zone flags and the drop below.
                        if(DSTChanged){
                            if(DSTChanged_Table.equals("")){
                                DSTChanged_Table = SaveTable;
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
                // Each collected table gets its offset and DST flag once; without a change the
                // flag is the current DST state, and with a change the tables before the change
                // table get the opposite flag and the rest the current one.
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
                // After a DST change, numbered names are tried from the change table on, replacing
                // the text after its last '_' with 1, 2 and so on, and the last one that exists is
                // dropped.
                if(!DSTChanged_Table.equals("")){
                    TableNumber = 0;
                    String LastTable = "";
                    while (isTableExists(DSTChanged_Table)) {
                        LastTable = DSTChanged_Table;
                        DSTChanged_Table = DSTChanged_Table.substring(0,DSTChanged_Table.lastIndexOf("_")+1);
                        TableNumber++;
                        DSTChanged_Table+=TableNumber;
                        if(isTableExists(DSTChanged_Table)) LastTable = DSTChanged_Table;
                    }
                    db.execSQL("DROP TABLE IF EXISTS " + LastTable);
                }
            }else{
                // Same as the branch above without the one-step-back rule: records are written
                // into LastTable, the newest existing table of their day.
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
                        // Here a DST change creates one new table for the day.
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
            }
            // One transaction covers the whole download; errors of single records are swallowed
            // inside, and an uncaught error ends it without a commit.
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * Returns the first wristband day whose date starts with Date, of any device, or a placeholder
     * with date "----" and zeros when none exists.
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
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset = onedata;
            }
        }
        cursor.close();
        return Dataset;
    }

    /**
     * Same for Analog_daily_data; the read runs in a transaction that is marked successful only
     * when a row is found.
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
            }
            cursor.close();
        }finally {
            db.endTransaction();
        }
        return Dataset;
    }

    /**
     * Builds a list of days: first every day of device matching Date, then days that only other
     * devices recorded. With Date "16-03", device A on 16-03-01 and device B on 16-03-01 and
     * 16-03-02, the result is A's 16-03-01 and B's 16-03-02.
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
        cursor.close();
        cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? ",
                new String[] { Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                // Rows of other devices are skipped when their date is already in the list,
                // including dates added by earlier rows of this pass.
                if(!device.equals(cursor.getString(1))){
                    boolean NoRepeat = true;
                    for(Data_Daily PerData : Dataset){
                        if(cursor.getString(2).equals(PerData.getDate())) NoRepeat = false;
                    }
                    if(NoRepeat){
                        // Filled-in days carry no device id.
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
     * Same two passes over Analog_daily_data.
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
        cursor.close();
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
        cursor.close();
        cursor = db.query("wb_daily",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? OR data_date Like ?",
                new String[] { device,Date+"%"},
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

    /**
     * AND binds tighter than OR, so the first filter is (device and date) or date, which returns
     * the date's rows of every device, each tagged with its device id.
     */
    public ArrayList<Data_Daily> Analog_DailyReadSetDataM(String device,String Date){
        ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?",
                new String[] { device,Date+"%",Date+"%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()){
                Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
                onedata.setDeviceID(cursor.getString(1));
                Dataset.add(onedata);
                cursor.moveToNext();
            }
        }
        cursor.close();
        cursor = db.query("Analog_daily_data",
                new String[] { "id", "WB_ID", "data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? OR data_date Like ?",
                new String[] { Date+"%",Date+"%"},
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


	/**
	 * Date must hold at least seven dates; the device's days come first, then days of the week
	 * that only other devices recorded.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String device, String[] Date) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// build query
		Cursor cursor = db.query(
				"wb_daily",
				new String[] { "id", "WB_ID", "data_date",
						"distance", "step",
						"calories", "deep_time",
						"light_time", "wake_time",
						"active_time", "ordering", "sync",
						"edit" }, "WB_ID"
						+ " LIKE ? AND ( "+"data_date" + " Like ? OR " 
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? OR "
										  + "data_date" + " Like ? )",
						new String[] { device,
										Date[0] + "%",
										Date[1] + "%",
										Date[2] + "%",
										Date[3] + "%",
										Date[4] + "%",
										Date[5] + "%",
										Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// Device ids are not set on the returned days.
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		/*
		 * second step: fill in the dates this device has no record for with
		 * records of other devices
		 */
		// build query
		cursor = db.query(
				"wb_daily",
				new String[] {  "id", "WB_ID", "data_date",
								"distance", "step",
								"calories", "deep_time",
								"light_time", "wake_time",
								"active_time", "ordering", "sync",
								"edit" }, "(" + "data_date"
						+ " Like ? OR " + "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR " + "data_date"
						+ " Like ? OR " + "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR " + "data_date"
						+ " Like ? "+ ")",
						new String[] { 
						Date[0] + "%", Date[1] + "%",Date[2] + "%", 
						Date[3] + "%", Date[4] + "%",Date[5] + "%",
						Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				if (!device.equals(cursor.getString(1))) {
					boolean NoRepeat = true;
					for (Data_Daily PerData : Dataset) {
						if (cursor.getString(2).equals(PerData.getDate())) {
							NoRepeat = false;
						}
					}
					if (NoRepeat) {
						Data_Daily onedata = new Data_Daily(cursor.getString(2),
								cursor.getInt(3), cursor.getInt(4),
								cursor.getInt(5), cursor.getInt(6),
								cursor.getInt(7), cursor.getInt(8),
								cursor.getInt(9));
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
	 * Same week read over Analog_daily_data.
	 */
	public ArrayList<Data_Daily> Analog_DailyReadWeekData(String device, String[] Date) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		// get reference to readable DB
		SQLiteDatabase db = this.getReadableDatabase();

		// build query
		Cursor cursor = db.query(
				"Analog_daily_data",
				new String[] { "id", "WB_ID", "data_date",
						"distance", "step",
						"calories", "deep_time",
						"light_time", "wake_time",
						"active_time", "ordering", "sync",
						"edit" }, "WB_ID"
						+ " Like ? AND ( "+"data_date" + " Like ? OR " 
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? )",
						new String[] { device,
										Date[0] + "%",
										Date[1] + "%",
										Date[2] + "%",
										Date[3] + "%",
										Date[4] + "%",
										Date[5] + "%",
										Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		
		/*
		 * second step: fill in the dates this device has no record for with
		 * records of other devices
		 */
		// build query
		cursor = db.query(
				"Analog_daily_data",
				new String[] { "id", "WB_ID", "data_date",
						"distance", "step",
						"calories", "deep_time",
						"light_time", "wake_time",
						"active_time", "ordering", "sync",
						"edit" }, "( "+ "data_date" + " Like ? OR " 
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? OR "
						+ "data_date" + " Like ? )",
						new String[] { Date[0] + "%", 
										Date[1] + "%",
										Date[2] + "%", 
										Date[3] + "%", 
										Date[4] + "%",
										Date[5] + "%",
										Date[6] + "%" }, null, null, null);

		// if we got results get the first one
		// loop through cursor and build list of results
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				if (!device.equals(cursor.getString(1))) {
					boolean NoRepeat = true;
					for (Data_Daily PerData : Dataset) {
						if (cursor.getString(2).equals(PerData.getDate())) {
							NoRepeat = false;
						}
					}
					if (NoRepeat) {
						Data_Daily onedata = new Data_Daily(cursor.getString(2),
								cursor.getInt(3), cursor.getInt(4),
								cursor.getInt(5), cursor.getInt(6),
								cursor.getInt(7), cursor.getInt(8),
								cursor.getInt(9));
						Dataset.add(onedata);
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return Dataset;
	}
	
	/*
	 * Read minute data from assign tables
	 */
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String Name, String Time, boolean Normal,int Table_Number) {

		// Reads minute records for the day Time ("yy-MM-dd", such as "16-03-01") from tables with
		// an optional suffix. The day's table is read whole; with Normal false, rows of the
		// previous and next day tables inside the window are added. Times are shifted by the
		// difference between the current offset and the table's recorded one, and any error gives
		// an empty list.
		ArrayList<Data_Fourbyte> Dataset;
		try{
			Dataset = new ArrayList<Data_Fourbyte>();

			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy_MM_dd");

			Calendar STimeControl = Calendar.getInstance();
			Calendar ETimeControl = Calendar.getInstance();
			Calendar Fdate = Calendar.getInstance();
			Calendar Mdate = Calendar.getInstance();
			Calendar Bdate = Calendar.getInstance();
			String  Table_Last_Words="";
			// Any negative table number means the plain table; 0 or more appends _n.
			if (Table_Number<0){
				Table_Number=-1;
			}
			if (Table_Number!=-1){
				Table_Last_Words = "_"+String.valueOf(Table_Number);

			}
			try {
				Fdate.setTime(sdf.parse(Time));
				Mdate.setTime(sdf.parse(Time));
				Bdate.setTime(sdf.parse(Time));
				Fdate.add(Calendar.DAY_OF_YEAR, 1);
				Bdate.add(Calendar.DAY_OF_YEAR, -1);
			} catch (Exception e) {

			}
			// Remembered so that neighbouring tables created only for this read can be dropped at
			// the end.
			boolean FTableExist=isTableExists("minute_" + sdf_2.format(Fdate.getTime())+Table_Last_Words);
			isTableExists("minute_" + sdf_2.format(Mdate.getTime())+Table_Last_Words);
			boolean BTableExist=isTableExists("minute_" + sdf_2.format(Bdate.getTime())+Table_Last_Words);			
			/*
			 * This step is for create backup table if not exist
			 */

			SQLiteDatabase odb = this.getWritableDatabase();
			String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS minute_"
					+ sdf_2.format(Fdate.getTime())+Table_Last_Words
					+ " ("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "WB_ID"
					+ " TEXT,"
					+ "date_time"
					+ " Integer,"
					+ "type"
					+ " INTEGER,"
					+ "distance"
					+ " INTEGER,"
					+ "move"
					+ " INTEGER,"
					+ "calories"
					+ " INTEGER,"
					+ "sleep"
					+ " INTEGER,"
					+ "active"
					+ " INTEGER,"
					+ "sync"
					+ " INTEGER,"
					+ "edit"
					+ " TEXT" + " )";

			odb.execSQL(CREATE_TABLE_MINUTE_F);
			String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS minute_"
					+ sdf_2.format(Mdate.getTime())+Table_Last_Words
					+ " ("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "WB_ID"
					+ " TEXT,"
					+ "date_time"
					+ " Integer,"
					+ "type"
					+ " INTEGER,"
					+ "distance"
					+ " INTEGER,"
					+ "move"
					+ " INTEGER,"
					+ "calories"
					+ " INTEGER,"
					+ "sleep"
					+ " INTEGER,"
					+ "active"
					+ " INTEGER,"
					+ "sync"
					+ " INTEGER,"
					+ "edit"
					+ " TEXT" + " )";

			odb.execSQL(CREATE_TABLE_MINUTE_M);
			String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS minute_"
					+ sdf_2.format(Bdate.getTime())+Table_Last_Words
					+ " ("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "WB_ID"
					+ " TEXT,"
					+ "date_time"
					+ " Integer,"
					+ "type"
					+ " INTEGER,"
					+ "distance"
					+ " INTEGER,"
					+ "move"
					+ " INTEGER,"
					+ "calories"
					+ " INTEGER,"
					+ "sleep"
					+ " INTEGER,"
					+ "active"
					+ " INTEGER,"
					+ "sync"
					+ " INTEGER,"
					+ "edit"
					+ " TEXT" + " )";

			odb.execSQL(CREATE_TABLE_MINUTE_B);

			try {
				STimeControl.setTime(sdf.parse(Time));
				ETimeControl.setTime(sdf.parse(Time));
			} catch (Exception e) {

			}
			// The window only filters the neighbouring tables, and those are read only when Normal
			// is false.
			if (Normal) {
				STimeControl.set(Calendar.HOUR_OF_DAY, 0);
				STimeControl.set(Calendar.MINUTE, 0);
				STimeControl.set(Calendar.SECOND, 0);

				// start at 00:01:00
				STimeControl.set(Calendar.MINUTE, 1);

				// end at 00:00:00 of the next day
				ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
				ETimeControl.set(Calendar.MINUTE, 59);
				ETimeControl.set(Calendar.SECOND, 59);
				ETimeControl.add(Calendar.SECOND, 1);

			} else {
				// Without Normal the window runs from 00:00 of the day before to 00:01:00 of the
				// day after; DailyReCalcuateData uses this wider read for sleep.
				STimeControl.add(Calendar.DAY_OF_YEAR, -1);
				STimeControl.set(Calendar.HOUR_OF_DAY, 0);
				STimeControl.set(Calendar.MINUTE, 0);
				STimeControl.set(Calendar.SECOND, 0);

				// end at 00:01:00 of the next day
				ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
				ETimeControl.set(Calendar.MINUTE, 59);
				ETimeControl.set(Calendar.SECOND, 59);
				ETimeControl.add(Calendar.SECOND, 1);
				ETimeControl.add(Calendar.MINUTE, 1);
			}

			/*
			 * This step is for check if timezone setting change or daytime
			 * saving time change.
			 */
			SQLiteDatabase otimezone_check_db = this.getWritableDatabase();
			String CREATE_TABLE_TIMEZONE_CHECK_DST = "CREATE TABLE IF NOT EXISTS "
					+ "timezone_check_dst"
					+ "("
					+ "id"
					+ " INTEGER PRIMARY KEY,"
					+ "table_name"
					+ " TEXT,"
					+ "table_timezone"
					+ " INTEGER,"
					+ "table_dst" + " INTEGER )";

			otimezone_check_db.execSQL(CREATE_TABLE_TIMEZONE_CHECK_DST);

			// Get current timezone
			int NowTimeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;

			// get timezone setting in table
			int TableTimeZone = GetTimeZoneTable("minute_"
					+ sdf_2.format(Mdate.getTime())+Table_Last_Words);
			// calculate minute different
			int TimeZoneDifferent = NowTimeZone - TableTimeZone;

			// Fix timezone
			STimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
			// Example: a table recorded at 480 and a current offset of 540 give a difference of
			// 60, so the window moves 60 minutes later and each stored time is reported 3,600,000
			// ms earlier.
			ETimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
			// Set save data
			String LastSaveName = "";						
			// get reference to readable DB
			SQLiteDatabase db = this.getReadableDatabase();

			/* ***************************Before day*************************************************	*/
			// build query
			Cursor cursor = db.query(
					"minute_" + sdf_2.format(Bdate.getTime())+Table_Last_Words,
					new String[] { "id", "WB_ID",
							"date_time", "type",
							"distance", "move",
							"calories", "sleep",
							"active" },
					"date_time" + " >=? AND " + "date_time"
							+ " <=? ",
					new String[] {
							String.valueOf(STimeControl.getTimeInMillis()),
							String.valueOf(ETimeControl.getTimeInMillis()) },
					null, null, "date_time" + " ASC");

			// if we got results get the first one
			// loop through cursor and build list of results
			if (cursor.moveToFirst() && !Normal) {
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
							cursor.getInt(3), cursor.getInt(4),
							cursor.getInt(5), cursor.getInt(6),
							cursor.getInt(7) == 1,
							cursor.getInt(8) == 1);

					if (cursor.getString(1) != null) {
						onedata.setDeviceID(cursor.getString(1));
					}
					// The same shift is taken off every stored time, so records appear in the
					// current offset.
					onedata.setStartTime(cursor.getLong(2) - (TimeZoneDifferent * 60 * 1000));

					// The scan sets HaveSaved when a collected record has the same start time; the
					// LastSaveName check ends the scan early once the same date_time text is met
					// again, and the record is then added.
					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(2)))// check
							break;
						LastSaveName = cursor.getString(2);
						if (Check.getStartTime() == onedata.getStartTime()) {							
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved)
						Dataset.add(onedata);
					cursor.moveToNext();
				}
			}
			cursor.close();

			/** **************************Load today *************************************************** */
			cursor = db.query(
					"minute_" + sdf_2.format(Mdate.getTime())+Table_Last_Words,
					new String[] { "id", "WB_ID",
							"date_time", "type",
							"distance", "move",
							"calories", "sleep",
							"active" },
					"date_time" + " >=?", new String[] { String.valueOf(0) },
					null, null, "date_time" + " ASC");

			// The day's own table is read whole, date_time >= 0, whatever the window.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
							cursor.getInt(3), cursor.getInt(4),
							cursor.getInt(5), cursor.getInt(6),
							cursor.getInt(7) == 1,
							cursor.getInt(8) == 1);
					if (cursor.getString(1) != null) {
						onedata.setDeviceID(cursor.getString(1));
					}
					onedata.setStartTime(cursor.getLong(2) - (TimeZoneDifferent * 60 * 1000));					
					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(2)))// check
							break;
						LastSaveName = cursor.getString(2);
						if (Check.getStartTime() == onedata.getStartTime()) {							
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved)
						Dataset.add(onedata);
					cursor.moveToNext();
				}
			}
			cursor.close();

			/*
			 * ***********************Load next Day***********************************
			 */
			cursor = db.query(
					"minute_" + sdf_2.format(Fdate.getTime())+Table_Last_Words,
					new String[] { "id", "WB_ID","date_time",
										"type",
										"distance", 
										"move",
										"calories",
										"sleep", "active" },
					"date_time" + " >=? AND " + "date_time"
							+ " <=? ",
					new String[] {
							String.valueOf(STimeControl.getTimeInMillis()),
							String.valueOf(ETimeControl.getTimeInMillis()) },
					null, null, "date_time" + " ASC");

			// if we got results get the first one
			// loop through cursor and build list of results
			if (cursor.moveToFirst() && !Normal) {
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
								cursor.getInt(3), 
								cursor.getInt(4),
								cursor.getInt(5), 
								cursor.getInt(6),
								cursor.getInt(7) == 1,
								cursor.getInt(8) == 1);

					if (cursor.getString(1) != null) {
						onedata.setDeviceID(cursor.getString(1));
					}
					onedata.setStartTime(cursor.getLong(2) - (TimeZoneDifferent * 60 * 1000));
					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(2)))// check
							break;
						LastSaveName = cursor.getString(2);
						if (Check.getStartTime() == onedata.getStartTime()) {
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved)
						Dataset.add(onedata);
					cursor.moveToNext();
				}
			}
			cursor.close();
			// Drop the neighbouring day tables created above when they did not exist before and have no daily record
			Calendar.getInstance();
			// DailyTableRowCounter returns -1 for an empty or missing table, so a neighbour is
			// dropped only when it is empty and did not exist before this read.
			int DayCount = DailyTableRowCounter(sdf.format(Bdate.getTime()) +Table_Last_Words);

			if(DayCount<0 && !BTableExist){
				db.execSQL("DROP TABLE IF EXISTS " + "minute_"+ sdf_2.format(Bdate.getTime())+Table_Last_Words);				
			}
			int DayCount_F = DailyTableRowCounter(sdf.format(Fdate.getTime()) +Table_Last_Words);
			if(DayCount_F<0 && !FTableExist){
				db.execSQL("DROP TABLE IF EXISTS " + "minute_"+ sdf_2.format(Fdate.getTime())+Table_Last_Words);				
			}
		}catch(Exception e){

			Dataset = new ArrayList<Data_Fourbyte>();
		}

		return Dataset;
	}



    public ArrayList<Data_Fourbyte>
  	Analog_MinuteReadDataTableName(String Name,String Time,boolean Normal,int Table_Number){
  		// Same read as MinuteReadDataTableName over Analog_minute_data_ tables and
  		// Analog_timezone_check_dst.
  		ArrayList<Data_Fourbyte> Dataset;
  	try{
  		Dataset = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy_MM_dd");
  		Calendar STimeControl=Calendar.getInstance(); 
  		Calendar ETimeControl=Calendar.getInstance(); 
  		Calendar Fdate=Calendar.getInstance(); 
  		Calendar Mdate=Calendar.getInstance(); 
  		Calendar Bdate=Calendar.getInstance();
  		String Table_Last_Words="";
  		if(Table_Number<0) Table_Number=-1;
  		if (Table_Number!=-1)
  			Table_Last_Words="_"+Table_Number;
		try{
			Fdate.setTime(sdf.parse(Time));
			Mdate.setTime(sdf.parse(Time));
			Bdate.setTime(sdf.parse(Time));
			Fdate.add(Calendar.DATE,1);
			Bdate.add(Calendar.DATE,-1);
		}catch(Exception parerr){}
		//Create table
		boolean FTableExist=isTableExists("Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words);
		isTableExists("Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words);
		boolean BTableExist=isTableExists("Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words);
		SQLiteDatabase odb = this.getWritableDatabase();
		String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS "+"Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words +
		" ("+ "id INTEGER PRIMARY KEY,WB_ID TEXT,"+"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
	  odb.execSQL(CREATE_TABLE_MINUTE_F);
	
	  String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS "+"Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words +
		" ("+ "id INTEGER PRIMARY KEY,WB_ID TEXT,"+"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
	  odb.execSQL(CREATE_TABLE_MINUTE_M);
	  
	  String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS "+"Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words +
		" ("+ "id INTEGER PRIMARY KEY,WB_ID TEXT,"+"date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
	  odb.execSQL(CREATE_TABLE_MINUTE_B);
		
		try{
			STimeControl.setTime(sdf.parse(Time));
			ETimeControl.setTime(sdf.parse(Time));
		}catch(Exception parerr){}
		if(Normal){
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			STimeControl.set(Calendar.MINUTE, 1);
			
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, 1);
		}else{
			STimeControl.add(Calendar.DATE,-1);
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, 1);
			ETimeControl.add(Calendar.MINUTE, 1);
		}
		
	
		SQLiteDatabase db2 = this.getWritableDatabase();
		String CREATE_TABLE_TIMEZONE_SQL = 
		"CREATE TABLE IF NOT EXISTS "+"Analog_timezone_check_dst"+
		"(id INTEGER PRIMARY KEY,"+"table_name TEXT,table_timezone INTEGER,table_dst INTEGER )";
		db2.execSQL(CREATE_TABLE_TIMEZONE_SQL);
		
		
		
		int NowTimeZone=	TimeZone.getDefault().getRawOffset()/1000/60;
		// The analog tables' recorded offset comes from Analog_timezone_check_dst.
		int TableTimeZone = Analog_GetTimeZoneTable("Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words);
		int TimeZoneDifferent=NowTimeZone-TableTimeZone;
		// Shift the query window by the difference between the current and the stored timezone
		STimeControl.add(Calendar.MINUTE, TimeZoneDifferent); 
		ETimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
		
		String LastSaveName="";
		
		SQLiteDatabase db = this.getReadableDatabase();	
		
 		Cursor cursor = db.query("Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words, 	new String[] {"id", 
 				"WB_ID","date_time","type","distance","move","calories","sleep","active"}, 
 				"date_time >=? AND date_time <=? ",
        		 new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis())}, null, null, "date_time ASC");
 		
 		
		  			if (cursor.moveToFirst()) {
    	if(!Normal){
			while (!cursor.isAfterLast()){ 	    		
					Data_Fourbyte onedata=new Data_Fourbyte
	    			(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),cursor.getInt(6), cursor.getInt(7)==1,cursor.getInt(8)==1);
				
					if(cursor.getString(1)!=null)onedata.setDeviceID(cursor.getString(1));
			
					onedata.setStartTime(cursor.getLong(2)-(TimeZoneDifferent*60*1000));
					boolean HaveSaved=false;
					for(Data_Fourbyte Check:Dataset){
						if(LastSaveName.equals(cursor.getString(2)))break; 
						LastSaveName=cursor.getString(2);
						if(Check.getStartTime()==onedata.getStartTime()){HaveSaved=true;break;}
					}
					if(!HaveSaved){	
						Dataset.add(onedata);}
				
						cursor.moveToNext(); 		
			}
    	}
		}
		cursor.close();
		cursor = db.query("Analog_minute_data_"+sdf_2.format(Mdate.getTime())+Table_Last_Words, 	new String[] {"id", 
 				"WB_ID","date_time","type","distance","move","calories","sleep","active"}, 
 				"date_time >=?",
        		 new String[] { String.valueOf(0)}, null, null, "date_time ASC");
        if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()){
					Data_Fourbyte onedata=new Data_Fourbyte
	    			(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),cursor.getInt(6), cursor.getInt(7)==1,cursor.getInt(8)==1);
				
					if(cursor.getString(1)!=null)onedata.setDeviceID(cursor.getString(1));
			
					onedata.setStartTime(cursor.getLong(2)-(TimeZoneDifferent*60*1000));
					boolean HaveSaved=false;
					for(Data_Fourbyte Check:Dataset){
						if(LastSaveName.equals(cursor.getString(2)))break; 
						LastSaveName=cursor.getString(2);
						if(Check.getStartTime()==onedata.getStartTime()){HaveSaved=true;break;}
					}
					if(!HaveSaved){	
						Dataset.add(onedata);}
				
						cursor.moveToNext(); 		
			}
        }
		cursor.close();
		
		cursor = db.query("Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words, 	new String[] {"id", 
 				"WB_ID","date_time","type","distance","move","calories","sleep","active"}, 
 				"date_time >=? AND date_time <=? ",
		 new String[] { String.valueOf(STimeControl.getTimeInMillis()),String.valueOf(ETimeControl.getTimeInMillis())}, null, null, "date_time ASC");			
		if (cursor.moveToFirst()) {
    	if(!Normal){
			while (!cursor.isAfterLast()){ 	    		
					Data_Fourbyte onedata=new Data_Fourbyte
	    			(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),cursor.getInt(6), cursor.getInt(7)==1,cursor.getInt(8)==1);
				
					if(cursor.getString(1)!=null)onedata.setDeviceID(cursor.getString(1));
			
					onedata.setStartTime(cursor.getLong(2)-(TimeZoneDifferent*60*1000));
					boolean HaveSaved=false;
					for(Data_Fourbyte Check:Dataset){
						if(LastSaveName.equals(cursor.getString(2)))break; 
						LastSaveName=cursor.getString(2);
						if(Check.getStartTime()==onedata.getStartTime()){HaveSaved=true;break;}
					}
					if(!HaveSaved){	
						Dataset.add(onedata);}
				
						cursor.moveToNext(); 		
			}
    	}
		}
		
		cursor.close();
   		
		Calendar.getInstance();
		// Drop the neighbouring day tables again if they were only created for this read and hold no rows
   		if(Analog_DailyTableRowCounter(sdf.format(Bdate.getTime())+Table_Last_Words)<0 && !BTableExist){
   			db.execSQL("DROP TABLE IF EXISTS Analog_minute_data_"+sdf_2.format(Bdate.getTime())+Table_Last_Words);   		
   		}
   		if(Analog_DailyTableRowCounter(sdf.format(Fdate.getTime())+Table_Last_Words)<0 && !FTableExist){
   			db.execSQL("DROP TABLE IF EXISTS Analog_minute_data_"+sdf_2.format(Fdate.getTime())+Table_Last_Words);   		
   		}
   	
  	  }catch(Exception err){Dataset = new ArrayList<Data_Fourbyte>();}	
    return Dataset;
      }
	
    /**
     * Updates the wristband day of Name and Date from recalculated totals, or inserts it when none
     * exists. Zero distance, steps, calories or active time are left out of the update, so the
     * stored values stay; the three sleep values are always written.
     */
    public void 
	DailyUpdatDate(String Name,String Date,int Distance,int Step,int Calories,int Deep,int Light,int Wake,int Active){
	        SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        //Daily table update
	        if(Distance!=0)values.put("distance", Distance);
	        if(Step!=0)values.put("step", Step);
	        if(Calories!=0)values.put("calories", Calories);
	        if(Active!=0)values.put("active_time", Active);
	        values.put("deep_time", Deep);
	        values.put("light_time", Light);
	        values.put("wake_time", Wake);
	        values.put("sync", 0);
	        values.put("edit", "0");
	        //Set time
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        Calendar SaveTime=Calendar.getInstance();
	       
	        try{   
	       	 // SimpleDateFormat.parse reads from the start and ignores trailing text, so a date
	       	 // such as "16-03-01_0" still gives 2016-03-01.
	       	 SaveTime.setTime(sdf.parse("20"+Date));
				SaveTime.set(Calendar.HOUR_OF_DAY,0);
				SaveTime.set(Calendar.MINUTE,0);
				SaveTime.set(Calendar.SECOND,0);
				SaveTime.set(Calendar.MILLISECOND, 0);
			}catch(Exception puterr){}
	        
	        values.put("ordering", SaveTime.getTimeInMillis()); // for sort
	        // The row is overwritten when the new calories or steps are larger, or when the stored
	        // calories exceed 40,000,000, so a stored 50,000,000 is replaced even by a smaller
	        // value.
	        int result = db.update("wb_daily", values, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step OR calories > ? )", 
	                               new String[]{Name,Date,String.valueOf(Calories),String.valueOf(Step),String.valueOf(40000000)});
	    
	     //If no row was updated, insert a new one
	    if(!isTableRowExists(Name,Date)&&result==0){
	    	ContentValues values_i = new ContentValues();
	    	
	    	  values_i.put("WB_ID", Name);
		        values_i.put("data_date", Date);
		        values_i.put("distance", Distance);
		        values_i.put("step", Step);
		        values_i.put("calories", Calories);
                values_i.put("deep_time", Deep);
	            values_i.put("light_time", Light);
	            values_i.put("wake_time", Wake);
		        values_i.put("active_time", Active);
		        values_i.put("sync", "0");
		        values_i.put("edit", "0");
		        values_i.put("ordering", SaveTime.getTimeInMillis()); // for sort
		        
			    String key = Prefs.getString("Setting_User_Unique_Code", "---");
			    String Teail = "-";
			    int CurPoint = 0;
			    
			    // Find the highest sequence number already used for this user's unique codes
			    Cursor cursor_C = db.query(
	                    "wb_daily", 
	                    new String[] {
	                            "id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","unique_code","manual","update_time"
	                            ,"sync","edit"}, "unique_code LIKE ?",
	                    new String[] { "%" + key+ "%" }, null, null ,
	                    "unique_code DESC");
	            
	            if (cursor_C.moveToFirst()) {
	                while (!cursor_C.isAfterLast()) {
	                        // unique_code is parsed as key, '-', number, taking the text after the
	                        // last '-'. If that text is not an integer, NumberFormatException
	                        // leaves this method, and no row is inserted.
	                        int comparator = Integer.valueOf(cursor_C.getString(11).substring(
	                                (cursor_C.getString(11).lastIndexOf("-") + 1)));
	                    if (comparator > CurPoint) {
	                        CurPoint = comparator;
	                    }
	                    cursor_C.moveToNext();
	                }
	            }
	            
	            // k-2002 as the largest gives k-2003; no matching code gives k-2000.
	            if (CurPoint < 2000) {
	                CurPoint = 2000;
	            } else {
	                CurPoint++;
	            }
	            
	            cursor_C.close();
		        
			    values_i.put("unique_code",key+Teail+CurPoint);
		        
	    	  
	        db.insert("wb_daily", null, values_i);

	    }
	}
    
    /**
     * Records the offset and DST flag a minute table was written in, creating timezone_check_dst
     * when needed. Only the first record for a table is kept, since an existing row is never
     * updated; errors are swallowed.
     */
    private void TimeZoneTableUpdated(String ID,int Timezone,int DST){
    	try{
    	SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_TABLE_TIMEZONE_SQL = 
		"CREATE TABLE IF NOT EXISTS "+"timezone_check_dst"+
		"(id INTEGER PRIMARY KEY,"+"table_name TEXT,table_timezone INTEGER,table_dst INTEGER )";
		db.execSQL(CREATE_TABLE_TIMEZONE_SQL);
		ContentValues values = new ContentValues();
		values.put("table_name", ID);
		values.put("table_timezone", Timezone);
		values.put("table_dst",DST);
		
		Cursor cursor = db.query(
    			"timezone_check_dst",  
				new String[] {
            		"id","table_name","table_timezone","table_dst"}, "table_name = ?",
				new String[] { ID }, null, null, null);
    	
            if(cursor.moveToFirst()){
            }else{//not exist data
            	db.insert("timezone_check_dst", null, values);
			}
            cursor.close();
    	}catch(Exception err){}
    }
    
    /**
     * Returns the offset in minutes that a table's data is treated as, starting from the current
     * raw offset when the table has no row. Now in DST: a stored flag 0 gives the stored offset
     * minus 60, a stored flag 1 keeps the current raw offset. Not in DST: the stored offset plus
     * 60 times the flag.
     */
    public 
	int GetTimeZoneTable(String ID){
    	SQLiteDatabase db = this.getReadableDatabase();
		int time_zone=	TimeZone.getDefault().getRawOffset()/1000/60;  
		Cursor cursor = db.query(
    			"timezone_check_dst",  
				new String[] {
            		"id","table_name","table_timezone","table_dst"}, "table_name = ?",
				new String[] { ID }, null, null, null);
		// Example: not in DST now, stored 60 with flag 1 gives 120; in DST now, stored 60 with
		// flag 0 gives 0. With several rows the last one decides.
		if (cursor.moveToFirst()) {
    		    while (!cursor.isAfterLast()) {
    		    	if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
    		    		if(cursor.getInt(3)==0)
    		    			time_zone=cursor.getInt(2)-60;
    		    	}else{
    		    		time_zone=cursor.getInt(2)+(cursor.getInt(3)*60);  
    		    	}
    		    cursor.moveToNext();
    		    }
    		}
		cursor.close();
    	return time_zone;
    	
    }

	/**
	 * Same rules as GetTimeZoneTable over Analog_timezone_check_dst.
	 */
	public 
	int Analog_GetTimeZoneTable(String ID){
    	
    	SQLiteDatabase db = this.getReadableDatabase();
		int time_zone=	TimeZone.getDefault().getRawOffset()/1000/60;  
		Cursor cursor = db.query(
    			"Analog_timezone_check_dst",  
				new String[] {
            		"id","table_name","table_timezone","table_dst"}, "table_name = ?",
				new String[] { ID }, null, null, null);
		if (cursor.moveToFirst()) {
    		    while (!cursor.isAfterLast()) {
    		    	if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
    		    		if(cursor.getInt(3)==0)
    		    			time_zone=cursor.getInt(2)-60;
    		    	}else{
    		    		time_zone=cursor.getInt(2)+(cursor.getInt(3)*60);  
    		    	}
    		    cursor.moveToNext();
    		    }
    		}
		cursor.close();
    	return time_zone;
    	
    }
    
    
    /**
     * Counts the day's minute tables: the plain one plus _0, _1 and so on without a gap.
     * minute_2016_01_01, _0 and _1 give 3; when none exist the result is still 1.
     */
    public
    int checkMaxTable(Calendar data_time){
    	int TableCounter=0;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
    	String TableName="minute_"+sdf.format(data_time.getTime());
    	if(isTableExists(TableName)){
    		TableCounter=1;
    		TableName+="_"; //Setting table name
    		int TableNumber=0; //Table location number
    		TableName+=TableNumber;
    		while(isTableExists(TableName)){
    			TableCounter+=1; //Counter++;
    			TableName=TableName.substring(0,TableName.lastIndexOf("_")+1);
    			TableNumber++; //Location number++;
    			TableName+=TableNumber;
    		}
    		
    	}
    	if(TableCounter==0){TableCounter=1;}
    	return TableCounter; //default = 1
    }
    
	/**
	 * Same count for Analog_minute_data_ tables.
	 */
	public
	int Analog_checkMaxTable(Calendar data_time){
		int TableCounter=0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		String TableName="Analog_minute_data_"+sdf.format(data_time.getTime());
		if(isTableExists(TableName)){
			TableCounter=1;
			TableName+="_"; //Setting table name
			int TableNumber=0; //Table location number
			TableName+=TableNumber;
			while(isTableExists(TableName)){
				TableCounter+=1; //Counter++;
				TableName=TableName.substring(0,TableName.lastIndexOf("_")+1);
				TableNumber++; //Location number++;
				TableName+=TableNumber;
			}
			
		}
		if(TableCounter==0){TableCounter=1;}
		return TableCounter; //default = 1
	}
    
    /**
     * Counts entries with this name in sqlite_master, not rows, so it returns true only when no
     * such table exists and false for any existing table, empty or not.
     */
    private
	boolean isTableEmpty(String tableName) {
        boolean returnVal = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (tableName != null && db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count <= 0) {
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }
	
	/**
	 * True when wb_daily has a row for device Name whose date starts with Date; ids are positive,
	 * so the first row's id decides.
	 */
	private
	boolean isTableRowExists(String Name,String Date) {
	        boolean returnVal = false;
	        SQLiteDatabase db = this.getReadableDatabase();
	        if (Name != null&&Date != null && db != null && db.isOpen()) {
		Cursor cursor = db.query(
				"wb_daily", 
				new String[] {
				"id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering",
				"sync","edit"}, "WB_ID = ? AND data_date LIKE ?",
				new String[] { Name,Date+"%" }, null, null, null);
	            if (!cursor.moveToFirst()) {
	            }else{//have data
	            	  int count = cursor.getInt(0);
	                  cursor.close();
	                  if (count <= 0) {
	                      returnVal=false;
	                  }else{returnVal=true;}
	            }
	        }
	        
	        return returnVal;
	    }
	
	/**
	 * Same check over Analog_daily_data.
	 */
	private
	boolean isTableRowExists_Analog(String Name,String Date) {
	        boolean returnVal = false;
	        SQLiteDatabase db = this.getReadableDatabase();
	        if (Name != null&&Date != null && db != null && db.isOpen()) {
		Cursor cursor = db.query(
				"Analog_daily_data", 
				new String[] {
				"id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering",
				"sync","edit"}, "WB_ID = ? AND data_date LIKE ?",
				new String[] { Name,Date+"%" }, null, null, null);
	            if (!cursor.moveToFirst()) {
	            }else{//have data
	            	  int count = cursor.getInt(0);
	                  cursor.close();
	                  if (count <= 0) {
	                      returnVal=false;
	                  }else{returnVal=true;}
	            }
	        }
	        
	        return returnVal;
	    }

    /**
     * True when sqlite_master lists a table of this name; any error gives false.
     */
    private
	boolean isTableExists(String tableName) {
        boolean returnVal = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if(tableName == null || db == null || !db.isOpen())
            return false;
        try{
        	Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count > 0) {
                    returnVal=true;
                }
            }     
        }catch(Exception err){}
        
        
        return returnVal;
    }
    
    /**
     * Takes "yy-MM-dd" with an optional suffix: "16-03-01" reads minute_2016_03_01. Returns the
     * position of the last row, the row count minus one, so one row gives 0 and an empty or
     * missing table gives -1.
     */
    public
	int DailyTableRowCounter(String Date){
    	String tableName="";
    	tableName="minute_20"+Date;
        tableName=tableName.replace("-", "_");
    	int Counter=-1;
        SQLiteDatabase db = this.getReadableDatabase();
            if (tableName == null || db == null || !db.isOpen()) {
                return -1;
            }
            try{
            	Cursor cursor = db.rawQuery("SELECT WB_ID FROM "+tableName, null);
                if (!cursor.moveToFirst()) {
                    Counter=-1;
                }else{//have data
                	cursor.moveToLast();
                	Counter=cursor.getPosition();
                	cursor.close();
                }     
            }catch(Exception err){Counter=-1;}

        return Counter;
    }


	//Get inside table counter (index of the last row, or -1)
	public int Analog_DailyTableRowCounter(String Date){
		// "16-03-01_0" reads Analog_minute_data_2016_03_01_0.
		String DataName = "Analog_minute_data_20"+ Date;
		DataName = DataName.replace("-", "_");
		int getcounter =-1;
		SQLiteDatabase db = this.getReadableDatabase();
		if ((DataName != null) && (db != null) && (db.isOpen())){
			try{
				String query = "SELECT WB_ID FROM "+DataName;
				Cursor cursor = db.rawQuery(query, null);
				if (!cursor.moveToFirst()) {
					//no data
					cursor.close();
				}else{
					cursor.moveToLast();
					getcounter = cursor.getPosition();
					cursor.close(); 
				}
			}catch (Exception e) {
			}
		}

		return getcounter;
	}

	/**
	 * Recomputes the day's totals from minute data for the plain table and each numbered table
	 * after it, writing them through DailyUpdatDate under Date for the plain table and under
	 * Date_n for table _n.
	 */
	public void DailyReCalcuateData(String Name, String Date, boolean Re_Cal_Sleep_Only){
		SimpleDateFormat sdf_p = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_s = new SimpleDateFormat("yy_MM_dd");
		Calendar Cal_Time = Calendar.getInstance();
		try {
			Cal_Time.setTime(sdf_p.parse(Date));
		} catch (Exception e) {}
		// "16-03-01" gives minute_2016_03_01.
		String TableName = "minute_20"+sdf_s.format(Cal_Time.getTime());
		int counter =-1;
		//Check  "minute_20XX_XX_XX"  table, then "minute_20XX_XX_XX_0", "minute_20XX_XX_XX_1", ...
		while (isTableExists(TableName)){
			int Distance = 0;
			int Step = 0;
			int Calories = 0;
			int Minute_Active = 0;
			int Deep_Sleep = 0;
			int Light_Sleep = 0;
			int Wake_Sleep = 0;
			//Count today steps
			ArrayList<Data_Fourbyte> Daily_MinuteData = MinuteReadDataTableName(Name, Date,true,counter);
			for (Data_Fourbyte oneData : Daily_MinuteData){
				// Steps count only minutes not flagged as sleep; distance is multiplied by 1000
				// and calories by 100, so a minute with distance 3 and calories 2 adds 3000 and
				// 200.
				if (!oneData.getSleepStatus()) Step += oneData.getStep_or_Move();
				Distance += (oneData.getDistance() * 1000);
				Calories += oneData.getCalories()*100;
				Minute_Active = Minute_Active + (oneData.getActiveStatus()?1:0);
			}
			//Sleep
			ArrayList<Data_Fourbyte> Sleep_MinuteData = MinuteReadDataTableName(Name, Date,false,counter);
			String SleepTime = SleepData_Regrouping(Sleep_MinuteData, Date, counter);
			if (!SleepTime.equals("Fail")){
				// "420_300-90=30" gives total 420, deep 300, light 90 and wake 30.
				int TotalSleep = Integer.valueOf(SleepTime.substring(0,SleepTime.lastIndexOf("_")));
				Deep_Sleep = Integer.valueOf(SleepTime.substring(SleepTime.lastIndexOf("_")+1,SleepTime.lastIndexOf("-")));
				Light_Sleep = Integer.valueOf(SleepTime.substring(SleepTime.lastIndexOf("-")+1,SleepTime.lastIndexOf("=")));
				Wake_Sleep = Integer.valueOf(SleepTime.substring(SleepTime.lastIndexOf("=")+1,SleepTime.length()));
			}
			//Store the totals
			if (counter == -1){
				//When only sleep is recalculated and a further table exists, the activity totals are cleared.
				if ((Re_Cal_Sleep_Only)&&(isTableExists(TableName+"_0"))) {
					Distance = 0; Step = 0; Calories = 0; Minute_Active = 0;
				}
				DailyUpdatDate(Name, Date, Distance, Step, Calories, Deep_Sleep, Light_Sleep, Wake_Sleep, Minute_Active);
				counter++;
				// The first pass moves from the plain name to _0.
				TableName = TableName + "_"+counter;
			}else{
				DailyUpdatDate(Name, Date+"_"+counter, Distance, Step, Calories, Deep_Sleep, Light_Sleep, Wake_Sleep, Minute_Active);
				counter++;
				// Later passes replace the number after the last '_', so _0 becomes _1.
				TableName = TableName.substring(0, TableName.lastIndexOf("_")+1);
				TableName += counter;
			}
		}
	}

	// The segments of the last SleepData_Regrouping: deep, light and wake (the wristband's sleep chart).
	public ArrayList<ArrayList<HashMap<String, Object>>> Sleep_Graph = new ArrayList<ArrayList<HashMap<String, Object>>>();

	//Sleep data regrouping. Return: "TotalSleep_Deep-Light=Wake", or "Fail".
	public String SleepData_Regrouping(ArrayList<Data_Fourbyte> data, String Time_Date,int Current_Table){
		// Splits the sleep minutes of a night into deep, light and wake segments and totals them.
		// Minutes are counted from midnight of the day before Time_Date, so minute 1440 is
		// midnight of the day itself; the segments are stored in Sleep_Graph.
		Time_Date = Time_Date.replace("-", "_");
		SimpleDateFormat sdf_target = new SimpleDateFormat("yy_MM_dd");		Calendar TargetTime = Calendar.getInstance();			
		// Time_Date must be "yy-MM-dd" or "yy_MM_dd"; anything else returns "Fail".
		try {TargetTime.setTime(sdf_target.parse(Time_Date));} catch (Exception e) { 	return "Fail";	}
		if (data.size()!= 0){
			//Local variables
			int SleepTime =0, DeepSleepTime=0, LightSleepTime=0, WakeUpTime=0, 
					SleepStart = -1, DeepSleepStart = -1, LightSleepStart = -1, WakeUpStart = -1,
					DeepSleepDuration=0, LightSleepDuration=0, WakeUpDuration=0;
			ArrayList<HashMap<String, Object>> 	Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();				
			ArrayList<HashMap<String, Object>> 	Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();	
			ArrayList<HashMap<String, Object>> 	Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();	
			//Basic initial
			SimpleDateFormat Analysis_Hour = new SimpleDateFormat("HH");
			SimpleDateFormat Analysis_Minute = new SimpleDateFormat("mm");
			SimpleDateFormat Analysis_Time = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar GroupingTime = Calendar.getInstance();
			Calendar CheckTime = Calendar.getInstance();
				// CheckTime is midnight of the previous day; each record's minute index is its
				// distance from it.
				CheckTime.setTimeInMillis(TargetTime.getTimeInMillis());
				CheckTime.add(Calendar.DAY_OF_YEAR, -1);
				CheckTime.set(Calendar.HOUR_OF_DAY, 0);
				CheckTime.set(Calendar.MINUTE, 0);
				CheckTime.set(Calendar.SECOND, 0);
				CheckTime.set(Calendar.MILLISECOND, 0);						
			//New Analyze
				int Calculator_DailyMinute = 0, Calculator_DailyMinute3 = 0, ExtendWake = 0, ExtendLight = 0, SleepNumber =0;
				SimpleDateFormat sdf_checktable = new SimpleDateFormat("yyyy_MM_dd");
				//Time zones of now and of the table are read but not applied.
				int Debug_CheckTimeZoneOriginal,Debug_CheckTimeZoneTable;
				if (Current_Table == -1){
					Debug_CheckTimeZoneOriginal = TimeZone.getDefault().getRawOffset()/1000/60;
					Debug_CheckTimeZoneTable = GetTimeZoneTable("minute_data_"+sdf_checktable.format(TargetTime.getTime()));
					
				}else{
					Debug_CheckTimeZoneOriginal = TimeZone.getDefault().getRawOffset()/1000/60;
					Debug_CheckTimeZoneTable = GetTimeZoneTable("minute_data_"+sdf_checktable.format(TargetTime.getTime())+"_"+Current_Table);
				}

			for (int i = 0; i < data.size(); i++){
				GroupingTime.setTimeInMillis(data.get(i).getStartTime()-CheckTime.getTimeInMillis());
				int DailyMinute = (int)(GroupingTime.getTimeInMillis()/(60*1000));
				Calculator_DailyMinute3 = DailyMinute;
				boolean Continous_data = true;
				try{
					// A record counts as sleep only when the next one starts within 60 s; the last
					// record has no next one, so the exception leaves it continuous.
					if ((data.get(i+1).getStartTime()-data.get(i).getStartTime()) > (60*1000))	Continous_data = false;
				}catch (Exception e){}
				if ((data.get(i).getSleepStatus())&&(Continous_data)){

						// A new sleep session starts a deep segment and raises SleepNumber, which
						// tags every segment of that session.
						if (SleepStart == -1) SleepStart = DailyMinute;
						if (DeepSleepStart == -1){
							SleepNumber++;
							DeepSleepStart = DailyMinute;
						}
	
						SleepTime++;
						boolean	Light_Sleep_Ing = false,
								Wake_Sleep_Ing = false;
	
						// More than 180 moves in a minute means wake.
						if (data.get(i).getStep_or_Move() > 180){
							//High activity will cause wake sleep
							Wake_Sleep_Ing = true;
						}else{
							//If user-Turn-th, analyze last 10 minute , if average step over 30, user will be light-sleeping
							if (SleepTime >=2){
								 // An average of this and the previous minute above 180 also means
								 // wake.
								 if (((data.get(i).getStep_or_Move()+data.get(i-1).getStep_or_Move())/2) > 180 ){
										//Continuous user turning
										Wake_Sleep_Ing = true;
									}else{
										// From the tenth sleep minute, 30 or more moves in this
										// minute, or a 10-minute average of 30 or more, means
										// light sleep; before that only this minute counts.
										if (SleepTime >=10){
											int AverageCounter= 0;
											for (int j = i;j > i-10 ;j--){
												AverageCounter += data.get(j).getStep_or_Move();
											}
											AverageCounter = AverageCounter / 10;
											if (data.get(i).getStep_or_Move() >= 30){
												Light_Sleep_Ing = true;
											}else if (AverageCounter >= 30){
												Light_Sleep_Ing = true;
											}									
										}else{
											if (data.get(i).getStep_or_Move() >= 30) Light_Sleep_Ing = true;
										}
									}
							}else{
								if (data.get(i).getStep_or_Move() >= 30) Light_Sleep_Ing = true;
							}
						}
							//Extend wake and light periods over the following minutes
							if (Wake_Sleep_Ing)	{
								// A wake trigger makes this and the next two sleep minutes wake,
								// then ten light, unless another trigger resets the counts.
								ExtendWake = 3;
								ExtendLight = 10;
							}else{
								// A light trigger gives eleven light minutes, but is ignored while
								// wake minutes are still pending.
								if ((Light_Sleep_Ing)&&(ExtendWake == 0))	ExtendLight = 11;
							}	
							
									Calendar CKTime = Calendar.getInstance();
									CKTime.setTimeInMillis(data.get(i).getStartTime());
									
									if (ExtendWake != 0){
										//Sleep status: Wake up
										if (LightSleepStart != -1){
											HashMap<String, Object> OneLight = new HashMap<String, Object>();
												OneLight.put("Ligh_Sleep_Time", LightSleepStart);
												OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
												OneLight.put("Ligh_Sleep_Number", SleepNumber);
												Daily_Graph_LightSleep.add(OneLight);								
												LightSleepStart = -1; LightSleepDuration = 0;											
										}

										if (WakeUpStart == -1) WakeUpStart = DailyMinute;
										WakeUpDuration++;
										ExtendWake--;
										WakeUpTime++;
									}else if (ExtendLight != 0){
										//Sleep status: Light Sleep
										if (WakeUpStart != -1){
											HashMap<String, Object> OneWake = new HashMap<String, Object>();
											OneWake.put("Wake_Up_Time", WakeUpStart);
											OneWake.put("Wake_Up_Duration", WakeUpDuration);
											OneWake.put("Wake_Up_Number", SleepNumber);
											Daily_Graph_WakeSleep.add(OneWake);								
											WakeUpStart = -1; WakeUpDuration = 0;
											WakeUpTime++;
										}
										if (LightSleepStart == -1)	LightSleepStart = DailyMinute;
										LightSleepDuration++;
										ExtendLight--;
										LightSleepTime++;
									}else{
										//Sleep status: Normal
										if (LightSleepStart != -1){
											HashMap<String, Object> OneLight = new HashMap<String, Object>();
												OneLight.put("Ligh_Sleep_Time", LightSleepStart);
												OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
												OneLight.put("Ligh_Sleep_Number", SleepNumber);
												Daily_Graph_LightSleep.add(OneLight);								
												LightSleepStart = -1; LightSleepDuration = 0;											
										}
										DeepSleepTime++;
									}

							// The deep segment grows every sleep minute whatever its state; light
							// and wake are subtracted from it at the end.
							DeepSleepDuration++;
				}else{
						ExtendWake = 0;
						ExtendLight = 0;
						// A break before minute 1440, during the previous day, discards everything
						// so far, so only sleep reaching into the day is kept; a break after it
						// closes the open segments.
						if (DailyMinute <= (24*60)){
							Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();				
							Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();	
							Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();	
							SleepTime =0; LightSleepTime =0;  DeepSleepTime=0;  WakeUpTime=0;
							SleepStart = -1; LightSleepStart = -1;  DeepSleepStart=-1;  WakeUpStart=-1;
							LightSleepDuration = 0; DeepSleepDuration=0;  WakeUpDuration=0;
							SleepNumber = 0;
						}else{
							if (DeepSleepStart != -1){
								HashMap<String, Object> OneDeep = new HashMap<String, Object>();
									OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
									OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
									OneDeep.put("Deep_Sleep_Number", SleepNumber);
									Daily_Graph_DeepSleep.add(OneDeep);
									DeepSleepStart = -1; DeepSleepDuration = 0;
							}						
							if (LightSleepStart != -1){
								HashMap<String, Object> OneLight = new HashMap<String, Object>();
									OneLight.put("Ligh_Sleep_Time", LightSleepStart);
									OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
									OneLight.put("Ligh_Sleep_Number", SleepNumber);
									Daily_Graph_LightSleep.add(OneLight);								
									LightSleepStart = -1; LightSleepDuration = 0;											
							}
							if (WakeUpStart != -1){
								HashMap<String, Object> OneWake = new HashMap<String, Object>();
								OneWake.put("Wake_Up_Time", WakeUpStart);
								OneWake.put("Wake_Up_Duration", WakeUpDuration);		
								OneWake.put("Wake_Up_Number", SleepNumber);
								Daily_Graph_WakeSleep.add(OneWake);								
								WakeUpStart = -1; WakeUpDuration = 0;		
							}
						}
				}
			}
			// Segments still open at the end are closed here.
			if ((LightSleepStart != -1)&&(Calculator_DailyMinute <=48*60)){
				HashMap<String, Object> OneLight = new HashMap<String, Object>();
				OneLight.put("Ligh_Sleep_Time", LightSleepStart);
				OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
				OneLight.put("Ligh_Sleep_Number", SleepNumber);
				Daily_Graph_LightSleep.add(OneLight);								
			}
			if ((DeepSleepStart != -1)&&(Calculator_DailyMinute <=48*60)){			
				HashMap<String, Object> OneDeep = new HashMap<String, Object>();
				OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
				OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
				OneDeep.put("Deep_Sleep_Number", SleepNumber);
				Daily_Graph_DeepSleep.add(OneDeep);
			}
			if ((WakeUpStart != -1)&&(Calculator_DailyMinute <=48*60)){
				HashMap<String, Object> OneWake = new HashMap<String, Object>();
				OneWake.put("Wake_Up_Time", WakeUpStart);
				OneWake.put("Wake_Up_Duration", WakeUpDuration);
				OneWake.put("Wake_Up_Number", SleepNumber);
				Daily_Graph_WakeSleep.add(OneWake);	
			}
				
			//A sleep still going on at the last minute of the range is dropped.
			if ((data.get(data.size()-1).getSleepStatus())&&(Calculator_DailyMinute3 == (48*60)+1)){
					// Minute 2881 is the last minute of the two-day window; segments of that
					// session are removed by their number.
					for (int i = Daily_Graph_DeepSleep.size() -1; i >=0; i--){
						if (Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Number").equals(SleepNumber)) Daily_Graph_DeepSleep.remove(i);	
					}
					for (int i = Daily_Graph_LightSleep.size() -1; i >=0; i--){
						if (Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Number").equals(SleepNumber)) Daily_Graph_LightSleep.remove(i);	
					}
					for (int i = Daily_Graph_WakeSleep.size() -1; i >=0; i--){
						if (Daily_Graph_WakeSleep.get(i).get("Wake_Up_Number").equals(SleepNumber)) Daily_Graph_WakeSleep.remove(i);	
					}
					
					if (Daily_Graph_DeepSleep.size() != 0){
						int Total_GraphTime = (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Time")
								+ (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Duration");
					}
			}


			
				// The running counters are replaced by the segment sums, so only the recorded
				// segments decide the result.
				DeepSleepTime = 0; LightSleepTime = 0; WakeUpTime = 0;
				for (int i = Daily_Graph_DeepSleep.size() -1; i >=0; i--) 	DeepSleepTime +=  (Integer) Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Duration");
				for (int i = Daily_Graph_LightSleep.size() -1; i >=0; i--) 	LightSleepTime +=  (Integer) Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Duration");
				for (int i = Daily_Graph_WakeSleep.size() -1; i >=0; i--) 	WakeUpTime +=  (Integer) Daily_Graph_WakeSleep.get(i).get("Wake_Up_Duration");
				//Correct Deep-Light-Wake
				DeepSleepTime = DeepSleepTime -LightSleepTime -WakeUpTime;
				// Example: a deep segment of 480 minutes with light segments of 60 and wake of 20
				// gives deep 400 and a total of 480.
				SleepTime = DeepSleepTime + LightSleepTime + WakeUpTime;
			
			// Sleep_Graph is replaced only on this path, so after "Fail" it still holds the
			// previous night.
			Sleep_Graph = new ArrayList<ArrayList<HashMap<String, Object>>>(java.util.Arrays.asList(Daily_Graph_DeepSleep, Daily_Graph_LightSleep, Daily_Graph_WakeSleep));
			//Sleep time
			return String.valueOf(SleepTime)+"_"
					+DeepSleepTime+"-"+LightSleepTime+"="+WakeUpTime;
		}else{

			return "Fail";
		}
	}
	/**
	 * Gives codes to wristband days that lack one, then returns the unsynced days, each with its
	 * minute records from the plain day table. The object's primary key is set to the unique code,
	 * which SyncFinishWBData matches on.
	 */
	public ArrayList<Data_Daily> getWBSyncData(){
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		ArrayList<Data_Daily> SearchSet = new ArrayList<Data_Daily>();
		//Check Tracker
		String key = Prefs.getString("Setting_User_Unique_Code", "---");
		Refill_ActivityTracker(key);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query( "wb_daily", new String[] { "id","WB_ID","data_date",
				"distance","step","calories","deep_time","light_time","wake_time","active_time",
				"ordering","unique_code","manual","update_time","sync","edit"
				}, "data_date Like ? AND sync LIKE ? ",new String[]{"%","0"}, null, null, null);
		if (cursor.moveToFirst()){
			while (!cursor.isAfterLast()){
				Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),
						cursor.getInt(7),cursor.getInt(8),cursor.getInt(9)); 
				onedata.setDeviceID(cursor.getString(1));
				onedata.SetPrimaryKey(cursor.getString(11));
				SearchSet.add(onedata);
				cursor.moveToNext();
			}
		}

		for (Data_Daily oneData : SearchSet){
			// Each day's minute data is read with MinuteReadDataTableName, which may create and
			// drop neighbouring tables.
			oneData.SetSecondData(MinuteReadDataTableName(null, oneData.getDate(), true,-1));
			Log.d("DebugMessage", "Check Date and size: "+ oneData.getDate()+"  "+oneData.getSecondData().size());
			Dataset.add(oneData);
		}
		cursor.close(); 	
		return Dataset;
	}

	/**
	 * Same as getWBSyncData for analog days, but only the first unsynced row of each date is
	 * returned; later rows for that date are marked synced at once.
	 */
	public ArrayList<Data_Daily> getAnalogSyncData(){
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		ArrayList<Data_Daily> SearchSet = new ArrayList<Data_Daily>();
		//Check Tracker
		String key = Prefs.getString("Setting_User_Unique_Code", "---");
		Refill_AnalogWatch(key);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query( "Analog_daily_data", new String[] { "id","WB_ID","data_date",
				"distance","step","calories","deep_time","light_time","wake_time","active_time",
				"ordering","unique_code","manual","update_time","sync","edit"
				}, "data_date Like ? AND sync LIKE ? ",new String[]{"%","0"}, null, null, null);
		if (cursor.moveToFirst()){
			while (!cursor.isAfterLast()){
				Data_Daily onedata = new Data_Daily(cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),
						cursor.getInt(7),cursor.getInt(8),cursor.getInt(9)); 
				onedata.setDeviceID(cursor.getString(1));
				onedata.SetPrimaryKey(cursor.getString(11));
				//A further row for a date already collected is handed to SyncFinishAnalogData
				boolean checking = false;
				for (int i = 0; i < SearchSet.size(); i++){
					if (cursor.getString(2).equals(SearchSet.get(i).getDate())){
						checking = true;
					}
				}
				if (checking){
					SyncFinishAnalogData(onedata);
				}else{
					SearchSet.add(onedata);
				}
				cursor.moveToNext();
			}
		}

		for (Data_Daily oneData : SearchSet){
			oneData.SetSecondData(Analog_MinuteReadDataTableName(null, oneData.getDate(), true,-1));
			Dataset.add(oneData);
		}
		cursor.close(); 	
		return Dataset;
	}




	/**
	 * With timezone false, creates the plain day table for the given time when missing. With true,
	 * a new table is created: the plain one if the day has none, otherwise the first free suffix,
	 * since isTableEmpty is false for any existing table; with the plain table and _0 present it
	 * creates _1.
	 */
	public void Analog_MinuteDataTableCreate(long second , boolean timezone ){
		if( timezone == false)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + "Analog_minute_data" + "_" + sdf.format(data_time.getTime())
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String TableName = "Analog_minute_data" + "_" + sdf.format(data_time.getTime());
			if (isTableExists(TableName))
			{
				if (isTableEmpty(TableName) == false)
				{
					// Append the first free numeric suffix (_0, _1, ...) to the table name
					int TableNumber = 0 ; 
					TableName = TableName + "_" ;
					TableName = TableName + TableNumber ;
					while ( isTableExists(TableName) )
					{
						TableName = TableName.substring(0, TableName.lastIndexOf("_") + 1) ;
						TableNumber ++ ;
						TableName = TableName + TableNumber ;
					}
					
				}
				
			}
			
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + TableName 
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	
	/**
	 * Same as Analog_MinuteDataTableCreate for minute_ tables.
	 */
	public void MinuteDataTableCreate(long second , boolean timezone ){
		if( timezone == false)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + "minute" + "_" + sdf.format(data_time.getTime())
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
			String TableName = "minute" + "_" + sdf.format(data_time.getTime());
			if (isTableExists(TableName))
			{
				if (isTableEmpty(TableName) == false)
				{
					// Append the first free numeric suffix (_0, _1, ...) to the table name
					int TableNumber = 0 ; 
					TableName = TableName + "_" ;
					TableName = TableName + TableNumber ;
					while ( isTableExists(TableName) )
					{
						TableName = TableName.substring(0, TableName.lastIndexOf("_") + 1) ;
						TableNumber ++ ;
						TableName = TableName + TableNumber ;
					}
					
				}
				
			}
			
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS " + TableName 
					+ " (id INTEGER PRIMARY KEY,"
					+ "WB_ID TEXT,"
					+ "date_time Integer,"
					+ "type INTEGER,"
					+ "distance INTEGER,"
					+ "move INTEGER,"
					+ "calories INTEGER,"
					+ "sleep INTEGER,"
					+ "active INTEGER,"
					+ "sync INTEGER,"
					+ "edit TEXT" + " )" ;
			db.execSQL(CREATE_TABLE_MINUTE_2);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	
	/**
	 * Merges downloaded chest workouts one by one: the summary by unique code, inserted only when
	 * unknown by code and by start string, then the per-second table is rebuilt and the laps
	 * replaced.
	 */
	public void sync_createHRData(ArrayList<SummaryData> dataset , String ID)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		for (SummaryData data : dataset)
		{
			db.beginTransactionNonExclusive();
			values.put("type", data.getType()); // TYPE
			values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
			values.put("distance", data.getDistance()); // DISTANCE
			values.put("duration", data.getDuration()); // DURATION
			values.put("calories", data.getCalories()); // CALORIES
			values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
			values.put("hr_vhigh",data.getHR_Vhigh());
			values.put("hr_high",data.getHR_High());	
			values.put("hr_low",data.getHR_Low());	
			values.put("hr_vlow",data.getHR_Vlow());	
			values.put("unique_code" , data.get_uniqueCode() );
			// edit holds the workout's heart-rate value, read back by getChestSyncData and
			// ReadChestSummary.
			values.put("edit", data.getHeartRate());
			values.put("comment", data.getComment());
			
			// A match rewrites the row but keeps its sync flag.
			int UpdateResult = db.update("chest_summary", values, "unique_code =? ",new String[] {data.get_uniqueCode()});
			Log.d("DebugMessage","Check Value HR A: " + UpdateResult + "  " + data.get_uniqueCode());
			Cursor cursor = db.query("chest_summary", new String[] {
	                "id", "type", "start_time",
	                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
	                new String[] { data.getStartTime() }, null, null, null);	    
			Log.d("DebugMessage","Check Value HR C: " + UpdateResult);
			if (UpdateResult == 0)
			{
				if (cursor.getCount() == 0)
				{
					Counter ++ ;
				    Log.d("DebugMessage","Check Value Record number : " + Counter );
				    // The insert runs in a nested transaction inside the record's own.
				    db.beginTransactionNonExclusive();
				    values.put("sync", 1); // SYNC = 1 
				    values.put("manual", 0);
				    db.insert("chest_summary", null, values);
				    db.setTransactionSuccessful();
				    db.endTransaction();
				}
				else
				{
					Log.d("DebugMessage","Check Value HR D Same Time Stamp");
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			
		    String TableName = "chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_");
			// Dropping first makes the download replace the stored points.
			db.execSQL("DROP TABLE IF EXISTS "+ quoteIdentifier(TableName));
		    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(TableName) +
		    				"(id INTEGER PRIMARY KEY,"
		    				+ "second_index INTEGER,"
		    				+ "speed REAL,"
		    				+ "elevation REAL,"
		    				+ "hr INTEGER,"
		    				+ "lat REAL,"
		    				+ "lon REAL)";
		    db.execSQL(Create_second_table);
			db.beginTransactionNonExclusive();
			for( WorkoutData seconddata : data.GetPoint_Dataset()){
				ContentValues values_second = new ContentValues();
				values_second.put("second_index",seconddata.getIndex());
				values_second.put("speed", seconddata.getSpeed());
				values_second.put("elevation",seconddata.getElevate());
				values_second.put("hr", seconddata.getHeartRate());
				values_second.put("lat",seconddata.getLatitude());
				values_second.put("lon",seconddata.getLongitude());
				// Repeating CREATE TABLE IF NOT EXISTS per point changes nothing once the table
				// exists.
				db.execSQL(Create_second_table);
				db.insert(quoteIdentifier(TableName), null, values_second);
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		
			if( data.GetLap_Dataset().size() > 0){
				// Laps with the first lap's start time are removed before the new laps go in; a
				// record without laps keeps its old ones.
				db.delete( "chest_lap" , "start_time=?", new String[] { ((LapData)data.GetLap_Dataset().get(0)).getStartDate() }); // Delete the existing laps of this start time
			}
			db.beginTransactionNonExclusive();
			for( LapData oneLap : data.GetLap_Dataset())
			{
				CreateChestLapData(oneLap);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
		}
	}
	
	/**
	 * Inserts a chest workout only when no summary has its start string, with a new code,
	 * unsynced, and creates its empty per-second table.
	 */
	public void sync_createHRDataT(SummaryData data , String key)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("type", data.getType()); // TYPE
		values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
		values.put("distance", data.getDistance()); // DISTANCE
		values.put("duration", data.getDuration()); // DURATION
		values.put("calories", data.getCalories()); // CALORIES
		values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
		values.put("hr_vhigh",data.getHR_Vhigh());
		values.put("hr_high",data.getHR_High());	
		values.put("hr_low",data.getHR_Low());	
		values.put("hr_vlow",data.getHR_Vlow());	
		values.put("edit", data.getHeartRate());
		values.put("sync", 0); // SYNC = 0 
	    values.put("manual", 0);
			
		Cursor cursor_C = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "unique_code LIKE ?",
                new String[] { "%"+key+"%" }, null, null, "unique_code DESC");
		// Next unique code number: highest existing suffix + 1, starting at 2000
		int CurPointer = 0 ;
		if (cursor_C.moveToFirst())
        {
            while (!cursor_C.isAfterLast()){
            	// The code is read as the text after the last '-'.
            	// Codes of other keys that contain this key also match the LIKE pattern and count
            	// toward the maximum.
            	int comparator = Integer.valueOf(cursor_C.getString(7).substring( cursor_C.getString(7).lastIndexOf("-") + 1 ));
            	if (comparator > CurPointer){CurPointer = comparator;};
            	cursor_C.moveToNext();
            }
        }
		// c-2001 as the largest gives c-2002; no matching code gives c-2000.
		if (CurPointer < 2000){CurPointer = 2000 ; }else{ CurPointer = CurPointer + 1 ;}
		cursor_C.close();
		values.put("unique_code" , key + "-" + CurPointer );
		values.put("comment", data.getComment());
		
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
                new String[] { data.getStartTime() }, null, null, null);	    
		if (cursor.getCount() == 0)
		{
		    db.insert("chest_summary", null, values);
		    
		    String TableName = "chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_");
		    String Create_second_table = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(TableName) +
	    				"(id INTEGER PRIMARY KEY,"
	    				+ "second_index INTEGER,"
	    				+ "speed REAL,"
	    				+ "elevation REAL,"
	    				+ "hr INTEGER,"
	    				+ "lat REAL,"
	    				+ "lon REAL)";
		    db.execSQL(Create_second_table);
		}
		cursor.close();
		
	}
	
	
	/**
	 * Applies an edited chest workout whose stored start string was Date, as GPS_sync_createHRData
	 * does: the summary is rewritten and marked unsynced, the per-second table renamed when the
	 * start changed, and the laps repointed. When another workout already has the new start,
	 * nothing is written.
	 */
	public void sync_createHRData(SummaryData data , String Date)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		
		values.put("type", data.getType()); // TYPE
		values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
		values.put("distance", data.getDistance()); // DISTANCE
		values.put("duration", data.getDuration()); // DURATION
		values.put("calories", data.getCalories()); // CALORIES
		values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
		values.put("hr_vhigh",data.getHR_Vhigh());
		values.put("hr_high",data.getHR_High());	
		values.put("hr_low",data.getHR_Low());	
		values.put("hr_vlow",data.getHR_Vlow());	
		values.put("edit", data.getHeartRate());
		values.put("sync", 0); // SYNC = 0 
		values.put("manual", 0);
		values.put("comment", data.getComment());
			
		Cursor cursor = db.query("chest_summary", new String[] {
				"id", "type", "start_time",
				"distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual" , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
				new String[] { data.getStartTime() }, null, null, null);
		if (cursor.getCount() == 0 || Date.equals(data.getStartTime()))
		{
			db.update("chest_summary", values, "start_time_string =? ",new String[] {Date});
		    String TableName = "chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_");
		    String OldTableName = "chest_second_" + Date.replace("-", "_").replace(" ", "_").replace(":", "_");
		    
		    db.beginTransactionNonExclusive();
		    try 
		    {
		    	if (!Date.equals(data.getStartTime()))
		    	{
		    		// Names are quoted here, so the rename works whatever characters the start
		    		// string holds.
		    		db.execSQL("ALTER TABLE " + quoteIdentifier(OldTableName) + " RENAME TO " + quoteIdentifier(TableName) + ";");
		    	}
			    db.setTransactionSuccessful();
		    } 
		    finally 
		    {
		      db.endTransaction();
		    }
		    ContentValues Lapvalues = new ContentValues(); 
		    Lapvalues.put("start_time", data.getStartTime());
		    db.update("chest_lap", Lapvalues, "start_time =? ",new String[] {Date});
		}
		cursor.close();
	}
	
	/****************************************************************/
	/*                                                              */
	/*   Chest HR                                                   */
	/*                                                              */
	/****************************************************************/

	public void CreateChestSummary(SummaryData data , String key)
	{
		// Inserts a new local chest workout as unsynced and not manual, with code key-N; points
		// and laps are written separately.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("type", data.getType()); // TYPE
		values.put("start_time", data.getStartDate()); // START TIME IN TIME MILLISEC
		values.put("distance", data.getDistance()); // DISTANCE
		values.put("duration", data.getDuration()); // DURATION
		values.put("calories", data.getCalories()); // CALORIES
		values.put("start_time_string", data.getStartTime()); // START TIME IN TIME STRING
		values.put("hr_vhigh",data.getHR_Vhigh());
		values.put("hr_high",data.getHR_High());	
		values.put("hr_low",data.getHR_Low());	
		values.put("hr_vlow",data.getHR_Vlow());	
		values.put("sync", 0); // SYNC = 0 
		values.put("edit", "0");
		values.put("manual", 0);
		values.put("comment", data.getComment());
			
		Cursor cursor_C = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "unique_code LIKE ?",
                new String[] { "%"+key+"%" }, null, null, "unique_code DESC");
		// Next unique code number: highest existing suffix + 1, starting at 2000
		int CurPointer = 0 ;
		if (cursor_C.moveToFirst())
        {
            while (!cursor_C.isAfterLast()){
            	int comparator = Integer.valueOf(cursor_C.getString(7).substring( cursor_C.getString(7).lastIndexOf("-") + 1 ));
            	if (comparator > CurPointer){CurPointer = comparator;};
            	cursor_C.moveToNext();
            }
        }
		// key-2009 as the largest gives key-2010.
		if (CurPointer < 2000){CurPointer = 2000 ; }else{ CurPointer = CurPointer + 1 ;}
		cursor_C.close();
		values.put("unique_code" , key + "-" + CurPointer );
		
		db.insert("chest_summary", null, values);
		
	}
	
	
	
	/**
	 * Unsynced chest workouts, newest first, each with its points and laps. A workout whose
	 * per-second table cannot be read is left out of the result.
	 */
	public ArrayList<SummaryData> getChestSyncData()
	{
		ArrayList<SummaryData> DataSet = new ArrayList<SummaryData>() ;
		ArrayList<SummaryData> SearchSet = new ArrayList<SummaryData>() ;
		SQLiteDatabase db = this.getReadableDatabase();
		// sync LIKE '%' matches any non-null flag, so sync = '0' is the filter that decides.
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time LIKE ? AND sync LIKE ? AND sync =?",
                new String[] { "%" , "%" , "0" }, null, null, "start_time DESC");
		if (cursor.moveToFirst())
        {
			while (!cursor.isAfterLast()){
                    // SummaryData receives type, start millis, distance, duration, calories text
                    // and start string from columns 1 to 6.
                    SummaryData onesummary = new SummaryData(cursor.getInt(1), cursor.getLong(2), 
                    							cursor.getDouble(3), cursor.getInt(4), cursor.getString(5) , cursor.getString(6) );
                    
                    onesummary.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                    if (cursor.getString(7) != null) {  onesummary.setUniqueCode(cursor.getString(7)); }
                    onesummary.setHR_Vhigh(cursor.getInt(9));
                    onesummary.setHR_High(cursor.getInt(10));
                    onesummary.setHR_Low(cursor.getInt(11));
                    onesummary.setHR_Vlow(cursor.getInt(12));
                    onesummary.setManual((cursor.getInt(8) == 0)?"0":"1");
                    onesummary.setHeartRate(cursor.getInt(15));
                    if (cursor.getString(16) != null) {  onesummary.setComment(cursor.getString(16)); }
                    SearchSet.add(onesummary);
                    cursor.moveToNext();
			}

		}
		cursor.close();
		
		for( SummaryData oneData : SearchSet)
		{
			try
			{
				oneData.SetPoint_Dataset(ReadChestSecondData(oneData.getStartTime()));
				oneData.SetLap_Dataset(ReadAllLapData(oneData.getStartTime()));
				DataSet.add(oneData);
			}
			catch(Exception e){}
		}
		
		return DataSet ;
	}
	
	/**
	 * Every chest workout, newest first, with id and comment but without zone values.
	 */
	public ArrayList<SummaryData> ReadAllChestSummary()
	{
		ArrayList<SummaryData> DataSet = new ArrayList<SummaryData>() ;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time LIKE ?",
                new String[] { "%" }, null, null, "start_time DESC");
		if (cursor.moveToFirst())
        {
			while (!cursor.isAfterLast()){
                    SummaryData onesummary = new SummaryData(cursor.getInt(1), cursor.getLong(2), 
                    							cursor.getDouble(3), cursor.getInt(4), cursor.getString(5) , cursor.getString(6) );
                    
                    onesummary.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                    if (cursor.getString(16) != null) {  onesummary.setComment(cursor.getString(16)); }
                    DataSet.add(onesummary);
                    cursor.moveToNext();
			}

		}
		cursor.close();
		return DataSet ;
	}
	
	/**
	 * Returns the first workout with this start string, with zones, heart rate, code and comment,
	 * or null.
	 */
	public SummaryData ReadChestSummary(String Date)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		SummaryData data ;
		Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
                new String[] { Date }, null, null, "start_time DESC");
		if (cursor.moveToFirst())
        {
            if (!cursor.isAfterLast()){
            		data = new SummaryData(cursor.getInt(1), cursor.getLong(2), 
							cursor.getDouble(3), cursor.getInt(4), cursor.getString(5) , cursor.getString(6) );
            		data.setPrimaryKey(String.valueOf(cursor.getInt(0)));
            		data.setHR_Vhigh(cursor.getInt(9));
            		data.setHR_High(cursor.getInt(10));
            		data.setHR_Low(cursor.getInt(11));
            		data.setHR_Vlow(cursor.getInt(12));
            		data.setHeartRate(cursor.getInt(15));
            		if (cursor.getString(7) != null) {  data.setUniqueCode(cursor.getString(7)); }
            		if (cursor.getString(16) != null) {  data.setComment(cursor.getString(16)); }
            		return data ;
				}
		}
		cursor.close();
		return null ;
		
	}
	/**
	 * Deletes every workout with this start string and returns the id of the last one read, 0 when
	 * none; laps and points stay.
	 */
	public int DeleteChestSummary(String startdate)
    {
		int column_number = 0 ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chest_summary", new String[] {
                "id", "type", "start_time",
                "distance", "duration", "calories" , "start_time_string" , "unique_code" , "manual"  , "hr_vhigh" , "hr_high" , "hr_low"  , "hr_vlow"  , "update_time" ,"sync" , "edit" , "comment" }, "start_time_string = ?",
                new String[] { startdate }, null, null, "start_time DESC");
		if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast()){
            	column_number = cursor.getInt(0);
            	cursor.moveToNext();
			}
        }
        db.delete("chest_summary", "start_time_string=?", new String[] { String.valueOf(startdate) });
        cursor.close();
        return column_number ;
    }
	

	/**
	 * Appends one point to its workout's chest_second_ table, named from the point's start date
	 * and created when missing.
	 */
	public void CreateChestSecondData(WorkoutData data) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String TableName = "chest_second_" + data.getStartDate().replace("-","_").replace(" ", "_").replace(":", "_"); 
		values.put("second_index", data.getIndex());
		values.put("speed", data.getSpeed());
		values.put("elevation", data.getElevate());
		values.put("hr", data.getHeartRate());
		values.put("lat", data.getLatitude());
		values.put("lon", data.getLongitude());
		
		String Create_second_table ="CREATE TABLE IF NOT EXISTS " + TableName +"(" +
                "id INTEGER PRIMARY KEY," + "second_index INTEGER," +
                "speed REAL," + "elevation REAL," +
                "hr INTEGER," + "lat REAL," + "lon REAL" + ")";
		
		db.execSQL(Create_second_table);
		
	    // Reopens the database when it was closed between the CREATE and the insert.
	    if(!db.isOpen())
	    {
	    	db = this.getWritableDatabase();
	    }
	    // Inserting Row
	    db.insert(TableName, null, values);
	}
	/**
	 * Reads a workout's points; a missing table makes the query throw, which getChestSyncData
	 * catches.
	 */
	public ArrayList<WorkoutData> ReadChestSecondData(String Date)
	{
	    ArrayList<WorkoutData> DataSet = new ArrayList<WorkoutData>();
	    SQLiteDatabase db = this.getReadableDatabase();
	    String TableName = "chest_second_" + Date.replace("-","_").replace(" ", "_").replace(":", "_");
	    
	    Cursor cursor = db.query(TableName, new String[] { "id",
				"second_index", "speed","elevation","hr","lat","lon"}, "second_index LIKE ?",
				new String[] { "%" }, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				// WorkoutData receives an empty date, then index, elevation, heart rate, speed,
				// latitude and longitude.
				WorkoutData onedata = new WorkoutData ("", cursor.getInt(1),
				cursor.getDouble(3),cursor.getInt(4),cursor.getDouble(2),
				cursor.getDouble(5),cursor.getDouble(6));
				DataSet.add(onedata);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return DataSet;
	}
	public void DeleteChestSecondData(String Date)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    String TableName = "chest_second_" + Date.replace("-","_").replace(" ", "_").replace(":", "_");
	    String DropExistTable ="DROP TABLE IF EXISTS " + TableName;
	    db.execSQL(DropExistTable);
	}
	public void CreateChestLapData(LapData data) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("start_time", data.getStartDate());
		values.put("number", data.getLap());
		values.put("distance", data.getDistance());
		values.put("duration", data.getDuration());
		values.put("speed", data.getSpeed());
		values.put("pace", data.getPace());
		values.put("lat", data.getLatitude());
		values.put("lon", data.getLongitude());
		values.put("calories", data.getCalories());
		values.put("hr", data.getHeartRate());
		db.insert("chest_lap", null, values);
	}
	/**
	 * Laps whose start_time contains Date anywhere; duration and pace are handed over as text.
	 */
	public ArrayList<LapData> ReadAllLapData (String Date)
	{
	    ArrayList<LapData> LapSet = new ArrayList<LapData>();
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    Cursor cursor = db.query("chest_lap", new String[] {"id", "start_time",
		"number","distance", "duration",
		"speed","pace", "lat", "lon","calories","hr" }, 
		"start_time LIKE ?", new String [] { "%"+Date+"%" }, null, null, null);
	    
	    if (cursor.moveToFirst()) 
	    {
			while (!cursor.isAfterLast()) 
			{
				LapData OneLap = new LapData (cursor.getString(1),
				cursor.getInt(2),cursor.getDouble(3),cursor.getString(4),
				cursor.getDouble(5),cursor.getString(6),cursor.getDouble(7),
				cursor.getDouble(8),cursor.getDouble(9),cursor.getInt(10));
				LapSet.add(OneLap);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return LapSet;
	}
	/**
	 * Deletes the laps whose start_time equals the text.
	 */
	public void DeleteChestLapData(String startdate)
	{
	    SQLiteDatabase db = this.getWritableDatabase();
		db.delete("chest_lap", "start_time=?", new String[] {String.valueOf(startdate)});
	}
	//---------------------Refill_BloodPressure---------------------
	public void Refill_BloodPressure(String key)
	{
		// Gives a code to every blood pressure row without one: synced rows get key-id, the others
		// fresh numbers after the largest key-N. With key-2004 as the largest, synced row 12 and
		// two unsynced rows, the results are key-12, key-2005 and key-2006.
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("bloodpressure", new String[] { "id",	"user", 
				"data_date","data_time",
				"sys_value", "dia_value", 
				"pulse_value","cardiac", "resting", "comment","medication",
				"ordering","unique_code","manual","update_time","sync","edit"}, 
				"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
				null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(12);
				// The suffix is everything after the last '-'. If that text is not an integer,
				// Integer.valueOf throws and the method stops before any update.
				Integer whereIndex = cursor_C.getString(12).lastIndexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("bloodpressure", new String[] { "id",	"user", 
				"data_date","data_time",
				"sys_value", "dia_value", 
				"pulse_value","cardiac", "resting", "comment","medication",
				"ordering","unique_code","manual","update_time","sync","edit"}, 
				"unique_code is null or unique_code = ?", 
				new String [] { "" }, 
				null, null, null); 
		// Rows with a NULL or empty code are picked; rows holding "0" are not.
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				// sync is column 15 in this column list.
				if(cursor.getInt(15) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("bloodpressure", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
  //---------------------Refill_HeartRate -----------------------
	public void Refill_HeartRate(String key)
	{
		// Same refill for chest_summary, where sync is column 14.
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("chest_summary", new String[] { "id",
				"type", "start_time", "distance","duration","calories",
				"start_time_string","unique_code", "manual",
				"hr_vhigh","hr_high","hr_low","hr_vlow","update_time",
				"sync","edit","comment"}, "unique_code LIKE ?", new String [] { "%"+key+"%" }, 
				null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(7);
				Integer whereIndex = cursor_C.getString(7).lastIndexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("chest_summary", new String[] { "id",
				"type", "start_time", "distance","duration","calories","start_time_string",
				"unique_code", "manual","hr_vhigh","hr_high","hr_low","hr_vlow","update_time",
				"sync","edit","comment"}, 
				"unique_code is null or unique_code = ?", 
				new String [] { "" }, 
				null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(14) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("chest_summary", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}	
	//---------------------Refill_GPS-----------------------------------
		public void Refill_GPS(String key)
		{
			// Same refill for gpswatch_summary, where sync is column 15.
			SQLiteDatabase db = this.getWritableDatabase();
			int CurPointer = 0;		
			Cursor cursor_C = db.query("gpswatch_summary", new String[] { "id",
							"type", "start_time", "distance","spd","duration","calories",
							"start_time_string","unique_code", "manual",
							"hr","hr_max","hr_high","hr_low","ver",
							"sync","edit","hr_nor","comment"}, 
							"unique_code LIKE ?", new String [] { "%"+key+"%" }, null, null, 
							"unique_code DESC");
			if (cursor_C.moveToFirst()) 
			{
				while (!cursor_C.isAfterLast()) 
				{
					String sub_field = cursor_C.getString(8);
					Integer whereIndex = cursor_C.getString(8).lastIndexOf("-");
					String verify_field = sub_field.substring(whereIndex + 1);
					int comparator = Integer.valueOf(verify_field);
					if(comparator > CurPointer)
					{
						CurPointer = comparator;
					}
					cursor_C.moveToNext();
				}
			}
			if(CurPointer < 2000)
			{
				CurPointer = 2000;
			}
			else
			{
				CurPointer = CurPointer + 1;
			}
			cursor_C.close();
			//--------------------------------------------------
			Cursor cursor = db.query("gpswatch_summary", new String[] { "id",
							"type", "start_time", "distance","spd","duration","calories",
							"start_time_string","unique_code", "manual",
							"hr","hr_max","hr_high","hr_low","ver",
							"sync","edit","hr_nor","comment"}, 
							"unique_code is null or unique_code = ?", 
							new String [] { "" }, 
							null, null, null); 
			if (cursor.moveToFirst()) 
			{
				while (!cursor.isAfterLast()) 
				{
					ContentValues values = new ContentValues();
					if(cursor.getInt(15) == 1)
					{
						values.put("unique_code", key + "-" + cursor.getInt(0));
					}
					else
					{
						values.put("unique_code", key + "-" + CurPointer);
						CurPointer = CurPointer + 1;
					}
					db.update("gpswatch_summary", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	//---------------------Refill_Scale-----------------------------------
	public void Refill_Scale(String key)
	{
		// Same refill for scale, where sync is column 18.
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("scale", new String[] { "id","user", "uuid","data_date","data_time",
								"weight_value", "bmi_value", "bodyfat_value","water_value","muscle_value",
								"bone_value","bmr_value", "amr_value","comment",
								"ordering","unique_code","manual","update_time","sync","edit"}, 
								"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
								null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(15);
				Integer whereIndex = cursor_C.getString(15).lastIndexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("scale", new String[] { "id","user", "uuid","data_date","data_time",
								"weight_value", "bmi_value", "bodyfat_value","water_value","muscle_value",
								"bone_value","bmr_value", "amr_value","comment",
								"ordering","unique_code","manual","update_time","sync","edit"}, 
								"unique_code is null or unique_code = ?", 
								new String [] { "" }, 
								null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(18) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("scale", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	//---------------------Refill_PulsOximeter-----------------------------------
		public void Refill_PulsOximeter(String key)
		{
			// Same refill for pulse_oximeter, where sync is column 12.
			SQLiteDatabase db = this.getWritableDatabase();
			int CurPointer = 0;		
			Cursor cursor_C = db.query("pulse_oximeter", new String[] { "id","user",
									"data_date","data_time",
									"spo2", "pi", "pulse",
									"comment","ordering","unique_code",
									"manual","update_time","sync","edit"}, 
									"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
									null, null, "unique_code DESC");
			if (cursor_C.moveToFirst()) 
			{
				while (!cursor_C.isAfterLast()) 
				{
					String sub_field = cursor_C.getString(9);
					Integer whereIndex = cursor_C.getString(9).lastIndexOf("-");
					String verify_field = sub_field.substring(whereIndex + 1);
					int comparator = Integer.valueOf(verify_field);
					if(comparator > CurPointer)
					{
						CurPointer = comparator;
					}
					cursor_C.moveToNext();
				}
			}
			if(CurPointer < 2000)
			{
				CurPointer = 2000;
			}
			else
			{
				CurPointer = CurPointer + 1;
			}
			cursor_C.close();
			//--------------------------------------------------
			Cursor cursor = db.query("pulse_oximeter", new String[] { "id","user",
									"data_date","data_time",
									"spo2", "pi", "pulse",
									"comment","ordering","unique_code",
									"manual","update_time","sync","edit"}, 
									"unique_code is null or unique_code = ?", 
									new String [] { "" }, 
									null, null, null); 
			if (cursor.moveToFirst()) 
			{
				while (!cursor.isAfterLast()) 
				{
					ContentValues values = new ContentValues();
					if(cursor.getInt(12) == 1)
					{
						values.put("unique_code", key + "-" + cursor.getInt(0));
					}
					else
					{
						values.put("unique_code", key + "-" + CurPointer);
						CurPointer = CurPointer + 1;
					}
					db.update("pulse_oximeter", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	//---------------------Refill_ActivityTracker-----------------------------------
	public void Refill_ActivityTracker(String key)
	{
		// Same refill for wb_daily, where sync is column 14; getWBSyncData calls it first.
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("wb_daily", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
								null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(11);
				Integer whereIndex = cursor_C.getString(11).lastIndexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("wb_daily", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code is null or unique_code = ?", 
								new String [] { "" }, 
								null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(14) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("wb_daily", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	//---------------------Refill_AnalogWatch-----------------------------------
	public void Refill_AnalogWatch(String key)
	{
		// Same refill for Analog_daily_data; getAnalogSyncData calls it first.
		SQLiteDatabase db = this.getWritableDatabase();
		int CurPointer = 0;		
		Cursor cursor_C = db.query("Analog_daily_data", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code LIKE ?", new String [] { "%"+key+"%" }, 
								null, null, "unique_code DESC");
		if (cursor_C.moveToFirst()) 
		{
			while (!cursor_C.isAfterLast()) 
			{
				String sub_field = cursor_C.getString(11);
				Integer whereIndex = cursor_C.getString(11).lastIndexOf("-");
				String verify_field = sub_field.substring(whereIndex + 1);
				int comparator = Integer.valueOf(verify_field);
				if(comparator > CurPointer)
				{
					CurPointer = comparator;
				}
				cursor_C.moveToNext();
			}
		}
		if(CurPointer < 2000)
		{
			CurPointer = 2000;
		}
		else
		{
			CurPointer = CurPointer + 1;
		}
		cursor_C.close();
		//--------------------------------------------------
		Cursor cursor = db.query("Analog_daily_data", new String[] { "id","WB_ID",
								"data_date","distance", "step", "calories",
								"deep_time", "light_time", 
								"wake_time","active_time","ordering",
								"unique_code","manual","update_time","sync","edit"}, 
								"unique_code is null or unique_code = ?", 
								new String [] { "" }, 
								null, null, null); 
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				ContentValues values = new ContentValues();
				if(cursor.getInt(14) == 1)
				{
					values.put("unique_code", key + "-" + cursor.getInt(0));
				}
				else
				{
					values.put("unique_code", key + "-" + CurPointer);
					CurPointer = CurPointer + 1;
				}
				db.update("Analog_daily_data", values, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	/**
	 * Cleans wristband days whose minute table holds more rows than a day has minutes, then
	 * recomputes them.
	 */
	public void ReArraneActivityDB()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("wb_daily", new String[] { "id","WB_ID",
						"data_date","distance", "step", "calories",
						"deep_time", "light_time", 
						"wake_time","active_time","ordering",
						"unique_code","manual","update_time","sync","edit"}, 
						"id Like ?",new String [] { "%"}, null, null, null); 
		
		// runs before the cursor is positioned on a row
		try
		{
			new SimpleDateFormat("yyyy-MM-dd");
		    Calendar DateCheckStart = Calendar.getInstance();
		    Calendar DateCheckEnd = Calendar.getInstance();
		    DateCheckStart.set(Calendar.HOUR_OF_DAY, 0);				    	
		    DateCheckStart.set(Calendar.MINUTE, 0);
		    DateCheckStart.set(Calendar.SECOND, 0);
		    DateCheckEnd.set(Calendar.HOUR_OF_DAY, 23);
		    DateCheckEnd.set(Calendar.MINUTE, 59);
		    DateCheckEnd.set(Calendar.SECOND, 59);
		    // delete minute rows outside the day (00:00~23:59)
		    db.delete("minute_20" + cursor.getString(2).replace("-", "_"),
			"date_time<? OR date_time >?",
			new String[] { String.valueOf(DateCheckStart.getTimeInMillis()),
			String.valueOf(DateCheckEnd.getTimeInMillis()) });
			DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
			ContentValues values = new ContentValues();
			values.put("sync", "0");
			db.update("wb_daily", values, "id =? ",
				new String[] { String.valueOf(cursor.getInt(0)) });
		}
		catch (Exception e)
		{
		}
					
		if (cursor.moveToFirst()) 
		{
			while (!cursor.isAfterLast()) 
			{
				try
				{
					// For each day the table is minute_20 plus the stored date with '-' turned
					// into '_'; a missing table throws and that day is skipped.
					long count = DatabaseUtils.queryNumEntries(db, "minute_20" + cursor.getString(2).replace("-", "_"));
					// a day with more than 1440 minute rows holds rows from other dates
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar DateCheckStart = Calendar.getInstance();
					Calendar DateCheckEnd = Calendar.getInstance();
					DateCheckStart.setTime(sdf.parse("20" + cursor.getString(2)));
					DateCheckEnd.setTime(sdf.parse("20" + cursor.getString(2)));
				    DateCheckStart.set(Calendar.HOUR_OF_DAY, 0);				    	
				    DateCheckStart.set(Calendar.MINUTE, 0);
				    DateCheckStart.set(Calendar.SECOND, 0);
				    DateCheckEnd.set(Calendar.HOUR_OF_DAY, 23);
				    DateCheckEnd.set(Calendar.MINUTE, 59);
				    DateCheckEnd.set(Calendar.SECOND, 59);
				    // delete minute rows outside the day (00:00~23:59)
				    if(count>1440)
				    {
				    	// Rows before 00:00:00 or after 23:59:59 of the day are removed, then the
				    	// totals are recomputed and the day is marked unsynced.
				    	db.delete("minute_20" + cursor.getString(2).replace("-", "_"),
						"date_time<? OR date_time >?",
						new String[] { String.valueOf(DateCheckStart.getTimeInMillis()),
						String.valueOf(DateCheckEnd.getTimeInMillis()) });
				    	DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
				    	ContentValues values = new ContentValues();
						// mark the day as not yet synced
						values.put("sync", "0");
						db.update("wb_daily", values, "id =? ",
							new String[] { String.valueOf(cursor.getInt(0)) });
				    }
					
					// Calories above 40,000,000 with more than 1400 minute rows also trigger a
					// recompute, which DailyUpdatDate's filter lets overwrite.
					if((cursor.getInt(5)>40000000) && (count>1400))
					{
						DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
					}
				}
				catch (Exception e)
				{
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	// Database helpers for sleep re-calculation and for reading, writing, updating and deleting heart rate records.
	
	
	// Re-calculates the sleep data of every day that holds nearly a full day of minute data
	public void ReArrangeSleep(){
		// For each wristband day with more than 1400 minute rows, recomputes sleep only; a day
		// without a minute table is skipped by the catch.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("wb_daily", new String[] { "id",
				"WB_ID", "data_date" ,"distance","step","calories","deep_time" , "light_time" , "wake_time" ,"active_time" , 
				"ordering" ,"unique_code" ,"manual" ,"update_time" ,"sync","edit"}, "id" + " Like ?",
				new String[] { "%" }, null, null, null);
		
		  if (cursor.moveToFirst()) {
		        do {    	
		        	try{
		        	//check 24hr
		        	long RealTotalMinute= 0;
		        	RealTotalMinute = DatabaseUtils.queryNumEntries(db, "minute_20"+cursor.getString(2).replace("-", "_"));
		        	
	    			// init date format 
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar DateCheckStart = Calendar.getInstance();
					Calendar DateCheckEnd = Calendar.getInstance();
							
					
			        DateCheckStart.setTime(sdf.parse("20"+cursor.getString(2)));
			        DateCheckEnd.setTime(sdf.parse("20"+cursor.getString(2)));
			        DateCheckStart.set(Calendar.HOUR_OF_DAY, 0);
			        DateCheckStart.set(Calendar.MINUTE,0);
			        DateCheckStart.set(Calendar.SECOND,0);	
			        DateCheckEnd.set(Calendar.HOUR_OF_DAY, 23);
			        DateCheckEnd.set(Calendar.MINUTE, 59);
			        DateCheckEnd.set(Calendar.SECOND, 59);
		        	
		        	
		        	// With true, activity totals are zeroed when numbered tables exist, and
		        	// DailyUpdatDate then keeps the stored activity values because it skips zeros.
		        	if(RealTotalMinute>1400)
		    	        DailyReCalcuateData(cursor.getString(1),cursor.getString(2),true);  
		        	} catch (Exception e) {}
		        
		        } while (cursor.moveToNext());		  
		  }
      }
	
	/**
	 * Inserts a heart-rate workout in a transaction when no stored workout's hr_date starts with
	 * its date; a known date changes nothing.
	 */
	public void HeartRateCreateData(Data_HeartRate ndata, String display_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            ContentValues values = new ContentValues();
            // Check is exist, insert only a new record
            if (!this.HeartRate_WorkoutExist(ndata.getDate())) {  // cannot find original data
                values.put("device_name", display_name);
                values.put("hr_date", ndata.getDate());
                values.put("hr_samplerate", ndata.getSamplePeriod());
                values.put("hr_distance", ndata.getDistance());
                values.put("hr_step", ndata.getStep());
                values.put("hr_calories", ndata.getCalories());
                values.put("hr_speed", ndata.getSpeed());
                values.put("hr_avhr", ndata.getAvgHeartRate());
                values.put("hr_maxhr", ndata.getMaxHeartRate());
                values.put("hr_uphr", ndata.getUpHeartRate());
                values.put("hr_lowhr", ndata.getLowHeartRate());
                values.put("hr_duration", ndata.getDuration_Time());
                values.put("hr_maxhr_t", ndata.getMaxHeartRate_Time());
                values.put("hr_uphr_t", ndata.getUpHeartRate_Time());
                values.put("hr_lowhr_t", ndata.getLowHeartRate_Time());
                values.put("hr_inhr_t", ndata.getInRangeHeartRate_Time());
                values.put("hr_list", ndata.getHeartRateValue());

                db.insert("wb_heartrate_data", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
	
    /**
     * True when a stored workout's hr_date starts with the given text.
     */
    public boolean HeartRate_WorkoutExist(String HeartRateDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "hr_date" + " LIKE ?",
                new String[]{HeartRateDate + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            Log.d("DebugMessage", "Database find");
            cursor.close();

            return true;
        } else {
            Log.d("DebugMessage", "Database cannot find");
            cursor.close();
            return false;
        }

    }

    /**
     * Every workout; Data_HeartRate receives the sample period first, then the date and the
     * numeric columns, and the hr_list text is not loaded.
     */
    public ArrayList<Data_HeartRate> HeartRateReadAllData() {
        ArrayList<Data_HeartRate> Dataset = new ArrayList<Data_HeartRate>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "id" + " LIKE ?",
                new String[]{"%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Data_HeartRate onedata = new Data_HeartRate(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                        cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
                        cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));

                // Adding record to list
                Dataset.add(onedata);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return the list
        return Dataset;

    }

    /**
     * id LIKE "5%" matches 5, 50, 51 and so on; the first such row is returned with its hr_list,
     * or null.
     */
    public Data_HeartRate HeartRateReadData(int HeartRateID) {
        Data_HeartRate datarecord = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "id" + " LIKE ?",
                new String[]{String.valueOf(HeartRateID) + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            datarecord = new Data_HeartRate(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));
            datarecord.setHeartRateValue(cursor.getString(17));
        }
        cursor.close();

        return datarecord;
    }

    /**
     * First workout whose hr_date starts with the text, with its hr_list, or null.
     */
    public Data_HeartRate HeartRateReadData_byDate(String HeartRateDate) {
        Data_HeartRate datarecord = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[]{"id",
                        "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories",
                        "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "hr_date" + " LIKE ?",
                new String[]{HeartRateDate + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            datarecord = new Data_HeartRate(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11),
                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));
            datarecord.setHeartRateValue(cursor.getString(17));
        }
        cursor.close();

        return datarecord;
    }

    /**
     * Deletes the row whose id equals ID.
     */
    public void HeartRateDeleteAllData(int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wb_heartrate_data", "id" + " = ?",
                new String[]{String.valueOf(ID)});
    }

    /**
     * Deletes every workout whose hr_date starts with the text.
     */
    public void HeartRateDeleteData(String HeartRateDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wb_heartrate_data", "hr_date" + " LIKE ?",
                new String[]{String.valueOf(HeartRateDate) + "%"});
    }

//////// HeartRate Logging in the local database
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> HeartRate_LoggingList) {
        // Merges per-day heart-rate logs: a new date is inserted as given, a stored one is merged
        // slot by slot with the new values winning, and its average is recomputed. Everything runs
        // in one transaction.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            ///  Loop through each HashMap
            for (HashMap<String, String> pdata : HeartRate_LoggingList) {
                // The date is looked up as a prefix of hr_date.
                HashMap<String, String> individuallogging_data = HeartRate_LoggingRead_Day(pdata.get("Date"));
                if (individuallogging_data == null) { // That's meaning the date is not stored yet
                    Log.d("DebugMessage", "New data to the list");
                    ContentValues values = new ContentValues();
                    values.put("hr_date", pdata.get("Date"));
                    values.put("hr_span", pdata.get("Time_Span"));
                    values.put("hr_average", pdata.get("HeartRate_Average"));
                    values.put("hr_value", pdata.get("HeartRate_Logging"));

                    // Inserting into DB
                    db.insert("device_daily_heartrate", null, values);
                } else { // That's meaning the date is stored, merge the logging
                    Log.d("DebugMessage", "Append to the list");
                    // one slot per 5 minutes of the day, -1 means no value
                    int[] CompareHeartRate = new int[288];
                    int loop_index;
                    int Time_Log, HR_Log;
                    int HR_Summary = 0;
                    int HR_Average = 0;
                    String HeartRateLogging = "";
                    int divider = 0;
                    String Logging_value = "";
                    // Every slot starts empty as -1.
                    for (loop_index = 0; loop_index < 288; loop_index++)
                        CompareHeartRate[loop_index] = -1;


                    // entries look like "mmmm-hr", separated by ","
                    HeartRateLogging = individuallogging_data.get("HeartRate_Logging");
                    if (HeartRateLogging != null) {
                        while (HeartRateLogging.contains(",")) {
                            int index_of_point = HeartRateLogging.indexOf(",");
                            String Subs = HeartRateLogging.substring(0, index_of_point);
                            HeartRateLogging = HeartRateLogging.substring(index_of_point + 1);
                            // The first four characters are the minute of the day and the text
                            // after the fifth is the rate: "0485-72" puts 72 in slot 97, since 485
                            // / 5 = 97. Minutes must stay below 1440 to fit the 288 slots.
                            Time_Log = Integer.valueOf(Subs.substring(0, 4));
                            HR_Log = Integer.valueOf(Subs.substring(5));
                            CompareHeartRate[Time_Log / 5] = HR_Log;
                        }
                        // The last entry has no trailing comma and is handled after the loop.
                        Time_Log = Integer.valueOf(HeartRateLogging.substring(0, 4));
                        HR_Log = Integer.valueOf(HeartRateLogging.substring(5));
                        CompareHeartRate[Time_Log / 5] = HR_Log;
                    }

                    // New entries are applied after the stored ones, so a slot present in both
                    // keeps the new rate.
                    HeartRateLogging = pdata.get("HeartRate_Logging");
                    if (HeartRateLogging != null) {
                        while (HeartRateLogging.contains(",")) {
                            int index_of_point = HeartRateLogging.indexOf(",");
                            String Subs = HeartRateLogging.substring(0, index_of_point);
                            HeartRateLogging = HeartRateLogging.substring(index_of_point + 1);
                            Time_Log = Integer.valueOf(Subs.substring(0, 4));
                            HR_Log = Integer.valueOf(Subs.substring(5));
                            CompareHeartRate[Time_Log / 5] = HR_Log;
                        }
                        Time_Log = Integer.valueOf(HeartRateLogging.substring(0, 4));
                        HR_Log = Integer.valueOf(HeartRateLogging.substring(5));
                        CompareHeartRate[Time_Log / 5] = HR_Log;
                    }


                    HR_Summary = 0;
                    divider = 0;
                    Logging_value = "";
                    for (loop_index = 0; loop_index < 288; loop_index++) {
                        if (CompareHeartRate[loop_index] != -1) {
                            // The slot goes back to minutes padded to four digits: slot 97 gives
                            // "0485".
                            String DateInString = String.valueOf(loop_index * 5);
                            int Spaceize = DateInString.length();
                            if (Spaceize == 1)
                                DateInString = "000" + DateInString;
                            else if (Spaceize == 2)
                                DateInString = "00" + DateInString;
                            else if (Spaceize == 3)
                                DateInString = "0" + DateInString;
                            Logging_value += DateInString + "-" + String.valueOf(CompareHeartRate[loop_index]) + ",";

                            // only plausible heart rates count for the average
                            if (CompareHeartRate[loop_index] > 40 && CompareHeartRate[loop_index] < 225) {
                                HR_Summary += CompareHeartRate[loop_index];
                                divider++;
                            }
                        }
                    }
                    try {
                        // Drops the final comma; with no entries the substring throws and the log
                        // becomes null.
                        Logging_value = Logging_value.substring(0, Logging_value.length() - 1);
                    } catch (Exception e) {
                        Logging_value = null;
                    }

                    // With no rate in range the average stays 0.
                    if (divider > 0)
                        HR_Average = HR_Summary / divider;


                    // Input individual Date
                    HashMap<String, String> newdata = new HashMap<String, String>();
                    newdata.put("Date", pdata.get("Date"));
                    newdata.put("Time_Span", pdata.get("Time_Span"));
                    newdata.put("HeartRate_Average", String.valueOf(HR_Average));
                    newdata.put("HeartRate_Logging", Logging_value);
                    // The merged day is written through HeartRate_LoggingUpdate on the same
                    // connection, inside this transaction.
                    HeartRate_LoggingUpdate(newdata);
                }
            }


            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first row whose hr_date starts with Date, as a map with Date, Time_Span,
     * HeartRate_Average and HeartRate_Logging, or null.
     */
    public HashMap<String, String> HeartRate_LoggingRead_Day(String Date) {
        HashMap<String, String> HeartRate_Logging = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date" + " LIKE ?",
                new String[]{Date + "%"}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            HeartRate_Logging = new HashMap<String, String>();
            HeartRate_Logging.put("Date", cursor.getString(1));
            HeartRate_Logging.put("Time_Span", cursor.getString(2));
            HeartRate_Logging.put("HeartRate_Average", cursor.getString(3));
            HeartRate_Logging.put("HeartRate_Logging", cursor.getString(4));
        }
        cursor.close();

        return HeartRate_Logging;
    }

    /**
     * Every logged day as a map with the same four keys as HeartRate_LoggingRead_Day.
     */
    public ArrayList<HashMap<String, String>> HeartRate_LoggingRead() {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "id" + " LIKE ?",
                new String[]{"%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));
                onedata.put("HeartRate_Logging", cursor.getString(4));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return the list
        return HeartRate_LoggingList;

    }

    /**
     * Overwrites every row whose hr_date starts with the map's Date.
     */
    public void HeartRate_LoggingUpdate(HashMap<String, String> individuallogging_data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("hr_date", individuallogging_data.get("Date"));
        values.put("hr_span", individuallogging_data.get("Time_Span"));
        values.put("hr_average", individuallogging_data.get("HeartRate_Average"));
        values.put("hr_value", individuallogging_data.get("HeartRate_Logging"));

        // Updating the logging of the day
        db.update("device_daily_heartrate", values,
                "hr_date" + " Like?",
                new String[]{String.valueOf(individuallogging_data.get("Date")) + "%"});
    }

    /**
     * Deletes every logged day.
     */
    public void HeartRate_LoggingDelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("device_daily_heartrate", "id" + " LIKE ?",
                new String[]{"%"});
    }

    /**
     * Days matching any of seven date prefixes, as maps without the logging text; Date must hold
     * at least seven entries.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadWeekData(String[] Date) {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "( " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? OR " + "hr_date" + " Like ? )",
                new String[]{Date[0] + "%", Date[1] + "%", Date[2] + "%", Date[3] + "%", Date[4] + "%", Date[5] + "%", Date[6] + "%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return the list
        return HeartRate_LoggingList;

    }

    /**
     * Days whose hr_date starts with Date, as maps without the logging text.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetDataM(String Date) {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date" + " Like ?",
                new String[]{Date + "%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return the list
        return HeartRate_LoggingList;

    }

    /**
     * Same result as HeartRateReadSetDataM.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetData(String Date) {
        ArrayList<HashMap<String, String>> HeartRate_LoggingList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("device_daily_heartrate", new String[]{"id",
                        "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date" + " Like ? ",
                new String[]{Date + "%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> onedata = new HashMap<String, String>();
                onedata.put("Date", cursor.getString(1));
                onedata.put("Time_Span", cursor.getString(2));
                onedata.put("HeartRate_Average", cursor.getString(3));

                // Adding record to list
                HeartRate_LoggingList.add(onedata);
            } while (cursor.moveToNext());
        }

        // Close cursor
        cursor.close();
        // return the list
        return HeartRate_LoggingList;

    }
}
