/*
 * Drives the add-customer screen under Robolectric: the lists its spinners load, how those choices
 * depend on each other, which input checks stop the request, and what the screen shows on success,
 * on a refused session, on a server refusal and with no network. Each test reaches the screen from
 * Home after a login and waits for the loading layout to go before touching any view.
 */
package com.quariro.amany.internetegypt.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics gives real Bitmap compress and decode, which the PNG files that pickImage writes
 * need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNewAgentTest extends AppTestBase {

    /** A small PNG in a file, handed back by the image picker the screen opens with the given view. */
    public static void pickImage(Activity screen, int uploadId, int color) throws Exception {
        // A solid 8 by 8 image is enough for a valid PNG, and the colour lets the two picks
        // differ.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The click must start a GET_CONTENT intent for images, which the two checks confirm
        // before a result is faked.
        screen.findViewById(uploadId).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Hands the screen RESULT_OK with the file's Uri for the intent it started, as its
        // activity-result callback would receive it from a real picker.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    public static String item(Activity screen, int spinnerId, int position) {
        return (String) ((Spinner) screen.findViewById(spinnerId)).getAdapter().getItem(position);
    }

    public static int count(Activity screen, int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        // A spinner with no adapter yet counts as 0, so waits can poll this before a list has
        // arrived.
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    public static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position, false);
    }

    /**
     * Waits for linScreen to be GONE, which the tests take as the form's lists having loaded.
     */
    private AddNewAgent open() {
        Home home = login("rana", "rana123");
        click(home, R.id.layout_addNewAgent);
        AddNewAgent screen = next(AddNewAgent.class);
        waitUntil(() -> screen.findViewById(R.id.linScreen).getVisibility() == View.GONE);
        return screen;
    }

    private void fill(AddNewAgent screen, String national) {
        type(screen, R.id.clientName, "Omar Said");
        type(screen, R.id.clientAddress, "12 Tahrir St");
        type(screen, R.id.clientNum, "0223456789");
        type(screen, R.id.UCID, "UC-7781");
        type(screen, R.id.clientemail, "omar@mail.example");
        type(screen, R.id.nationalClient, national);
        type(screen, R.id.numClient1, "01012345678");
        type(screen, R.id.nameownerclient, "Said Omar");
        type(screen, R.id.notesClient, "ground floor");
        // updateDate takes a zero-based month, so month index 2 shows as 3 in the day/month/year
        // text that the wait expects.
        click(screen, R.id.date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "15/3/2024".equals(text(screen, R.id.date)));
    }

    /**
     * The order matters: centrals load only after a governorate is chosen and packages only after
     * a provider, so each wait follows its trigger. Central and package stay at their default
     * positions.
     */
    private void chooseAll(AddNewAgent screen) {
        select(screen, R.id.spinner_gov_client, 1);
        waitUntil(() -> count(screen, R.id.spinner_central) > 0);
        select(screen, R.id.bakaIP, 2);
        select(screen, R.id.spinner_serviceProvider, 1);
        waitUntil(() -> count(screen, R.id.spinner_baka) > 0);
    }

    @Test
    public void addsACustomerLineWithTwoAttachments() throws Exception {
        AddNewAgent screen = open();
        assertEquals(str(R.string.chooseGov), item(screen, R.id.spinner_gov_client, 0));
        assertEquals("Alexandria", item(screen, R.id.spinner_gov_client, 2));
        assertEquals("4 static IPs", item(screen, R.id.bakaIP, 3));
        assertEquals(4, count(screen, R.id.spinner_serviceProvider));
        assertEquals("Orange DSL", item(screen, R.id.spinner_serviceProvider, 2));

        select(screen, R.id.spinner_gov_client, 2);
        // The central layout shows only once the chosen governorate's list has loaded, and here
        // that list has two entries.
        waitUntil(() -> screen.findViewById(R.id.layoutCentral).getVisibility() == View.VISIBLE);
        assertEquals(2, count(screen, R.id.spinner_central));
        assertEquals("Sidi Gaber", item(screen, R.id.spinner_central, 1));
        select(screen, R.id.spinner_central, 1);
        select(screen, R.id.bakaIP, 2);

        select(screen, R.id.spinner_serviceProvider, 2);
        waitUntil(() -> screen.findViewById(R.id.layoutServiceProvider).getVisibility() == View.VISIBLE);
        assertEquals("Orange 100 Mbps", item(screen, R.id.spinner_baka, 1));
        // The test expects provider 2 to list packages with the offer spinner hidden, and provider
        // 1 to show it, so switching providers must refresh both lists.
        assertEquals(View.GONE, screen.findViewById(R.id.spinner_offer).getVisibility());
        select(screen, R.id.spinner_serviceProvider, 1);
        waitUntil(() -> screen.findViewById(R.id.spinner_offer).getVisibility() == View.VISIBLE);
        assertEquals("WE 70 Mbps", item(screen, R.id.spinner_baka, 1));
        assertEquals("Free router", item(screen, R.id.spinner_offer, 1));
        select(screen, R.id.spinner_baka, 1);
        select(screen, R.id.spinner_offer, 1);

        fill(screen, "29901011234567");
        pickImage(screen, R.id.uploadAttach1, Color.RED);
        pickImage(screen, R.id.uploadAttach2, Color.BLUE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutImage1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.uploadAttach2).getVisibility());

        click(screen, R.id.add_new_agent);
        waitToast(str(R.string.donesuccess));
        next(Home.class);
    }

    @Test
    public void aSessionRefusedMidwayLeavesNoProgressAndNoCrash() throws Exception {
        AddNewAgent screen = open();
        // A second login for the same account makes this screen's session stale, so its next
        // request is refused.
        loginElsewhere("rana", "rana123");
        select(screen, R.id.spinner_gov_client, 1); // the centrals request is refused
        // The latest dialog existing but no longer showing means the progress shown for the
        // request was dismissed after the refusal.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        // the lists are refused from the start: the form asks for them
        AddNewAgent refused = start(AddNewAgent.class, new Intent(app(), AddNewAgent.class));
        fill(refused, "29901011234567");
        // With no lists loaded nothing is selected, so adding stops at the missing-data check.
        assertEquals(str(R.string.fill_all_data), toastOnAdd(refused));
    }

    private String toastOnAdd(AddNewAgent screen) {
        // Clears recorded toasts so the wait matches only a toast raised by this click.
        ShadowToast.reset();
        click(screen, R.id.add_new_agent);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void inputChecksStopTheRequestAndTheServerRefusalIsShown() {
        AddNewAgent screen = open();
        fill(screen, "29901011234567");
        // The governorate stays at its prompt, so the first add below must fail the missing-data
        // check.
        select(screen, R.id.bakaIP, 1);
        select(screen, R.id.spinner_serviceProvider, 3);
        waitUntil(() -> count(screen, R.id.spinner_baka) > 0);
        assertEquals(str(R.string.fill_all_data), toastOnAdd(screen)); // no governorate chosen

        chooseAll(screen);
        type(screen, R.id.UCID, "");
        assertEquals(str(R.string.fill_all_data), toastOnAdd(screen));
        type(screen, R.id.UCID, "UC-7781");
        // Thirteen digits, one short of the 14 that pass elsewhere, give the ID check's toast
        // instead.
        type(screen, R.id.nationalClient, "2990101123456");
        assertEquals(str(R.string.confirmID), toastOnAdd(screen));
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // the screen lets a name of blanks through; the server refuses it with 500 and its message
        type(screen, R.id.nationalClient, "29901011234567");
        type(screen, R.id.clientName, "   ");
        assertEquals("CustomerName Is Required", toastOnAdd(screen));
        assertEquals(str(R.string.add), text(screen, R.id.add_new_agent));

        goOffline();
        type(screen, R.id.clientName, "Omar Said");
        // With no network the check_internet toast appears and the progress view is not left
        // visible.
        assertEquals(str(R.string.check_internet), toastOnAdd(screen));
        assertFalse(screen.findViewById(R.id.progress_add_new_agent).getVisibility() == View.VISIBLE);
    }
}
