/*
 * Robolectric test of the reports flow. It picks a date range, checks the reseller's credit and
 * the two operations listed, toggles a row's details, and checks that rebinding an open row resets
 * it.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;

public class ReportsTest extends AppTestBase {

    /**
     * This static helper reads a TextView inside a row view rather than an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOperationsInTheRangeAndTogglesTheirDetails() {
        ((NavigationView) login("ahmed", "ahmed123").findViewById(R.id.NavigationView))
                .getMenu().performIdentifierAction(R.id.report, 0);
        Reports reports = next(Reports.class);
        ((DatePicker) reports.findViewById(R.id.datePicker_from)).updateDate(2024, 2, 1);
        ((DatePicker) reports.findViewById(R.id.datePicker_to)).updateDate(2024, 2, 31);
        click(reports, R.id.getReports);

        ResultReports result = next(ResultReports.class);
        assertEquals("1000.0", text(result, R.id.credit)); // ahmed makes no payments
        RecyclerView list = result.findViewById(R.id.recycleReports);
        // The rows arrive after a request, so the test waits until both are laid out before it
        // reads them.
        waitUntil(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Air charge", text(first, R.id.type_report));
        assertEquals("Vodafone air charge", text(first, R.id.notes_report));
        assertEquals("51", text(first, R.id.net_report)); // the app passes the rows on as JSON text
        assertEquals("01012345678", text(first, R.id.phone_report));
        assertEquals("Landline bill", text(second, R.id.type_report));
        assertEquals("2024-03-12 09:05:00", text(second, R.id.time_report));

        View details = first.findViewById(R.id.lin_data);
        assertEquals(View.GONE, details.getVisibility());
        // Clicking the notes text toggles the details section: the first click shows it and the
        // second hides it.
        first.findViewById(R.id.notes_report).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        first.findViewById(R.id.notes_report).performClick();
        assertEquals(View.GONE, details.getVisibility());
        // an open row recycled for another operation starts closed
        first.findViewById(R.id.notes_report).performClick();
        // The row is opened again and then rebound to position 1. The details must come back
        // hidden.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(first), 1);
        assertEquals(View.GONE, details.getVisibility());
    }
}
