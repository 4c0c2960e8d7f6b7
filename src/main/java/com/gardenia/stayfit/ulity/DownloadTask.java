/*
 * Posts the user's credentials and unique code with the app version to a sync endpoint, then
 * starts a wristband data download through ServerCommunication. The first request's response is
 * never read, and a failure there is only logged, so the download request is built and sent
 * whatever happens to the first one. The UpdateManager supplies the user info, preferences, app
 * helper and login packet, and it is set as the callback that receives the download result.
 */
package com.gardenia.stayfit.ulity;

import android.util.Log;

import com.gardenia.stayfit.internet.ServerCommunication;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadTask implements Runnable {
    /**
     * The manager supplies all stored values read here and also receives the result of the
     * download request.
     */
    final UpdateManager manager;

    DownloadTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            Log.d("DebugMessage", "Version code start!");
            HttpPost httpPost = new HttpPost(ServerCommunication.Server("https://www.sync-server.example/sync4/new_to_phone.php?code=API_CODE_PLACEHOLDER&version_code=" + UpdateManager.Versioncode));

            // Build the form body
            String Data;
            // The form body is joined by hand and starts with "&"; its values are URL-encoded.
            Data = "&email=" + URLEncoder.encode(manager.UserInfo.Get_email(), "UTF-8") + "&pw=" + URLEncoder.encode(manager.UserInfo.Get_pw(), "UTF-8") + "&uniqueID=" +
                    URLEncoder.encode(manager.Prefs.getString("Setting_User_Unique_Code", "---"), "UTF-8");

            StringEntity se = new StringEntity(Data);

            httpPost.setEntity(se);

            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");

            // Report the app version to the server
            httpClient.execute(httpPost);
        } catch (Exception e) {
            Log.d("DebugMessage", "Version code error!");
            e.printStackTrace();
        } finally {
            // Shutting the connection manager down in finally releases the client's connections
            // even when building or executing the post throws.
            httpClient.getConnectionManager().shutdown();
        }
        // The last-update value is read here and later passed as the final argument of the
        // download request.
        String Date = manager.Aldi_app.CheckWB_LastUpdate();
        manager.Aldi_app.CheckWB_LastID();
        String ID;
        // A missing band ID and the stored "---" value both become an empty string. For example,
        // "---" gives "".
        if (manager.Prefs.getString("Setting_Band_Device_ID", "---").equals("---")) {
            ID = "";
        } else {
            ID = manager.Prefs.getString("Setting_Band_Device_ID", "");
        }
        manager.SendingType = 101;
        ServerCommunication Server = new ServerCommunication();
        Server.SetWristband_DownloadData(
                manager.Prefs.getString("Setting_User_Email", ""),
                manager.Prefs.getString("Setting_User_Password", ""),
                manager.Prefs.getString("Setting_User_Unique_Code", "---"),
                ID,
                Date);
        Server.SetWebAction(16);
        // The manager is set as the callback for this request, so the result is delivered to it.
        Server.connectionResult = manager;
        Server.SetUserInformtaion(manager.LoginPacket());
        Server.execute(new String[]{""});
    }
}
