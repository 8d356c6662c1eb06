/*
 * Drives the member's main screen, the renewal list, a renewal's plate detail and the content page
 * under Robolectric. Each test logs in as a group account ("#G01") or a single one ("1001"),
 * builds the activity, then waits for the server's answers before it reads rows, toasts or started
 * intents. Rows are read by view id through text(), so the assertions pin the exact strings each
 * row binds.
 */
package com.gallarix.resparking.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.webkit.WebView;

import com.gallarix.resparking.member.helper.SharedPrefManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the renewal list, a renewal's plates and the content page. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest extends ServerTest {

    /**
     * Waits until the list has exactly the given number of entries, both in its adapter and as
     * laid-out children, so getChildAt can be read at once. It returns the list so that tests in
     * other classes can use it too, such as the group confirm test that expects two rows.
     */
    static RecyclerView filledList(Main2Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void bottomNavigationSwitchesThePages() {
        // A single account lands on the renewal-group page first. The messages tab then loads the
        // content page into the WebView, which is checked through the last URL the shadow
        // recorded.
        loggedInAs("1001", false);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(shownFragment(activity, R.id.fragment_container) instanceof PerpanjanganGroupFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);

        navigation.setSelectedItemId(R.id.navigation_messages);
        waitUntil(() -> shownFragment(activity, R.id.fragment_container) instanceof MessagesFragment);
        WebView page = activity.findViewById(R.id.webview);
        waitUntil(() -> "http://127.0.0.1:18088/content".equals(shadowOf(page).getLastLoadedUrl()));

        navigation.setSelectedItemId(R.id.navigation_music);
        waitUntil(() -> shownFragment(activity, R.id.fragment_container) instanceof MusicFragment);
    }

    @Test
    public void editProfilStoresTheEditFlagAndReopensMainActivity() {
        loggedInAs("1001", false);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The edit-profile menu item both stores the edit flag and starts MainActivity, which then
        // opens the signup form in edit mode.
        shadowOf(activity).clickMenuItem(R.id.edit_profil);
        assertTrue(new SharedPrefManager(activity).getSPEdit());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renewalListShowsReloadsAndSwipesToTheDetail() throws Exception {
        loggedInAs("#G01", true);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The group has one renewal, and each field is bound as the server sends it. The id row
        // carries an "id : " prefix, while the others show bare values.
        RecyclerView list = filledList(activity, R.id.recViewReport, 1);
        View row = list.getChildAt(0);
        assertEquals("id : 1", text(row, R.id.txt_idTransaksi));
        assertEquals("2026-11-01 s/d 2026-11-30", text(row, R.id.txt_periode));
        assertEquals("1", text(row, R.id.tv_status));
        assertEquals("TRF-0001", text(row, R.id.txt_buktiTransfer));
        assertEquals("2026-11-02", text(row, R.id.txt_tanggalTransfer));
        assertEquals("600000", text(row, R.id.txt_biaya));
        assertEquals("Tervalidasi", text(row, R.id.txt_info));
        assertEquals("2026-11-02 09:15:00", text(row, R.id.tvTgl_transaksi));

        // Reload sets a new adapter instead of refilling the old one, so the test waits for a
        // different instance and then counts its rows.
        RecyclerView.Adapter<?> first = list.getAdapter();
        activity.findViewById(R.id.reload).performClick();
        waitUntil(() -> list.getAdapter() != first);
        assertEquals(1, list.getAdapter().getItemCount());

        // ItemTouchHelper is attached as the list's first item decoration and keeps its callback
        // in a private field. Calling onSwiped on that callback replaces a drag gesture. A left
        // swipe on row 0 must start DetailNopol with that row's id.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNopol.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("idPerpanjangan"));

        // Resets the toast count, then reloads and switches to another page before the answer is
        // let through. No toast may appear once the list's page has gone.
        ShadowToast.reset();
        answerAfter(() -> {
            activity.findViewById(R.id.reload).performClick();
            ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_music);
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals("left before the answer", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyRenewalListShowsNoRowsAndNoError() {
        // A single account has no renewals, so the adapter is set with zero rows and no toast
        // reports an error.
        loggedInAs("1001", false);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recViewReport);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void detailListsTheRenewalsPlatesNumberedFromOne() {
        loggedInAs("#G01", true);
        DetailNopol activity = Robolectric.buildActivity(DetailNopol.class,
                new Intent(context(), DetailNopol.class).putExtra("idPerpanjangan", "1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recViewNopol);
        // Rows are numbered by position starting at one, apart from the plate text: row 0 shows
        // "1" and row 1 shows "2".
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("1", text(list.getChildAt(0), R.id.tv_noUrut));
        assertEquals("B 1111 AA", text(list.getChildAt(0), R.id.tv_nopol));
        assertEquals("2", text(list.getChildAt(1), R.id.tv_noUrut));
        assertEquals("B 2222 BB", text(list.getChildAt(1), R.id.tv_nopol));
    }

    @Test
    public void detailOfAnUnknownRenewalShowsTheServersMessage() {
        loggedInAs("#G01", true);
        // For an id the server does not know, the server's own message is shown as a toast.
        Robolectric.buildActivity(DetailNopol.class,
                new Intent(context(), DetailNopol.class).putExtra("idPerpanjangan", "99")).setup();
        waitForToast("Data perpanjangan tidak ditemukan");
    }
}
