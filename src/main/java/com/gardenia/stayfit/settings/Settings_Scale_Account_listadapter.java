/*
 * Turns the account rows into list items, inflating either a plain row or, in delete mode, a row
 * with a checkbox. The checkbox states are kept in mChecked, one flag per row, and the account
 * screen reads them to choose what to delete.
 */
package com.gardenia.stayfit.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Account_listadapter extends ArrayAdapter<HashMap<String, String>> {
	  private Context context; 
	  private ArrayList<HashMap<String, String>> data = null;
	  /**
	   * Rows already built in delete mode, keyed by position; for a position seen before, the
	   * cached row is returned in place of the new one.
	   */
	  private HashMap<Integer, View> map = new HashMap<Integer, View>();
	  /**
	   * Public so that the activity can read which rows were checked; it is indexed like data and
	   * starts with every flag false.
	   */
	  public List <Boolean> mChecked;
	  private boolean Delete;	  	  
	  public Settings_Scale_Account_listadapter(Context context, int resource, ArrayList<HashMap<String, String>> data,boolean del) {
	    super(context, resource, data);
	    this.context = context;
	    this.data = data;
	    Delete=del;
	    mChecked=new ArrayList<Boolean> ();
	    for (int x=0;x<data.size();x++)
	    {
	    	mChecked.add(false);
	    }	    
	  }
	  
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {		  
	    View row = null;
	    final int p=position;
	    // The context must be an Activity, because its inflater is obtained by casting.
	    final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    if (!Delete)
	    {
		    row = inflater.inflate(R.layout.setting_scale_account_list_nobox, parent, false);
	    }
	    else
	    {
		    row = inflater.inflate(R.layout.setting_scale_account_list, parent, false);	    	
	    }
	    final TextView DataUser=(TextView)row.findViewById(R.id.setting_scale_account_list_name);
	    final TextView DateUserNo=(TextView)row.findViewById(R.id.setting_scale_account_list_user);
	    final TextView DataBirthday=(TextView)row.findViewById(R.id.setting_scale_account_list_birth);
	    final TextView DataGender=(TextView)row.findViewById(R.id.setting_scale_account_list_gender);
	    DataUser.setText(data.get(position).get("Setting_Scale_Account_Name"));
	    DateUserNo.setText(data.get(position).get("Setting_Scale_Account_No"));
	    DataBirthday.setText(data.get(position).get("Setting_Scale_Account_Birthday"));
	    DataGender.setText(data.get(position).get("Setting_Scale_Account_Gender"));
	    if (Delete==true)
	    {
		    CheckBox DataCheck=(CheckBox)row.findViewById(R.id.setting_scale_account_list_checkbox);
		    // The first account's checkbox is hidden, so its flag can never become true and that
		    // account is never deleted.
		    if (position==0)
		    {
		    	DataCheck.setVisibility(View.GONE);
		    }
		    // The click listener that writes mChecked is attached only the first time a position
		    // is built.
		    if(map.get(position)== null)
		    {    
		    	map.put(position, row);
		    	DataCheck.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			CheckBox cb = (CheckBox) v;				
		    			mChecked.set(p,cb.isChecked());
		    		}
		    	});		    
		    }	
		    else
		     {
		        row=map.get(position);
		     }	    	      	    
		    DataCheck.setChecked(mChecked.get(position));
	    }	    
	    return row;
	  }
}
