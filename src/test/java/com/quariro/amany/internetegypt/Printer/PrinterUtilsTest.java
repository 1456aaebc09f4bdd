/*
 * Tests PrinterUtils's Bluetooth printing and its text helpers. The first test pairs devices,
 * completes an air charge through the app, picks the printer from the paired-devices dialog, and
 * reads on a background thread the bytes the app writes to that printer's socket. The second pairs
 * no matching printer and follows the error dialogs to Home. A helper swaps the private mPrinter
 * field for a BluetoothPrinter that only records the bitmap, so receipt heights can be compared
 * without a device; the last test covers isProbablyArabic and reverse.
 */
package com.quariro.amany.internetegypt.Printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.quariro.amany.internetegypt.Activity.AirCharge.AirCharge;
import com.quariro.amany.internetegypt.Activity.AirCharge.AirchargeCategory;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Result;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.Printer.PrinterBlutooth.BluetoothPrinter;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterUtilsTest extends AppTestBase {

    /**
     * Each name gets an address ending in its index, so at most ten names fit one hex digit. All
     * of them become the adapter's bonded devices, and the device made first is returned.
     */
    private BluetoothDevice pair(String... names) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        HashSet<BluetoothDevice> devices = new HashSet<>();
        BluetoothDevice first = null;
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            devices.add(device);
            first = first == null ? device : first;
        }
        shadowOf(adapter).setBondedDevices(devices);
        return first;
    }

    @Test
    public void receiptIsSentAsARasterImageToTheChosenBluetoothPrinter() throws Exception {
        // Only POS-58 appears in the chooser later, so "Headset" is there to show that the app
        // leaves some bonded devices out of the list.
        BluetoothDevice printer = pair("POS-58", "Headset");
        // Robolectric hands out one RFCOMM socket; what the app writes to it comes out of this sink.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        AtomicReference<Object> received = new AtomicReference<>();
        // The reader must be running before anything is printed, since it blocks on the sink until
        // bytes arrive. It stores either the header and data arrays or the exception, and
        // waitUntil below stops once either is set.
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(sink);
                byte[] header = new byte[8];
                in.readFully(header);
                // Bytes 4–5 and 6–7 are little-endian 16-bit counts, bytes per row and rows. For
                // example, a header ending 72, 0, 200, 1 gives 200 + 256 = 456 rows and 72 × 456
                // bytes of data.
                int rows = (header[6] & 0xFF) | (header[7] & 0xFF) << 8;
                byte[] data = new byte[((header[4] & 0xFF) | (header[5] & 0xFF) << 8) * rows];
                in.readFully(data);
                received.set(new byte[][] {header, data});
            } catch (Exception e) {
                received.set(e);
            }
        });
        reader.start();

        Home home = login("karim", "karim123");
        click(home, R.id.layout_air_charge);
        click(next(AirchargeCategory.class), R.id.we);
        AirCharge charge = next(AirCharge.class);
        type(charge, R.id.valueCharge, "10");
        type(charge, R.id.mobileNum, "01512345678");
        click(charge, R.id.btn_enquiry_airCharge);
        // The confirm dialog appears only after the server replies, so the wait needs a dialog
        // that actually holds executeProcess, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.executeProcess) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.executeProcess).performClick();
        waitToast(str(R.string.doneCharge));

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        assertEquals(str(R.string.pairedDevices), shadowOf(chooser).getTitle().toString());
        assertEquals(Arrays.asList("POS-58"), Arrays.asList(shadowOf(chooser).getItems()));
        long chosen = System.currentTimeMillis();
        shadowOf(chooser).clickOnItem(0);
        // Connecting happens on a thread; printing runs on the main looper, which is not held up
        // while the connection waits 10 s to close.
        waitUntil(() -> received.get() != null);
        assertTrue(System.currentTimeMillis() - chosen < 10000); // less than the 10 s wait before the close

        assertTrue(String.valueOf(received.get()), received.get() instanceof byte[][]);
        byte[] header = ((byte[][]) received.get())[0];
        byte[] data = ((byte[][]) received.get())[1];
        // The first six header bytes are fixed, ending with 72 and 0 as the bytes-per-row count.
        // More than 72 × 100 data bytes means more than 100 rows were sent.
        assertArrayEquals(new byte[] {0x1D, 0x76, 0x30, 0x00, 72, 0}, Arrays.copyOf(header, 6));
        assertTrue(data.length > 72 * 100);
        // An all-zero buffer would pass the size check, so at least one non-zero byte is needed to
        // show the receipt was drawn.
        boolean inked = false;
        for (byte b : data) {
            inked |= b != 0;
        }
        assertTrue("the receipt is drawn", inked);

        // Closing the connection 10 s after the print ends on Result with the printing cover (the
        // last progress dialog shown) gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Result result = next(Result.class);
        // Keeps the last appcompat AlertDialog shown, which is the printing cover; if none was
        // shown, cover stays null and the assertion throws.
        Dialog cover = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            cover = dialog instanceof androidx.appcompat.app.AlertDialog ? dialog : cover;
        }
        assertFalse(cover.isShowing());
        click(result, R.id.backHome_result);
        next(Home.class);
    }

    @Test
    public void withNoMatchingPairedPrinterTheErrorDialogsLeadHome() {
        pair("Headset", "Car kit");
        // A bare AirchargeCategory gives PrinterUtils an activity to show its dialogs on.
        // printProcess is called directly, with empty bill details.
        AirchargeCategory screen = start(AirchargeCategory.class, new Intent(app(), AirchargeCategory.class));
        new PrinterUtils(screen).printProcess(str(R.string.chargeVod), "11.0", "01012345678", "", "", "");

        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.unableToFindPairedDevices), shadowOf(info).getMessage().toString());
        // Accepting the no-printer message closes it and leaves the print-error dialog, whose exit
        // button starts Home with a cleared task.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !info.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_err_print).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertClearsTask(home);
    }

    /** The height of the Bluetooth receipt that printReciept draws for a bill with these start and end. */
    private int receiptHeight(String start, String end) throws Exception {
        AirchargeCategory screen = start(AirchargeCategory.class, new Intent(app(), AirchargeCategory.class));
        PrinterUtils utils = new PrinterUtils(screen);
        // With nothing paired, no device is reached here. mPrinter is set by reflection
        // afterwards, so that printReciept hands its bitmap to the recording printer.
        utils.printProcess("Internet Egypt", "101.0", "0223456789", "Hany Fawzy", start, end); // no printer paired
        AtomicReference<Bitmap> sent = new AtomicReference<>();
        Field printer = PrinterUtils.class.getDeclaredField("mPrinter");
        printer.setAccessible(true);
        printer.set(utils, new BluetoothPrinter(null) {
            @Override
            public void printImage(Bitmap bitmap) {
                // Records the bitmap instead of writing it out, so the receipt's size can be read
                // back.
                sent.set(bitmap);
            }
        });
        utils.printReciept();
        return sent.get().getHeight();
    }

    @Test
    public void billStartAndEndAreDrawnAsTwoMoreLines() throws Exception {
        // Filling both dates must add exactly 70 pixels over empty ones, so any change to those
        // lines' spacing breaks this.
        assertEquals(receiptHeight("", "") + 70, receiptHeight("2024-03-01", "2024-03-31"));
    }

    @Test
    public void arabicNamesAreKeptAndOthersReversed() {
        // Text that mixes Latin and Arabic still counts as Arabic, and empty text does not.
        // reverse flips characters one by one, so accented letters and digits come back in reverse
        // order.
        assertTrue(PrinterUtils.isProbablyArabic("محمد علي"));
        assertTrue(PrinterUtils.isProbablyArabic("Ali محمد"));
        assertFalse(PrinterUtils.isProbablyArabic("Ali"));
        assertFalse(PrinterUtils.isProbablyArabic(""));
        PrinterUtils utils = new PrinterUtils(app());
        assertEquals("ilA", utils.reverse("Ali"));
        assertEquals("ésoJ", utils.reverse("José"));
        assertEquals("210987654321", utils.reverse("123456789012"));
    }
}
