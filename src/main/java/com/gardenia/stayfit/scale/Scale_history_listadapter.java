/*
 * An adapter over history maps that builds a fresh row on every getView call, choosing the plain
 * or checkbox layout by the delete flag. Each row gets a vertical gradient background, a time
 * shown as stored or converted to 12-hour form, and its date, weight and BMI text. In delete mode,
 * each position's checkbox writes its state into mChecked, which the history fragment reads to
 * pick records to delete. mChecked is sized to the data at construction and indexed by position.
 */
package com.gardenia.stayfit.scale;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Scale_history_listadapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * One flag per data row, all false at first; public so the fragment can read the selection.
     */
    public List<Boolean> mChecked;
    private ArrayList<HashMap<String, String>> data;
    private Context context;
    private View row;
    private boolean Delete;
    /**
     * The first row built for each position in delete mode; later calls for that position return
     * it.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    public Scale_history_listadapter(Context context, int resource, ArrayList<HashMap<String, String>> data, boolean del) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        Delete = del;

        mChecked = new ArrayList<Boolean>();
        for (int i = 0; i < data.size(); i++) {
            mChecked.add(false);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is not reused: a new row is inflated below on every call.
        this.row = convertView;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        row = inflater.inflate(R.layout.scale_history_list, parent, false);
        // The delete layout must hold the scale_history_date_checkbox view used below.
        if (Delete != true) {
            row = inflater.inflate(R.layout.scale_history_list, parent, false);
        } else {
            row = inflater.inflate(R.layout.scale_history_delete_list, parent, false);
        }

        // resize runs with the drawable's size, so the gradient spans each row's height.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Shades by the given height: white at alpha 51 (about 20%) at the top,
                // fading to 25 at 30%, then black at 25 from 70% to 51 at the bottom.
                LinearGradient lg = new LinearGradient(0, 0, 0, height, new int[]{
                        Color.argb(51, 255, 255, 255),
                        Color.argb(25, 255, 255, 255),
                        Color.argb(25, 0, 0, 0),
                        Color.argb(51, 0, 0, 0)}, new float[]{0, 0.3f, 0.7f, 1}, Shader.TileMode.REPEAT);
                return lg;
            };
        };

        PaintDrawable dp = new PaintDrawable();
        dp.setShape(new RectShape());
        dp.setShaderFactory(sf);
        row.setBackground(dp);

        TextView DataTime = (TextView) row.findViewById(R.id.scale_history_time_val);
        TextView DataDate = (TextView) row.findViewById(R.id.scale_history_date_val);
        TextView DataWeight = (TextView) row.findViewById(R.id.scale_history_weight_val);
        TextView DataBMI = (TextView) row.findViewById(R.id.scale_history_bmi_val);

        // "T" shows the stored time as is, e.g. "14:05:30" becomes "14:05".
        if (((String) data.get(position).get("Scale_History_24Hr")).equals("T")) {
            DataTime.setText(((String) data.get(position).get("Scale_History_Time")).substring(0, 5));
        } else {
            // 12-hour form: "14:05:30" parses and formats as "02:05PM", with a locale-dependent
            // AM/PM marker. If parsing fails, Calendar keeps the moment getInstance returned, so
            // the current time is shown.
            SimpleDateFormat Parse = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mmaa");
            Calendar Time = Calendar.getInstance();

            try {
                Time.setTime(Parse.parse(((String) data.get(position).get("Scale_History_Time"))));
            } catch (Exception e) {
            }

            DataTime.setText(sdf.format(Time.getTime()));
        }

        DataDate.setText(((String) data.get(position).get("Scale_History_Date")));
        DataWeight.setText(((String) data.get(position).get("Scale_History_Weight")));
        DataBMI.setText(((String) data.get(position).get("Scale_History_BMI")));

        if (Delete == true) {
            CheckBox DataCheck = (CheckBox) row.findViewById(R.id.scale_history_date_checkbox);

            // On the first visit, the listener captures the position and copies each click's
            // checked state into mChecked.
            if (map.get(position) == null) {
                final int p = position;
                map.put(position, row);

                DataCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        mChecked.set(p, cb.isChecked());
                    }
                });
            } else {
                // Later visits return the stored row, whose listener is already attached.
                row = map.get(position);
            }

            // Restores the checkbox from mChecked, which the last click set or which is still
            // false.
            DataCheck.setChecked(mChecked.get(position));
        }
        return row;
    }
}
