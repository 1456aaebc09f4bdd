/*
 * Robolectric tests of the Home screen. They check the header's name and credit, and that every
 * card and drawer entry starts its screen. They also check that back asks for confirmation, that
 * logout clears the stored session, and that a stored session the server refuses ends on Login.
 * The card and drawer checks read started intents one at a time, so each click is paired with the
 * check that follows it.
 */
package com.quariro.amany.internetegypt.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.quariro.amany.internetegypt.Activity.AirCharge.AirchargeCategory;
import com.quariro.amany.internetegypt.Activity.ChargeCards.CategoryChargeCards;
import com.quariro.amany.internetegypt.Activity.EtislatServices.CategoryEtislatServices;
import com.quariro.amany.internetegypt.Activity.InternetEgyptBills.InternetEgyptBillsEnquiry;
import com.quariro.amany.internetegypt.Activity.Option.ChangePassword;
import com.quariro.amany.internetegypt.Activity.Option.PrinterSetting;
import com.quariro.amany.internetegypt.Activity.Option.Reports;
import com.quariro.amany.internetegypt.Activity.Option.UploadReceipt;
import com.quariro.amany.internetegypt.Activity.TelephoneBill.TelephoneBill;
import com.quariro.amany.internetegypt.Activity.WeBES.CategoryWeBES;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    /**
     * The helper takes the next started intent off the recorded list. Each click must be followed
     * by exactly one call, or later checks would see the wrong intent.
     */
    private void opens(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The menu item's action is run directly, with no need to open the drawer first.
     */
    private void drawer(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.NavigationView)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void headerShowsNameAndCreditAndEveryEntryOpensItsScreen() {
        Home home = login("mona", "mona123");
        assertEquals("mona", text(home, R.id.userNamme));
        // The credit loads after login, so the test waits for it before reading the value.
        waitUntil(() -> !text(home, R.id.CurrentCredit).isEmpty());
        assertEquals("500.0", text(home, R.id.CurrentCredit)); // mona's credit, no operations today

        // The two arrays are parallel: cards[i] must open screens[i]. A new card needs its screen
        // added at the same index.
        int[] cards = {R.id.layout_telephone_bill, R.id.layout_services_etisalat, R.id.layout_air_charge,
                R.id.layout_charge_cards, R.id.layout_we_bes, R.id.layout_internetEgyptBills, R.id.layout_addNewAgent};
        Class<?>[] screens = {TelephoneBill.class, CategoryEtislatServices.class, AirchargeCategory.class,
                CategoryChargeCards.class, CategoryWeBES.class, InternetEgyptBillsEnquiry.class, AddNewAgent.class};
        for (int i = 0; i < cards.length; i++) {
            click(home, cards[i]);
            opens(screens[i]);
        }
        // The drawer items and their expected screens are paired by index in the same way.
        int[] items = {R.id.changePass, R.id.report, R.id.setting_print, R.id.uploadReceipt};
        Class<?>[] options = {ChangePassword.class, Reports.class, PrinterSetting.class, UploadReceipt.class};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            opens(options[i]);
        }
    }

    @Test
    public void backAsksBeforeLeavingAndLogoutClearsTheSession() {
        Home home = login("mona", "mona123");
        // Back shows a confirmation dialog instead of leaving, and isFinishing being false proves
        // the activity stays open.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(str(R.string.are_sure), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.isFinishing());
        // The dialog is dismissed so it does not stay showing while the drawer logout runs.
        dialog.dismiss();

        drawer(home, R.id.logout);
        next(Login.class);
        // Logout resets both the login flag and the saved password.
        assertFalse(new UserData(app()).isLogIn());
        assertEquals("", new UserData(app()).GetPassword());
    }

    @Test
    public void sessionTheServerRefusesLogsOut() {
        // The stored session uses a key the server refuses, with reseller ID "102" and mona's
        // credentials. Launching therefore reaches Home first and is then sent back to Login.
        new UserData(app()).CreateSharedPreference("stale-key", "102", "mona", "mona123");
        launch();
        next(Home.class);
        next(Login.class);
        assertFalse(new UserData(app()).isLogIn());
    }
}
