/*
 * Watches posted and removed status-bar notifications from a fixed set of app packages and turns
 * them into broadcasts limited to this app's package. Each broadcast says whether any social or
 * mail alert is still pending and can carry a short text. onNotificationPosted sets a per-app flag
 * and text, then restarts that app's Timer, so only the last post within 200 ms calls
 * broadcast_Social or broadcast_Email. onNotificationRemoved clears the flag and calls the same
 * helpers with isNew false; they OR the flags, so they only report false once no counted flag is
 * left. A receiver registered in onCreate handles SMS numbers and missed-call checks, looking up
 * contact names, and can also dismiss notifications.
 */
package com.solviria.notification;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationListener extends NotificationListenerService{
	
	/**
	 * Package names compared with StatusBarNotification.getPackageName(); a post from any package
	 * not listed here matches no branch and is ignored. Phone and Phone_samsung are only checked
	 * on removal and in CheckMissedCall.
	 */
	private String 		LineName				="jp.naver.line.android" ;  							// Packge name Line app
	private String 		WhatsAppName			="com.whatsapp" ; 										// Packge name WhatsApp app
	private String 		FacebookMsgName			="com.facebook.orca" ; 									// Packge name FacebookMsg app
	private String 		FacebookName			="com.facebook.katana" ; 								// Packge name Facebook app
	private String 		SkypeName				="com.skype.raider";									// Packge name Skype app	
	private String 		WeChatName				="com.tencent.mm" ; 									// Packge name WeChat app
	private String 		TwitterName				="com.twitter.android" ;								// Packge name Twitter app
	private String 		ViberName				="com.viber.voip" ; 									// Packge name Viber app
	private String 		GmailName				="com.google.android.gm" ;								// Packge name Gmail app
	private String 		EmailName				="com.android.email" ;									// Packge name Email app
	private String 		YahooMailName 			="com.yahoo.mobile.client.android.mail" ;				// Packge name Yahoo! Mail app
	private String 		Phone					="com.android.phone";									// Packge name Call app
	private String 		Phone_samsung			="com.android.server.telecom";							// Packge name Call app
	private String 		HangoutName				="com.google.android.talk";								// Package name Hangout app
	private String		OutlookName				="com.microsoft.office.outlook";						// Package name Outlook app
	private String		MyMailName				="com.my.mail";											// Package name MyMail app
	private String 		TelegramName			="org.telegram.messenger";								// Package name Telegram app
	
	/**
	 * Latest text for each app. It is written on the callback thread and read later by that app's
	 * TimerTask, so a second post within 200 ms replaces the text the pending task will send.
	 */
	private String 		title_LineName			="" ;
	private String 		title_WhatsAppName		="" ;
	/**
	 * Messages from the WhatsAppName package collected since the last timer run, stored as
	 * "title:text" strings. The list is guarded by synchronized(this) and replaced after each run.
	 */
	private ArrayList<String> List_WhatsAppName =new ArrayList<String>() ;
	/**
	 * Copy of the batch handled by the previous timer run, used to skip a broadcast when a new
	 * batch holds the same messages in the same order.
	 */
	private ArrayList<String> preList_WhatsAppName =new ArrayList<String>() ;
	private String 		title_ViberName			="" ;
	private String 		title_GmailName			="" ;
	private String 		title_HangoutName		="" ;
	private String 		title_MyMailName		="" ;
	private String 		title_OutlookName		="" ;
	private String 		title_FacebookMsgName	="" ;
	private String 		title_FacebookName		="" ;
	private String 		title_SkypeName			="" ;
	private String 		title_YahooMailName		="" ;
	private String 		title_WeChatName		="" ;
	private String 		title_EmailName			="" ;
	private String 		title_TwitterName		="" ;
	private String 		title_TelegramName		="" ;	
	 
	/**
	 * One flag per app. It is set true by a post that passes its preference check and set false
	 * when that app's notification is removed. The broadcast helpers OR these flags, so any flag
	 * still true keeps the "Notification" extra true.
	 */
	private boolean 	Whatsapp ; 								
	private boolean 	Line ;									
	private boolean 	Facebook ;								
	private boolean 	Skype ;									
	private boolean 	SMS ;									
	private boolean 	WeChat ;								
	private boolean 	twitter ;								
	private boolean 	FB ;									
	private boolean 	Viber ;									
	private boolean 	Telegram ;								
	private boolean 	Gmail ;									
	private boolean 	YahooMail ;								
	private boolean 	Email ;									
	private boolean		MyMail ;
	private boolean		Outlook ;
	private boolean		Hangout ;
	
	/**
	 * Static, so shared by every instance of the service. Each post cancels the app's Timer, which
	 * discards its pending task, and then schedules a new one; the 200 ms delay therefore acts as
	 * a debounce.
	 */
	private static Timer 	preTimer_LineName 		= new Timer() ;
	private static Timer 	preTimer_WhatsAppName	= new Timer() ;
	private static Timer 	preTimer_ViberName 		= new Timer() ;
	private static Timer 	preTimer_GmailName 		= new Timer() ;
	private static Timer 	preTimer_HangoutName 	= new Timer() ;
	private static Timer 	preTimer_MyMailName 	= new Timer() ;
	private static Timer 	preTimer_OutlookName 	= new Timer() ;
	private static Timer 	preTimer_FacebookMsgName= new Timer() ;
	private static Timer 	preTimer_FacebookName 	= new Timer() ;
	private static Timer 	preTimer_SkypeName 		= new Timer() ;
	private static Timer 	preTimer_YahooMailName 	= new Timer() ;
	private static Timer 	preTimer_WeChatName 	= new Timer() ;
	private static Timer 	preTimer_EmailName 		= new Timer() ;
	private static Timer 	preTimer_TwitterName 	= new Timer() ;
	private static Timer 	preTimer_TelegramName 	= new Timer() ;
	
	/**
	 * Preferences file holding the per-app "Analog_Setting_Alert_Receive_*" switches and the SMS
	 * package name. The switches are read with default true, so a missing key counts as enabled.
	 */
	private SharedPreferences Prefs ;
	
	/**
	 * Prefs and the flags are set before the receiver is registered, because onReceive reads both
	 * as soon as a broadcast arrives.
	 */
	@Override
	public void onCreate() {
		
		InitNotificationBar();
		BroadcastRegister() ;
		
		super.onCreate();
	}

	/**
	 * Unregisters the receiver registered in onCreate; the static Timers and their pending tasks
	 * are not touched here.
	 */
	@Override
	public void onDestroy() {
		
		stopSelf() ;
		
		BroadcastUnRegister() ;
		
		super.onDestroy();
	}

	private void WriteDownLogging(String Log){
	}
	
	/**
	 * Action strings for this class's broadcasts. MISS, SOCIAL and EMAIL are sent with
	 * setPackage(getPackageName()), so they only reach this app. ACTION_SMS_PASS is received by
	 * mGattUpdateReceiver.
	 */
	public static final String ACTION_NOTIFICATION_INCOMING = 	"com.solviria.notification.call.coming.stayfit" ;
	public static final String ACTION_NOTIFICATION_MISS = 		"com.solviria.notification.call.miss.stayfit" ;
	public static final String ACTION_NOTIFICATION_SOCIAL = 	"com.solviria.notification.social.stayfit" ;
	public static final String ACTION_NOTIFICATION_EMAIL = 		"com.solviria.notification.email.stayfit" ;
	public static final String ACTION_SMS_PASS=					"com.solviria.sms.pass";
	
	/**
	 * Dispatches on the posting package through an if-else chain, so at most one branch runs. Each
	 * branch checks its switch, records the text and sets the flag, then debounces the broadcast.
	 * An exception that escapes the inner try blocks reaches the outer catch, and that post is
	 * dropped.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		try{
			String RName = sbn.getPackageName() ;
			
			Log.d("DebugMessage ", "Check notification Name " + RName) ;
			
			if(RName.equals(TelegramName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true)){
					
					// The label only survives if reading the ticker throws. When tickerText is
					// null, Ticker keeps its initial literal "null", and that four-letter string
					// becomes the title.
					title_TelegramName="Telegram" ;
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						title_TelegramName= Ticker ;
					}catch(Exception e){}
					
					Telegram = true ;

					// Two posts 100 ms apart give one broadcast, 200 ms after the second, because
					// cancelling the old Timer discards the first task.
					try{preTimer_TelegramName.cancel() ; }catch(Exception e){}
					preTimer_TelegramName = new Timer() ;
					preTimer_TelegramName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							// Runs on the Timer's own thread and reads title_TelegramName when it
							// fires, not the value it had when the task was scheduled.
							broadcast_Social(title_TelegramName,true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(LineName)){
				
				// Same ticker, flag and debounce pattern as the branch above, under the Line
				// switch.
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)){
					
					title_LineName = "Line" ;
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						title_LineName= Ticker ;
					}catch(Exception e){}

					Line = true ;
				
					try{preTimer_LineName.cancel() ; }catch(Exception e){}
					preTimer_LineName = new Timer() ;
					preTimer_LineName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_LineName,true) ;
						}
						
					}, 200) ;
				}
			}else if(RName.equals(WhatsAppName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true)){
					
						// Builds ticker, title and text only to pass to WriteDownLogging. A
						// missing "android.text" extra makes toString throw, and the exception is
						// swallowed here.
						try{
							String Ticker = "null" ;
							if(sbn.getNotification().tickerText!=null)
							Ticker = sbn.getNotification().tickerText.toString() ;
							
							String Title = sbn.getNotification().extras.getString("android.title");
							String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
														
							WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
							
						}catch(Exception e){
							
							
						}
					
					
					// Falls back to the label if the text can't be read. Otherwise title "T" with
					// text "hi" gives "T:hi"; a null title gives "null:hi" through string
					// concatenation.
					String WhatsAppMsg = "Whatsapp" ;
					try{
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WhatsAppMsg = Title + ":" + Text ;			
						
					}catch(Exception e){}
				
					Whatsapp = true ;

					// Appended under the service's monitor, the same lock the timer task and
					// onNotificationRemoved take before reading, clearing or replacing these
					// lists.
					synchronized(this){ List_WhatsAppName.add(WhatsAppMsg) ; }
					
					try{preTimer_WhatsAppName.cancel() ; }catch(Exception e){}
					preTimer_WhatsAppName = new Timer() ;
					preTimer_WhatsAppName.schedule(new TimerTask(){

						@Override
						public void run() {
									
							// Compare, send and rotate all run under the lock. A post arriving
							// meanwhile is added either to the old list before the swap or to the
							// new one after it.
							synchronized(NotificationListener.this){
							boolean Checking = false ;
							
							// Only broadcast when the collected messages differ from the previous batch
							try{
								
								// Lists of different sizes count as changed without looking at
								// items. Lists of equal size are compared element by element, in
								// order.
								if(List_WhatsAppName.size()!=preList_WhatsAppName.size()){
									Checking = true ;
								}else{
									int Size_List = List_WhatsAppName.size() ;
									for(int i =0 ; i < Size_List ; i++){
										
										if(!List_WhatsAppName.get(i).equals(preList_WhatsAppName.get(i))){
											Checking = true ;
											break ;
										}
									}
								}
								
							}catch(Exception e){
								
								// Any failure during the comparison counts as a change, so a
								// broadcast is still sent.
								Checking = true ;
							}
							
							if(Checking){
								
								// With one message, that message is sent. With two or more, the
								// entry at size-2 is sent; for example, a batch ["a","b","c"]
								// sends "b".
								if(List_WhatsAppName.size()==1){
									
									broadcast_Social(List_WhatsAppName.get(0),true) ;
								}else{
									
									broadcast_Social(List_WhatsAppName.get(List_WhatsAppName.size()-2),true) ;
								}
							}
							
							// The batch just handled becomes the reference for the next run,
							// copied item by item into a fresh list. This happens whether or not a
							// broadcast went out.
							preList_WhatsAppName = new ArrayList<String>() ;
							for(String Msg:List_WhatsAppName){
								
								preList_WhatsAppName.add(Msg) ;
							}
							
							// A new working list makes the next posts start a new batch.
							List_WhatsAppName = new ArrayList<String>() ;
							}
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(ViberName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
					
					// The flag is set before the title is read. If getNotification() or its extras
					// throws here, the outer catch drops the post and the flag stays true with no
					// broadcast.
					Viber = true ;
					
					// Title comes from the "android.title" extra; a null value falls back to the
					// app label.
					title_ViberName = sbn.getNotification().extras.getString("android.title") ;
					if(title_ViberName==null)title_ViberName = "Viber" ;

					try{preTimer_ViberName.cancel() ; }catch(Exception e){}
					preTimer_ViberName = new Timer() ;
					preTimer_ViberName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_ViberName,true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(GmailName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true)){
				
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
					
					Gmail = true ;
					
					title_GmailName = sbn.getNotification().extras.getString("android.title") ;
					if(title_GmailName==null)title_GmailName = "Gmail" ;
					
					try{preTimer_GmailName.cancel() ; }catch(Exception e){}
					preTimer_GmailName = new Timer() ;
					preTimer_GmailName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							// Mail packages go through broadcast_Email, whose "Notification" extra
							// depends only on the five mail flags.
							broadcast_Email(title_GmailName, true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(HangoutName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
				
					Hangout = true ;
					
					title_HangoutName = sbn.getNotification().extras.getString("android.title") ;
					if(title_HangoutName==null)title_HangoutName = "Hangout" ;
					
					try{preTimer_HangoutName.cancel() ; }catch(Exception e){}
					preTimer_HangoutName = new Timer() ;
					preTimer_HangoutName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							// Same title handling as the mail branches, but this package is
							// reported through broadcast_Social.
							broadcast_Social(title_HangoutName, true) ;
						}
						
					}, 200) ;
				}
			}else if(RName.equals(MyMailName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
					
					MyMail = true ;
					
					title_MyMailName = sbn.getNotification().extras.getString("android.title") ;
					if(title_MyMailName==null)title_MyMailName = "MyMail" ;
					
					try{preTimer_MyMailName.cancel() ; }catch(Exception e){}
					preTimer_MyMailName = new Timer() ;
					preTimer_MyMailName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							// Reported as mail through broadcast_Email, like GmailName and
							// OutlookName.
							broadcast_Email(title_MyMailName, true) ;
						}
						
					}, 200) ;
				}	
			}else if(RName.equals(OutlookName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;

						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}

					Outlook = true ;
					
					title_OutlookName = sbn.getNotification().extras.getString("android.title") ;
					if(title_OutlookName==null)title_OutlookName = "Outlook" ;
					
					try{preTimer_OutlookName.cancel() ; }catch(Exception e){}
					preTimer_OutlookName = new Timer() ;
					preTimer_OutlookName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Email(title_OutlookName, true) ;
						}
						
					}, 200) ;
				}
			}else if(RName.equals(FacebookMsgName)){
				
				// Shares the "Analog_Setting_Alert_Receive_Facebook" switch with the FacebookName
				// branch. This branch sets the flag Facebook; the other sets FB.
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
						e.printStackTrace();
						
					}
				
					Facebook = true;
					
					// Falls back to "FaceBook Msg" when the extra is absent, which keeps the text
					// distinct from the FacebookName branch's "FaceBook".
					title_FacebookMsgName = sbn.getNotification().extras.getString("android.title") ;
					if(title_FacebookMsgName==null)title_FacebookMsgName = "FaceBook Msg" ;

					try{preTimer_FacebookMsgName.cancel() ; }catch(Exception e){}
					preTimer_FacebookMsgName = new Timer() ;
					preTimer_FacebookMsgName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_FacebookMsgName,true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(FacebookName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}

					FB = true ;
					
					title_FacebookName = sbn.getNotification().extras.getString("android.title") ;
					if(title_FacebookName==null)title_FacebookName = "FaceBook" ;
					
					try{preTimer_FacebookName.cancel() ; }catch(Exception e){}
					preTimer_FacebookName = new Timer() ;
					preTimer_FacebookName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_FacebookName,true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(SkypeName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
					
					Skype = true ;
					
					title_SkypeName = sbn.getNotification().extras.getString("android.title") ;
					if(title_SkypeName==null)title_SkypeName = "Skype" ;
					
					try{preTimer_SkypeName.cancel() ; }catch(Exception e){}
					preTimer_SkypeName = new Timer() ;
					preTimer_SkypeName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_SkypeName, true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(YahooMailName)){
				
				// Sets the YahooMail flag and goes to broadcast_Email after the 200 ms debounce.
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
				
					YahooMail = true ;
					
					title_YahooMailName = sbn.getNotification().extras.getString("android.title") ;
					if(title_YahooMailName==null)title_YahooMailName = "Yahoo Mail" ;
					
					try{preTimer_YahooMailName.cancel() ; }catch(Exception e){}
					preTimer_YahooMailName = new Timer() ;
					preTimer_YahooMailName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Email(title_YahooMailName, true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(WeChatName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}

					WeChat = true ;
					
					title_WeChatName = sbn.getNotification().extras.getString("android.title") ;
					if(title_WeChatName==null)title_WeChatName = "WeChat" ;

					try{preTimer_WeChatName.cancel() ; }catch(Exception e){}
					preTimer_WeChatName = new Timer() ;
					preTimer_WeChatName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_WeChatName, true) ;
						}
						
					}, 200) ;
				}
				
			}else if(RName.equals(EmailName)){
				
				// Gated by the "Analog_Setting_Alert_Receive_Gmail" switch, the same one the
				// GmailName branch reads.
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true)){
					
					try{
						String Ticker = "null" ;
						if(sbn.getNotification().tickerText!=null)
						Ticker = sbn.getNotification().tickerText.toString() ;
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
										
						WriteDownLogging("ANCS Logging: Ticker - " + Ticker + " Title - " + Title + " Text - " + Text );
						
					}catch(Exception e){
						
					}
					
					// Only notifications without ticker text are handled as new mail
					try{
						// Works by exception. With a non-null tickerText, the instanceof test is
						// true and the code only logs. With a null tickerText, toString throws
						// NullPointerException, and the catch block sets the flag, title and
						// broadcast.
						if(sbn.getNotification().tickerText.toString() instanceof String)
							Log.d("DebugMessage", "Send");
					}catch(Exception e){

						Email = true ;
						
						title_EmailName = sbn.getNotification().extras.getString("android.title") ;
						if(title_EmailName==null)title_EmailName = "Email" ;
						
						// Named e1 because the enclosing catch already binds e.
						try{preTimer_EmailName.cancel() ; }catch(Exception e1){}
						preTimer_EmailName = new Timer() ;
						preTimer_EmailName.schedule(new TimerTask(){

							@Override
							public void run() {
								
								broadcast_Email(title_EmailName, true) ;
							}
							
						}, 200) ;
					}
				}
				
			}else if(RName.equals(TwitterName)){
				
				if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true)){
				
					title_TwitterName="Twitter" ;
					try{
						
						String Title = sbn.getNotification().extras.getString("android.title");
						String Text = sbn.getNotification().extras.getCharSequence("android.text").toString() ;
						
						// Joined with a dash, so title "T" and text "hi" give "T-hi". If the text
						// extra is missing, toString throws before the assignment and the label
						// "Twitter" stays.
						title_TwitterName= Title + "-" + Text ;
						
						
					}catch(Exception e){
						
					}
					
					twitter = true ;

					try{preTimer_TwitterName.cancel() ; }catch(Exception e){}
					preTimer_TwitterName = new Timer() ;
					preTimer_TwitterName.schedule(new TimerTask(){

						@Override
						public void run() {
							
							broadcast_Social(title_TwitterName,true) ;
						}
						
					}, 200) ;
				}
				
			}
			

			
		}catch(Exception e){
			
			// Catches anything thrown outside the inner try blocks, including reads of Prefs, so
			// one bad notification does not end the callback with an exception.
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the posted chain: the matching branch clears its flag and calls a helper with isNew
	 * false, which only sends when no counted flag remains. It does not read the per-app switches.
	 * It adds branches for the two call packages and for the SMS package name stored in Prefs. Any
	 * exception is swallowed.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		
		try{
			
			String RName = sbn.getPackageName() ;
			
			
			Log.d("DebugMessage", "Check notification Cancel Name " + RName) ;
			// The stored SMS package name defaults to "conversation"; the same lookup is repeated
			// in the SMS branch below.
			Log.d("DebugMessage", "Check Sms Package Name: " + Prefs.getString("Analog_Watch_Notify_SMS_Package_Name", "conversation")) ;
			
			Log.d("DebugMessage", "Same Name : " + RName.equals(Prefs.getString("Analog_Watch_Notify_SMS_Package_Name", "conversation")) ) ;			

			if(RName.equals(TelegramName)){
				
				Telegram = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(LineName)){
				
				Line = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(WhatsAppName)){
				
				// Both lists are emptied under the lock. A WhatsApp timer task that still fires
				// then finds two empty lists, counts no change and sends nothing.
				synchronized(this){
				try{
					List_WhatsAppName.clear() ;
					preList_WhatsAppName.clear() ;	
				}catch(Exception e){}
				
				List_WhatsAppName = new ArrayList<String>() ;
				preList_WhatsAppName = new ArrayList<String>() ;
				}
				
				Whatsapp = false ;
				broadcast_Social("",false) ;
				
				
			}else if(RName.equals(ViberName)){
				
				Viber = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(GmailName)){
				
				Gmail = false ;
				broadcast_Email("",false) ;
				
			}else if(RName.equals(Phone)){
				
				// Call notifications have no flag. Their removal sends ACTION_NOTIFICATION_MISS
				// with false.
				broadcast_IncomingPhone_Clear() ;

			}else if(RName.equals(Phone_samsung)){	
				
				broadcast_IncomingPhone_Clear() ;
				
			}else if(RName.equals(HangoutName)){
			
				Hangout = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(MyMailName)){
			
				MyMail = false ;
				broadcast_Email("",false) ;
				
			}else if(RName.equals(OutlookName)){
			
				Outlook = false ;
				broadcast_Email("",false) ;
				
			}else if(RName.equals(Prefs.getString("Analog_Watch_Notify_SMS_Package_Name", "conversation"))){
				
				Log.d("DebugMessage", "Clear Action!") ;
				
				SMS = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(FacebookMsgName)){
				
				Facebook = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(FacebookName)){
				
				FB = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(SkypeName)){
				
				Skype = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(YahooMailName)){
				
				YahooMail = false ;
				broadcast_Email("",false) ;
				
			}else if(RName.equals(WeChatName)){
				
				WeChat = false ;
				broadcast_Social("",false) ;
				
			}else if(RName.equals(EmailName)){
				
				// Same null-ticker test as on post: only a removal without ticker text clears
				// Email and broadcasts.
				try{
					if(sbn.getNotification().tickerText.toString() instanceof String)
						Log.d("DebugMessage", "Send");
				}catch(Exception e){

					Email = false ;
					broadcast_Email("",false) ;
				}

				
			}else if(RName.equals(TwitterName)){
				
				twitter = false ;
				broadcast_Social("",false) ;
				
			}
			
			
		}catch(Exception e){}
	}
	
	/**
	 * Sets thirteen of the sixteen flags to false. Hangout, MyMail and Outlook keep the Java field
	 * default, which is also false.
	 */
	private void InitNotificationBar(){
		
		 Whatsapp = false ;
		 Line = false ;
		 Facebook = false ;
		 Skype = false ;
		 SMS = false ;
		 WeChat = false ;
		 twitter = false ;
		 FB = false ;
		 Viber = false ;
		 Telegram = false ;
		 Gmail = false ;
		 YahooMail = false ;
		 Email = false ;
		 
		 // Private preferences file read by every branch and by the receiver. It must be assigned
		 // before any callback or onReceive runs.
		 Prefs = this.getSharedPreferences("Stayfit_x_in_1_project", MODE_PRIVATE) ;
	}

	/**
	 * Selection is true if any social flag is still set and its switch is on. With isNew true, the
	 * intent is always sent. With isNew false, it is sent only when Selection is false. For
	 * example, if Line and Skype are set and Skype's notification is removed, Selection stays true
	 * and nothing is sent.
	 */
	private void broadcast_Social(String Info,boolean isNew){
				
		boolean Selection = false ;
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true)){
		
			if(Whatsapp)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)){
			
			if(Line)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)){
			
			if(Facebook)
				Selection = true ;
		}
		
		// The Facebook and FB flags are both gated by the single "Facebook" switch.
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)){
			
			 if(FB)
				Selection = true;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)){
			
			if(Skype)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)){
			
			if(SMS)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true)){
			
			if(WeChat)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true)){
			
			if(twitter)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true)){
			
			if(Hangout)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)){
			
			if(Viber)
				Selection = true ;
		}
		
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true)){
			
			if(Telegram)
				Selection = true ;
		}
		
        
		// Logs each flag as it stands after this update.
		Log.d("DebugMessage","Check Social All !! Whatsapp: " + Whatsapp + "  Line: " +Line + "  FB: "+Facebook + "  FB msg: "+FB + "  Skype: "+Skype 
				+ "  SMS: "+SMS + "  WeChat: "+WeChat + "  Twitter: "+twitter + "  Hangout: "+Hangout + "  Viber: "+Viber + "  Telegram: "+Telegram );
		
		WriteDownLogging("Check Social All !! Whatsapp: " + Whatsapp + "  Line: " +Line + "  FB: "+Facebook + "  FB msg: "+FB + "  Skype: "+Skype 
				+ "  SMS: "+SMS + "  WeChat: "+WeChat + "  Twitter: "+twitter + "  Hangout: "+Hangout + "  Viber: "+Viber + "  Telegram: "+Telegram );

		// "Information" is added only for non-empty text, so removal broadcasts carry just the
		// boolean. A null Info makes equals throw, and the text is replaced by "Error".
		if(isNew){
			
			Intent MsgIntent = new Intent(ACTION_NOTIFICATION_SOCIAL) ;
			MsgIntent.setPackage(getPackageName()) ;
			MsgIntent.putExtra("Notification", Selection) ;
			try{
				if(!Info.equals(""))
				MsgIntent.putExtra("Information", Info) ;
			}catch(Exception e){
				MsgIntent.putExtra("Information", "Error") ;
			}
			sendBroadcast(MsgIntent) ;
			
		}else{
			
			if(!Selection){
				
				Intent MsgIntent = new Intent(ACTION_NOTIFICATION_SOCIAL) ;
				MsgIntent.setPackage(getPackageName()) ;
				MsgIntent.putExtra("Notification", Selection) ;
				try{
					if(!Info.equals(""))
					MsgIntent.putExtra("Information", Info) ;
				}catch(Exception e){
					MsgIntent.putExtra("Information", "Error") ;
				}
				sendBroadcast(MsgIntent) ;
			}
		}
	}

	/**
	 * Same send rules as broadcast_Social, but the five mail flags are ORed without reading any
	 * switch.
	 */
	private void broadcast_Email(String Info,boolean isNew){

		boolean Selection = false ;
		
		if(Gmail)
			Selection = true ;
		if(YahooMail)
			Selection = true ;
		if(Email)
			Selection = true ;
		if(MyMail)
			Selection = true ;
		if(Outlook)
			Selection = true ;
		
		if(isNew){
			
			Intent MsgIntent = new Intent(ACTION_NOTIFICATION_EMAIL) ;
			MsgIntent.setPackage(getPackageName()) ;
			MsgIntent.putExtra("Notification", Selection) ;
			if(!Info.equals(""))
			MsgIntent.putExtra("Information", Info) ;
			sendBroadcast(MsgIntent) ;
			
		}else{
			
			if(!Selection){
				
				Intent MsgIntent = new Intent(ACTION_NOTIFICATION_EMAIL) ;
				MsgIntent.setPackage(getPackageName()) ;
				MsgIntent.putExtra("Notification", Selection) ;
				if(!Info.equals(""))
				MsgIntent.putExtra("Information", Info) ;
				sendBroadcast(MsgIntent) ;
			}
		}
	}

	/**
	 * Sent when a call package's notification is removed, or when CheckMissedCall finds no call
	 * notification. It carries only "Notification" false.
	 */
	private void broadcast_IncomingPhone_Clear(){
		
		Intent MsgIntent = new Intent(ACTION_NOTIFICATION_MISS) ;
		MsgIntent.setPackage(getPackageName()) ;
		MsgIntent.putExtra("Notification", false) ;
		sendBroadcast(MsgIntent) ;
	}
	
	/**
	 * From API 33, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from other
	 * apps are not delivered to it. Older versions use the two-argument overload.
	 */
	private void BroadcastRegister(){
		
		if(Build.VERSION.SDK_INT >= 33)
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED) ;
		else
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter()) ;
	}
	
	/**
	 * Pairs with the registration in onCreate; unregisterReceiver throws IllegalArgumentException
	 * for a receiver that is not registered.
	 */
	private void BroadcastUnRegister(){
		
		unregisterReceiver(mGattUpdateReceiver) ;
	}
	
	/**
	 * Handles three actions: an SMS sender number to report, a number to check against active call
	 * notifications, and a request to dismiss notifications through the listener API.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction() ;
            
            if(ACTION_SMS_PASS.equals(action)){
            	           	
            	// The SMS path reads the sender number from the "Information" extra. It is not
            	// driven by onNotificationPosted.
            	if(Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)){
        			
        			SMS = true ;

        			String TeleNumber = intent.getStringExtra("Information") ;
        			String TeleInfo = TeleNumber;
        			
        			try{
        				
        				ContentResolver local_cr = getContentResolver();
    				    // PhoneLookup filter URI built from the encoded number. The display name
    				    // from the first row replaces the number, so a number with no matching
    				    // contact keeps the number as the text.
    				    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(TeleNumber));
    				    Cursor cursor = local_cr.query(uri,new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,null);
    	            
    	            	if (cursor != null){
    	            		if (cursor.moveToFirst()){
    	           		    	TeleInfo = cursor.getString(cursor.getColumnIndex("display_name"));
    	            		}
    	            		cursor.close();
    	            	}
            			
        			}catch(Exception e){
        				
        				// Any failure in the lookup, such as a SecurityException when contacts
        				// permission is missing, replaces the text with "SMS".
        				TeleInfo = "SMS" ;	
        			}
        			
        			// Covers a null extra or a null display name; the text falls back to "SMS".
        			if(TeleInfo==null){
        				
        				try{
        					
        					TeleInfo = "SMS" ;	
        				}catch(Exception e){
        					
        				}
        			}
        			
        			// SMS stays true until the notification from the stored SMS package is removed
        			// in onNotificationRemoved.
        			broadcast_Social(TeleInfo,true) ;
        		}

            }else if(action.equals("Miss_Call_Check_Notification")){
            	
            	// Passes the phone number from the "Information" extra to the missed-call check.
            	CheckMissedCall(intent.getStringExtra("Information"));
            	
            }else if(action.equals("Dismiss_All_Notification")){
            	
            	// Asks the system to dismiss the clearable notifications visible to this listener.
            	// The resulting removals come back through onNotificationRemoved and clear the
            	// flags.
            	cancelAllNotifications() ;
            	Log.d("DebugMessage","Dismiss");
            }
            
            
        }
    } ;
    
    /**
     * Lists the three actions onReceive dispatches on; a broadcast with any other action is not
     * delivered to the receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SMS_PASS) ;
        intentFilter.addAction("Miss_Call_Check_Notification") ;
        intentFilter.addAction("Dismiss_All_Notification") ;
        return intentFilter;
    }
    
    /**
     * Resolves the number to a contact name the same way as the SMS path, then scans the active
     * notifications. If either call package still has one, ACTION_NOTIFICATION_MISS is sent true
     * with the name; otherwise the clear broadcast goes out. Unlike the SMS path, a failed lookup
     * keeps the number. Any other failure ends the method silently.
     */
    private void CheckMissedCall(String TelNumber){
    	
    	
    	try{
    		
    		Log.d("DebugMessage", "Tele Number : " + TelNumber);
    		
        	boolean HaveCall = false ;
    		
    		  String TeleInfo = TelNumber;
			  
	        	try{
	        		ContentResolver local_cr = getContentResolver();
				    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(TelNumber));
				    Cursor cursor = local_cr.query(uri,new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,null);
	            
	            	if (cursor != null){
	            		if (cursor.moveToFirst()){
	           		    	TeleInfo = cursor.getString(cursor.getColumnIndex("display_name"));
	            		}
	            		cursor.close();
	            	}
	            }catch(Exception e){}
	        	
		  		
			  // Snapshot of the notifications this listener can see at this moment.
			  StatusBarNotification[] arrayList = getActiveNotifications(); 

			  for(int i=0;i<arrayList.length;i++){
				  
				  StatusBarNotification sbn_check = arrayList[i] ;
				  
				  int id = sbn_check.getId() ;    
				  String name = sbn_check.getPackageName() ;
				  long Post_time = sbn_check.getPostTime() ;
				  boolean Clear = sbn_check.isClearable() ;
				  boolean Ongoi = sbn_check.isOngoing() ;
				  CharSequence Ticker = sbn_check.getNotification().tickerText ;
				  
				  // Only the package name of each entry decides HaveCall; one match from either
				  // call package is enough.
				  if(name.equals(Phone)){
					  HaveCall = true ;
					  
				  }else if(name.equals(Phone_samsung)){	  
					  HaveCall = true ;
					  
				  }
			  }

			  if(HaveCall){
				  
				  Intent MsgIntent = new Intent(ACTION_NOTIFICATION_MISS) ;
					MsgIntent.setPackage(getPackageName()) ;
					MsgIntent.putExtra("Notification", true) ;
					// TeleInfo is the contact name, or the number as received when no contact
					// matched.
					MsgIntent.putExtra("Information", TeleInfo) ;
					sendBroadcast(MsgIntent) ;
			  }else{
				  
				  broadcast_IncomingPhone_Clear() ;
			  }
			  
    		
    	}catch(Exception e){}
    }
}
