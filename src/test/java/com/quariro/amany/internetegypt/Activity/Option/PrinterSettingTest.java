/*
 * Robolectric test of the printer setting screen opened from the drawer. The helper checks the
 * radio button for the current choice, picks another one, saves it, and checks the stored printer
 * type. It returns the new Home so the calls can be chained.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.google.android.material.navigation.NavigationView;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.junit.Test;

public class PrinterSettingTest extends AppTestBase {

    /** Opens the settings from the drawer, checks the saved choice is shown, picks another and saves it. */
    private Home choose(Home home, int shown, int choice, String saved) {
        ((NavigationView) home.findViewById(R.id.NavigationView)).getMenu().performIdentifierAction(R.id.setting_print, 0);
        PrinterSetting screen = next(PrinterSetting.class);
        // The first call expects the Bluetooth radio to be checked, and the second expects the
        // choice saved by the first call. So on each opening the screen reflects the stored type.
        assertTrue(((RadioButton) screen.findViewById(shown)).isChecked());
        click(screen, choice);
        click(screen, R.id.done_choosePrinter);
        home = next(Home.class);
        waitToast(str(R.string.done_change));
        // The wirless_printer radio is stored as "mobiWire", and bluetooth_printer as "Bluetooth".
        assertEquals(saved, new UserPrinter(app()).getTypePrinter());
        return home;
    }

    @Test
    public void savesMobiWireThenBluetooth() {
        Home home = login("mona", "mona123");
        home = choose(home, R.id.bluetooth_printer, R.id.wirless_printer, "mobiWire");
        choose(home, R.id.wirless_printer, R.id.bluetooth_printer, "Bluetooth");
    }
}
