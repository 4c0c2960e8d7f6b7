package com.solviria.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SMSReceiver extends BroadcastReceiver
{
    private Context cxt;
    private static String title_smsName="SMS";
    private static Timer preTimer_smsName = new Timer();

    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //---get the SMS message passed in---
        Bundle intentExtras = intent.getExtras();
        try{

        	if(intentExtras.get("msg").equals("Per_minutes_AW")){
        		cxt= context;
        		Log.d("DebugMessage","REC");
        		Intent MsgIntent = new Intent("Minute_Repeater_AW");
    			cxt.sendBroadcast(MsgIntent);
        		return;
        	}
        }catch(Exception e){}    

        if (intentExtras != null) {

        	Log.d("DebugMessage","SMS Received !!!!");
        	cxt= context;
        	try{
	        	Object[] pdusObj = (Object[]) intentExtras.get("pdus");
	            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[pdusObj.length-1]);
	            String phoneNumber = currentMessage.getDisplayOriginatingAddress();
	            title_smsName = phoneNumber;
        	}catch(Exception e){
        		title_smsName = "SMS";
        	}
        	try{
        		if(title_smsName==null){
        			title_smsName = "SMS";
        		}
        	}catch(Exception e){
        		title_smsName = "SMS";
        	}
			try {
        		preTimer_smsName.cancel();
			} catch (Exception e) {
			}
        	preTimer_smsName = new Timer();
			preTimer_smsName.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent MsgIntent = new Intent("com.solviria.sms.pass");			
					MsgIntent.putExtra("Information", title_smsName);
					MsgIntent.setPackage(cxt.getPackageName());
			    	cxt.sendBroadcast(MsgIntent);														
				}
			}, 1000);

        }
    }

}
