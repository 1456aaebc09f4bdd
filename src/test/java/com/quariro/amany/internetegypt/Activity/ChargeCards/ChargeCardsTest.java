/*
 * Robolectric tests of the charge-card flow. The main test goes from Home to the Vodafone card
 * list, checks that the chosen card keeps its highlight when its view is rebound, and checks the
 * amounts in the charge dialog. It then pays, checks the printed receipt lines, and checks that
 * the credit shown on Home dropped by the total. Two smaller tests open the card screen directly
 * to check that an enquiry needs a chosen card, and check the static parser that reads a card's
 * value from its text.
 */
package com.quariro.amany.internetegypt.Activity.ChargeCards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Result;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.Printer.PrinterMobiWire.Printer;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChargeCardsTest extends AppTestBase {

    @Test
    public void cardIsPaidWithItsCtypeAndTheReceiptHoldsCodeAndSerial() {
        Home home = login("karim", "karim123");
        waitUntil(() -> !text(home, R.id.CurrentCredit).isEmpty());
        // The credit is parsed only after the field is filled, so the final assertion has a real
        // starting value to subtract from.
        double before = Double.parseDouble(text(home, R.id.CurrentCredit));
        // Choosing the mobiWire printer and clearing the static Printer.printedLines list means
        // indexes 0 to 3 below hold only this payment's receipt, with no lines left over from an
        // earlier test.
        new UserPrinter(home).initSharedPreference("mobiWire");
        Printer.printedLines.clear();

        click(home, R.id.layout_charge_cards);
        CategoryChargeCards category = next(CategoryChargeCards.class);
        click(category, R.id.cardvodafone);
        ChargeCards cards = next(ChargeCards.class);
        RecyclerView list = cards.findViewById(R.id.recycelCards);
        waitUntil(() -> list.getAdapter() != null);
        // A RecyclerView has no child views until it is measured and laid out, so it is given a
        // fixed exact size here; after that all four rows exist as children for the loop to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textCards)).getText().toString());
        }
        assertEquals(Arrays.asList("10 EGP Vodafone card", "25 EGP Vodafone card", "50 EGP Vodafone card",
                "100 EGP Vodafone card"), rows);

        // Clicking the second row chooses the 25 EGP card, and every dialog value asserted below
        // follows from this choice.
        list.getChildAt(1).findViewById(R.id.cardCards).performClick();
        // The chosen card's view, recycled for another card, drops the highlight and takes it back
        // when it holds the chosen card again.
        RecyclerView.ViewHolder chosen = list.getChildViewHolder(list.getChildAt(1));
        CardView card = chosen.itemView.findViewById(R.id.cardCards);
        list.getAdapter().onBindViewHolder(chosen, 3);
        assertEquals(cards.getResources().getColor(R.color.gray), card.getCardBackgroundColor().getDefaultColor());
        list.getAdapter().onBindViewHolder(chosen, 1);
        assertEquals(cards.getResources().getColor(R.color.app_color), card.getCardBackgroundColor().getDefaultColor());
        click(cards, R.id.btn_enquiry_chargeCharge);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogTotalPay) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Worked numbers: a 25.0 card value plus a 1.0 service cost gives the 26.0 total. The 0.25
        // commission is shown but is not part of the total, and the credit check at the end also
        // expects a drop of exactly 26.0.
        assertEquals("25.0", dialogText(dialog, R.id.dialogValueCharge));
        assertEquals("1.0", dialogText(dialog, R.id.dialogServiceCost));
        assertEquals("0.25", dialogText(dialog, R.id.dialogCommssion));
        assertEquals("26.0", dialogText(dialog, R.id.dialogTotalPay));
        assertEquals(str(R.string.cardVod), dialogText(dialog, R.id.dialogPhone));
        // Vodafone cards come from a "Cp" provider: the stand-in pays them only with the card's Ctype.
        dialog.findViewById(R.id.executeProcess).performClick();
        waitToast(str(R.string.doneCharge));

        Result result = next(Result.class);
        assertNoDialogShowing(); // the charge dialog and the payment's progress are gone
        List<String> lines = Printer.printedLines;
        // The receipt has four lines: the card type title, a 12-digit number, a labelled 16-digit
        // number, and the labelled total paid.
        assertEquals(str(R.string.cardVod), lines.get(0));
        assertTrue(lines.get(1), lines.get(1).matches("\\d{12}"));
        assertTrue(lines.get(2), lines.get(2).matches(" رقم التليفون : \\d{16}"));
        assertEquals(" قيمة الفاتورة : 26.0", lines.get(3));

        click(result, R.id.backHome_result);
        Home after = next(Home.class);
        waitUntil(() -> !text(after, R.id.CurrentCredit).isEmpty());
        // The 0.001 tolerance absorbs double rounding in the subtraction, for example 500.0 -
        // 26.0.
        assertEquals(before - 26.0, Double.parseDouble(text(after, R.id.CurrentCredit)), 0.001);
    }

    @Test
    public void enquiryWithoutACardAsksForOne() {
        // The screen is started by intent instead of through Home; the activityName extra carries
        // the provider's display string, which here is Orange.
        ChargeCards cards = start(ChargeCards.class,
                new Intent(app(), ChargeCards.class).putExtra("activityName", str(R.string.cardOrange)));
        waitUntil(() -> ((RecyclerView) cards.findViewById(R.id.recycelCards)).getAdapter() != null);
        click(cards, R.id.btn_enquiry_chargeCharge);
        waitToast(str(R.string.choosecard));
        // The toast is the only response: no charge dialog was created at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cardValueIsTheFirstNumberOfItsText() {
        // "12,5" parsing to 12.5 shows that a comma counts as the decimal separator. In "card 52.5
        // EGP, 3 left" only the first number is used. Text with no digits, or empty text, yields
        // 0.0 instead of throwing.
        assertEquals(50.0, ChargeCards.getDoubleFromString("50 LE"), 0);
        assertEquals(12.5, ChargeCards.getDoubleFromString("12,5"), 0);
        assertEquals(52.5, ChargeCards.getDoubleFromString("card 52.5 EGP, 3 left"), 0);
        assertEquals(0.0, ChargeCards.getDoubleFromString("abc"), 0);
        assertEquals(0.0, ChargeCards.getDoubleFromString(""), 0);
    }

    /**
     * The lookup is done on the Dialog, so it searches the dialog's own window and not the
     * activity behind it.
     */
    private String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
