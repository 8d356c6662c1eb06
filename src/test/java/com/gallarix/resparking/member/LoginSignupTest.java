/*
 * Drives MainActivity under Robolectric against the local ParkingServer that ServerTest provides,
 * typing into fields by id and clicking buttons. It then checks the next started activity, the
 * toasts, the values stored in SharedPrefManager and which fragment fills the content area. The
 * waiting helpers and context come from ServerTest. The static helpers here are shared so other
 * tests can reuse them. editProfile stores a login and the edit flag before launch, so
 * MainActivity opens straight into the signup form.
 */
package com.gallarix.resparking.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.soltevan.robin.ForgotPasswordFragment;
import com.soltevan.robin.LoginFragment;
import com.soltevan.robin.SignupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parking.ParkingServer;

/** Log in, register or edit the profile, forgot password, Google and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginSignupTest extends ServerTest {

    /**
     * setText fills the field directly, with no key events.
     */
    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(MainActivity activity, int id) {
        // Searches the whole window, so views inside the fragment in the content area are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static void login(MainActivity activity, String uid, String password) {
        type(activity, R.id.uid, uid);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login_button).performClick();
    }

    static MainActivity editProfile(String uid) {
        // A uid starting with "#" is stored as a group account, matching the "#G01" group login
        // below.
        loggedInAs(uid, uid.startsWith("#")).saveSPBoolean(SharedPrefManager.SP_EDIT, true);
        return MainActivityTest.launch(null);
    }

    @Test
    public void loginStoresTheSessionAndOpensMain2Activity() {
        MainActivity activity = MainActivityTest.launch(null);
        login(activity, "1001", "rahasia1");
        assertEquals(Main2Activity.class.getName(), waitForStart(activity).getComponent().getClassName());
        SharedPrefManager prefs = new SharedPrefManager(activity);
        assertEquals("1001", prefs.getSPUid());
        assertTrue(prefs.getSPSudahLogin());
        // A uid without "#" stores the group flag as false.
        assertEquals(false, prefs.getSPGroup());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void groupLoginStoresTheGroupFlag() {
        MainActivity activity = MainActivityTest.launch(null);
        login(activity, "#G01", "grup123");
        waitForStart(activity);
        assertTrue(new SharedPrefManager(activity).getSPGroup());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity activity = MainActivityTest.launch(null);
        // With a rejected password the server's own message is shown, the login form stays, and no
        // session is stored.
        login(activity, "1001", "salah");
        waitForToast("Password salah");
        assertTrue(shownFragment(activity, android.R.id.content) instanceof LoginFragment);
        assertEquals(false, new SharedPrefManager(activity).getSPSudahLogin());
    }

    @Test
    public void unreachableServerShowsTheCodesMessage() {
        MainActivity activity = MainActivityTest.launch(null);
        // The server is stopped after launch so that only the login request fails, which must
        // produce the Volley error toast.
        ParkingServer.stop();
        login(activity, "1001", "rahasia1");
        waitForToast("Maaf,  Server Parkir Pusat tidak bisa dijangkau!");
        assertEquals(false, new SharedPrefManager(activity).getSPSudahLogin());
    }

    @Test
    public void unregisteredMemberRegistersThenLogsInWithTheNewPassword() {
        MainActivity activity = MainActivityTest.launch(null);
        login(activity, "1003", "apa saja");
        // A uid the server knows but that is not registered opens the signup form with any
        // password. The wait also checks the name, so the server's prefill has arrived before the
        // test goes on.
        waitUntil(() -> shownFragment(activity, android.R.id.content) instanceof SignupFragment
                && text(activity, R.id.etName).equals("Andi Pratama"));
        assertEquals("1003", text(activity, R.id.etUid));
        type(activity, R.id.password, "rahasia3");
        type(activity, R.id.confirm_password, "rahasia3");
        activity.findViewById(R.id.submit).performClick();
        // The first submit lacks email and phone, so it must be refused and the form must stay.
        waitForToast("Email dan no telpon wajib diisi");
        assertTrue(shownFragment(activity, android.R.id.content) instanceof SignupFragment);

        type(activity, R.id.etEmail2, "andi@mail.test");
        type(activity, R.id.etNoTelpon, "0811111111");
        activity.findViewById(R.id.submit).performClick();
        // A successful registration restarts MainActivity and shows the new-password toast.
        Intent restart = waitForStart(activity);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("Gunakan Password baru untuk login selanjutnya", ShadowToast.getTextOfLatestToast());

        // A fresh activity proves the new password was stored on the server side.
        MainActivity again = MainActivityTest.launch(null);
        login(again, "1003", "rahasia3");
        assertEquals(Main2Activity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    @Test
    public void signupChecksThePasswordBeforeSending() {
        MainActivity activity = editProfile("1001");
        // An empty password, then mismatched passwords, then five characters are each refused on
        // the device with a toast.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Lengkapi Data Terlebih Dahulu Dengan Benar !", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.password, "abcdef");
        type(activity, R.id.confirm_password, "abcdeg");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Lengkapi Data Terlebih Dahulu Dengan Benar !", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.password, "abc12");
        type(activity, R.id.confirm_password, "abc12");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("minimal password 6 karakter", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts, one per click, show that no request reached the server.
        assertEquals("no Signup toast: nothing was sent", 3, ShadowToast.shownToastCount());
    }

    @Test
    public void groupProfileHidesThePersonalFieldsAndReanchorsTheRest() {
        MainActivity activity = editProfile("#G01");
        // The wait holds until the group data has filled the form, before the other fields are
        // checked.
        waitUntil(() -> text(activity, R.id.etLokasi).equals("Gedung Sentra"));
        assertEquals("PT Maju Jaya", text(activity, R.id.etProdukMember));
        for (int id : new int[]{R.id.wrapper_name, R.id.wrapper_nopol, R.id.wrapper_jenisKendaraan, R.id.wrapper_idKue,
                R.id.wrapper_email, R.id.wrapper_noTelpon, R.id.wrapper_alamat}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // With the personal fields hidden, the password block must now be anchored below the
        // product-member block.
        RelativeLayout.LayoutParams password = (RelativeLayout.LayoutParams) activity.findViewById(R.id.wrapper_password).getLayoutParams();
        assertEquals(R.id.wrapper_produkMember, password.getRule(RelativeLayout.BELOW));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_password).getVisibility());
    }

    @Test
    public void unknownGroupShowsTheServersMessage() {
        MainActivity activity = editProfile("#G99");
        // For an unknown group the server's message is shown and the personal fields stay visible.
        waitForToast("Group tidak ditemukan");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_name).getVisibility());

        ShadowToast.reset();
        // An edit-mode activity is built and destroyed inside answerAfter. No toast may follow, so
        // an answer arriving after the activity is gone must stay silent.
        answerAfter(() -> {
            new SharedPrefManager(context()).saveSPBoolean(SharedPrefManager.SP_EDIT, true);
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        });
        assertEquals("left before the answer", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void forgotPasswordFormReturnsToLogin() {
        MainActivity activity = MainActivityTest.launch(null);
        activity.findViewById(R.id.forgot_password).performClick();
        waitUntil(() -> shownFragment(activity, android.R.id.content) instanceof ForgotPasswordFragment);
        // The forgot-password title set by MainActivity must appear on the form.
        assertEquals("Forgot Password", text(activity, R.id.title));
        type(activity, R.id.uid, "1001");
        activity.findViewById(R.id.submit).performClick();
        // Submitting shows a toast and returns to the login form.
        assertEquals("Forgot Password", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shownFragment(activity, android.R.id.content) instanceof LoginFragment);
    }

    @Test
    public void googleAndFacebookButtonsAnswerWithTheirToasts() {
        MainActivity activity = MainActivityTest.launch(null);
        activity.findViewById(R.id.google).performClick();
        // Each button is expected to answer at once with a toast naming its provider.
        assertEquals("Google", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.facebook).performClick();
        assertEquals("Facebook", ShadowToast.getTextOfLatestToast());
    }
}
