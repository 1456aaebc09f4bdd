/*
 * Robolectric tests of the landline bill flow. The first test checks the enquiry, then the pay
 * screen's name, number, amount, service cost and total, then payment, receipt and credit drop.
 * The second shows the flat cost below 100 and a refusal for too little credit. The third walks
 * through local input checks, the server's refusals, a session that went stale after a login
 * elsewhere, and offline.
 */
package com.quariro.amany.internetegypt.Activity.TelephoneBill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.BillTestBase;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.junit.Test;


public class TelephoneBillTest extends BillTestBase {

    /**
     * The helper types the area code and number but does not click, so each test chooses whether
     * to expect the pay screen or a toast.
     */
    private TelephoneBill enquiry(Home home, String areaCode, String number) {
        click(home, R.id.layout_telephone_bill);
        TelephoneBill screen = next(TelephoneBill.class);
        type(screen, R.id.gov_telBill, areaCode);
        type(screen, R.id.phone_teleBill, number);
        return screen;
    }

    /**
     * The amounts are compared as numbers with a tolerance, so the test does not depend on how the
     * screen formats them.
     */
    private double number(TelephoneBillPay pay, int id) {
        return Double.parseDouble(text(pay, id));
    }

    @Test
    public void landlineBillShowsItsCostsAndIsPaid() {
        Home home = login("hany", "hany123");
        double before = credit(home);
        printOnMobiWire();
        TelephoneBill enquiry = enquiry(home, "02", "23456789");
        click(enquiry, R.id.enquiry_teleBill);

        TelephoneBillPay pay = next(TelephoneBillPay.class);
        // Back from the pay screen finds the enquiry ready for another number
        assertTrue(enquiry.findViewById(R.id.enquiry_teleBill).isClickable());
        assertTrue(enquiry.findViewById(R.id.phone_teleBill).isEnabled());
        assertEquals("Mahmoud Hassan", text(pay, R.id.customerName_telephone));
        assertEquals("02-23456789", text(pay, R.id.telephone_telBill));
        assertEquals(120.0, number(pay, R.id.amount_tele), 0.001);
        // Worked numbers: 2% of a 120.0 bill is 2.4, so the total is 122.4, which is also the
        // expected credit drop.
        assertEquals(2.4, number(pay, R.id.serviceCost_tele), 0.001); // 2% from 100 up
        assertEquals(122.4, number(pay, R.id.totalAmount_tele), 0.001);
        click(pay, R.id.pay_teleBill);

        // The expected receipt amount is taken from the pay screen's text, so it matches the exact
        // format shown there.
        double after = receiptThenCredit(str(R.string.done_pay), "02-23456789", text(pay, R.id.amount_tele));
        assertEquals(122.4, before - after, 0.001);
    }

    @Test
    public void billUnder100CostsOnePoundAndNeedsTheCredit() {
        TelephoneBill screen = enquiry(login("salma", "salma123"), "03", "4871234");
        click(screen, R.id.enquiry_teleBill);
        TelephoneBillPay pay = next(TelephoneBillPay.class);
        // Worked numbers: a 1.0 service cost and a 65.0 total mean a 64.0 bill. Below 100, the
        // cost is a flat one pound rather than 2%.
        assertEquals(1.0, number(pay, R.id.serviceCost_tele), 0.001);
        assertEquals(65.0, number(pay, R.id.totalAmount_tele), 0.001);
        click(pay, R.id.pay_teleBill);
        // salma's credit does not cover the 65.0 total. After the refusal the pay button shows its
        // normal label again.
        waitToast(str(R.string.noCreditEnough));
        assertEquals(str(R.string.pay), text(pay, R.id.pay_teleBill));
    }

    @Test
    public void enquiryChecksInputNumberAndSession() throws Exception {
        Home home = login("hany", "hany123");
        // The area code is left empty, so the first click is refused locally.
        TelephoneBill screen = enquiry(home, "", "23456789");
        clickForToast(screen, R.id.enquiry_teleBill, str(R.string.fill_all_data));
        type(screen, R.id.gov_telBill, "02");
        // A 9-digit number with area code 02 is refused locally as a bad telephone number.
        type(screen, R.id.phone_teleBill, "234567890");
        clickForToast(screen, R.id.enquiry_teleBill, str(R.string.check_tel_num));
        type(screen, R.id.phone_teleBill, "99990000");
        clickForToast(screen, R.id.enquiry_teleBill, "Phone Number Not Found");
        type(screen, R.id.phone_teleBill, "26664444");
        clickForToast(screen, R.id.enquiry_teleBill, "No Unpaid Invoice");

        loginElsewhere("hany", "hany123"); // the reseller logs in on another device: this session goes stale
        type(screen, R.id.phone_teleBill, "23456789");
        click(screen, R.id.enquiry_teleBill);
        next(Login.class);
        // A stale session sends the user to Login and clears the stored token.
        assertNull(new UserData(app()).GetToken());

        // The enquiry screen from before Login is still used. Offline, the connection check
        // refuses the click before any request is sent.
        goOffline();
        clickForToast(screen, R.id.enquiry_teleBill, str(R.string.check_internet));
    }
}
