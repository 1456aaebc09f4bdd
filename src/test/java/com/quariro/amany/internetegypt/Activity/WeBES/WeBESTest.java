/*
 * Drives the WeBES bill screens: a Home tile opens CategoryWeBES, a card there opens a
 * WeBESInquiry form, and a valid enquiry leads to WeBESPay. One test pays a home internet bill end
 * to end and compares Home's credit before and after. The other walks three forms, checking which
 * fields each shows, which input each rejects and with which toast. Each helper uses next() to
 * take the activity the last click started, so screens must be opened in the order the app opens
 * them.
 */
package com.quariro.amany.internetegypt.Activity.WeBES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.BillTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;

public class WeBESTest extends BillTestBase {

    /**
     * next() waits for the start this click causes and builds the activity, so each call returns a
     * fresh CategoryWeBES.
     */
    private CategoryWeBES category(Home home) {
        click(home, R.id.layout_we_bes);
        return next(CategoryWeBES.class);
    }

    private WeBESInquiry form(CategoryWeBES category, int card) {
        click(category, card);
        return next(WeBESInquiry.class);
    }

    private int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void homeInternetBillIsPaidAndPrinted() {
        Home home = login("hany", "hany123");
        double before = credit(home);
        printOnMobiWire();
        WeBESInquiry inquiry = form(category(home), R.id.homeInternetWe);
        type(inquiry, R.id.govWeBES, "02");
        type(inquiry, R.id.mobNumValue, "12345678");
        type(inquiry, R.id.valueCharge, "140");
        click(inquiry, R.id.btn_enquiry_webes);

        WeBESPay pay = next(WeBESPay.class);
        assertEquals("Ashraf Zaki", text(pay, R.id.name_bes));
        assertEquals("02-12345678", text(pay, R.id.telephone_bes));
        assertEquals("140.0", text(pay, R.id.amount_bes));
        // The service cost is compared as a number within 0.001 rather than as text, so its string
        // format can change; 140 plus 2.8 is the 142.8 total checked next.
        assertEquals(2.8, Double.parseDouble(text(pay, R.id.serviceCost_bes)), 0.001);
        assertEquals("142.8", text(pay, R.id.totalAmount_bes));
        click(pay, R.id.pay_bes);

        // receiptThenCredit goes through Result back to a new Home, so the credit read there
        // already includes the payment, and the drop must equal the whole 142.8, fee included.
        double after = receiptThenCredit(str(R.string.doneCharge), "02-12345678", "142.8");
        assertFalse(pay.findViewById(R.id.pay_bes).isClickable()); // the paid invoice can't be paid again
        assertEquals(142.8, before - after, 0.001);
    }

    @Test
    public void eachFormShowsItsFieldsChecksItsInputAndSendsItsType() {
        CategoryWeBES category = category(login("hany", "hany123"));

        WeBESInquiry air = form(category, R.id.airChargeWe); // amount + 015 phone, InvoiceType 3
        assertEquals(View.GONE, visibility(air, R.id.linGov));
        assertEquals(View.VISIBLE, visibility(air, R.id.linValue));
        // Empty fields give the fill-all-data toast. A 010 number gives the 015 toast, and a
        // ten-digit 015 number gives the length toast. Only the eleven-digit 015 number reaches
        // the pay screen.
        clickForToast(air, R.id.btn_enquiry_webes, str(R.string.fill_all_data));
        type(air, R.id.valueCharge, "20");
        type(air, R.id.mobNumValue, "01012345678");
        clickForToast(air, R.id.btn_enquiry_webes, str(R.string.must015));
        type(air, R.id.mobNumValue, "0159876543");
        clickForToast(air, R.id.btn_enquiry_webes, str(R.string.check_mobile_num));
        type(air, R.id.mobNumValue, "01598765432");
        click(air, R.id.btn_enquiry_webes);
        WeBESPay airPay = next(WeBESPay.class);
        assertEquals("20.0", text(airPay, R.id.amount_bes));
        assertEquals(View.GONE, visibility(airPay, R.id.linDetails));

        WeBESInquiry mobile = form(category, R.id.mobilewebill); // 015 phone only, InvoiceType 2
        assertEquals(View.GONE, visibility(mobile, R.id.linGov));
        assertEquals(View.GONE, visibility(mobile, R.id.linValue));
        type(mobile, R.id.mobNumValue, "01500000099");
        // An unknown number leaves the form open and shows the server's message as a toast, and no
        // pay screen is started.
        clickForToast(mobile, R.id.btn_enquiry_webes, "Phone Number Not Found");
        type(mobile, R.id.mobNumValue, "01523456789");
        click(mobile, R.id.btn_enquiry_webes);
        WeBESPay mobilePay = next(WeBESPay.class);
        assertEquals("Reem Atef", text(mobilePay, R.id.name_bes));
        assertEquals("110.0", text(mobilePay, R.id.amount_bes));
        assertEquals(View.VISIBLE, visibility(mobilePay, R.id.linDetails));

        WeBESInquiry home = form(category, R.id.homeInternetWe); // area code + number + amount, InvoiceType 1
        assertEquals(View.VISIBLE, visibility(home, R.id.linGov));
        assertEquals(str(R.string.billValue), text(home, R.id.valueChargeText));
        type(home, R.id.mobNumValue, "3456789");
        type(home, R.id.valueCharge, "90");
        // The area code is still empty, so this click gives fill-all-data. After goOffline the
        // same incomplete form gives the connection toast, which shows the connection is checked
        // before the fields.
        clickForToast(home, R.id.btn_enquiry_webes, str(R.string.fill_all_data));
        goOffline();
        clickForToast(home, R.id.btn_enquiry_webes, str(R.string.check_internet));
    }
}
