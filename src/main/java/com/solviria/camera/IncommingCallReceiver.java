package com.solviria.camera;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class IncommingCallReceiver extends BroadcastReceiver {
	static boolean ring = false;
	static boolean callReceived = false;
	private static Context tmContext;
	private static String Callnumber ="";
	private static Handler misscall;
	private static Timer preTimer_MissCall = new Timer();		//未接來電逾時機制
	private static Timer preTimer_Incoming = new Timer(); 
  	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceive(Context mContext, Intent intent) {
	    // Handles the phone's call status broadcasts (incoming call, answered, hang up).
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        tmContext = mContext;
        try{
        	TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        switch (tm.getCallState()) {
	            case TelephonyManager.CALL_STATE_IDLE:
                    if (callReceived == true) {
                    	try {
                    		preTimer_MissCall.cancel();
            			} catch (Exception e) {
            			}
                    	preTimer_MissCall = new Timer();
            			preTimer_MissCall.schedule(new TimerTask() {
            				@Override
            				public void run() {
            					Intent MissCallIntent = new Intent("Miss_Call_Check_Notification");			//Send Notification start to run !
            					MissCallIntent.putExtra("Information",Callnumber);
            					MissCallIntent.setPackage(tmContext.getPackageName());
            					tmContext.sendBroadcast(MissCallIntent);			
            				}
            			}, 3000);
                    }
                    callReceived = false;
	                break;
	            case TelephonyManager.CALL_STATE_OFFHOOK:
	            	callReceived = false;
	            	break;
	            case TelephonyManager.CALL_STATE_RINGING:
	            	callReceived = true;
                    Callnumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    try {
                		preTimer_Incoming.cancel();
        			} catch (Exception e) {
        			}
                    preTimer_Incoming = new Timer();
        			preTimer_Incoming.schedule(new TimerTask() {
        				@Override
        				public void run() {
        					Intent CallIntent = new Intent("com.solviria.notification.call.coming.stayfit");
        		        	CallIntent.putExtra("Information",Callnumber);
        		        	CallIntent.putExtra("Notification", true);
        		        	CallIntent.setPackage(tmContext.getPackageName());
        		        	tmContext.sendBroadcast(CallIntent);						
        				}
        			}, 200);
		        	break;
	        }
        }catch(Exception e){
        	if (null == state) {
		        return;
		    }
		    if ((state.equals(TelephonyManager.EXTRA_STATE_RINGING)) && (ring == false)) { 
		        // The number is obtained here.
		        String TCallnumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
		        if (TCallnumber != null) {
		            Callnumber = TCallnumber;
		        }
			    Log.d("DebugMessage","Check Caller: "+ Callnumber);
			    try {
            		preTimer_Incoming.cancel();
    			} catch (Exception e2) {
    			}
                preTimer_Incoming = new Timer();
    			preTimer_Incoming.schedule(new TimerTask() {
    				@Override
    				public void run() {
    					Intent CallIntent = new Intent("com.solviria.notification.call.coming.stayfit");
    					CallIntent.setPackage(tmContext.getPackageName());
    		        	CallIntent.putExtra("Information",Callnumber);
    		        	CallIntent.putExtra("Notification", true);
    		        	tmContext.sendBroadcast(CallIntent);	
    				}
    			}, 200);
		        ring = true;
		    } else if ((state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))) { 
		    	// Call answered.
		    	callReceived = true; 
		    } else if ((state.equals(TelephonyManager.EXTRA_STATE_IDLE))) { 
		        // Only when you are in the CALL_STATE_RINGING
		        // state are you able to receive a "missed call.
		        if ((ring == true) && (callReceived == false)) {
		        	try {
	            		preTimer_MissCall.cancel();
	    			} catch (Exception e2) {
	    			}
	            	preTimer_MissCall = new Timer();
	    			preTimer_MissCall.schedule(new TimerTask() {
	    				@Override
	    				public void run() {
	    					Intent MissCallIntent = new Intent("Miss_Call_Check_Notification");			
	    					MissCallIntent.putExtra("Information",Callnumber);
	    					MissCallIntent.setPackage(tmContext.getPackageName());
	    					tmContext.sendBroadcast(MissCallIntent);		
	    				}
	    			}, 3000);
		        }
		        ring = false;
		        callReceived = false;
		    }
        }
    }
  
} // End of class
