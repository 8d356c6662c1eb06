package com.gallarix.resparking.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.soltevan.robin.MySingleton;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parking.ParkingServer;

/** Starts the stand-in server with fresh seed data; waits for answers on the main looper. */
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        ParkingServer.start();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the activity has started another, and returns that intent. */
    public static Intent waitForStart(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Holds the server while the action runs, then runs the main looper until the shared queue has
     * answered every request that the action sent.
     */
    public static void answerAfter(Runnable action) {
        Set<Request<?>> open = Collections.synchronizedSet(new HashSet<>());
        RequestQueue queue = MySingleton.getPrvInstance(context()).getPrvRequestQueque();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.remove(request);
            }
        };
        queue.addRequestEventListener(listener);
        try {
            synchronized (ParkingServer.class) {
                action.run();
            }
            waitUntil(open::isEmpty);
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a login as MainActivity.onLogin does. */
    public static SharedPrefManager loggedInAs(String uid, boolean group) {
        SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        prefs.saveSPString(SharedPrefManager.SP_UID, uid);
        prefs.saveSPBoolean(SharedPrefManager.SP_SUDAH_LOGIN, true);
        prefs.saveSPBoolean(SharedPrefManager.SP_GROUP, group);
        return prefs;
    }

    public static Fragment shownFragment(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
