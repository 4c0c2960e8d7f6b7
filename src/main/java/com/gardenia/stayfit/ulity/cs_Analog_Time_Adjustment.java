/*
 * Lets the user step a clock time up and down with plus and minus buttons, shown in 24-hour or
 * AM/PM form and optionally with seconds. onFinishInflate picks one of four layouts from two
 * shared preferences and wires that layout's buttons. Each tap wraps and carries the shared Hour,
 * Minute and Second fields, redraws through setHourMinute and reports the new time to the
 * registered OnTimeChangeListener. Holding a minute button starts a Timer whose task steps the
 * time on a background thread and posts the new values to UpdateHandler, which does the redraw on
 * its own thread. The view must be inflated, which sets Prefs and the label views, before
 * setHourMinute is called, and a listener must be set before the first press.
 */
package com.gardenia.stayfit.ulity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the edited time in int fields instead of reading it back from the text views, so each step
 * starts from Hour, Minute and Second and then rewrites the labels from them.
 */
public class cs_Analog_Time_Adjustment extends LinearLayout {
	/**
	 * Called after each step. The layouts without seconds always pass 0 as the second; the seconds
	 * layouts pass the current Second.
	 */
	public interface OnTimeChangeListener {
		void onTimeChange(int hour, int minute, int second);
	}
	
