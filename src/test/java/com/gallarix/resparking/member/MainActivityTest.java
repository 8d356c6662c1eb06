/*
 * Checks what MainActivity shows on launch. A fresh start gets the login form with its title,
 * font, logo and light theme. A deep link is logged first, a stored login jumps to Main2Activity,
 * and a stored edit flag opens the signup form in edit mode.
 */
package com.gallarix.resparking.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.soltevan.robin.LoginFragment;
import com.soltevan.robin.SignupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Opening the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /**
     * Starts MainActivity from the package's launcher intent, after checking that the launcher
     * points to it. The data argument becomes the intent's URI, or null for a plain start.
     */
    static MainActivity launch(Uri data) {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher.setData(data)).setup().get();
    }

    @Test
    public void freshStartShowsTheLoginForm() {
        MainActivity activity = launch(null);
        assertTrue(shownFragment(activity, android.R.id.content) instanceof LoginFragment);
        TextView title = activity.findViewById(R.id.title);
        assertEquals("New Resparking Member", title.getText().toString());
        // A typeface other than the default shows that the font set by the activity reached the
        // title.
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
        // A background luminance above 0.8 tells the light theme from the dark one. The theme must
        // be set before the form is inflated for this colour to apply.
        int background = ((ColorDrawable) shownFragment(activity, android.R.id.content).getView().getBackground()).getColor();
        assertTrue("light theme", Color.luminance(background) > 0.8f);
        assertNotNull(((ImageView) activity.findViewById(R.id.logo)).getDrawable());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deepLinkIsLoggedThenTheLoginFormShows() {
        MainActivity activity = launch(Uri.parse("https://member.resparking.test/reset/abc"));
        assertTrue(shownFragment(activity, android.R.id.content) instanceof LoginFragment);
        // The deep link is written to the log under tag MyApp before anything else, and the login
        // form still shows.
        assertTrue(ShadowLog.getLogsForTag("MyApp").get(0).msg.startsWith("Deep link clicked https://member.resparking.test/reset/abc"));
    }

    @Test
    public void storedLoginGoesOnToMain2Activity() {
        loggedInAs("1001", false);
        MainActivity activity = launch(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // After starting Main2Activity, the launcher activity finishes, so going back does not
        // return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedEditFlagOpensTheSignupFormInEditMode() {
        SharedPrefManager prefs = loggedInAs("1001", false);
        prefs.saveSPBoolean(SharedPrefManager.SP_EDIT, true);
        // Built without the launcher intent: the stored edit flag alone picks the signup form,
        // with the stored uid filled in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(shownFragment(activity, android.R.id.content) instanceof SignupFragment);
        assertEquals("1001", ((EditText) activity.findViewById(R.id.etUid)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.logo)).getDrawable());
        // The flag is cleared once the edit form opens. The name arrives later, from the server's
        // answer.
        assertFalse(prefs.getSPEdit());
        waitUntil(() -> ((EditText) activity.findViewById(R.id.etName)).getText().toString().equals("Budi Santoso"));
        assertFalse(activity.isFinishing());
        // Turning the device rebuilds the form without its uid.
        controller.recreate();
    }
}
