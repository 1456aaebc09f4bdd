/*
 * Robolectric tests of the deposit-receipt upload screen reached from the drawer. open waits for
 * the screen's progress layout to disappear before any spinner is read. The tests cover a
 * successful upload, a refused upload after which the button works again, and the local checks for
 * no image, empty fields and offline. The spinner and image helpers come from AddNewAgentTest, and
 * the class runs with Robolectric's native graphics mode.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import static com.quariro.amany.internetegypt.Activity.AddNewAgentTest.count;
import static com.quariro.amany.internetegypt.Activity.AddNewAgentTest.item;
import static com.quariro.amany.internetegypt.Activity.AddNewAgentTest.pickImage;
import static com.quariro.amany.internetegypt.Activity.AddNewAgentTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadReceiptTest extends AppTestBase {

    private UploadReceipt open() {
        Home home = login("rana", "rana123");
        ((NavigationView) home.findViewById(R.id.NavigationView)).getMenu().performIdentifierAction(R.id.uploadReceipt, 0);
        UploadReceipt screen = next(UploadReceipt.class);
        // The progress layout disappearing marks the end of loading, after which the spinner
        // entries can be read.
        waitUntil(() -> screen.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void uploadsADepositReceipt() throws Exception {
        UploadReceipt screen = open();
        // The spinner holds three entries, and index 1 is the one selected in both upload tests.
        assertEquals(3, count(screen, R.id.spinner_box));
        assertEquals("Alexandria branch safe", item(screen, R.id.spinner_box, 1));
        select(screen, R.id.spinner_box, 1);
        type(screen, R.id.amountReseller, "2500");
        type(screen, R.id.reseller, "Rana Adel");
        // The image layout becomes visible once an image is picked.
        pickImage(screen, R.id.uploadReceipt, Color.GREEN);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutImage).getVisibility());
        click(screen, R.id.btnUpload);
        waitToast(str(R.string.doneUpload));
        next(Home.class);
    }

    @Test
    public void aRefusedUploadCanBeSentAgain() throws Exception {
        UploadReceipt screen = open();
        select(screen, R.id.spinner_box, 1);
        type(screen, R.id.amountReseller, "0");
        type(screen, R.id.reseller, "Rana Adel");
        pickImage(screen, R.id.uploadReceipt, Color.GREEN);
        click(screen, R.id.btnUpload);
        // An amount of 0 is refused with the server's text. The button is clickable again and no
        // progress dialog remains, so the user can send again.
        waitToast("Invalid Amount");
        assertTrue(screen.findViewById(R.id.btnUpload).isClickable());
        assertNoDialogShowing();
    }

    /**
     * The helper resets the toast record so only this click's toast is returned. It runs the main
     * looper's pending tasks so the click handler finishes. It then checks that no screen started
     * and the button is still clickable, which shows nothing was sent.
     */
    private String toastOnUpload(UploadReceipt screen) {
        ShadowToast.reset();
        click(screen, R.id.btnUpload);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue(screen.findViewById(R.id.btnUpload).isClickable()); // no request sent
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void noImageEmptyFieldsAndOfflineSendNothing() throws Exception {
        UploadReceipt screen = open();
        type(screen, R.id.amountReseller, "300");
        type(screen, R.id.reseller, "Rana Adel");
        // With both fields filled but no image, the image check is the refusal returned.
        assertEquals(str(R.string.addimage), toastOnUpload(screen));

        pickImage(screen, R.id.uploadReceipt, Color.GREEN);
        // With an image present, emptying either field gives fill_all_data.
        type(screen, R.id.amountReseller, "");
        assertEquals(str(R.string.fill_all_data), toastOnUpload(screen));
        type(screen, R.id.amountReseller, "300");
        type(screen, R.id.reseller, "");
        assertEquals(str(R.string.fill_all_data), toastOnUpload(screen));

        type(screen, R.id.reseller, "Rana Adel");
        // Offline is checked last, with every field valid and an image picked.
        goOffline();
        assertEquals(str(R.string.check_internet), toastOnUpload(screen));
    }
}
