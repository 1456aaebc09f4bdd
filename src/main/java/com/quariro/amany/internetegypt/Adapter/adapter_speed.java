/*
 * Supplies Speed entries to a spinner and shows each entry's value as black text in a TextView
 * built in code rather than inflated. getView draws the closed spinner, centred, with the down
 * drawable at its right. getDropDownView draws each list row, vertically centred, with wider side
 * padding. Both methods build a new TextView on every call.
 */
package com.quariro.amany.internetegypt.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quariro.amany.internetegypt.Model.Speed;
import com.quariro.amany.internetegypt.R;

import java.util.ArrayList;

public class adapter_speed extends BaseAdapter implements SpinnerAdapter {

    ArrayList<Speed> arr;
    Context context;

    public adapter_speed(ArrayList<Speed> arr, Context context){
        this.arr=arr;
        this.context=context;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getDropDownView( int position,View convertView, ViewGroup parent) {
        TextView txt = new TextView(context);
        txt.setPadding(20, 15, 20, 10);
        // setTextSize with one argument uses scaled pixels, while setPadding takes raw pixels.
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(arr.get(position).getValue());
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        TextView txt = new TextView(context);


        txt.setGravity(Gravity.CENTER);
        txt.setPadding(10, 10, 10, 10);
        txt.setTextSize(18);
        txt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.down, 0);
        txt.setText(arr.get(position).getValue());
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }
}
