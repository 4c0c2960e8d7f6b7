/*
 * Sends one form POST to the sync server with the user's email, password and stored unique code,
 * and puts the app's version code in the query string. The values are read from the application
 * object given to the constructor, and the server's reply is not read.
 */
package com.gardenia.stayfit.application;

import java.net.URLEncoder;

import com.gardenia.stayfit.internet.ServerCommunication;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class NewToPhoneRunnable implements Runnable {
    final Aldi_application application;

    NewToPhoneRunnable(Aldi_application aldi_application) {
        application = aldi_application;
    }

    public void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // The address goes through ServerCommunication.Server before use, and the version code
            // comes from a static field on Aldi_application.
            HttpPost httpPost = new HttpPost(ServerCommunication.Server("https://sync.example/sync4/new_to_phone.php?code=API_CODE_PLACEHOLDER&version_code=" + Aldi_application.Versioncode));
            // Form values are URL-encoded so that characters like '&' or '+' survive the form decoding
            String params = "&email=" + URLEncoder.encode(String.valueOf(application.UserInfo.Get_email()), "UTF-8") + "&pw=" + URLEncoder.encode(String.valueOf(application.UserInfo.Get_pw()), "UTF-8") + "&uniqueID=" + URLEncoder.encode(application.Prefs.getString("Setting_User_Unique_Code", "---"), "UTF-8");
            // If the preference Setting_User_Unique_Code is absent, "---" is sent as uniqueID.
            httpPost.setEntity(new StringEntity(params));
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpClient.execute(httpPost);
        } catch (Exception e) {
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // whether the request succeeds or throws.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
