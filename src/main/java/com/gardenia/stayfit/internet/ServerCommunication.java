/*
 * Sends health, workout and account data to a sync server, and sends the account details that its
 * download requests need, as an Android AsyncTask. A caller does four things in order before
 * running the task. It fills the static state through one of the Set methods, which take
 * credentials, a data list and an update time. It picks a request with SetWebAction and sets
 * connectionResult. doInBackground then hands the action number to POST, which maps it to a server
 * link and a body builder. Each builder reads the static fields and writes a form body whose
 * values are JSON built by hand. POST closes any array left open, URL-encodes the values, posts
 * the form and returns the reply text to connectionResult.taskFinish on the main thread. The data
 * fields are static, so all instances share them, and a task sends whatever was set last before it
 * ran.
 */
package com.gardenia.stayfit.internet;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.gardenia.stayfit.datastructure.Data_BloodPressure;
import com.gardenia.stayfit.datastructure.Data_Pulsoximeter;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.MovingAverage;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.gardenia.stayfit.settings.AsyncTaskResult;
import com.gardenia.stayfit.watch.BLEwatch_lap;
import com.gardenia.stayfit.watch.BLEwatch_point;
import com.gardenia.stayfit.watch.BLEwatch_summary;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Each instance carries out one request, the one chosen by WebAction, using the static data set
 * before execute. An AsyncTask instance can be executed only once, so a second request needs a new
 * instance.
 */
public class ServerCommunication extends AsyncTask<String,Void,String>{

    
    /**
     * These are the credentials and device code that the upload bodies carry. Every data setter
     * overwrites LoginName, LoginPw and UniqueCode together. The registration, login, firmware,
     * download and delete bodies take email and pw from UserInfo instead, though most of them
     * still read UniqueCode from here.
     */
    private static String LoginName = "";
    private static String LoginPw = "";
    private static String UniqueCode = "";
    /**
     * Set only by SetVersion_Data and read only by action 20, which appends it to the link as it
     * is, without URL encoding.
     */
    private static String VersionCode = "";
    
    /**
     * Each map is read by SyncScaleUser through the keys Name, UUID, Root, Level, Height, Birth,
     * Gender, Number, Scale and Update. Root and Number must be present, because equals is called
     * on their values.
     */
    private static ArrayList<HashMap<String,String>> Dataset_ScaleUser;
    private static ArrayList<Data_Scale> Dataset_Scale;
    private static ArrayList<Data_BloodPressure> Dataset_BloodPressure;
    private static ArrayList<Data_Pulsoximeter> Dataset_Pulsoximeter;
    private static ArrayList<SummaryData> Data_Chest;
    /**
     * Holds the single instant written as update_time on every record of one upload. It starts as
     * the time the class was loaded, and each data setter replaces it with the Calendar the caller
     * passed in.
     */
    private static Calendar UpdateTime=Calendar.getInstance();
    private static ArrayList<BLEwatch_summary> Data_GPS;
    public static SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Has the same pattern and zone as sdf. SyncAnalog, SyncWBHR and SyncWB format update_time
     * with this one, while the other builders use sdf.
     */
    public static SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // update_time goes out in GMT, the zone each setter gives UpdateTime.
    static { sdf.setTimeZone(TimeZone.getTimeZone("gmt")); sdf2.setTimeZone(TimeZone.getTimeZone("gmt")); }
    /**
     * This list and the next two hold the records uploaded by actions 10, 11 and 9, in that order.
     * SyncWB and SyncAnalog send at most the first few entries of their lists, while SyncWBHR
     * sends every entry of its list.
     */
    private static ArrayList<Data_HeartRate> Data_WBHR;
    private static ArrayList<Data_Daily> Data_WB;
    private static ArrayList<Data_Daily> Data_Analog;
    private static String WB_DeviceID="";
    private static String WB_DateOfLast="";
    /**
     * Each map names a table under Table_Name and a row ID under Table_Column. DeleteData groups
     * the rows by table.
     */
    private static ArrayList<HashMap<String,String>> Data_Delete;
    /**
     * Holds the profile read by the registration, login, firmware, download and delete builders.
     * Those actions throw from their builder if it was never set.
     */
    private static UserInfomation UserInfo;
    private SharedPreferences Prefs;
    
    /**
     * Holds a request number from 1 to 21, each mapped to a link and a builder in POST. Any other
     * number, including the default 0, makes POST return "" without contacting the server.
     */
    private int WebAction = 0;
    
    /**
     * Every link below passes through Server before it is opened, so the stayfit.server property
     * redirects all of them at once.
     */
    private static final String Register_URL = "https://www.sync-server.example/sync2/register.php?code=YOUR_APP_CODE&";
    private static final String Login_URL = "https://www.sync-server.example/sync2/index2.php?code=YOUR_APP_CODE";
    private static final String SyncData_URL = "https://www.sync-server.example/sync4/index2.php?code=YOUR_APP_CODE";
    private static final String DownloadAll_URL = "https://www.sync-server.example/sync4/new_to_phone.php?code=YOUR_APP_CODE&download_all=true";
    private static final String Download_URL = "https://www.sync-server.example/sync4/new_to_phone.php?code=YOUR_APP_CODE";
    private static final String SyncDataGPS_URL = "https://www.sync-server.example/sync2/gps.php?code=YOUR_APP_CODE";//place to sent GPS data
    private static final String WB_FirmwareUpdate = "https://www.sync-server.example/sync2/firmware_update.php?code=YOUR_APP_CODE&product=WB";
    private static final String WB_FirmwareUpdate_start = "https://www.sync-server.example/sync2/firmware_update.php?code=YOUR_APP_CODE&product=WB&start=true";
    private static final String HRM_FirmwareUpdate = "https://www.sync-server.example/sync2/firmware_update.php?code=YOUR_APP_CODE&product=HR";
    private static final String HRM_FirmwareUpdate_start = "https://www.sync-server.example/sync2/firmware_update.php?code=YOUR_APP_CODE&product=HR&start=true";
    
    private static final String WB_DownloadData = "https://www.sync-server.example/sync4/new_to_phone.php?code=YOUR_APP_CODE&wb_only=true";
    private static final String Analog_DownloadData = "https://www.sync-server.example/sync4/new_to_phone.php?code=YOUR_APP_CODE&aw_only=true";
    private static final String Analog_UploadData = "https://www.sync-server.example/sync4/aw.php?code=YOUR_APP_CODE";
    
    private static final String Pulse_UploadData = "https://www.sync-server.example/sync4/oximeter.php?code=YOUR_APP_CODE";
    
    /**
     * This link ends with an open version_code parameter, and POST completes it with VersionCode
     * for action 20.
     */
    private static final String Data_VersionCode = "https://www.sync-server.example/sync4/new_to_phone.php?code=YOUR_APP_CODE&version_code=";
    private static final String WB_Workout_UploadData = "https://www.sync-server.example/sync4/test_wbhr_index3.php?code=YOUR_APP_CODE";
    
    
    
    /**
     * Must be assigned before the task runs, because onPostExecute calls taskFinish on it without
     * a null check.
     */
    public AsyncTaskResult<String> connectionResult = null;
    
    /**
     * The urls arguments are ignored, because the request is chosen entirely by WebAction and the
     * static data.
     */
    @Override
    protected String doInBackground(String... urls) {
        
        String json = "";
        return POST(json,WebAction);
    }
    
    /**
     * AsyncTask calls this on the main thread with the reply text. The text is "" when the action
     * is unknown or the connection fails.
     */
    @Override
    protected void onPostExecute(String result) {
       connectionResult.taskFinish(result);
    }
    
    //UserInformation Set:
    public void SetUserInformtaion(UserInfomation data){
        // This assignment writes a static field, so every instance reads the profile set most
        // recently.
        ServerCommunication.UserInfo = data;
    }
    
