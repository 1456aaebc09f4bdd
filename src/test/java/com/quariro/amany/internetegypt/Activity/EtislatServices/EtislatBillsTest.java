/*
 * Robolectric tests of the Etisalat bill flows, for home internet and for mobile. Each flow runs
 * enquiry, then the pay screen's values, then payment, a receipt and the credit change. Other
 * tests cover local input checks, refusal text from the server, going offline, request queues
 * stopping when screens are destroyed, and a reseller without enough credit. The private helpers
 * chain navigation from Home to the category screen to the internet enquiry screen, and each
 * returns the screen it opened.
 */
package com.quariro.amany.internetegypt.Activity.EtislatServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariro.amany.internetegypt.Activity.EtislatServices.Internet_Etislat.EtislatInternePay;
import com.quariro.amany.internetegypt.Activity.EtislatServices.Internet_Etislat.Etislat_InternetMobile;
import com.quariro.amany.internetegypt.Activity.EtislatServices.Mobile_Etislat.MobileEtislat;
import com.quariro.amany.internetegypt.Activity.EtislatServices.Mobile_Etislat.MobileEtislatPay;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.BillTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EtislatBillsTest extends BillTestBase {

    private CategoryEtislatServices category(Home home) {
        click(home, R.id.layout_services_etisalat);
        return next(CategoryEtislatServices.class);
    }

    private Etislat_InternetMobile internetScreen(CategoryEtislatServices category) {
        click(category, R.id.internet_etislat);
        return next(Etislat_InternetMobile.class);
    }

    /**
     * The area code and the number go into separate fields. The click comes last, so the caller
     * decides whether to wait for the pay screen or for a toast.
     */
    private void enquire(Etislat_InternetMobile screen, String areaCode, String number) {
        type(screen, R.id.gov_EtislatBill, areaCode);
        type(screen, R.id.phone_etislat, number);
        click(screen, R.id.enquiry_etislatBill);
    }

    @Test
    public void homeInternetBillIsPaidAndPrinted() {
        Home home = login("hany", "hany123");
        // The credit is read before anything is charged, so the difference from the value returned
        // after payment equals the amount deducted.
        double before = credit(home);
        printOnMobiWire();
        Etislat_InternetMobile enquiry = internetScreen(category(home));
        enquire(enquiry, "02", "24567890");

        EtislatInternePay pay = next(EtislatInternePay.class);
        // the enquiry screen is ready for another enquiry when the user comes back to it
        assertTrue(enquiry.findViewById(R.id.enquiry_etislatBill).isClickable());
        assertTrue(enquiry.findViewById(R.id.phone_etislat).isEnabled());
        assertEquals("150.0", text(pay, R.id.amount_etislat));
        // The pay screen joins the area code and the number with a dash. This joined form,
        // 02-24567890, is also what the receipt check below expects.
        assertEquals("02-24567890", text(pay, R.id.telephone_etislat));
        click(pay, R.id.pay_etislatBill);

        // The value returned here is the credit after payment, and it is compared with the credit
        // read at the start of the test.
        double after = receiptThenCredit(str(R.string.done_pay), "02-24567890", "150.0");
        assertEquals(150.0, before - after, 0.001); // the bill's amount: Etisalat bills carry no service cost
    }

    @Test
    public void mobileBillOpensItsOwnPayScreenAndIsPaid() {
        Home home = login("hany", "hany123");
        double before = credit(home);
        printOnMobiWire();
        click(category(home), R.id.bill_mobile_etislat);
        MobileEtislat enquiry = next(MobileEtislat.class);
        type(enquiry, R.id.phone_etislat_mobile, "01112345678");
        click(enquiry, R.id.enquiry_etislatMobileBill);

        MobileEtislatPay pay = next(MobileEtislatPay.class);
        assertTrue(enquiry.findViewById(R.id.enquiry_etislatMobileBill).isClickable());
        assertTrue(enquiry.findViewById(R.id.phone_etislat_mobile).isEnabled());
        assertEquals("75.0", text(pay, R.id.amount_MobileEtislat));
        assertEquals("01112345678", text(pay, R.id.telephone_MobileEtislat));
        click(pay, R.id.pay_MobileEtislatBill); // api-host. is the only host that knows Etisalat mobile bills

        double after = receiptThenCredit(str(R.string.done_pay), "01112345678", "75.0");
        assertEquals(75.0, before - after, 0.001); // the bill's amount
    }

    @Test
    public void enquiriesStopOnBadInputAndShowTheServerRefusal() {
        Home home = login("hany", "hany123");
        CategoryEtislatServices category = category(home);
        Etislat_InternetMobile internet = internetScreen(category);
        // The checks run in order. Empty fields come first; then a 9-digit number is refused
        // locally; then the server's own refusal text arrives as a toast for each of two numbers.
        clickForToast(internet, R.id.enquiry_etislatBill, str(R.string.fill_all_data));
        type(internet, R.id.gov_EtislatBill, "02");
        type(internet, R.id.phone_etislat, "123456789");
        clickForToast(internet, R.id.enquiry_etislatBill, str(R.string.check_tel_num));
        enquire(internet, "02", "11110000");
        waitToast("Phone Number Not Found");
        enquire(internet, "02", "27778888");
        waitToast("No Unpaid Invoice");

        click(category, R.id.bill_mobile_etislat);
        MobileEtislat mobile = next(MobileEtislat.class);
        clickForToast(mobile, R.id.enquiry_etislatMobileBill, str(R.string.fill_all_data));
        // A 10-digit mobile number is refused locally, so no enquiry is sent.
        type(mobile, R.id.phone_etislat_mobile, "0111234567");
        clickForToast(mobile, R.id.enquiry_etislatMobileBill, str(R.string.check_mobile_num));
        // Offline mode stays on for the rest of the test. A well-formed 11-digit number is typed
        // after it, so the missing connection is the only reason left for the refusal.
        goOffline();
        type(mobile, R.id.phone_etislat_mobile, "01123456789");
        clickForToast(mobile, R.id.enquiry_etislatMobileBill, str(R.string.check_internet));
    }

    @Test
    public void closedScreensStopTheirRequestQueues() {
        // Volley threads are counted before and after two activities are set up and then
        // destroyed. The wait is needed because the queue threads end asynchronously after
        // destroy.
        long threads = volleyThreads();
        ActivityController<MobileEtislat> enquiry = Robolectric.buildActivity(MobileEtislat.class).setup();
        ActivityController<MobileEtislatPay> pay = Robolectric.buildActivity(MobileEtislatPay.class).setup();
        assertTrue(volleyThreads() > threads);
        enquiry.pause().stop().destroy();
        pay.pause().stop().destroy();
        waitUntil(() -> volleyThreads() <= threads);
    }

    @Test
    public void tooLittleCreditShowsNoCreditEnough() {
        // salma's credit is below this bill's amount. After the refusal the pay button shows its
        // normal pay label again.
        Etislat_InternetMobile enquiry = internetScreen(category(login("salma", "salma123")));
        enquire(enquiry, "03", "5432109");
        EtislatInternePay pay = next(EtislatInternePay.class);
        click(pay, R.id.pay_etislatBill);
        waitToast(str(R.string.noCreditEnough));
        assertEquals(str(R.string.pay), text(pay, R.id.pay_etislatBill));
    }
}
