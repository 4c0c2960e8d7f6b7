package com.gardenia.stayfit.database;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

// SQLite helper: table-creation statements, database name and version, and table and column names.
public class DatabaseHandler extends SQLiteOpenHelper {

    private SharedPreferences Prefs;
    private int Counter = 0;

    // All static variables
    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "ZenlaBex.db";

    // Table names
    private static final String TABLE_DELETE_RECORD = "delete_record";
    /**
     * Bloodpressure, scale, scale_user, wb_daily, chest tables, delete_record and the daily
     * heart-rate table use plain CREATE TABLE, which throws if the table already exists. Running
     * their statements again after first creation fails, unlike the IF NOT EXISTS ones.
     */
    private static final String TABLE_BLOODPRESSURE = "bloodpressure";
    private static final String TABLE_PULSOXIMETER = "pulse_oximeter";
    private static final String TABLE_SCALE = "scale";
    private static final String TABLE_SCALE_USER = "scale_user";
    private static final String TABLE_WRISTBAND_DAILY = "wb_daily";
    private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";
    /**
     * This table and several others use INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite may then
     * reuse the id of a deleted highest row, whereas the AUTOINCREMENT tables never reuse ids.
     */
    private static final String TABLE_HEARTRATE = "wb_heartrate_data";

    private static final String TABLE_CHEST_SUMMARY = "chest_summary";
    private static final String TABLE_CHEST_LAP = "chest_lap";

    private static final String TABLE_WRISTBAND_MINUTE = "minute";
    private static final String TABLE_WRISTBAND_TIMEZONE = "timezone_check_dst";

    private static final String TABLE_WATCH_SUMMARY = "gpswatch_summary";
    private static final String TABLE_GPSWatch_LAP = "gpswatch_lap";

    /**
     * SQLite table names are case-insensitive, so no other table may be named like these with only
     * the letter case changed.
     */
    private static final String TABLE_SUMMARY_ANALOG = "Analog_device_summary";
    private static final String TABLE_DAILY_ANALOG = "Analog_daily_data";
    private static final String TABLE_SESSION_ANALOG = "Analog_session_data";
    private static final String TABLE_MINUTE_ANALOG = "Analog_minute_data";
    private static final String TABLE_TIMEZONE_CHECKING_ANALOG = "Analog_timezone_check_dst";

    /**
     * These four aliases hold the same strings as TABLE_DAILY_ANALOG, TABLE_MINUTE_ANALOG and
     * TABLE_TIMEZONE_CHECKING_ANALOG. Renaming one of them moves only the statements that use it,
     * which splits what is now a single table into two.
     */
    private static final String TABLE_ANALOG_TIMEZONE = "Analog_timezone_check_dst";
    private static final String TABLE_WRISTBAND_TIMEZONE_ANALOG = "Analog_timezone_check_dst";
    private static final String TABLE_ANALOG_DAILY = "Analog_daily_data";
    private static final String TABLE_ANALOG_MINUTE = "Analog_minute_data";

    /**
     * The analog column keys at KEY_UPDATE_TIME_ANALOG through KEY_EDIT_ANALOG hold the same
     * strings as these. A query written for one family of tables matches the other only while
     * those strings stay equal.
     */
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_SYNC = "sync";
    private static final String KEY_MANUAL = "manual";
    private static final String KEY_EDIT = "edit";
    private static final String KEY_UPDATE_TIME_ANALOG = "update_time";
    private static final String KEY_SYNC_ANALOG = "sync";
    private static final String KEY_MANUAL_ANALOG = "manual";
    private static final String KEY_EDIT_ANALOG = "edit";


    //Delete table
    private static final String KEY_TABLE_NAME = "table_name";
    private static final String KEY_TABLE_COL = "column_name";

    // Primary key column name
    private static final String KEY_ID ="id" ;

    //For Timezone checking
    private static final String KEY_TIMEZONE_TABLE = "table_name";
    /**
     * "table_name" also appears in delete_record as KEY_TABLE_NAME. The two columns live in
     * different tables, so sharing the name causes no clash.
     */
    private static final String KEY_TIMEZONE_TIMEZONE = "table_timezone";
    private static final String KEY_TIMEZONE_DST = "table_dst";

    /**
     * Same strings as the non-analog timezone keys above. Both timezone tables must keep these
     * columns in step.
     */
    private static final String KEY_TIMEZONE_TABLE_ANALOG = "table_name";
    private static final String KEY_TIMEZONE_TIMEZONE_ANALOG = "table_timezone";
    private static final String KEY_TIMEZONE_DST_ANALOG= "table_dst";