    /**
     * Must be called before execute, because doInBackground reads WebAction only once, when the
     * task starts.
     */
    public void SetWebAction(int type){
        this.WebAction = type;
    } 
    /**
     * Supplies the data for action 4. SyncScaleUser takes the update_time of each map from its
     * Update entry, so the time passed here is stored in UpdateTime but is not written by that
     * builder.
     */
    public void SetScaleUser_Data(String account,String pw,String code,ArrayList<HashMap<String,String>> Data,Calendar time){
        this.Dataset_ScaleUser = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        // UpdateTime now refers to the caller's own Calendar, so setting its time zone here also
        // changes that Calendar. The instant it holds stays the same.
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies VersionCode for action 20 and also replaces the blood-pressure list that action 5
     * sends.
     */
    public void SetVersion_Data(String account,String pw,String code,String vcode,ArrayList<Data_BloodPressure> Data,Calendar time){
        this.Dataset_BloodPressure = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code; 
        VersionCode = vcode;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the data for action 5, which is built by SyncBloodPressure.
     */
    public void SetBloodPressure_Data(String account,String pw,String code,ArrayList<Data_BloodPressure> Data,Calendar time){
        this.Dataset_BloodPressure = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code; 
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    
    public void SetWristband_DownloadData(String account,String pw,String code,String Device,String LastSync){
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code; 
        WB_DeviceID = Device;
        WB_DateOfLast = LastSync;
    }
    
    /**
     * Supplies the data for action 3, which is built by SyncScaleData.
     */
    public void SetScale_Data(String account,String pw,String code,ArrayList<Data_Scale> Data,Calendar time){
        this.Dataset_Scale = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the data for action 7. SyncChest sends at most 5 of these records when the list has
     * more than 6.
     */
    public void SetChest_Data(String account,String pw,String code,ArrayList<SummaryData> Data,Calendar time){
        this.Data_Chest = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code; 
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
        
    }
    /**
     * Supplies the data for action 8, built by SyncWatch, which applies the same limit of 5
     * records when the list has more than 6.
     */
    public void SetGPS_Data(String account,String pw,String code,ArrayList<BLEwatch_summary> Data,Calendar time){
        this.Data_GPS = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the data for action 10, which is built by SyncWBHR.
     */
    public void SetWBHR_Data(String account,String pw,String code,ArrayList<Data_HeartRate> Data,Calendar time){
        this.Data_WBHR = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the data for action 11, which is built by SyncWB.
     */
    public void SetWB_Data(String account,String pw,String code,ArrayList<Data_Daily> Data,Calendar time){
        this.Data_WB = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the data for action 9, which is built by SyncAnalog.
     */
    public void SetAnalog_Data(String account,String pw,String code,ArrayList<Data_Daily> Data,Calendar time){
        this.Data_Analog = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the rows for action 17. DeleteData takes email and pw from UserInfo rather than
     * from the account passed here.
     */
    public void SetDelete_Data(String account,String pw,String code,ArrayList<HashMap<String,String>> Data,Calendar time){
        this.Data_Delete = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Supplies the data for action 6, which is built by SyncPulsoximeter and sent to its own
     * upload link.
     */
    public void SetPulse_Data(String account,String pw,String code,ArrayList<Data_Pulsoximeter> Data,Calendar time){
        this.Dataset_Pulsoximeter = Data;
        LoginName = account;
        LoginPw = pw;
        UniqueCode = code;
        UpdateTime = time;
        UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    
    
    
    
    /**
     * The system property stayfit.server (e.g. http://127.0.0.1:8080) replaces the scheme and host
     * of a server link, so the app talks to servers on this machine; without it the link stands.
     */
    public static String Server(String link){
        // With no stayfit.server property set, every link is used exactly as written.
        String server = System.getProperty("stayfit.server");
        if(server == null) return link;
        int path = link.indexOf('/', link.indexOf("//") + 2);
        return server + (path < 0 ? "" : link.substring(path));
    }
    
    private static void WriteDownLog(String Log){
    }
    /** Text for inside a JSON string: backslashes, quotes and newlines escaped. */
    private static String JsonText(String text){
        // Backslashes are doubled first; otherwise the backslashes added in front of quotes and
        // newlines would be doubled again. For example, the text a"b becomes a\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
    /**
     * Picks the link and the form body for the WebAction, posts the body there and returns the
     * server's reply ("" when it can't be reached). Url is not read.
     */
    public static String POST(String Url,int WebAction){ 
        // Url is replaced in every case listed below, and the default returns before any use, so
        // the value passed in never matters.
        String Body;
        // The builders run before the try below. An exception inside a builder, such as one caused
        // by a null data list or a null UserInfo, therefore passes out of POST instead of
        // producing "".
        switch(WebAction){
            case 1: Url = Register_URL; Body = RegisterPerson(); break;
            case 2: Url = Login_URL; Body = LoginPerson(); break;
            case 3: Url = SyncData_URL; Body = SyncScaleData(); break;
            case 4: Url = SyncData_URL; Body = SyncScaleUser(); break;
            case 5: Url = SyncData_URL; Body = SyncBloodPressure(); break;
            case 6: Url = Pulse_UploadData; Body = SyncPulsoximeter(); break;
            case 7: Url = SyncData_URL; Body = SyncChest(); break;
            case 8: Url = SyncDataGPS_URL; Body = SyncWatch(); break;
            case 9: Url = Analog_UploadData; Body = SyncAnalog(); break;
            case 10: Url = WB_Workout_UploadData; Body = SyncWBHR(); break;
            case 11: Url = SyncData_URL; Body = SyncWB(); break;
            case 12: Url = WB_FirmwareUpdate; Body = CheckWBFw(); break;
            case 13: Url = WB_FirmwareUpdate_start; Body = CheckWBFw(); break;
            case 14: Url = HRM_FirmwareUpdate; Body = CheckHRFw(); break;
            case 15: Url = HRM_FirmwareUpdate_start; Body = CheckHRFw(); break;
            case 16: Url = WB_DownloadData; Body = Download(); break;
            case 17: Url = SyncData_URL; Body = DeleteData(); break;
            case 18: Url = DownloadAll_URL; Body = DownloadAll(); break;
            case 19: Url = Analog_DownloadData; Body = Download(); break;
            // VersionCode is appended to the link without encoding, so it must already be valid in
            // a URL query.
            case 20: Url = Data_VersionCode + VersionCode; Body = Login(); break;
            case 21: Url = Download_URL; Body = Download(); break;
            default: return "";
        }
        // The upload builders leave their JSON array open after a trailing comma: close it.
        if(Body.endsWith("},") || Body.endsWith("["))
            Body = Body.substring(0, Body.endsWith(",") ? Body.length() - 1 : Body.length()) + "]}";
        try {
            // Each value is URL-encoded, so '&', '+' or '%' in it arrive as sent. The body is split
            // only where the builders put their own fields, not at an "&name=" inside a value.
            StringBuilder Form = new StringBuilder();
            for(String pair : Body.split("&(?=(email|pw|uniqueID|scaleUUID|userData|scaleData|bpData|poData|hrData|gpsData|awData|wbhrData|wbData|deleteData)=)")){
                // Every builder except RegisterPerson starts with '&', so the first piece of the
                // split is empty; it has no '=' and is skipped here.
                if(pair.indexOf("=") < 0) continue;
                // Names go out as written and only the text after the first '=' is encoded. A body
                // from RegisterPerson, which contains no '&', becomes the single field json. Form
                // always begins with '&'.
                Form.append("&" + pair.substring(0, pair.indexOf("=") + 1) + URLEncoder.encode(pair.substring(pair.indexOf("=") + 1), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Server(Url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The header states form encoding in UTF-8, matching both the URLEncoder calls and the
            // bytes written on the next line.
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            connection.getOutputStream().write(Form.toString().getBytes("UTF-8"));
            // HttpURLConnection.getInputStream throws an IOException for an error status such as
            // 404 or 500, and the catch turns that into "".
            return convertInputStreamToString(connection.getInputStream());
        } catch (Exception e) {
            Log.d("DebugMessage", "Server error: " + e.toString());
            return "";
        }
    }
    /**
     * Builds a single form field, json, that holds one register object. Mandatory values are
     * inserted exactly as their getters return them. Each optional getter below must return a
     * non-null value, because equals is called on it, and empty text leaves that field out.
     */
    private static String RegisterPerson(){
        String Json = "json={\"register\":[{\"email\":\""+UserInfo.Get_email()+"\",\"pw\":\""+UserInfo.Get_pw()+"\",\"pw2\":\""+
                UserInfo.Get_pw2()+"\",\"family_name\":\""+UserInfo.Get_family_name()+"\",\"given_name\":\""+UserInfo.Get_given_name()+
                "\",\"gender\":\""+UserInfo.Get_gender()+"\",\"UUID\":\""+UserInfo.getScale_UUID()+"\",\"byear\":\""+
                UserInfo.Get_byear()+"\",\"bmonth\":\""+UserInfo.Get_bmonth()+"\",\"bday\":\""+
                UserInfo.Get_bday()+"\",\"scale_level\":\""+UserInfo.getScale_scale_level()+"\",\"scale_user_no\":\""+
                UserInfo.getScale_scale_no()+"\",\"scale_device_id\":\""+UserInfo.getScale_scale_device()+
                "\",\"scale_user_name\":\""+UserInfo.Get_given_name()+"\",\"height\":\""+UserInfo.Get_heigh()+"\",\"weight\":\""+UserInfo.Get_weight()+"\"";
        // Only these four languages add a clang field; for any other device language the field is
        // left out.
        if(Locale.getDefault().getLanguage().equals("fr")){
            Json += ",\"clang\":\"FRANCH\"";
        }else if(Locale.getDefault().getLanguage().equals("es")){
            Json += ",\"clang\":\"SPANISH\"";
        }else if(Locale.getDefault().getLanguage().equals("de")){
            Json += ",\"clang\":\"GERMAN\"";
        }else if(Locale.getDefault().getLanguage().equals("it")){
            Json += ",\"clang\":\"ITALIAN\"";
        }
        if(!UserInfo.Get_phone_Band().equals("")){
            Json += ",\"phone_brand\":\""+UserInfo.Get_phone_Band()+"\"";
        }
        if(!UserInfo.Get_phone_type().equals("")){
            Json += ",\"phone_type\":\""+UserInfo.Get_phone_type()+"\"";
        }
        if(!UserInfo.Get_newsletter().equals("")){
            Json += ",\"newsletter\":\""+UserInfo.Get_newsletter()+"\"";
        }
        if(!UserInfo.Get_street().equals("")){
            Json += ",\"street\":\""+UserInfo.Get_street()+"\"";
        }
        if(!UserInfo.Get_nr().equals("")){
            Json += ",\"nr\":\""+UserInfo.Get_nr()+"\"";
        }
        if(!UserInfo.Get_zip().equals("")){
            Json += ",\"zip\":\""+UserInfo.Get_zip()+"\"";
        }
        if(!UserInfo.Get_city().equals("")){
            Json += ",\"city\":\""+UserInfo.Get_city()+"\"";
        }
        if(!UserInfo.Get_country().equals("")){
            Json += ",\"country\":\""+UserInfo.Get_country()+"\"";
        }
        if(!UserInfo.Get_system_unit().equals("")){
            Json += ",\"system_unit\":\""+UserInfo.Get_system_unit()+"\"";
        }
        if(!UserInfo.Get_system_hour().equals("")){
            Json += ",\"system_hour\":\""+UserInfo.Get_system_hour()+"\"";
        }
        if(!UserInfo.Get_system_date().equals("")){
            Json += ",\"system_date\":\""+UserInfo.Get_system_date()+"\"";
        }
        // Registration always sends auto_sync as 1, whereas LoginPerson sends the profile's own
        // value.
        Json += ",\"auto_sync\":\"1\"";
        Json +="}]}";
        return Json;
    }   
    /**
     * Sends email, pw and uniqueID as separate form fields, plus userData, a user array holding
     * one profile object. The object is closed with }]} so POST adds nothing to it.
     */
    private static String LoginPerson(){
        String Json = "&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw()+"&uniqueID="+UniqueCode+"&userData={\"user\":[{\"family_name\":\""+
                UserInfo.Get_family_name()+"\",\"given_name\":\""+UserInfo.Get_given_name()
                +"\",\"gender\":\""+UserInfo.Get_gender()
                +"\",\"system_weekday\":\""+UserInfo.Get_system_weekday()+"\",\"byear\":\""+UserInfo.Get_byear()+
                "\",\"bmonth\":\""+UserInfo.Get_bmonth()+"\",\"bday\":\""+UserInfo.Get_bday()+
                "\",\"height\":\""+UserInfo.Get_heigh()+"\",\"weight\":\""+UserInfo.Get_weight()+"\"";
        if(!UserInfo.Get_phone_Band().equals("")){
            Json += ",\"phone_brand\":\""+UserInfo.Get_phone_Band()+"\"";
        }
        if(!UserInfo.Get_phone_type().equals("")){
            Json += ",\"phone_type\":\""+UserInfo.Get_phone_type()+"\"";
        }
        if(!UserInfo.Get_newsletter().equals("")){
            Json += ",\"newsletter\":\""+UserInfo.Get_newsletter()+"\"";
        }
        if(!UserInfo.Get_street().equals("")){
            Json += ",\"street\":\""+UserInfo.Get_street()+"\"";
        }
        if(!UserInfo.Get_nr().equals("")){
            Json += ",\"nr\":\""+UserInfo.Get_nr()+"\"";
        }
        if(!UserInfo.Get_zip().equals("")){
            Json += ",\"zip\":\""+UserInfo.Get_zip()+"\"";
        }
        if(!UserInfo.Get_city().equals("")){
            Json += ",\"city\":\""+UserInfo.Get_city()+"\"";
        }
        if(!UserInfo.Get_country().equals("")){
            Json += ",\"country\":\""+UserInfo.Get_country()+"\"";
        }
        if(!UserInfo.Get_system_unit().equals("")){
            Json += ",\"system_unit\":\""+UserInfo.Get_system_unit()+"\"";
        }
        if(!UserInfo.Get_system_hour().equals("")){
            Json += ",\"system_hour\":\""+UserInfo.Get_system_hour()+"\"";
        }
        if(!UserInfo.Get_system_date().equals("")){
            Json += ",\"system_date\":\""+UserInfo.Get_system_date()+"\"";
        }
        if(!UserInfo.Get_auto_sync().equals("")){
            Json += ",\"auto_sync\":\""+UserInfo.Get_auto_sync()+"\"";
        }
        // The profile carries its own update time, formatted in GMT by sdf; the static UpdateTime
        // is not used here.
        Json += ",\"update_time\":\""+sdf.format(UserInfo.get_UpdateTime().getTime())+"\"";
        Json += ",\"goal_distance\":\""+UserInfo.getGoal_WDistance()+"\"";
        Json += ",\"goal_step\":\""+UserInfo.getGoal_WStep()+"\"";
        Json += ",\"goal_calorie\":\""+UserInfo.getGoal_WCalories()+"\"";
        Json += ",\"goal_distance_aw\":\""+UserInfo.getGoal_ADistance()+"\"";
        Json += ",\"goal_step_aw\":\""+UserInfo.getGoal_AStep()+"\"";
        Json += ",\"goal_calorie_aw\":\""+UserInfo.getGoal_ACalories()+"\"";
        Json += ",\"device_pair\":\""+UserInfo.getDevice()+"\"";
        // Sends 1 for a true flag and 0 for a false one.
        Json += ",\"stone_unit\":\""+(UserInfo.getStone_unit()?"1":"0")+"\"";
        Json +="}]}";
        
        
        
        return Json;
    }    
    /**
     * Writes one object for each scale record, and each object ends with "},". POST then removes
     * the last comma and closes the array. An empty list ends with "[" and becomes an empty array.
     */
    private static String SyncScaleData(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&scaleData={\"scaleDB\":[");
        for(Data_Scale data : Dataset_Scale){
            // A record with no unique code gets the rowID UniqueCode-primaryKey; with UniqueCode U
            // and key 17, that is U-17. Otherwise the stored code is sent as it is.
            if(data.get_uniqueCode().equals("")){
                sb.append("{\"rowID\":\""+UniqueCode+"-"+data.getPrimary_Key()+"\",");
            }else{
                sb.append("{\"rowID\":\""+data.get_uniqueCode()+"\",");     
            }
            sb.append("\t\"dateAndTime\":\""+data.getDate()+" "+data.getTime()+"\",");
            sb.append("\"UUID\":\""+data.getUserUUID()+"\",");
            // String.format uses the default locale, so a decimal comma is possible; the replace
            // turns it into a point, giving, for example, "72.4".
            sb.append("\"weight\":\""+String.format("%.1f",(double)data.getWeight()).replace(",",".")+"\",");
            // BMI is stored as hundredths, so 2346 becomes 23.46 and is sent as "23.5".
            sb.append("\"bmi\":\""+String.format("%.1f",(double)data.getBMI()/100.0).toString().replace(",",".")+"\",");
            // Body fat, water and muscle are stored as tenths, so 253 is sent as "25.3". Weight
            // and bone mass are only rounded to one decimal.
            sb.append("\"bodyfat\":\""+String.format("%.1f",(double)data.getBodyFat()/10.0).toString().replace(",",".")+"\",");
            sb.append("\"water\":\""+String.format("%.1f",(double)data.getWaterRate()/10.0).toString().replace(",",".")+"\",");
            sb.append("\"muscle\":\""+String.format("%.1f",(double)data.getMuscle()/10.0).toString().replace(",",".")+"\",");
            sb.append("\"bonemass\":\""+String.format("%.1f",(double)data.getBone()).toString().replace(",",".")+"\",");
            sb.append("\"bmr\":\""+data.getBMR()+"\",");
            sb.append("\"amr\":\""+data.getAMR()+"\",");
            sb.append("\"update_time\":\""+sdf.format(UpdateTime.getTime())+"\",");
            sb.append("\"uniqueID\":\""+UniqueCode+"\",");
            sb.append("\"manual\":\""+(data.getManual()?"1":"0")+"\",");
            // When the comment is null the field is omitted completely, not sent as empty text.
            if(data.getComment()!= null)
            sb.append("\"comment\":\""+JsonText(data.getComment().replace("#@!","\n"))+"\",");
            // userID is the last field, so its "}," closes the record and provides the trailing
            // comma that POST trims.
            sb.append("\"userID\":\""+data.getID()+"\"},");
            
            Log.d("DebugMessage","Check Update Time: "+sdf.format(UpdateTime.getTime()));
        }
        return sb.toString();
    }
    /**
     * Unlike the other upload builders, this one closes its own array. A list with entries ends
     * with "]}", and an empty list gives "[]}". POST's closing step therefore leaves it untouched.
     */
    private static String SyncScaleUser(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&scaleUUID={\"scaleUUID\":[");
        // FirstItem becomes true after the first map, so a comma is placed between objects and
        // none is left after the last.
        boolean FirstItem = false;
        for(HashMap<String,String> data : Dataset_ScaleUser){
            if(FirstItem) sb.append(",");
            FirstItem = true;
            sb.append("{\"user_name\":\""+data.get("Name")+"\",");
            sb.append("\"uuid\":\""+data.get("UUID")+"\",");
            // A Root of "Y" is sent as 1, and any other value is sent as 0.
            sb.append("\"scale_root\":\""+(data.get("Root").equals("Y")?"1":"0")+"\",");
            sb.append("\"scale_level\":\""+data.get("Level")+"\",");
            sb.append("\"height\":\""+data.get("Height")+"\",");
            // degree carries the same Level value that scale_level carries.
            sb.append("\"degree\":\""+data.get("Level")+"\",");
            sb.append("\"birthday\":\""+data.get("Birth")+"\",");
            sb.append("\"gender\":\""+data.get("Gender")+"\",");
            // The text "null" in Number is sent as 0, so stored nulls still give a numeric
            // user_no.
            sb.append("\"user_no\":\""+(data.get("Number").equals("null")?"0":data.get("Number"))+"\",");
            sb.append("\"device_id\":\""+data.get("Scale")+"\",");
            sb.append("\"update_time\":\""+data.get("Update")+"\"}");
        }
        sb.append("]}");
        return sb.toString();
    }
    /**
     * Writes one object for each blood-pressure record, each ending in "},", with the same rowID
     * rule as the scale upload.
     */
    private static String SyncBloodPressure(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&bpData={\"bpDB\":[");
        for(Data_BloodPressure data : Dataset_BloodPressure){
            if(data.get_uniqueCode().equals("")){
                sb.append("{\"rowID\":\""+UniqueCode+"-"+data.getPrimaryKey()+"\",");
            }else{
                sb.append("{\"rowID\":\""+data.get_uniqueCode()+"\",");     
            }
            sb.append("\"dateAndTime\":\""+data.getDate()+" "+data.getTime()+"\",");
            sb.append("\"sys\":\""+data.getSystolic()+"\",");
            sb.append("\"dia\":\""+data.getDiastolic()+"\",");
            sb.append("\"hr\":\""+data.getPulse()+"\",");
            // The cardiac, resting and manual flags are sent as 1 for true and 0 for false.
            sb.append("\"cardiac\":\""+(data.getCardiac()?"1":"0")+"\",");
            sb.append("\"resting\":\""+(data.getResting()?"1":"0")+"\",");
            sb.append("\"update_time\":\""+sdf.format(UpdateTime.getTime())+"\",");
            sb.append("\"uniqueID\":\""+UniqueCode+"\",");
            sb.append("\"manual\":\""+(data.getManual()?"1":"0")+"\",");
            if(data.getComment() != null)
            sb.append("\"comment\":\""+JsonText(data.getComment().replace("#@!","\n"))+"\",");
            // Each optional text is added only when it is non-null. The medication text is sent
            // under the key meditation.
            if(data.getMedication() != null)
            sb.append("\"meditation\":\""+JsonText(data.getMedication().replace("#@!","\n"))+"\",");
            sb.append("\"userID\":\""+data.getID()+"\"},");
        }
        return sb.toString();
    }
    /**
     * Writes one object for each oximeter record, each ending in "},". analysis is always sent as
     * 0.
     */
    private static String SyncPulsoximeter(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&poData={\"poDB\":[");
        for(Data_Pulsoximeter data : Dataset_Pulsoximeter){
            if(data.get_uniqueCode().equals("")){
                sb.append("{\"rowID\":\""+UniqueCode+"-"+data.getPrimaryKey()+"\",");
            }else{
                sb.append("{\"rowID\":\""+data.get_uniqueCode()+"\",");
            }
            sb.append("\"dateAndTime\":\""+data.get_Date()+" "+data.get_Time()+"\",");
            sb.append("\"pulse\":\""+data.get_Pulse()+"\",");
            sb.append("\"spo2\":\""+data.get_SpO2()+"\",");
            // PI is stored in tenths, so 57 is sent as "5.7". String.valueOf on a double always
            // writes a decimal point.
            sb.append("\"PI\":\""+String.valueOf(data.get_PI()/10.0)+"\",");
            sb.append("\"username\":\""+data.get_User()+"\",");
            // get_comment is used without a null check, so every record needs non-null comment
            // text.
            sb.append("\"comment\":\""+JsonText(data.get_comment().replace("#@!","\n"))+"\",");
            sb.append("\"update_time\":\""+sdf.format(UpdateTime.getTime())+"\",");
            sb.append("\"uniqueID\":\""+UniqueCode+"\",");
            // manual is sent as getManual returns it, not mapped to 1 or 0 as in the scale and
            // blood-pressure uploads.
            sb.append("\"manual\":\""+data.getManual()+"\",");
            sb.append("\"analysis\":\"0\"},");
        }
        return sb.toString();
    }
    /**
     * Writes one object for each chest-strap workout. Each object holds summary fields, a
     * track_string with one entry per recorded point, a lap_string with one entry per lap, and
     * four heart-rate zone levels.
     */
    private static String SyncChest(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&hrData={\"hrDB\":[");
        // Lists of up to 6 records are sent whole, while longer lists send only the first 5. For
        // example, 6 records send 6, and 7 records send 5.
        for(int k = 0;k<(Data_Chest.size()>6?5:Data_Chest.size());k++){
            if(Data_Chest.get(k).get_uniqueCode().equals("")){
                sb.append("{\"rowID\":\""+UniqueCode+"-"+Data_Chest.get(k).getPrimaryKey()+"\",");
            }else{
                sb.append("{\"rowID\":\""+Data_Chest.get(k).get_uniqueCode()+"\",");
            }
            sb.append("\"dateAndTime\":\""+Data_Chest.get(k).getStartTime()+"\",");
            sb.append("\"duration\":\""+String.valueOf(Data_Chest.get(k).getDuration())+"\",");
            sb.append("\"distance\":\""+String.format("%.2f",(double)Data_Chest.get(k).getDistance()).replace(",", ".")+"\",");
            // The speed is distance divided by duration, times 3600. A distance of 5.0 over a
            // duration of 1800 gives 10.00.
            double Speed = Data_Chest.get(k).getDistance()/Data_Chest.get(k).getDuration()*3600.0;
            sb.append("\"speed\":\""+String.format("%.2f",Speed).replace(",", ".")+"\",");
            sb.append("\"calories\":\""+String.valueOf(Data_Chest.get(k).getCalories()).replace(",", ".")+"\",");
            sb.append("\"comment\":\""+JsonText(Data_Chest.get(k).getComment().replace("#@!","\n"))+"\",");
            ArrayList<WorkoutData> SecondData = Data_Chest.get(k).GetPoint_Dataset();
            ArrayList<LapData> AllLapData = Data_Chest.get(k).GetLap_Dataset();
            // These values feed the fallback average: points with a heart rate of 0 are skipped,
            // and the integer division truncates. Readings of 100, 0 and 110 give 210 / 2 = 105.
            int HRcounter = 0;
            int HRtotal = 0;
            for(int i=0;i<SecondData.size();i++){
                if(SecondData.get(i).getHeartRate() != 0){
                    HRcounter++;
                    HRtotal = HRtotal+SecondData.get(i).getHeartRate();
                }
            }
            if(HRcounter==0){
                HRtotal = 0;
            }else{
                HRtotal = HRtotal/HRcounter;
            }
            // The record's own heart rate is sent when it is non-zero; otherwise the average of
            // its points is sent.
            sb.append("\"heartrate\":\""+
                    (Data_Chest.get(k).getHeartRate()!=0?String.valueOf(Data_Chest.get(k).getHeartRate()):String.valueOf(HRtotal))
                    +"\",");
            sb.append("\"sporttype\":\""+String.valueOf(Data_Chest.get(k).getType())+"\",");
            // Each point is written as
            // index,latitude,longitude,elevation,heartRate,smoothedSpeed,cumulativeDistance.
            // Points are joined with '|', and a final '|' is added before the closing quote.
            sb.append("\"track_string\":\"");
            int counter = 0;
            boolean mark = false;
            // A new average is created for each record, so speeds from one workout are never
            // smoothed into the next.
            MovingAverage Spd_MA = new MovingAverage(8);
            double old_Latitude = 0;
            double old_Longitude = 0;
            double A_Distance = 0;
            for(WorkoutData oneSecond : SecondData){
                if(mark){
                    sb.append("|");
                }
                sb.append(counter+",");
                // A latitude or longitude of exactly 0.0 is sent as 200.0, a value outside the
                // valid range for coordinates.
                sb.append(String.valueOf(oneSecond.getLatitude()==0.0?200.0:oneSecond.getLatitude()).replace(",", ".")+",");
                sb.append(String.valueOf(oneSecond.getLongitude()==0.0?200.0:oneSecond.getLongitude()).replace(",", ".")+",");
                sb.append(String.valueOf(oneSecond.getElevate())+",");
                sb.append(String.valueOf(oneSecond.getHeartRate())+",");
                //Moving Average, Make the curve smoothly
                double Speed_Temp = oneSecond.getSpeed();
                double Speed_Out = Spd_MA.add(Speed_Temp);
                sb.append(String.format("%.2f",Speed_Out).replace(",", ".")+",");
                // Once the previous position is 0,0 — at the first point or after a point with no
                // position — the current point becomes the previous one, so the step to it adds 0
                // instead of measuring from 0,0.
                if(old_Latitude == 0 && old_Longitude == 0){
                    old_Latitude = oneSecond.getLatitude();
                    old_Longitude = oneSecond.getLongitude();
                }
                double Distance = LatLonToDistKM(old_Latitude, old_Longitude, oneSecond.getLatitude(), oneSecond.getLongitude());
                if(Distance >= 500){
                    Distance = 0;//a gap of 500 or more between points counts as no distance
                }
                A_Distance = A_Distance+Distance;
                // The running total is written to three decimals, so each point carries the
                // distance covered so far, not the length of its own step.
                sb.append(String.format("%.3f",A_Distance).replace(",", "."));
                old_Latitude = oneSecond.getLatitude();
                old_Longitude = oneSecond.getLongitude();
                mark = true;
                counter++;
            }
            sb.append("|\",\"update_time\":\""+sdf.format(UpdateTime.getTime())+"\",");
            // Lap numbers start at 1, while track point numbers start at 0.
            counter = 1;
            mark = false;
            sb.append("\"lap_string\":\"");
            SimpleDateFormat sdf_duration = new SimpleDateFormat("H:mm:ss");
            Calendar Duration_time = Calendar.getInstance();
            for(LapData oneLap : AllLapData){
                if(mark){
                    sb.append("|");
                }
                try {
                    // If parsing fails, Duration_time keeps its previous value, which for the
                    // first lap is the moment the Calendar was created.
                    Duration_time.setTime(sdf_duration.parse(oneLap.getDuration()));
                } catch (Exception e) {
                }
                sb.append(counter+",");
                // The duration text is turned into seconds, so 1:02:03 gives 3600 + 120 + 3 =
                // 3723.
                sb.append((Duration_time.get(Calendar.HOUR_OF_DAY)*3600+Duration_time.get(Calendar.MINUTE)*60+Duration_time.get(Calendar.SECOND))+",");
                sb.append(String.format("%.2f",(double)oneLap.getDistance()).replace(",", ".")+",");
                sb.append(oneLap.getLatitude()+",");
                sb.append(oneLap.getLongitude()+",");
                sb.append(oneLap.getHeartRate()+",");
                sb.append(String.format("%.2f",(double)oneLap.getSpeed()).replace(",", ".")+",");
                sb.append(oneLap.getCalories());
                mark = true;
                counter++;
            }
            // The four zone values go out in the order very low, low, high, very high, as level_1
            // to level_4.
            sb.append("|\",\"level_1\":\""+Data_Chest.get(k).getHR_Vlow()+"\",");
            sb.append("\"level_2\":\""+Data_Chest.get(k).getHR_Low()+"\",");
            sb.append("\"level_3\":\""+Data_Chest.get(k).getHR_High()+"\",");
            sb.append("\"level_4\":\""+Data_Chest.get(k).getHR_Vhigh()+"\",");
            sb.append("\"uniqueID\":\""+UniqueCode+"\",");
            sb.append("\"manual\":\""+Data_Chest.get(k).getManual()+"\"},");
        }
        return sb.toString();
    }
    /**
     * Sends only email and pw from the profile to the link chosen for action 12 or 13.
     */
    private static String CheckWBFw(){
        String Json = "&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw();
        return Json;
    }
    /**
     * Builds the same two fields as CheckWBFw, for actions 14 and 15.
     */
    private static String CheckHRFw(){
        String Json = "&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw();
        return Json;
    }
    /**
     * Writes the watch workouts in the same shape as SyncChest, with one key difference. The track
     * distance comes from the distance value of each point, not from the latitude and longitude.
     */
    private static String SyncWatch(){
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar TimeString = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&gpsData={\"gpsDB\":[");
        int max_data_capibility = 5;
        // Here max_data_capibility + 1 is 6, so this is the same limit as in SyncChest: lists of
        // up to 6 records are sent whole, and longer lists send 5.
        for(int k = 0;k<(Data_GPS.size()>max_data_capibility+1?max_data_capibility:Data_GPS.size());k++){
            if(Data_GPS.get(k).getUniqueCode().equals("")){
                sb.append("{\"rowID\":\""+UniqueCode+"-"+Data_GPS.get(k).getPrimaryKey()+"\",");
            }else{
                sb.append("{\"rowID\":\""+Data_GPS.get(k).getUniqueCode()+"\",");     
            }
            sb.append("\"dateAndTime\":\""+Data_GPS.get(k).getStartTime_S()+"\",");
            sb.append("\"duration\":\""+String.valueOf(Data_GPS.get(k).getduration())+"\",");
            sb.append("\"distance\":\""+String.format("%.2f",(double)Data_GPS.get(k).getdistance()).replace(",", ".")+"\",");
            sb.append("\"speed\":\""+String.format("%.2f",(double)Data_GPS.get(k).getSpeed()).replace(",", ".")+"\",");
            // Calories are divided by 100; for an integer value the remainder is dropped, so 12345
            // is sent as 123.
            sb.append("\"calories\":\""+String.valueOf(Data_GPS.get(k).getcalories()/100).replace(",", ".")+"\",");
            sb.append("\"comment\":\""+JsonText(Data_GPS.get(k).getComment())+"\",");
            ArrayList<BLEwatch_point> SecondData = Data_GPS.get(k).GetPoint_Dataset();
            ArrayList<BLEwatch_lap> AllLapData = Data_GPS.get(k).GetLap_Dataset();
            int HRcounter = 0;
            int HRtotal = 0;
            for(int i=0;i<SecondData.size();i++){
                if(SecondData.get(i).getHeartRate() != 0){
                    HRcounter++;
                    HRtotal = HRtotal+SecondData.get(i).getHeartRate();
                }
            }
            if(HRcounter==0){
                HRtotal = 0;
            }else{
                // Casting the quotient to int truncates it, which gives the same result as integer
                // division for positive totals.
                HRtotal = (int) ((double)HRtotal/(double)HRcounter);
            }
            sb.append("\"heartrate\":\""+
                    (Data_GPS.get(k).getHeartRate()!=0?String.valueOf(Data_GPS.get(k).getHeartRate()):String.valueOf(HRtotal))
                    +"\",");
            sb.append("\"sporttype\":\""+String.valueOf(Data_GPS.get(k).getType())+"\",");
            sb.append("\"track_string\":\"");
            int counter = 0;
            boolean mark = false;
            MovingAverage Spd_MA = new MovingAverage(8);
            double old_Latitude = 0;
            double old_Longitude = 0;
            int counterTime = 0;
            int storeDistance = 0;
            for(BLEwatch_point oneSecond : SecondData){
                if(mark){
                    sb.append("|");
                }
                TimeString.setTimeInMillis(Data_GPS.get(k).getStartTime());
                TimeString.add(Calendar.SECOND, counterTime);
                counterTime++;
                sb.append(counter+",");
                // A latitude or longitude above 180 sends 200 for both. Within range, an exact 0
                // still becomes 200.0 as in SyncChest.
                if(!(oneSecond.getLatitude() > 180) && !(oneSecond.getLongitude() > 180)){
                    sb.append(String.valueOf(oneSecond.getLatitude()==0?200.0:oneSecond.getLatitude()).replace(",", ".")+",");
                    sb.append(String.valueOf(oneSecond.getLongitude()==0?200.0:oneSecond.getLongitude()).replace(",", ".")+",");
                }else{
                    sb.append(String.valueOf(200).replace(",", ".")+",");
                    sb.append(String.valueOf(200).replace(",", ".")+",");
                }
                sb.append(String.valueOf(oneSecond.getAltitude())+",");
                sb.append(String.valueOf(oneSecond.getHeartRate())+",");
                //Moving Average, Make the curve smoothly
                double Speed_Temp = oneSecond.getSpeed();
                double Speed_Out = Spd_MA.add(Speed_Temp);
                sb.append(String.format("%.2f",Speed_Out).replace(",", ".")+",");
                if(old_Latitude == 0 && old_Longitude == 0){
                    old_Latitude = oneSecond.getLatitude();
                    old_Longitude = oneSecond.getLongitude();
                }
                
                
                //System distance:
                if(oneSecond.getdistance() == -1){
                    // A distance of -1 repeats the last distance sent, which starts at 0. Other
                    // values are divided by 10 with integer division, so -1, 1234, -1 are sent as
                    // 0, 123, 123.
                    sb.append(storeDistance);
                }else{
                    sb.append(oneSecond.getdistance()/10);
                    storeDistance = oneSecond.getdistance()/10;
                }
                old_Latitude = oneSecond.getLatitude();
                old_Longitude = oneSecond.getLongitude();
                mark = true;
                counter++;
            }
            sb.append("|\",\"update_time\":\""+sdf.format(UpdateTime.getTime())+"\",");
            counter = 1;
            mark = false;
            sb.append("\"lap_string\":\"");
            SimpleDateFormat sdf_duration = new SimpleDateFormat("H:mm:ss");
            Calendar Duration_time = Calendar.getInstance();
            for(BLEwatch_lap oneLap : AllLapData){
                if(mark){
                    sb.append("|");
                }
                sb.append(counter+",");
                // The lap duration is written as the lap returns it, with no conversion from
                // H:mm:ss text as in SyncChest.
                sb.append(oneLap.getDuration()+",");
                sb.append(String.format("%.2f",(double)oneLap.getDistance()).replace(",", ".")+",");
                sb.append(oneLap.getLatitude()+",");
                sb.append(oneLap.getLongitude()+",");
                sb.append(String.valueOf(oneLap.getHeartRate())+",");
                sb.append(String.format("%.2f",(double)oneLap.getSpeed()).replace(",", ".")+",");
                sb.append(String.valueOf(oneLap.getCalories()));
                mark = true;
                counter++;
            }
            // Unlike SyncChest, uniqueID comes before the zone levels; the order inside a JSON
            // object does not change its meaning.
            sb.append("|\",\"uniqueID\":\""+UniqueCode+"\",");
            sb.append("\"level_1\":\""+Data_GPS.get(k).getHeartRate_L()+"\",");
            sb.append("\"level_2\":\""+Data_GPS.get(k).getHeartRate_N()+"\",");
            sb.append("\"level_3\":\""+Data_GPS.get(k).getHeartRate_H()+"\",");
            sb.append("\"level_4\":\""+Data_GPS.get(k).getHeartRate_max()+"\",");
            sb.append("\"manual\":\""+Data_GPS.get(k).getManual()+"\"},");
        }
        
        return sb.toString();
    }
    /**
     * Uses the haversine formula on a sphere of radius 6373 km. Two points one degree of latitude
     * apart on the same meridian give 6373 × 0.017453 ≈ 111.2 km. The result is meaningful only if
     * the arguments are in degrees.
     */
    private static double LatLonToDistKM(double lat1,double lng1,double lat2,double lng2){
        double earthRadius = 6373;
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        double sindLat = Math.sin(dLat/2.0);
        double sindLng = Math.sin(dLng/2.0);
        double a = Math.pow(sindLat, 2.0)+Math.pow(sindLng,2.0)*Math.cos(Math.toRadians(lat1))*Math.cos(Math.toRadians(lat2));
        double c = 2*Math.atan2(Math.sqrt(a),Math.sqrt(1-a));
        double dist = earthRadius*c;
        return dist;
    }
    /**
     * Writes one object for each daily activity record, holding summary totals and a mindata text
     * with one entry per stored sample.
     */
    private static String SyncAnalog(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&awData={\"awDB\":[");
        Calendar StartTime = Calendar.getInstance();
        Log.d("DebugMessage", "Check Total Daily Will send:  "+Data_Analog.size());
        // This is the same limit as the other workout uploads: lists of up to 6 records are sent
        // whole, and longer ones send 5. Records skipped by the calorie test still count toward
        // that limit, so fewer than 5 may be sent.
        for(int k = 0;k<(Data_Analog.size()>6?5:Data_Analog.size());k++){
            // A day with 0 calories writes no object at all.
            if(Data_Analog.get(k).getCalories() != 0){
                // rowID is the primary key alone, without the UniqueCode prefix used by the other
                // uploads.
                sb.append("{\"rowID\":\""+Data_Analog.get(k).getPrimaryKey()+"\",");
                sb.append("\"wb_device\":\""+Data_Analog.get(k).getDeviceID()+"\",");
                
                
                // The stored date has "20" put in front of it; the parse further down reads the
                // same combined text as yyyy-MM-dd.
                sb.append("\"dateAndTime\":\"20"+Data_Analog.get(k).getDate()+"\",");
                
                sb.append("\"step\":\""+Data_Analog.get(k).getStep()+"\",");
                // The stored distance is divided by 10,000,000 and written to two decimals, so
                // 25,000,000 is sent as "2.50".
                sb.append("\"distance\":\""+String.format("%.2f", (double)Data_Analog.get(k).getDistance()/10000000).replace(",", ".")+"\",");
                // Calories are divided by 10,000; for an integer value the remainder is dropped,
                // so 1,234,567 is sent as 123.
                sb.append("\"calorie\":\""+Data_Analog.get(k).getCalories()/10000+"\",");
                sb.append("\"deepSleep\":\""+Data_Analog.get(k).getDeepSleepTime()+"\",");
                sb.append("\"lightSleep\":\""+Data_Analog.get(k).getLightSleepTime()+"\",");
                sb.append("\"awakeSleep\":\""+Data_Analog.get(k).getWakeUpTime()+"\",");
                sb.append("\"activetime\":\""+Data_Analog.get(k).getActiveTime()+"\",");
                sb.append("\"mindata\":\"");
                ArrayList<Data_Fourbyte> SecondData = Data_Analog.get(k).getSecondData();// get daily data
                
                int counter = 0;
                //Check Date Time
                Calendar CheckDate2 = Calendar.getInstance();
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
                try {
                      CheckDate2.setTime(sdf.parse("20"+Data_Analog.get(k).getDate()));
                } catch (Exception e) {
                }              
                CheckDate2.set(CheckDate2.HOUR_OF_DAY, 0);
                CheckDate2.set(CheckDate2.MINUTE,0);
                CheckDate2.set(CheckDate2.SECOND,0);
                
                
                // Entries are joined with '-'. Each entry is
                // minute,distance,step,calories,active,sleepMove and ends with a comma.
                for(Data_Fourbyte onedata : SecondData){
                    StartTime.setTimeInMillis(onedata.getStartTime());
                    
                    if(counter != 0)
                        sb.append("-");
                    // The minute comes from StringToMinute, read from the sample's start time in
                    // the device's default time zone.
                    sb.append(StringToMinute(StartTime)+",");
                     if(onedata.getSleepStatus() == true){//if sleep on 
                                // A sleeping sample sends 0 for distance, steps and active, and
                                // its movement count in the last place, with a minimum of 1.
                                sb.append( "0,0,"+onedata.getCalories()+",0,"+(onedata.getStep_or_Move()==0?1:onedata.getStep_or_Move())+",");
                            }else{
                                // An awake sample sends distance, steps, calories, an active flag
                                // of 1 or 0, and 0 in the last place.
                                sb.append(
                                        onedata.getDistance()+","+
                                        onedata.getStep_or_Move()+","+
                                        onedata.getCalories()+","+
                                        (onedata.getActiveStatus()==true?1:0)+
                                        ","+
                                        "0"+",");
                            }
                            counter++;
                }
                
                sb.append("\",\"manual\":\"0\",");
                // sdf2 writes the shared UpdateTime in GMT, the same instant and format that sdf
                // would give.
                sb.append("\"update_time\":\""+sdf2.format(UpdateTime.getTime())+"\",");
                sb.append("\"uniqueID\":\""+UniqueCode+"\"},");
            }
        }
        return sb.toString();
    }
    
    private static String SyncWB_Workout() {
        String Json = "&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"wbhrData={\"wbhrDB\":[";
        Json += "{\"rowID\":\""+"Temp"+"\"," +
        "{\"dateAndTime\":\""+"Temp"+"\"," +
        "{\"duration\":\""+"Temp"+"\"," +
        "{\"sample_rate\":\""+"Temp"+"\"," +
        "{\"distance\":\""+"Temp"+"\"," +
        "{\"step\":\""+"Temp"+"\"," +
        "{\"calorie\":\""+"Temp"+"\"," +      
        "{\"speed\":\""+"Temp"+"\"," +
        "{\"avg_hr\":\""+"Temp"+"\"," +
        "{\"max_hr\":\""+"Temp"+"\"," +
        "{\"upper_zone\":\""+"Temp"+"\"," +
        "{\"lower_zone\":\""+"Temp"+"\"," +
        "{\"max_time\":\""+"Temp"+"\"," +
        "{\"upper_time\":\""+"Temp"+"\"," +
        "{\"lower_time\":\""+"Temp"+"\"," +
        "{\"comment\":\""+"Temp"+"\"," +
        "{\"manual\":\""+"Temp"+"\"," + 
        "{\"analysis\":\""+"Temp"+"\"," +
        "{\"uniqueID\":\""+"UniqueCode"+"\"," +     
        "\"update_time\":\""+"Temp"+"\"},";    
        
                
        return Json;
        
    }

    /**
     * Writes one object for each wristband heart-rate workout. Unlike the other workout uploads,
     * every record in the list is sent, with no limit on their number.
     */
    private static String SyncWBHR() {
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&wbhrData={\"wbhrDB\":[");
        for(int k=0;k<Data_WBHR.size();k++){
          try {
            // A primary key whose read throws, for example on null, gets a random rowID of
            // UniqueCode plus a number from 500 to 999. The text "null" opens the record with no
            // rowID field at all.
            if(!Data_WBHR.get(k).getPrimaryKey().equals("null")){
                sb.append("{\"rowID\":\""+Data_WBHR.get(k).getPrimaryKey()+"\","); 
            }else{
                sb.append("{");
            }
          }catch(Exception e){
              int RandomRowID = new Random().nextInt(500)+500;
              sb.append("{\"rowID\":\""+UniqueCode+"-"+String.valueOf(RandomRowID)+"\",");
          }
            // The stored date has "20" put in front of it, as in the daily uploads.
            sb.append("\"dateAndTime\":\"20"+Data_WBHR.get(k).getDate()+"\",");
            sb.append("\"duration\":\""+String.valueOf(Data_WBHR.get(k).getDuration_Time())+"\",");
            sb.append("\"sample_rate\":\""+Data_WBHR.get(k).getSamplePeriod()+"\",");
            sb.append("\"distance\":\""+Data_WBHR.get(k).getDistance()+"\",");
            sb.append("\"step\":\""+Data_WBHR.get(k).getStep()+"\",");
            sb.append("\"calorie\":\""+Data_WBHR.get(k).getCalories()+"\",");            
            sb.append("\"speed\":\""+Data_WBHR.get(k).getSpeed()+"\",");
            String HR_Value = Data_WBHR.get(k).getHeartRateValue();
            ArrayList<Integer> AllHR = new ArrayList<>();
            int MaxHR = 0;
            // The loop reads only values that are followed by a comma, and ignores values below
            // 40. For "60,38,120,95", the values 60, 38 and 120 are examined, and max_hr is 120.
            // Any non-numeric piece makes Integer.valueOf throw.
            while(HR_Value.contains(",")){
                String cut = HR_Value.substring(0, HR_Value.indexOf(","));
                if(Integer.valueOf(cut)>=40){
                    if(Integer.valueOf(cut) > MaxHR) MaxHR = Integer.valueOf(cut);
                }
                HR_Value = HR_Value.substring(HR_Value.indexOf(",")+1);
            }
            // The average comes from the record itself, while the maximum is worked out above from
            // the sample text.
            sb.append("\"avg_hr\":\""+Data_WBHR.get(k).getAvgHeartRate()+"\",");
            sb.append("\"max_hr\":\""+MaxHR+"\",");
            sb.append("\"upper_zone\":\""+Data_WBHR.get(k).getUpHeartRate()+"\",");
            sb.append("\"lower_zone\":\""+Data_WBHR.get(k).getLowHeartRate()+"\",");
            sb.append("\"max_time\":\""+Data_WBHR.get(k).getMaxHeartRate_Time()+"\",");
            sb.append("\"upper_time\":\""+Data_WBHR.get(k).getUpHeartRate_Time()+"\",");
            sb.append("\"lower_time\":\""+Data_WBHR.get(k).getLowHeartRate_Time()+"\",");
            sb.append("\"uniqueID\":\""+UniqueCode+"\",");
            sb.append("\"update_time\":\""+sdf2.format(UpdateTime.getTime())+"\"},");
        }
        return sb.toString();
    }
    /**
     * Builds the same record shape as SyncAnalog, with two differences: days with zero calories
     * are sent too, and rowID follows the same primary-key rule as SyncWBHR.
     */
    private static String SyncWB(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+LoginName+"&pw="+LoginPw+"&uniqueID="+UniqueCode+"&wbData={\"wbDB\":[");
        Calendar StartTime = Calendar.getInstance();
        
        // This is the same limit as the other workout uploads: lists of up to 6 records are sent
        // whole, and longer lists send the first 5.
        for(int k = 0;k<(Data_WB.size()>6?5:Data_WB.size());k++){
            try {
             if(!Data_WB.get(k).getPrimaryKey().equals("null")){
                sb.append("{\"rowID\":\""+Data_WB.get(k).getPrimaryKey()+"\","); 
             }else{
                sb.append("{");
             }
            }catch(Exception e){
                int RandomRowID = new Random().nextInt(500)+500;
                sb.append("{\"rowID\":\""+UniqueCode+"-"+String.valueOf(RandomRowID)+"\",");
            }
            sb.append("\"wb_device\":\""+Data_WB.get(k).getDeviceID()+"\",");
            sb.append("\"dateAndTime\":\"20"+Data_WB.get(k).getDate()+"\",");
            sb.append("\"step\":\""+Data_WB.get(k).getStep()+"\",");
            // Distance and calories are scaled exactly as in SyncAnalog, so 25,000,000 is sent as
            // "2.50" and 1,234,567 is sent as 123.
            sb.append("\"distance\":\""+String.format("%.2f", (double)Data_WB.get(k).getDistance()/10000000).replace(",", ".")+"\",");
            sb.append("\"calorie\":\""+Data_WB.get(k).getCalories()/10000+"\",");
            sb.append("\"deepSleep\":\""+Data_WB.get(k).getDeepSleepTime()+"\",");
            sb.append("\"lightSleep\":\""+Data_WB.get(k).getLightSleepTime()+"\",");
            sb.append("\"awakeSleep\":\""+Data_WB.get(k).getWakeUpTime()+"\",");
            sb.append("\"activetime\":\""+Data_WB.get(k).getActiveTime()+"\",");
            sb.append("\"mindata\":\"");
            ArrayList<Data_Fourbyte> SecondData = Data_WB.get(k).getSecondData();
            
            int counter=0;
            //Check Date Time
            Calendar CheckDate2 = Calendar.getInstance();
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
            try {
                  CheckDate2.setTime(sdf.parse("20"+Data_WB.get(k).getDate()));
            } catch (Exception e) {
            }              
            CheckDate2.set(CheckDate2.HOUR_OF_DAY, 0);
            CheckDate2.set(CheckDate2.MINUTE,0);
            CheckDate2.set(CheckDate2.SECOND,0);
            
            for(Data_Fourbyte onedata : SecondData){
                StartTime.setTimeInMillis(onedata.getStartTime());
                if(counter != 0)
                    sb.append("-");
                // Each mindata entry is built the same way as in SyncAnalog: a minute from
                // StringToMinute, then either the sleeping form or the awake form of the values.
                sb.append(StringToMinute(StartTime)+",");
                
                
                
                if(onedata.getSleepStatus() == true){//if sleep on 
                    sb.append( "0,0,"+onedata.getCalories()+",0,"+(onedata.getStep_or_Move()==0?1:onedata.getStep_or_Move())+",");
                }else{
                    sb.append(
                            onedata.getDistance()+","+
                            onedata.getStep_or_Move()+","+
                            onedata.getCalories()+","+
                            (onedata.getActiveStatus()==true?1:0)+
                            ","+
                            "0"+",");
                }
               
                counter++;
        
            }
            sb.append("\",\"manual\":\"0\",");
            sb.append("\"update_time\":\""+sdf2.format(UpdateTime.getTime())+"\",");
            sb.append("\"uniqueID\":\""+UniqueCode+"\"},");
        }    
        return sb.toString();
    }
    /**
     * Sends email and pw from the profile, plus the static UniqueCode. Only the link, which asks
     * the server for all data, tells this request apart from the one Download builds.
     */
    private static String DownloadAll(){
        StringBuilder sb = new StringBuilder();
        final String line = "&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw()+"&uniqueID="+UniqueCode;
        sb.append(line);
        return sb.toString();
    }
    /**
     * Builds the body for actions 16, 19 and 21; those actions differ only in the link they post
     * to.
     */
    private static String Download(){
        StringBuilder sb = new StringBuilder();
        final String line = "&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw()+"&uniqueID="+UniqueCode;
        sb.append(line);
        return sb.toString();
    }
    /**
     * Action 20 uses this body, with the version code carried in the link rather than in the form.
     */
    private static String Login(){
        StringBuilder sb = new StringBuilder();
        final String line = "&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw()+"&uniqueID="+UniqueCode;
        sb.append(line);
        return sb.toString();
    }
    /**
     * Builds one deleteDB array. Each object in it ends with "},", so POST trims the last comma
     * and closes the array. With no rows at all, the body ends with "[" and becomes an empty
     * array.
     */
    private static String DeleteData(){
        StringBuilder sb = new StringBuilder();
        sb.append("&email="+UserInfo.Get_email()+"&pw="+UserInfo.Get_pw()+"&uniqueID="+UniqueCode+"&deleteData=");
        sb.append("{\"deleteDB\":[");
        
        boolean Tick_HRM = false;
        boolean Tick_BP = false;
        boolean Tick_SCALE = false;
        boolean Tick_GPS = false;
        boolean Tick_PO = false;
        boolean Tick_POUser = false;
        boolean Tick_ScaleUser = false;
        // Rows are grouped by Table_Name in the fixed order BP, SCALE, HRM, GPS, PO, poID,
        // scaleUUID, with one object for each table present. Names match case-sensitively, and any
        // other name is dropped. IDs are joined with a trailing comma, so BP rows 12 and 15 give
        // {"db":"BPM","deleteID":"12,15,"}. Every map needs a Table_Name entry.
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("BP")){
                if(!Tick_BP){
                    sb.append("{\"db\":\"BPM\",\"deleteID\":\"");
                    Tick_BP = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_BP){
            sb.append("\"},");
        }
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("SCALE")){
                if(!Tick_SCALE){
                    sb.append("{\"db\":\"SCALE\",\"deleteID\":\"");
                    Tick_SCALE = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_SCALE){
            sb.append("\"},");
        }
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("HRM")){
                if(!Tick_HRM){
                    sb.append("{\"db\":\"HRM\",\"deleteID\":\"");
                    Tick_HRM = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_HRM){
            sb.append("\"},");
        }
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("GPS")){
                if(!Tick_GPS){
                    sb.append("{\"db\":\"GPS\",\"deleteID\":\"");
                    Tick_GPS = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_GPS){
            sb.append("\"},");
        }
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("PO")){
                if(!Tick_PO){
                    sb.append("{\"db\":\"PO\",\"deleteID\":\"");
                    Tick_PO = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_PO){
            sb.append("\"},");
        }
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("poID")){
                if(!Tick_POUser){
                    sb.append("{\"db\":\"poID\",\"deleteID\":\"");
                    Tick_POUser = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_POUser){
            sb.append("\"},");
        }
        for(HashMap<String,String> oneData : Data_Delete){
            if(oneData.get("Table_Name").equals("scaleUUID")){
                if(!Tick_ScaleUser){
                    sb.append("{\"db\":\"scaleUUID\",\"deleteID\":\"");
                    Tick_ScaleUser = true;
                }
                sb.append(oneData.get("Table_Column")+",");
            }
        }
        if(Tick_ScaleUser){
            sb.append("\"},");
        }
        // Because the groups are written in a fixed order, the position of a row in Data_Delete
        // does not affect where it appears in the body.
        return sb.toString();
    }
    /**
     * Converts a time of day to minutes since midnight, minus one, with 0 kept as 0. For example,
     * 08:30 gives 510 − 1 = 509. Both 00:00 and 00:01 give 0.
     */
    private static String StringToMinute(Calendar date){
        SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
        // The HH:mm text always has its hours at positions 0 to 1 and its minutes at 3 to 4; the
        // time is read in the device's default time zone.
        String Minute = String.valueOf(Integer.valueOf(SDF.format(date.getTime()).substring(0, 2))*60 +
                Integer.valueOf(SDF.format(date.getTime()).substring(3, 5)));
        if(Minute.equals("0")){
            Minute = "0";
        }else{
            Minute = String.valueOf(Integer.valueOf(Minute)-1);
        }
        return Minute;
    }
    /**
     * Reads the whole reply with the platform's default charset and closes the stream once the end
     * is reached.
     */
    private static String convertInputStreamToString(InputStream inputStream)  
            throws IOException{  
        
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));  
         String line = "";  
         String result = "";  
         // readLine removes the line breaks, and the lines are joined with no separator, so a
         // reply spread over several lines arrives as one line.
         while((line = bufferedReader.readLine()) != null){
             result += line;  
         }
         inputStream.close();
        return result;                
    }  
}
