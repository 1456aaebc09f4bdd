/*
 * Feeds each adapter rows that Gson parses from JSON and puts it in a real RecyclerView or Spinner
 * on a bare host activity. The tests then read back the text that each row's views show. The
 * promotions test also clicks a row's arrow and checks what reaches the listener, and a last test
 * covers Utils.getNum. Rows can only be looked up after show() has attached the view, idled the
 * main looper and run a measure and layout at a fixed 720 by 1280.
 */
package com.quariro.amany.internetegypt.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.Model.InvoiceDetails;
import com.quariro.amany.internetegypt.Model.Promotions;
import com.quariro.amany.internetegypt.Model.Speed;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class UnusedAdaptersTest extends AppTestBase {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own host, and
     * show() replaces whatever content it held.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The anonymous TypeToken subclass written at each call site keeps the generic element type,
     * which Gson needs to build model objects rather than maps.
     */
    private <T> ArrayList<T> rows(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    /** Shows the view on the host screen and lets it lay out its rows. */
    private <V extends View> V show(V view) {
        host.setContentView(view);
        // Idling runs the work posted on attach, and the explicit measure and layout make the view
        // bind and place its rows before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        return show(list);
    }

    private String rowText(RecyclerView list, int position, int id) {
        // Only positions that were laid out have a holder; any other position returns null and
        // this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void performaRowsShowTheirSixFields() {
        RecyclerView list = list(new adapter_performa(rows("[{\"ProformaNumber\":\"PF-1001\",\"ProformaDate\":\"2024-03-10\","
                + "\"Amount\":\"150.00\",\"PackageName\":\"WE 30 Mbps\",\"PackageNetAmount\":\"130.00\",\"CreationUser\":\"rana\"},"
                + "{\"ProformaNumber\":\"PF-1002\",\"ProformaDate\":\"2024-03-11\",\"Amount\":\"240.00\","
                + "\"PackageName\":\"Orange 100 Mbps\",\"PackageNetAmount\":\"210.00\",\"CreationUser\":\"mona\"}]",
                new TypeToken<ArrayList<InvoiceDetails>>() { }), host));
        // The child count equals the row count only because every row fit in the 1280-pixel layout
        // height.
        assertEquals(2, list.getChildCount());
        assertEquals("PF-1002", rowText(list, 1, R.id.number_performa));
        assertEquals("2024-03-11", rowText(list, 1, R.id.date_performa));
        assertEquals("240.00", rowText(list, 1, R.id.amount_performa));
        assertEquals("Orange 100 Mbps", rowText(list, 1, R.id.packageName_performa));
        assertEquals("210.00", rowText(list, 1, R.id.packageNet_performa));
        assertEquals("mona", rowText(list, 1, R.id.user_performa));
        assertEquals("WE 30 Mbps", rowText(list, 0, R.id.packageName_performa));
    }

    @Test
    public void promotionArrowHandsValueAndKeyToTheListener() {
        adapter_promotions adapter = new adapter_promotions(host, rows("[{\"Key\":\"Double quota\",\"Value\":\"601\"},"
                + "{\"Key\":\"Free router\",\"Value\":\"502\"}]", new TypeToken<ArrayList<Promotions>>() { }));
        String[] clicked = new String[2];
        adapter.setListener((value, key) -> {
            clicked[0] = value;
            clicked[1] = key;
        });
        RecyclerView list = list(adapter);
        assertEquals("Double quota", rowText(list, 0, R.id.item_Promotion));
        assertEquals("Free router", rowText(list, 1, R.id.item_Promotion));
        // The listener receives the value first and the key second, so for the second row clicked
        // holds "502" and then "Free router".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_next_step).performClick();
        assertEquals("502", clicked[0]);
        assertEquals("Free router", clicked[1]);
    }

    @Test
    public void speedRowsFillASpinner() {
        Spinner spinner = new Spinner(host);
        spinner.setAdapter(new adapter_speed(rows("[{\"Value\":\"30 Mbps\"},{\"Value\":\"70 Mbps\"},{\"Value\":\"100 Mbps\"}]",
                new TypeToken<ArrayList<Speed>>() { }), host));
        // The selection is set before layout so that the laid-out selected view is the third row.
        // The drop-down view for position 1 is built straight from the adapter, without opening
        // the spinner.
        spinner.setSelection(2);
        show(spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("100 Mbps", ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals("70 Mbps", ((TextView) spinner.getAdapter().getDropDownView(1, null, spinner)).getText().toString());
    }

    @Test
    public void getNumKeepsTheDigits() {
        // Every non-digit is dropped, including letters, the colon, the dash and the spaces, and
        // an empty string comes back when no digits are left.
        assertEquals("01012345678", Utils.getNum("Tel: 010-1234 5678"));
        assertEquals("", Utils.getNum("no digits"));
    }
}
