/*
 * Walks a renewal from end to end. The floating button opens the vehicle choice, MultiNopol hands
 * the checked plates to the Main form, the form runs its two pages and starts ConfirmActivity, and
 * ConfirmActivity either creates a group renewal or shows a payment by type. A group account
 * ("#G01") gets the plates page and no payment-type dialog, while single accounts ("1001", "1002")
 * get the data page and the dialog. Static helpers build the form and confirm screens directly, so
 * each payment test starts at ConfirmActivity.
 */
package com.gallarix.resparking.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.gallarix.resparking.member.perpanjangan.AddressFormFragment;
import com.gallarix.resparking.member.perpanjangan.ConfirmActivity;
import com.gallarix.resparking.member.perpanjangan.Form;
import com.gallarix.resparking.member.perpanjangan.Main;
import com.gallarix.resparking.member.perpanjangan.NameFormFragment;
import com.gallarix.resparking.member.perpanjangan.NameFormFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start a renewal, choose vehicles, the form, confirm a group renewal, pay a single one. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest extends ServerTest {

    /**
     * Returns the view of the first fragment of the given type held by the form. The pager's
     * FragmentPagerAdapter keeps the page next to the shown one, so both pages can be read without
     * paging. Fails with the page's class name when no such fragment is attached.
     */
    static View page(Main form, Class<? extends Fragment> type) {
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Opens the form with the plates under the "array" extra. Main keeps them and later joins them
     * with commas into group_nopol.
     */
    static Main openForm(String... plates) {
        return Robolectric.buildActivity(Main.class, new Intent(context(), Main.class).putExtra("array", plates)).setup().get();
    }

    /**
     * Builds the Form that Main would pass on, with blank nipp and kedudukan. The two plates are
     * joined with a comma, as startConfirm joins them.
     */
    static Intent confirmIntent() {
        Form form = new Form();
        form.setTvBuktiTransfer("TRF-0099");
        form.setTgl("2026-12-17");
        form.setKedudukan("");
        form.setNipp("");
        return new Intent(context(), ConfirmActivity.class).putExtra("Form", form).putExtra("group_nopol", "B 1111 AA,B 3333 CC");
    }

    /**
     * Logs in as a single account and stores the payment type that Main's dialog would save. Then
     * it opens ConfirmActivity with the same prepared form.
     */
    static ConfirmActivity pay(String type) {
        loggedInAs("1001", false).saveSPString(SharedPrefManager.SP_JENIS_PAYMENT, type);
        return Robolectric.buildActivity(ConfirmActivity.class, confirmIntent()).setup().get();
    }

    @Test
    public void startingARenewalOpensTheVehicleChoice() {
        loggedInAs("#G01", true);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // For a group account, the floating button on the renewal list starts MultiNopol.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(MultiNopol.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void vehicleChoiceFiltersKeepsTheCheckedOnTopAndHandsThemOn() {
        loggedInAs("#G01", true);
        MultiNopol[] opened = new MultiNopol[1];
        // Typing a filter and tapping next before the plate list has arrived must already give the
        // choose-a-plate toast.
        answerAfter(() -> {
            opened[0] = Robolectric.buildActivity(MultiNopol.class).setup().get();
            ((EditText) opened[0].findViewById(R.id.tvFilter)).setText("B");
            opened[0].findViewById(R.id.testbutton).performClick();
        });
        assertEquals("Mohon Pilih nopol Kendaraan terlebih dahulu!", ShadowToast.getTextOfLatestToast());
        MultiNopol activity = opened[0];
        ListView list = activity.findViewById(R.id.list);
        // The group has three plates, and with none of them checked, next is still refused.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        activity.findViewById(R.id.testbutton).performClick();
        waitForToast("Mohon Pilih nopol Kendaraan terlebih dahulu!");

        EditText filter = activity.findViewById(R.id.tvFilter);
        // The filter "33" leaves one plate, which is then checked. Clearing the filter brings back
        // all three, with the checked plate moved to the top.
        filter.setText("33");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
        filter.setText("");
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("B 3333 CC", list.getAdapter().getItem(0).toString());

        // Only the checked plate is handed on, as the string array that Main reads.
        activity.findViewById(R.id.testbutton).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main.class.getName(), form.getComponent().getClassName());
        assertArrayEquals(new String[]{"B 3333 CC"}, form.getStringArrayExtra("array"));
    }

    @Test
    public void groupFormGoesFromThePlatesToTheTransferToConfirm() {
        loggedInAs("#G01", true);
        Main form = openForm("B 1111 AA", "B 3333 CC");
        TabLayout tabs = form.findViewById(R.id.tabs);
        // Child 0 of the TabLayout is its tab strip, and child 1 of that strip is the second tab.
        // The tab is disabled, so the user can move only with the page buttons.
        assertFalse(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).isEnabled());
        View plates = page(form, NameFormFragment2.class);
        // The plates page fills the location and product from the server and numbers the plate
        // rows from one.
        waitUntil(() -> text(plates, R.id.tvLokasi).equals("Gedung Sentra"));
        assertEquals("PT Maju Jaya", text(plates, R.id.tvProdukMember));
        assertEquals("2", text(((android.view.ViewGroup) plates.findViewById(R.id.recViewNopol)).getChildAt(1), R.id.tv_noUrut));
        // Next and previous move the shared static pager, which the test reads through
        // Main.getCurrentPage.
        plates.findViewById(R.id.next_button).performClick();
        assertEquals(1, Main.getCurrentPage());
        View transfer = page(form, AddressFormFragment.class);
        transfer.findViewById(R.id.previous_button).performClick();
        assertEquals(0, Main.getCurrentPage());
        plates.findViewById(R.id.next_button).performClick();
        // Once the tariff shows, a non-zero tariff keeps the transfer-proof field visible and
        // hides nipp. With only the proof filled, next is refused.
        waitUntil(() -> !text(transfer, R.id.tvTarif).isEmpty());
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.input_tvBuktiTransfer).getVisibility());
        assertEquals(View.INVISIBLE, transfer.findViewById(R.id.input_et_nipp).getVisibility());
        ((EditText) transfer.findViewById(R.id.tvBuktiTransfer)).setText("TRF-0099");
        transfer.findViewById(R.id.next_button).performClick();
        waitForToast("All fields are mandatory!");

        // The date field opens a DatePickerDialog. DatePicker months count from zero, so month 11
        // is written into the field as month 12.
        transfer.findViewById(R.id.et_tgl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(transfer, R.id.et_tgl).equals("2026-12-17"));
        // A group account skips the payment-type dialog. It starts ConfirmActivity with the joined
        // plates and the filled Form.
        transfer.findViewById(R.id.next_button).performClick();

        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("B 1111 AA,B 3333 CC", confirm.getStringExtra("group_nopol"));
        assertEquals("TRF-0099", ((Form) confirm.getParcelableExtra("Form")).getTvBuktiTransfer());
        assertEquals("2026-12-17", ((Form) confirm.getParcelableExtra("Form")).getTgl());
    }

    @Test
    public void singleFormPicksThePaymentTypeBeforeConfirm() {
        SharedPrefManager prefs = loggedInAs("1001", false);
        Main form = openForm("B 1234 KJT");
        View data = page(form, NameFormFragment.class);
        // A single account's data page shows its one plate and its location, taken from the
        // server.
        waitUntil(() -> text(data, R.id.tvNopol).equals("B 1234 KJT"));
        assertEquals("Plaza Senayan", text(data, R.id.tvLokasi));
        data.findViewById(R.id.next_button).performClick();

        View transfer = page(form, AddressFormFragment.class);
        waitUntil(() -> !text(transfer, R.id.tvTarif).isEmpty());
        ((EditText) transfer.findViewById(R.id.tvBuktiTransfer)).setText("TRF-1001");
        ((EditText) transfer.findViewById(R.id.et_tgl)).setText("2026-12-17");
        transfer.findViewById(R.id.next_button).performClick();

        // Next on the last page opens the payment-type list. Position 2 is the third entry of that
        // array, and the test expects it to be saved as bank_transfer before ConfirmActivity
        // starts.
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertEquals("bank_transfer", prefs.getSpJenisPayment());
        assertEquals(ConfirmActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zeroTariffAsksForNippAndKedudukanInsteadOfTheTransfer() {
        // Account 1002 has a zero tariff. The page therefore fills nipp and kedudukan from the
        // server and hides the transfer-proof and date fields.
        loggedInAs("1002", false);
        Main form = openForm("D 4321 ABC");
        View fields = page(form, AddressFormFragment.class);
        waitUntil(() -> text(fields, R.id.et_nipp).equals("PG-7781"));
        assertEquals("Staf Operasional", text(fields, R.id.et_kedudukan));
        assertEquals(View.VISIBLE, fields.findViewById(R.id.input_et_kedudukan).getVisibility());
        assertEquals(View.INVISIBLE, fields.findViewById(R.id.input_tvBuktiTransfer).getVisibility());
        assertEquals(View.INVISIBLE, fields.findViewById(R.id.input_et_tgl).getVisibility());
        View data = page(form, NameFormFragment.class);
        waitUntil(() -> text(data, R.id.tvNopol).equals("D 4321 ABC"));
        data.findViewById(R.id.next_button).performClick();
        // With those fields filled, next passes the check, and a single account gets the
        // payment-type dialog.
        fields.findViewById(R.id.next_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void groupConfirmCreatesTheRenewalWhichThenWaitsForValidation() {
        loggedInAs("#G01", true);
        // Confirming a group renewal lists the server's answer: the new id 2, the transfer code,
        // and each plate numbered from one.
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, confirmIntent()).setup().get();
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.form_contents_text_view).endsWith("2 : B 3333 CC\n\n"));
        String summary = text(confirm.getWindow().getDecorView(), R.id.form_contents_text_view);
        assertTrue(summary, summary.startsWith("id_transaksi : 2\n\n"));
        assertTrue(summary, summary.contains("kode_transfer : TRF-0099\n\n"));
        assertTrue(summary, summary.contains("nopol : \n\n 1 : B 1111 AA\n\n"));

        // The main list now holds two renewals. The floating button refuses a new renewal while
        // renewal 2 waits for validation, and it starts no activity.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Main2ActivityTest.filledList(main, R.id.recViewReport, 2);
        main.findViewById(R.id.fab).performClick();
        waitForToast("Perpanjangan 2 masih menunggu validasi");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bankTransferShowsTheVirtualAccountWhichCopyPutsOnTheClipboard() {
        // Bank transfer shows the virtual account number, an order message that begins with the
        // order id and amount, and an image.
        ConfirmActivity confirm = pay("bank_transfer");
        TextView va = confirm.findViewById(R.id.tvVa);
        waitUntil(() -> va.getVisibility() == View.VISIBLE);
        assertEquals("8860810010001", va.getText().toString());
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tvPaymentMessage).startsWith("Order RP10010001: Rp 350000"));
        waitUntil(() -> ((ImageView) confirm.findViewById(R.id.imageView)).getDrawable() != null);

        // Copy puts the number on the clipboard as plain text, and done goes back to
        // Main2Activity.
        confirm.findViewById(R.id.btCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) confirm.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8860810010001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        confirm.findViewById(R.id.done_button).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gopayOpensItsPaymentPage() {
        // GoPay opens the order's payment page through an ACTION_VIEW intent and hides the done
        // button.
        ConfirmActivity confirm = pay("gopay");
        Intent view = waitForStart(confirm);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18088/pay/RP10010001", view.getDataString());
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.done_button).getVisibility());
    }

    @Test
    public void qrisShowsTheCodeAndTheTexts() {
        // QRIS hides the virtual account and shows the done button, the time-limit text and the
        // code image.
        ConfirmActivity confirm = pay("qris");
        waitUntil(() -> confirm.findViewById(R.id.done_button).getVisibility() == View.VISIBLE);
        assertEquals("Selesaikan pembayaran qris dalam 24 jam", text(confirm.getWindow().getDecorView(), R.id.tvPaymentMessage2));
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.tvVa).getVisibility());
        waitUntil(() -> ((ImageView) confirm.findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void refusedOrderReturnsToTheMainScreen() {
        // A payment type that the order is refused for sends the user back to Main2Activity and
        // finishes the confirm screen.
        ConfirmActivity confirm = pay("pulsa");
        assertEquals(Main2Activity.class.getName(), waitForStart(confirm).getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }
}
