/*
 * Tests the air-charge screens under Robolectric. The main test follows one charge from enquiry to
 * receipt, then checks the credit on Home and the row in Reports. The others check the input rules
 * that send nothing, the dialog when credit is short, and a stale session that sends the user to
 * Login. Helpers open the screen directly, run one rejected input, and wait for the charge dialog.
 */
package com.quariro.amany.internetegypt.Activity.AirCharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.Activity.Option.Reports;
import com.quariro.amany.internetegypt.Activity.Option.ResultReports;
import com.quariro.amany.internetegypt.Activity.Result;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.Printer.PrinterMobiWire.Printer;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AirChargeTest extends AppTestBase {

    @Test
    public void airChargeTakesTheTotalAndPrintsOnMobiWire() {
        Home home = login("karim", "karim123");
        waitUntil(() -> !text(home, R.id.CurrentCredit).isEmpty());
        double before = Double.parseDouble(text(home, R.id.CurrentCredit));
        // Picks the printer in preferences and clears the static recorded lines and images, so
        // only this charge's output is checked.
        new UserPrinter(home).initSharedPreference("mobiWire");
        Printer.printedLines.clear();
        Printer.printedImages.clear();

        click(home, R.id.layout_air_charge);
        AirchargeCategory category = next(AirchargeCategory.class);
        click(category, R.id.vodafone);
        AirCharge charge = next(AirCharge.class);
        type(charge, R.id.valueCharge, "120");
        type(charge, R.id.mobileNum, "01012345678");
        click(charge, R.id.btn_enquiry_airCharge);

        Dialog dialog = chargeDialog();
        // For a 120 charge the dialog shows a service cost of 2.4, which is 2 percent, and a
        // commission of 1.2, which is 1 percent; the total of 122.4 adds only the service cost.
        assertEquals("120.0", dialogText(dialog, R.id.dialogValueCharge));
        assertEquals("2.4", dialogText(dialog, R.id.dialogServiceCost));
        assertEquals("1.2", dialogText(dialog, R.id.dialogCommssion));
        assertEquals("122.4", dialogText(dialog, R.id.dialogTotalPay));
        assertEquals("01012345678", dialogText(dialog, R.id.dialogPhone));
        dialog.findViewById(R.id.executeProcess).performClick();
        waitToast(str(R.string.doneCharge));

        Result result = next(Result.class);
        assertNoDialogShowing(); // the charge dialog and the payment's progress are gone
        // The lines are Arabic labels with values: the operator title, the phone and the total
        // paid, then the time as two-digit hours and minutes at index 4 and today's date from the
        // device clock at index 5; index 3 is not checked.
        List<String> lines = Printer.printedLines;
        assertEquals(str(R.string.chargeVod), lines.get(0));
        assertEquals(" رقم التليفون : 01012345678", lines.get(1));
        assertEquals(" قيمة الفاتورة : 122.4", lines.get(2));
        assertTrue(lines.get(4), lines.get(4).matches("الوقت +\\d\\d:\\d\\d"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(lines.get(5), lines.get(5).matches("التاريخ +" + today));
        assertEquals(1, Printer.printedImages.size());

        click(result, R.id.backHome_result);
        Home after = next(Home.class);
        waitUntil(() -> !text(after, R.id.CurrentCredit).isEmpty());
        // Credit falls by the total of 122.4, not by the 120 charge; the 0.001 tolerance absorbs
        // floating-point error.
        assertEquals(before - 122.4, Double.parseDouble(text(after, R.id.CurrentCredit)), 0.001);

        // The charge is among today's operations in Reports.
        ((NavigationView) after.findViewById(R.id.NavigationView)).getMenu().performIdentifierAction(R.id.report, 0);
        Reports reports = next(Reports.class);
        LocalDate day = LocalDate.now(); // the stand-in's today; Robolectric's own clock starts in 1970
        ((DatePicker) reports.findViewById(R.id.datePicker_from)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((DatePicker) reports.findViewById(R.id.datePicker_to)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Both pickers hold the same day, with the month made zero-based, so the query covers only
        // that day.
        click(reports, R.id.getReports);
        RecyclerView rows = next(ResultReports.class).findViewById(R.id.recycleReports);
        // Rows arrive asynchronously. The charge counts as found if any row has its phone and
        // 122.4 as net, so other operations that day do not matter.
        waitUntil(() -> rows.getChildCount() > 0);
        boolean listed = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            listed |= text(rows.getChildAt(i), R.id.phone_report).equals("01012345678")
                    && text(rows.getChildAt(i), R.id.net_report).equals("122.4");
        }
        assertTrue(listed);
    }

    @Test
    public void inputChecksSendNoRequest() {
        AirCharge charge = open(R.string.chargeOrange);
        check(charge, "", "01212345678", R.string.fill_all_data);
        check(charge, "50", "0121234567", R.string.check_mobile_num);
        // 4 and 201 fall outside the accepted range, and both a fraction and 50000000000, more
        // than an int holds, must be refused the same way instead of crashing.
        check(charge, "4", "01212345678", R.string.confirmValueCharge);
        check(charge, "201", "01212345678", R.string.confirmValueCharge);
        check(charge, "12.5", "01212345678", R.string.confirmValueCharge);
        check(charge, "50000000000", "01212345678", R.string.confirmValueCharge);
        // Offline is checked last, with valid input, so the connectivity toast is the one that
        // stops it.
        goOffline();
        check(charge, "50", "01212345678", R.string.check_internet);
    }

    @Test
    public void tooLittleCreditHidesExecute() {
        login("salma", "salma123");
        AirCharge charge = open(R.string.chargeEtislat);
        type(charge, R.id.valueCharge, "20");
        type(charge, R.id.mobileNum, "01112345678");
        click(charge, R.id.btn_enquiry_airCharge);

        Dialog dialog = chargeDialog();
        // A 20 charge totals 21.0 here, an extra of 1.0 rather than the 2 percent of the first
        // test.
        assertEquals("21.0", dialogText(dialog, R.id.dialogTotalPay));
        // The execute button is hidden and the nocreditenough toast is shown, so a short credit
        // cannot pay.
        assertEquals(View.GONE, dialog.findViewById(R.id.executeProcess).getVisibility());
        assertEquals(str(R.string.nocreditenough), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleSessionOnTheCreditCheckLogsOut() throws Exception {
        Home home = login("karim", "karim123");
        waitUntil(() -> !text(home, R.id.CurrentCredit).isEmpty());
        // A second login for the same account makes the first session stale before the charge
        // starts.
        loginElsewhere("karim", "karim123");

        AirCharge charge = open(R.string.chargeWe);
        type(charge, R.id.valueCharge, "30");
        type(charge, R.id.mobileNum, "01512345678");
        click(charge, R.id.btn_enquiry_airCharge);
        // The credit check is refused, the app returns to Login and the stored token is cleared.
        next(Login.class);
        assertNull(new UserData(app()).GetToken());
    }

    private AirCharge open(int operator) {
        // Skips Home and the category screen; the operator's display name goes in as the
        // activityName extra.
        return start(AirCharge.class, new Intent(app(), AirCharge.class).putExtra("activityName", str(operator)));
    }

    private void check(AirCharge charge, String amount, String phone, int message) {
        ShadowToast.reset();
        type(charge, R.id.valueCharge, amount);
        type(charge, R.id.mobileNum, phone);
        click(charge, R.id.btn_enquiry_airCharge);
        assertEquals(str(message), ShadowToast.getTextOfLatestToast());
        // enquiry() locks the fields before it sends; they stay open, so nothing was sent.
        assertTrue(charge.findViewById(R.id.mobileNum).isEnabled());
        // getLatestDialog stays null only if no dialog has appeared in the whole test, so each
        // earlier check must also have shown none.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private Dialog chargeDialog() {
        // A dialog without dialogTotalPay, such as a progress dialog, does not end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogTotalPay) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
