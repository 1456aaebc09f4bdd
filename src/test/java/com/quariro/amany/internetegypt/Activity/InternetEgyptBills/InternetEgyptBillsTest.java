/*
 * Robolectric tests of the Internet Egypt bill flow. The first test enquires about a landline,
 * checks the last invoice's details and costs, pays it, and checks the receipt and the credit
 * drop. The second test steps through the enquiry's local checks, the server's refusal texts and
 * the offline case.
 */
package com.quariro.amany.internetegypt.Activity.InternetEgyptBills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.BillTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;

public class InternetEgyptBillsTest extends BillTestBase {

    private InternetEgyptBillsEnquiry enquiry(Home home) {
        click(home, R.id.layout_internetEgyptBills);
        return next(InternetEgyptBillsEnquiry.class);
    }

    @Test
    public void lastInvoiceIsShownPaidAndPrinted() {
        Home home = login("hany", "hany123");
        double before = credit(home);
        printOnMobiWire();
        InternetEgyptBillsEnquiry enquiry = enquiry(home);
        type(enquiry, R.id.gov_deltaBill, "02");
        type(enquiry, R.id.tel_enq_delta, "25551234");
        click(enquiry, R.id.btn_enq_delta);

        InternetEgyptBillsPayment pay = next(InternetEgyptBillsPayment.class);
        assertEquals("Hany Wagdy", text(pay, R.id.customerName_deltaBill));
        assertEquals("2025-05-01", text(pay, R.id.startDate_halnBill));
        assertEquals("2025-05-31", text(pay, R.id.endDate_halnBill));
        assertEquals("0225551234", text(pay, R.id.tele_halnBill));
        // Worked numbers: an invoice of 180.0 plus a 3.6 service cost, which is 2% of 180, gives a
        // total of 183.6. The receipt shows 180.0, while the credit drops by the full 183.6.
        assertEquals("180.0", text(pay, R.id.amount_deltaBill));
        assertEquals(3.6, Double.parseDouble(text(pay, R.id.serviceCost)), 0.001);
        assertEquals(183.6, Double.parseDouble(text(pay, R.id.totalAmount)), 0.001);
        click(pay, R.id.pay_halnBill);

        double after = receiptThenCredit(str(R.string.done_pay), "0225551234", "180.0");
        assertFalse(pay.findViewById(R.id.pay_halnBill).isClickable()); // the paid invoice can't be paid again
        assertEquals(183.6, before - after, 0.001);
    }

    @Test
    public void noUnpaidInvoiceShowsState420Message() {
        InternetEgyptBillsEnquiry enquiry = enquiry(login("hany", "hany123"));
        // Typed fields keep their text between clicks. The area code entered here therefore stays
        // for the two server refusals and for the offline check that follows.
        clickForToast(enquiry, R.id.btn_enq_delta, str(R.string.fill_all_data));
        type(enquiry, R.id.tel_enq_delta, "25550000");
        clickForToast(enquiry, R.id.btn_enq_delta, str(R.string.fill_all_data)); // no area code
        type(enquiry, R.id.gov_deltaBill, "02");
        clickForToast(enquiry, R.id.btn_enq_delta, "Last Invoice Already Paid");
        type(enquiry, R.id.tel_enq_delta, "25559999");
        clickForToast(enquiry, R.id.btn_enq_delta, "No Invoice For This Number");
        goOffline();
        clickForToast(enquiry, R.id.btn_enq_delta, str(R.string.check_internet));
    }
}
