package com.quariro.amany.internetegypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Result;
import com.quariro.amany.internetegypt.Printer.PrinterMobiWire.Printer;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.robolectric.shadows.ShadowToast;

/** What the bill-payment tests share: the receipt on the terminal's printer and the credit on Home. */
public abstract class BillTestBase extends AppTestBase {

    /** Receipts go to the terminal's own printer (the printer setting the user saves); nothing printed yet. */
    protected void printOnMobiWire() {
        new UserPrinter(app()).initSharedPreference("mobiWire");
        Printer.printedLines.clear();
        Printer.printedImages.clear();
    }

    /** Today's credit in Home's drawer header. */
    protected double credit(Home home) {
        waitUntil(() -> !text(home, R.id.CurrentCredit).isEmpty());
        return Double.parseDouble(text(home, R.id.CurrentCredit));
    }

    /** Clicks and waits for this toast (a fresh one, even when an earlier toast said the same). */
    protected void clickForToast(Activity activity, int button, String expected) {
        ShadowToast.reset();
        click(activity, button);
        waitToast(expected);
    }

    /** After a paid bill: the toast, the logo and lines on the printer, Result, then Home; returns the credit there. */
    protected double receiptThenCredit(String toast, String phone, String amount) {
        waitToast(toast);
        Result result = next(Result.class);
        assertEquals(1, Printer.printedImages.size());
        assertTrue(Printer.printedLines.toString(), Printer.printedLines.contains(" رقم التليفون : " + phone));
        assertTrue(Printer.printedLines.toString(), Printer.printedLines.contains(" قيمة الفاتورة : " + amount));
        click(result, R.id.backHome_result);
        return credit(next(Home.class));
    }
}