    // Common column names
    private static final String KEY_COMMENT ="comment";
    private static final String KEY_DATE = "data_date";
    private static final String KEY_Time = "data_time";
    private static final String KEY_MEDICATION ="medication";
    private static final String KEY_USER ="user";
    private static final String KEY_CARDIAC = "cardiac";
    private static final String KEY_RESTING = "resting";
    /**
     * Ordering is INTEGER in every table that has it, while data_date and data_time are TEXT.
     */
    private static final String KEY_TIME_ORDERING ="ordering";

    //Bloodpressure  & Pulse table - column names
    private static final String KEY_SYSTOLIC ="sys_value";
    private static final String KEY_DIASTOLIC ="dia_value";
    private static final String KEY_PULSE ="pulse_value";

    //Pulse Oximeter table - column names
    private static final String KEY_PULSE_SPO2 ="spo2";
    private static final String KEY_PULSE_PI ="pi";
    private static final String KEY_PULSE_PULSE ="pulse";
    /**
     * Same string as KEY_COMMENT, so the pulse oximeter and blood pressure tables expose the same
     * comment column.
     */
    private static final String KEY_PULSE_COMMENT ="comment";

    //Scale column names
    private static final String KEY_WEIGHT ="weight_value";
    /**
     * These measurements are declared INTEGER, but under SQLite type affinity a fractional value
     * stays REAL. For example, 72.5 is kept as 72.5, while 72.0 is stored as the integer 72.
     */
    private static final String KEY_BMI ="bmi_value";
    private static final String KEY_BODYFAT ="bodyfat_value";
    private static final String KEY_WATER ="water_value";
    private static final String KEY_MUSCLE ="muscle_value";
    private static final String KEY_BONE ="bone_value";
    private static final String KEY_BMR ="bmr_value";
    private static final String KEY_AMR ="amr_value";

    //Scale User column names
    private static final String KEY_SCALE_USER_NAME = "name";
    /**
     * The uuid column appears in both the scale and scale_user tables under this one constant.
     */
    private static final String KEY_SCALE_USER_UUID ="uuid";
    private static final String KEY_SCALE_USER_ROOT = "root";
    private static final String KEY_SCALE_USER_LEVEL = "level";
    /**
     * Height and birthday are TEXT, so numeric or date comparisons on them are by string.
     */
    private static final String KEY_SCALE_USER_HEIGHT = "height";
    private static final String KEY_SCALE_USER_BIRTHDAY = "birthday";
    private static final String KEY_SCALE_USER_GENDER = "gender";
    private static final String KEY_SCALE_USER_USER_NO = "user_no";
    /**
     * This is a column in scale_user that happens to share its name with the scale table. It is
     * not a reference that SQLite enforces.
     */
    private static final String KEY_SCALE_USER_SCALE = "scale";

    //wristband device column names
    private static final String KEY_NAME ="device_name";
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
     * hr_date is the same string as KEY_HEARTRATE_DATE, and both heart-rate tables use it as a
     * TEXT column.
     */
    private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
    private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
    private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";


    //heart rate column names
    private static final String KEY_HEARTRATE_DATE = "hr_date";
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
     * The heart-rate sample list is kept as one TEXT value per row rather than one row per sample.
     */
    private static final String KEY_HEARTRATE_HEARTRATEVALUE = "hr_list";

    //Chest see Over View Summary Table Columns names
    private static final String KEY_CHEST_SUMMARY_START_TIME = "start_time";
    /**
     * This column sits next to the INTEGER start_time, so the same start is held both as a number
     * and as text, and the two must be written together.
     */
    private static final String KEY_CHEST_SUMMARY_START_TIME_TEXT = "start_time_string";
    private static final String KEY_CHEST_SUMMARY_DISTANCE = "distance";
    private static final String KEY_CHEST_SUMMARY_DURATION = "duration";
    /**
     * Calories is declared TEXT here and in the GPS watch summary, so SQLite stores numbers
     * written to it as text. Sorting or comparing on this column is then by string, which puts
     * "100" before "95".
     */
    private static final String KEY_CHEST_SUMMARY_CALORIES = "calories";
    private static final String KEY_CHEST_SUMMARY_TYPE = "type";
    private static final String KEY_CHEST_SUMMARY_HR_VHIGH = "hr_vhigh";
    private static final String KEY_CHEST_SUMMARY_HR_HIGH = "hr_high";
    private static final String KEY_CHEST_SUMMARY_HR_LOW = "hr_low";
    private static final String KEY_CHEST_SUMMARY_HR_VLOW = "hr_vlow";
    private static final String KEY_CHEST_SUMMARY_COMMENT ="comment";

