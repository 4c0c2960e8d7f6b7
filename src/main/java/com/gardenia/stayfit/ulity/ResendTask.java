/*
 * A timer job that logs that a re-send is needed and then sends a version-data request, with web
 * action 20, through ServerCommunication. The request is built from the stored email, password and
 * unique code, the app version and the user's update time, and the UpdateManager is set as the
 * callback that receives the result.
 */
package com.gardenia.stayfit.ulity;

import android.util.Log;

import com.gardenia.stayfit.internet.ServerCommunication;

import java.util.TimerTask;

class ResendTask extends TimerTask {
    final UpdateManager manager;

    ResendTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("DebugMessage", "No Response need re-send");
        ServerCommunication Server=new ServerCommunication();
        Server.SetVersion_Data(
                manager.Prefs.getString("Setting_User_Email",""),
                manager.Prefs.getString("Setting_User_Password",""),
                manager.Prefs.getString("Setting_User_Unique_Code","---"),
                UpdateManager.Versioncode,
                null,
                manager.UserInfo.get_UpdateTime());
        Server.SetWebAction(20);
        Server.connectionResult = manager;
        Server.SetUserInformtaion(manager.LoginPacket());
        Server.execute(new String[]{""});
    }
}
