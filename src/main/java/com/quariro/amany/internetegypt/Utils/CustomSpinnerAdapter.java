package com.quariro.amany.internetegypt.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quariro.amany.internetegypt.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private ArrayList<String> items;
    public CustomSpinnerAdapter(Context context, ArrayList<String> arrayList) {
        this.items = arrayList;
        this.context = context;
    }

    /**
     * The count comes straight from the list, so the list must not be null.
     */
    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row view is built on every call; the passed view is not reused. Dropdown rows are
     * vertically centred and keep left alignment.
     */
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        TextView textView = new TextView(this.context);
        textView.setPadding(20, 15, 20, 10);
        textView.setTextSize(18.0f);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // Sets the Text to display for each Item in the Spinner

        textView.setText(this.items.get(i));
        textView.setTextColor(Color.parseColor("#000000"));
        return textView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The closed spinner is centred both ways, unlike the dropdown rows.
        TextView textView = new TextView(this.context);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // Sets the padding size of the TextView

        textView.setPadding(10, 10, 10, 10);

        // Sets the text size in the Spinner

        textView.setTextSize(18.0f);

        // Sets the Drawable image in the Spinner

        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
        // Sets the Text to display for each Item in the Spinner

        textView.setText(this.items.get(i));
        textView.setTextColor(Color.parseColor("#000000"));
        return textView;
    }

}
