/*
 * Turns each history record, a map of string fields, into a list row, choosing among four layouts
 * by whether the record has a comment and whether the list is in delete mode. Each row gets a
 * vertical light-to-dark gradient background, its time, date, distance and duration texts, and a
 * sport icon looked up by type index. In delete mode each row also has a checkbox whose state is
 * stored in mChecked by position, so callers can read which rows are ticked.
 */
package com.gardenia.stayfit.hrm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HRM_history_listadapter extends ArrayAdapter<HashMap<String, String>>{
	private Context context;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Holds only the row being built by the current getView call; it is not a per-position cache.
     */
    private View row;
    /**
     * In delete mode this maps a position to the first row built for it, so later calls return
     * that view.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();
    private boolean CommentSel = false, Delete;
    /**
     * One entry per record, all false at first; its size is fixed at construction, so the data
     * list must not grow afterwards.
     */
    public List<Boolean> mChecked;
    
    /**
     * Index by sport type: 0 to 35 are sport icons ending with "others", and the last entry, index
     * 36, is the blank image used for negative types.
     */
    private final int[] mPics = new int[]{   R.drawable.typeicon_aerobics, R.drawable.typeicon_badminton,	
    		                                  R.drawable.typeicon_basketball, R.drawable.typeicon_baseball, R.drawable.typeicon_climbing,
    		                                  R.drawable.typeicon_cross_country_skiing, R.drawable.typeicon_cycling, 
    		                                  R.drawable.typeicon_ergometer, R.drawable.typeicon_rugby, R.drawable.typeicon_football,
    		                                  R.drawable.typeicon_golfing, R.drawable.typeicon_gymnastics, R.drawable.typeicon_hiking,
    		                                  R.drawable.typeicon_icehockey, R.drawable.typeicon_kajak, R.drawable.typeicon_mountain_biking,
    		                                  R.drawable.typeicon_nordic_walking, R.drawable.typeicon_riding,
    		                                  R.drawable.typeicon_road_biking, R.drawable.typeicon_rowing, R.drawable.typeicon_rowingmachine,
    		                                  R.drawable.typeicon_running, R.drawable.typeicon_sailing, R.drawable.typeicon_skating,
    		                                  R.drawable.typeicon_sking, R.drawable.typeicon_spinning, R.drawable.typeicon_squash, 
    		                                  R.drawable.typeicon_strengt_training, R.drawable.typeicon_surfing, R.drawable.typeicon_swimming,
    		                                  R.drawable.typeicon_tennis, R.drawable.typeicon_treadmill, R.drawable.typeicon_vollyball,
    		                                  R.drawable.typeicon_walking, R.drawable.typeicon_yoga, R.drawable.typeicon_others, R.drawable.null_image };

	public HRM_history_listadapter( Context context, int resource, ArrayList<HashMap<String, String>> data, boolean del ){
        super(context, resource, data);
        this.context = context;
        this.data = data;
        this.Delete = del;
        mChecked = new ArrayList<Boolean>(); 
        for( int i = 0; i<data.size(); i++ ) mChecked.add( false );            
    }

    @Override	
    public View getView(final int position, View convertView,	ViewGroup parent) {        
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // The literal string "null" marks a record without a comment; a missing key would make get
        // return null and throw here.
        if (data.get(position).get("HRM_Histroy_Comment").equals("null")) {// entry without a comment
        	if( ! Delete ){
        		row = inflater.inflate( R.layout.hrm_history_list, parent, false);
        	}else{
        		row = inflater.inflate( R.layout.hrm_history_delete_list, parent, false );
        	}        
        	CommentSel = false;
        } else {       
        	if( ! Delete ){
        	    row = inflater.inflate( R.layout.hrm_history_list_comment, parent, false);
            }else{
        	    row = inflater.inflate( R.layout.hrm_history_delete_list_comment, parent, false );
            }
            TextView CommentIcon = (TextView)row.findViewById( R.id.hrm_history_icon );
            TextView Comment = (TextView)row.findViewById( R.id.hrm_history_comment );
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome.ttf");
            CommentIcon.setTypeface(font);
            // The comment icon is one glyph from the bundled icon font, so the font must be set
            // before the text.
            CommentIcon.setText("\uf02e");
            Comment.setText(data.get(position).get("HRM_Histroy_Comment"));
            CommentSel = true;
        }
                
        // The gradient runs from light at the top to dark at the bottom across the row's full
        // height, with stops at 0, 0.3, 0.7 and 1.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
          public Shader resize(int width, int height) {          		  	          	  
          	LinearGradient lg = new LinearGradient(0, 0, 0, height, 
          			new int[] { Color.argb( 51 , 255, 255, 255), Color.argb( 25 , 255, 255, 255), Color.argb( 25, 0, 0, 0), Color.argb( 51, 0, 0, 0)},
                    new float[] { 0, 0.3f, 0.7f, 1 }, Shader.TileMode.REPEAT);
            return lg;
          }
        };
        PaintDrawable dp = new PaintDrawable();
        dp.setShape(new RectShape());
        dp.setShaderFactory(sf);
        
        ShapeDrawable.ShaderFactory sf_2 = new ShapeDrawable.ShaderFactory() {
            public Shader resize(int width, int height) {          		  	          	  
            	// Comment rows stretch the gradient to 1.625 times the row height, so only the top
            	// part shows; for an 80-pixel row the gradient ends at 130 pixels and the row
            	// stops at about 0.62 of it, short of the darkest stop.
            	LinearGradient lg = new LinearGradient(0, 0, 0, (int)((double)height*1.625), 
            			new int[] { Color.argb( 51 , 255, 255, 255), Color.argb( 25 , 255, 255, 255), Color.argb( 25, 0, 0, 0), Color.argb( 51, 0, 0, 0)},
                      new float[] { 0, 0.3f, 0.7f, 1 }, Shader.TileMode.REPEAT);
              return lg;
            }
          };
          PaintDrawable dp_2 = new PaintDrawable();
          dp_2.setShape(new RectShape());
          dp_2.setShaderFactory(sf_2);        
          
          if( CommentSel ){
        	  row.setBackground( dp_2 );
          }else{
             row.setBackground( dp );
          }
          
       
        
        
		TextView DataTime = (TextView)row.findViewById( R.id.hrm_history_list_time );
        TextView DataDate = (TextView)row.findViewById( R.id.hrm_history_list_date );
        TextView DataDistance = (TextView)row.findViewById( R.id.hrm_history_list_distacne );
        TextView DataDuration = (TextView)row.findViewById( R.id.hrm_history_list_durstion );
        ImageView DataType = (ImageView)row.findViewById( R.id.hrm_history_list_type );
        // The type field must hold an integer string, or valueOf throws; a value of 37 or more
        // would fall outside mPics.
        int SportType = Integer.valueOf(data.get(position).get("HRM_Histroy_Type"));
    	DataTime.setText( data.get(position).get("HRM_Histroy_Time") );
        DataDate.setText( data.get(position).get("HRM_Histroy_Date") );          
        DataDistance.setText( data.get(position).get("HRM_Histroy_Distance") );
        DataDuration.setText( data.get(position).get("HRM_Histroy_Duration") ); 
        // Any negative type, such as -1, shows the blank last image instead of a sport icon.
        if( SportType < 0){
        	DataType.setBackgroundResource( mPics[mPics.length-1] );
        }else{            	
        	DataType.setBackgroundResource( mPics[SportType] ); 
        }            	
        if( this.Delete ){
        	CheckBox DataCheck = (CheckBox)row.findViewById( R.id.hrm_history_date_checkbox );
        	// The click listener is attached only the first time a position is built, and it
        	// writes that position's tick state into mChecked.
        	if( this.map.get(position) == null ){
        		final int p = position;
        		this.map.put( position, row);
        		DataCheck.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				CheckBox cb = (CheckBox) v;
        				mChecked.set( p, cb.isChecked());
        			}
        		});	
        	}else{
        		row = map.get(position);
        	}
        	// The tick shown comes from mChecked, so recycled or rebuilt rows show the stored
        	// state rather than the layout default.
        	DataCheck.setChecked( mChecked.get( position ) );
        }               
        return row;
    }
	
}