    //Chest see Timer Lap Table Columns name
    private static final String KEY_CHEST_LAP_START_TIME = "start_time";
    private static final String KEY_CHEST_LAP_NUMBER = "number";
    private static final String KEY_CHEST_LAP_DISTANCE = "distance";
    /**
     * The same "duration" name is REAL in chest_lap and INTEGER in gpswatch_lap, so code that
     * reads it has to use the type of the table it queries.
     */
    private static final String KEY_CHEST_LAP_DURATION = "duration";    //Time
    private static final String KEY_CHEST_LAP_SPEED = "speed";
    private static final String KEY_CHEST_LAP_PACE = "pace";
    /**
     * Latitude and longitude are REAL in both lap tables.
     */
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
    private static final String KEY_SLEEP_MINUTE = "sleep";
    private static final String KEY_ACTIVE_MINUTE = "active";

    //Minute Analog Table Column names
    private static final String KEY_MINUTE_DISTANCE_ANALOG = "distance";
    /**
     * The analog minute table also declares date_time as "Integer". SQLite type names are
     * case-insensitive, so it gets INTEGER affinity.
     */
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
    /**
     * In the GPS watch summary, hr and hr_max are TEXT while the other heart-rate columns are
     * INTEGER, so the same rule about comparisons as text applies to them.
     */
    private static final String KEY_GPSWATCH_HEARTRATE = "hr";
    private static final String KEY_GPSWATCH_HEARTRATE_MAX = "hr_max";
    private static final String KEY_GPSWATCH_VERSION = "ver";
    private static final String KEY_GPSWATCH_HR_NORMAL = "hr_nor";

    //Analog Device Summary column names
    private static final String KEY_ID_ANALOG ="id" ;
    /**
     * "WB_ID" is the same string as KEY_WB_ID. The wristband daily table is built with this
     * constant, so its device column is named WB_ID rather than KEY_NAME's "device_name".
     */
    private static final String KEY_NAME_ANALOG = "WB_ID";
    private static final String KEY_TOTAL_DAILY_ANALOG = "total_daily";
    private static final String KEY_TOTAL_SESSION_ANALOG = "total_session";
    private static final String KEY_TOTAL_MINUTE_ANALOG = "total_minute";
    /**
     * The pointer_ columns sit alongside the matching total_ counts for daily, session and minute
     * records. All of them are INTEGER.
     */
    private static final String KEY_POINTER_DAILY_ANALOG = "pointer_daily";
    private static final String KEY_POINTER_SESSION_ANALOG = "pointer_session";
    private static final String KEY_POINTER_MINUTE_ANALOG = "pointer_minute";
    /**
     * Latest time and date are TEXT, while reset_time is INTEGER.
     */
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
    /**
     * A session's start and end are each split into a minute column and a second column, so one
     * instant takes two reads.
     */
    private static final String KEY_SESSION_START_SECOND_ANALOG = "session_start_second";
    private static final String KEY_SESSION_END_MINUTE_ANALOG= "session_end_minute";
    private static final String KEY_SESSION_END_SECOND_ANALOG = "session_end_second";
    private static final String KEY_SESSION_DISTANCE_ANALOG = "session_distance";
    private static final String KEY_SESSION_STEP_ANALOG = "session_step";
    private static final String KEY_SESSION_CALORIES_ANALOG= "session_calories";

    //Analog minute column names
    private static final String KEY_DATE_M_ANALOG = "date_time";
    /**
     * Same string as KEY_TIME_ORDERING, so the analog daily table sorts on the same column name as
     * the wristband daily table.
     */
    private static final String KEY_TIME_ORDERING_ANALOG= "ordering";

    /**
     * Despite its name, no table declares a UNIQUE constraint on unique_code, so SQLite accepts
     * rows that repeat a value. Any duplicate check has to happen before the insert.
     */
    private static final String KEY_UNIQUE = "unique_code";
    /**
     * The analog constant is the same string, which keeps the column name identical across the
     * wristband and analog daily tables.
     */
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
     * This creates the same table as CREATE_TABLE_ANALOG_TIMEZONE_CHECKING, because both name
     * constants resolve to "Analog_timezone_check_dst". With IF NOT EXISTS, whichever statement
     * runs second does nothing, so the two column lists have to stay identical or the second one's
     * changes will silently never apply.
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

}
