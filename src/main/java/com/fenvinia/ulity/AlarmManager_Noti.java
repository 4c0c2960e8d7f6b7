/*
 * Receives a broadcast and, when its "msg" extra equals "Per_minutes", sends a new broadcast with
 * action "Minute_Repeater". Any exception, including missing extras, is caught and ignored, so
 * such a broadcast is dropped silently.
 */
package com.fenvinia.ulity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmManager_Noti extends BroadcastReceiver {

	private Context cxt;
	@Override
    public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
	     
		try{
		   if(extras.get("msg").equals("Per_minutes")){
			   cxt = context;
			   Log.d("DebugMessage", "REC");
			   Intent MsgIntent = new Intent("Minute_Repeater");
			   cxt.sendBroadcast(MsgIntent);
		   }
	     }catch (Exception e) {
	     }   
	}
}