	/**
	 * Kept from the constructor and used for the preferences, the string resource that names them,
	 * and the font asset.
	 */
	private Context cxt;
	/**
	 * Read at inflation to choose a layout and again on every setHourMinute call to choose the
	 * display format, so it stays null until onFinishInflate has run.
	 */
	private SharedPreferences Prefs;
	/**
	 * Called from click handlers on the UI thread and from the repeat TimerTask on the Timer's own
	 * thread.
	 */
	private OnTimeChangeListener TimeChageListener;
	/**
	 * Shared time state in 24-hour terms: Hour 0–23, Minute and Second 0–59. The wrap logic of
	 * every step keeps the fields in these ranges, while setHourMinute copies its arguments in as
	 * given.
	 */
	private int Hour=0,Minute=0,Second=0;
	/**
	 * Which of these get bound depends on the layout. AmPm_Value is bound only in the AM/PM
	 * layouts and the Second views only in the seconds layouts; the rest stay null.
	 */
	private TextView Hour_plus, Hour_minus, Minute_plus, Minute_minus, Hour_Value, Minute_Value, AmPm_Value, Second_plus,Second_minus,Second_Value;
	/**
	 * Only one Timer runs at a time for press-and-hold repeat, and both minute buttons share it.
	 * Null means no hold is in progress.
	 */
	private Timer TimeCounter=null;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the view. That keeps setHourMinute and its text view writes off the Timer thread.
	 */
	Handler UpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            // what 0 comes from the layouts without seconds and carries hour and minute. what 1
            // comes from the seconds layouts and also carries the second, so the matching
            // setHourMinute overload refreshes the seconds label.
            switch (msg.what) {
            case 0:
            	int hour = msg.getData().getInt("Hour_set"); 
	            int minute = msg.getData().getInt("Minute_set"); 
	            setHourMinute(hour, minute);
	            break;
            case 1:
            	int hour1 = msg.getData().getInt("Hour_set"); 
	            int minute1 = msg.getData().getInt("Minute_set"); 
	            int second1 = msg.getData().getInt("Second_set"); 
	            setHourMinute(hour1, minute1,second1);
	            break;
            }
            super.handleMessage(msg);
        }
    };
	
	/**
	 * Only stores the context. The child views are inflated later in onFinishInflate, after XML
	 * inflation has used this two-argument constructor.
	 */
	public cs_Analog_Time_Adjustment(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		cxt = context;
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The preference file name comes from a string resource; setHourMinute reads the same
        // Prefs instance later.
        Prefs = (SharedPreferences) cxt.getSharedPreferences(cxt.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // Two preferences choose one of four layouts. The seconds flag (default false) selects the
        // layouts with seconds, and the 24-hour flag (default true) selects between 24-hour and
        // AM/PM. With neither key stored, the widget inflates the plain 24-hour layout without
        // seconds.
        if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
        {
        	// The cast of getContext() to Activity means the view must live in an Activity context
        	// to reach its layout inflater. The chosen layout is inflated as children of this
        	// view.
        	if(Prefs.getBoolean("Setting_User_24_Hour",true)==true)
            {
            	((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_time_adjust_3, this);
            	// Each setup method must match its layout, since it looks up the ids that layout
            	// provides and wires only those buttons.
            	setupViewItems_3();
            }
            else
            {
            	((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_time_adjust_apm_3, this);	
            	setupViewItems_ampm_3();
            }
        	
        }
        else
        {
	        if(Prefs.getBoolean("Setting_User_24_Hour",true)==true)
	        {
	        	((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_time_adjust, this);
	        	setupViewItems();
	        }
	        else
	        {
	        	((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_time_adjust_apm, this);	
	        	setupViewItems_ampm();
	        }
        }
    }
	
	/**
	 * Every step handler calls the stored listener directly, so it has to be set before the user
	 * can press a button.
	 */
	public void setOnTimeSavedListener(OnTimeChangeListener listener)	{
        TimeChageListener=listener;
    }
	
	/**
	 * Wires the 24-hour layout without seconds. A tap steps the hour or minute once, and holding a
	 * minute button repeats the step. Hour buttons do not touch the minute, while minute buttons
	 * carry into the hour.
	 */
	private void setupViewItems() {
		Hour_plus=(TextView)findViewById(R.id.component_hour_plus);
		Hour_minus=(TextView)findViewById(R.id.component_hour_minus);
		Minute_plus=(TextView)findViewById(R.id.component_minute_plus);
		Minute_minus=(TextView)findViewById(R.id.component_minute_minus);
		Hour_Value=(TextView)findViewById(R.id.component_hour_value);
		Minute_Value=(TextView)findViewById(R.id.component_minute_value);
		// The font is loaded from the app assets and applied to the four buttons, so the escape
		// characters set below render from that font.
		Typeface font = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
		Hour_plus.setTypeface(font);
		Hour_minus.setTypeface(font);
		Minute_plus.setTypeface(font);
		Minute_minus.setTypeface(font);
		Hour_plus.setText("\uf077");
		Hour_minus.setText("\uf078");
		Minute_plus.setText("\uf077");
		Minute_minus.setText("\uf078");
		
		Hour_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hour wraps on its own: 23 goes to 0 and the minute is kept, so 23:45 becomes
				// 00:45.
				if(Hour==23)
					Hour=0;
				else
					Hour++;
				// The labels are redrawn before the listener is notified, so they already show the
				// new time when the listener runs.
				setHourMinute(Hour,Minute);
				// This layout has no seconds field, so the listener receives 0 as the second here.
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		Hour_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Hour==0)
					Hour=23;
				else
					Hour--;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		Minute_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A minute wrap carries into the hour. 10:59 plus one minute becomes 11:00, and
				// 23:59 wraps both fields to 00:00.
				if(Minute==59){
					Minute=0;
					if(Hour==23)
						Hour=0;
					else
						Hour++;
				}
				else
					Minute++;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		Minute_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The borrow runs the other way: 11:00 minus one minute gives 10:59, and 00:00
				// gives 23:59.
				if(Minute==0){
					Minute=59;
					if(Hour==0)
						Hour=23;
					else
						Hour--;
				}
				else
					Minute--;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		// Holding the button adds repeat steps on top of the click listener above. Because this
		// touch listener returns false, the normal click handling still sees the same gesture.
		Minute_plus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The null check keeps one repeating timer per press. TimeCounter is shared by
					// both minute buttons, and ACTION_UP or ACTION_CANCEL clears it so the next
					// press can start a new one.
					if(TimeCounter==null){
						TimeCounter=new Timer();
						// The first repeat comes after 1000 ms, then one every 200 ms while the
						// button is held. Holding for 2 s gives steps at 1.0, 1.2, … 2.0 s, about
						// six. A tap released before 1 s cancels the timer before any repeat,
						// leaving only the click step.
						TimeCounter.schedule(new TimerTask(){
							// Runs on the Timer's background thread. It only changes the fields
							// and reports to the listener here, and hands the redraw to
							// UpdateHandler.
							public void run(){
								if(Minute==59){
									Minute=0;
									if(Hour==23)
										Hour=0;
									else
										Hour++;
								}
								else
									Minute++;
						            
						        // The values are copied into the bundle when the message is sent,
						        // so the handler redraws the time as it was after this step, even
						        // if later steps have already changed the fields.
						        Message msg = new Message();			
						        msg.what = 0; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        // Unlike the click path, this calls the listener on the Timer
						        // thread, possibly before the handler has redrawn the labels.
						        TimeChageListener.onTimeChange(Hour, Minute,0);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				// Cancelling stops further repeats but does not undo steps already queued to the
				// handler. ACTION_UP, or ACTION_CANCEL when a parent takes the gesture, stops it.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
		// Same repeat scheme as the plus button, stepping the minute down with a borrow from the
		// hour and sharing the same TimeCounter.
		Minute_minus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==0){
									Minute=59;
									if(Hour==0)
										Hour=23;
									else
										Hour--;
								}
								else
									Minute--;									
						            
						        Message msg = new Message();			
						        msg.what = 0; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,0);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
	}
	
	/**
	 * Same wiring as setupViewItems, for the AM/PM layout, plus a binding for AmPm_Value, which
	 * setHourMinute fills with AM or PM. The stored Hour still runs 0–23; only the display is
	 * converted.
	 */
	private void setupViewItems_ampm() {
		Hour_plus=(TextView)findViewById(R.id.component_hour_plus);
		Hour_minus=(TextView)findViewById(R.id.component_hour_minus);
		Minute_plus=(TextView)findViewById(R.id.component_minute_plus);
		Minute_minus=(TextView)findViewById(R.id.component_minute_minus);
		Hour_Value=(TextView)findViewById(R.id.component_hour_value);
		Minute_Value=(TextView)findViewById(R.id.component_minute_value);
		AmPm_Value=(TextView)findViewById(R.id.component_ampm_value);
		Typeface font = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
		Hour_plus.setTypeface(font);
		Hour_minus.setTypeface(font);
		Minute_plus.setTypeface(font);
		Minute_minus.setTypeface(font);
		Hour_plus.setText("\uf077");
		Hour_minus.setText("\uf078");
		Minute_plus.setText("\uf077");
		Minute_minus.setText("\uf078");
		
		Hour_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The 12-hour display is derived from the 24-hour field. Stepping the hour from 11
				// to 12 flips the label from 11 AM to 12 PM, and from 23 to 0 turns 11 PM into 12
				// AM.
				if(Hour==23)
					Hour=0;
				else
					Hour++;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		Hour_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Hour==0)
					Hour=23;
				else
					Hour--;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		Minute_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Minute==59){
					Minute=0;
					if(Hour==23)
						Hour=0;
					else
						Hour++;
				}
				else
					Minute++;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		Minute_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Minute==0){
					Minute=59;
					if(Hour==0)
						Hour=23;
					else
						Hour--;
				}
				else
					Minute--;
				setHourMinute(Hour,Minute);
				TimeChageListener.onTimeChange(Hour, Minute,0);
			}
		});
		
		// This layout also sends message type 0, because it has no seconds label to refresh.
		Minute_plus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==59){
									Minute=0;
									if(Hour==23)
										Hour=0;
									else
										Hour++;
								}
								else
									Minute++;
						            
						        Message msg = new Message();			
						        msg.what = 0; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,0);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
		Minute_minus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==0){
									Minute=59;
									if(Hour==0)
										Hour=23;
									else
										Hour--;
								}
								else
									Minute--;
						            
						        Message msg = new Message();			
						        msg.what = 0; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,0);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});

		
		
	}
	
	/**
	 * Wires the 24-hour layout with seconds. Every handler here passes Second through to
	 * setHourMinute and the listener, so hour and minute steps keep the current second.
	 */
	private void setupViewItems_3() {
		Hour_plus=(TextView)findViewById(R.id.component_hour_plus);
		Hour_minus=(TextView)findViewById(R.id.component_hour_minus);
		Minute_plus=(TextView)findViewById(R.id.component_minute_plus);
		Minute_minus=(TextView)findViewById(R.id.component_minute_minus);
		Hour_Value=(TextView)findViewById(R.id.component_hour_value);
		Minute_Value=(TextView)findViewById(R.id.component_minute_value);
		Second_plus=(TextView)findViewById(R.id.component_second_plus);
		Second_minus=(TextView)findViewById(R.id.component_second_minus);
		Second_Value=(TextView)findViewById(R.id.component_second_value);
		Typeface font = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
		Hour_plus.setTypeface(font);
		Hour_minus.setTypeface(font);
		Minute_plus.setTypeface(font);
		Minute_minus.setTypeface(font);
		Second_plus.setTypeface(font);
		Second_minus.setTypeface(font);
		Hour_plus.setText("\uf077");
		Hour_minus.setText("\uf078");
		Minute_plus.setText("\uf077");
		Minute_minus.setText("\uf078");
		Second_plus.setText("\uf077");
		Second_minus.setText("\uf078");
		
		
		
		Second_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A seconds wrap carries into the minute, and a minute wrap into the hour.
				if(Second==59){
					// Trace: 12:59:59 plus one second sets Second to 0, Minute to 0 and Hour to
					// 13, giving 13:00:00.
					Second=0;
					
					if(Minute==59){
						Minute=0;
						if(Hour==23)
							Hour=0;
						else
							Hour++;
					}
					else
						Minute++;
				}
				else
					Second++;
				
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute,Second);
			}
		});
		
		
		Second_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The borrow runs the other way: 10:30:00 minus one second gives 10:29:59, and
				// 00:00:00 gives 23:59:59.
				if(Second==0){
					Second=59;

					if(Minute==0){
						Minute=59;
						if(Hour==0)
							Hour=23;
						else
							Hour--;
					}
					else
						Minute--;
				}
				else
					Second--;
				
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		
		
		
		// Hour steps leave the minute and second untouched, so 23:10:05 becomes 00:10:05.
		Hour_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Hour==23)
					Hour=0;
				else
					Hour++;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		Hour_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Hour==0)
					Hour=23;
				else
					Hour--;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute,Second);
			}
		});
		
		Minute_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Minute==59){
					Minute=0;
					if(Hour==23)
						Hour=0;
					else
						Hour++;
				}
				else
					Minute++;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute,Second);
			}
		});
		
		Minute_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Minute==0){
					Minute=59;
					if(Hour==0)
						Hour=23;
					else
						Hour--;
				}
				else
					Minute--;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute,Second);
			}
		});
		
		// The repeat never changes the second. The task steps only the minute and sends type 1 so
		// the redraw also covers the seconds label.
		Minute_plus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==59){
									Minute=0;
									if(Hour==23)
										Hour=0;
									else
										Hour++;
								}
								else
									Minute++;
						            
						        Message msg = new Message();			
						        // Type 1 routes the message to the three-argument setHourMinute,
						        // which refreshes the seconds label along with hour and minute.
						        msg.what = 1; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msgbundle.putInt("Second_set", Second); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,Second);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
		// Down-stepping twin of the repeat above, with the same 1000 ms delay, 200 ms period and
		// shared TimeCounter.
		Minute_minus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==0){
									Minute=59;
									if(Hour==0)
										Hour=23;
									else
										Hour--;
								}
								else
									Minute--;
						            
						        Message msg = new Message();			
						        msg.what = 1; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msgbundle.putInt("Second_set", Second); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,Second);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
	}
	
	/**
	 * AM/PM layout with seconds. It binds every label view, including AmPm_Value and the second
	 * views, and wires the same carry and repeat rules as setupViewItems_3; only the displayed
	 * hour is converted, in setHourMinute.
	 */
	private void setupViewItems_ampm_3() {
		Hour_plus=(TextView)findViewById(R.id.component_hour_plus);
		Hour_minus=(TextView)findViewById(R.id.component_hour_minus);
		Minute_plus=(TextView)findViewById(R.id.component_minute_plus);
		Minute_minus=(TextView)findViewById(R.id.component_minute_minus);
		
		Second_plus=(TextView)findViewById(R.id.component_second_plus);
		Second_minus=(TextView)findViewById(R.id.component_second_minus);
		
		Hour_Value=(TextView)findViewById(R.id.component_hour_value);
		Minute_Value=(TextView)findViewById(R.id.component_minute_value);
		Second_Value=(TextView)findViewById(R.id.component_second_value);
		AmPm_Value=(TextView)findViewById(R.id.component_ampm_value);
		Typeface font = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
		Hour_plus.setTypeface(font);
		Hour_minus.setTypeface(font);
		Minute_plus.setTypeface(font);
		Minute_minus.setTypeface(font);
		Second_plus.setTypeface(font);
		Second_minus.setTypeface(font);
		Hour_plus.setText("\uf077");
		Hour_minus.setText("\uf078");
		Minute_plus.setText("\uf077");
		Minute_minus.setText("\uf078");
		Second_plus.setText("\uf077");
		Second_minus.setText("\uf078");
		
		Hour_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Hour==23)
					Hour=0;
				else
					Hour++;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		Hour_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Hour==0)
					Hour=23;
				else
					Hour--;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		Minute_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Minute==59){
					Minute=0;
					if(Hour==23)
						Hour=0;
					else
						Hour++;
				}
				else
					Minute++;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		Minute_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Minute==0){
					Minute=59;
					if(Hour==0)
						Hour=23;
					else
						Hour--;
				}
				else
					Minute--;
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		// Trace for 11:59:59 PM: the stored 23:59:59 plus one second becomes 00:00:00, which
		// displays as 12:00:00 AM.
		Second_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Second==59){
					Second=0;
					
					if(Minute==59){
						Minute=0;
						if(Hour==23)
							Hour=0;
						else
							Hour++;
					}
					else
						Minute++;
				}
				else
					Second++;
				
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		Second_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Second==0){
					Second=59;

					if(Minute==0){
						Minute=59;
						if(Hour==0)
							Hour=23;
						else
							Hour--;
					}
					else
						Minute--;
				}
				else
					Second--;
				
				setHourMinute(Hour,Minute,Second);
				TimeChageListener.onTimeChange(Hour, Minute, Second);
			}
		});
		
		// Repeat for the AM/PM seconds layout; like the 24-hour seconds layout, it sends type 1 so
		// the seconds label survives the redraw.
		Minute_plus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==59){
									Minute=0;
									if(Hour==23)
										Hour=0;
									else
										Hour++;
								}
								else
									Minute++;
						            
						        Message msg = new Message();			
						        msg.what = 1; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msgbundle.putInt("Second_set", Second); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,Second);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
		Minute_minus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(TimeCounter==null){
						TimeCounter=new Timer();
						TimeCounter.schedule(new TimerTask(){
							public void run(){
								if(Minute==0){
									Minute=59;
									if(Hour==0)
										Hour=23;
									else
										Hour--;
								}
								else
									Minute--;
						            
						        Message msg = new Message();			
						        msg.what = 1; 
						        Bundle msgbundle = new Bundle(); 			
						        msgbundle.putInt("Hour_set", Hour); 
						        msgbundle.putInt("Minute_set", Minute); 
						        msgbundle.putInt("Second_set", Second); 
						        msg.setData(msgbundle); 				
						        UpdateHandler.sendMessage(msg); 
						        
						        TimeChageListener.onTimeChange(Hour, Minute,Second);
							}
							
						}, 1000, 200);
					}
					break;
		            		
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					TimeCounter.cancel();
					TimeCounter=null;
					break;
				}
				// if the listener returns true, other listeners will not react to gesture
				// if it returns false, click, double-click, long touch etc. listeners react
				return false;
			}
		});
		
		
	}
	
	/**
	 * Sets Hour and Minute and redraws their labels, leaving Second and the seconds label
	 * unchanged. UpdateHandler reaches it through message type 0, and outside code can call it to
	 * set a time once onFinishInflate has bound the views and Prefs.
	 */
	public void setHourMinute(int hour,int minute){
		Hour=hour;
		Minute=minute;
		// The format follows the 24-hour preference at call time, not the layout chosen at
		// inflation, so the two must still agree; the AM/PM branch needs AmPm_Value bound.
		if(Prefs.getBoolean("Setting_User_24_Hour",true)==true)
		{
			int showH=hour;
			// Zero padding: a one-digit value gets a leading "0", so 7 shows as 07 and 15 stays
			// 15.
			Hour_Value.setText(String.valueOf(((String.valueOf(showH).length() == 1) ? "0" : "") + String.valueOf(showH)));
			Minute_Value.setText(String.valueOf(((String.valueOf(Minute).length() == 1) ? "0" : "") + String.valueOf(Minute)));
		}
		else
		{
			// In the 12-hour display, 12 shows as 12 PM, 13 as 01 PM and 23 as 11 PM. In the other
			// branch, 0 shows as 12 AM and 9 as 09 AM.
			if(hour>=12){
				AmPm_Value.setText("PM");
				int showH=hour;
				if(showH>12)
					showH=showH-12;
				Hour_Value.setText(String.valueOf(((String.valueOf(showH).length() == 1) ? "0" : "") + String.valueOf(showH)));
			}
			else
			{
				AmPm_Value.setText("AM");
				int showH=hour;
				if(showH==0)
					showH=12;
				Hour_Value.setText(String.valueOf(((String.valueOf(showH).length() == 1) ? "0" : "") + String.valueOf(showH)));
			}
			
			Minute_Value.setText(String.valueOf(((String.valueOf(Minute).length() == 1) ? "0" : "") + String.valueOf(Minute)));
		}
	}
	
	/**
	 * Same as the two-argument form, but it also stores Second. UpdateHandler reaches it through
	 * message type 0 for the layouts with seconds... type 1, and the seconds layouts call it for
	 * every step.
	 */
	public void setHourMinute(int hour,int minute,int second){
		Hour=hour;
		Minute=minute;
		Second=second;
		if(Prefs.getBoolean("Setting_User_24_Hour",true)==true)
		{
			int showH=hour;
			Hour_Value.setText(String.valueOf(((String.valueOf(showH).length() == 1) ? "0" : "") + String.valueOf(showH)));
			Minute_Value.setText(String.valueOf(((String.valueOf(Minute).length() == 1) ? "0" : "") + String.valueOf(Minute)));
			// Only the seconds layouts bind Second_Value, so the label is written only when the
			// same preference that chose those layouts is on.
			if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
				Second_Value.setText(String.valueOf(((String.valueOf(Second).length() == 1) ? "0" : "") + String.valueOf(Second)));
		}
		else
		{
			// Same 12-hour conversion as the two-argument form: stored 0 shows as 12 AM and 13 as
			// 01 PM.
			if(hour>=12){
				AmPm_Value.setText("PM");
				int showH=hour;
				if(showH>12)
					showH=showH-12;
				Hour_Value.setText(String.valueOf(((String.valueOf(showH).length() == 1) ? "0" : "") + String.valueOf(showH)));
			}
			else
			{
				AmPm_Value.setText("AM");
				int showH=hour;
				if(showH==0)
					showH=12;
				Hour_Value.setText(String.valueOf(((String.valueOf(showH).length() == 1) ? "0" : "") + String.valueOf(showH)));
			}
			
			Minute_Value.setText(String.valueOf(((String.valueOf(Minute).length() == 1) ? "0" : "") + String.valueOf(Minute)));
			// The seconds label on the AM/PM branch follows the same rule, so an AM/PM layout
			// without seconds never reaches Second_Value.
			if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
				Second_Value.setText(String.valueOf(((String.valueOf(Second).length() == 1) ? "0" : "") + String.valueOf(Second)));
		}
	}
}
