/*
 * Keeps one process-wide Volley RequestQueue behind static fields, created from the application
 * context. getPrvInstance is synchronized, so the first caller builds the instance and its queue
 * and every later caller gets the same one. addToRequestque reads the static queue directly, so it
 * relies on getPrvInstance having run first.
 */
package com.gallarix.resparking.member;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private static MySingleton prvInstance;
    private static Context prvContext;
    private static RequestQueue prvRequestQueque;


    /**
     * Only the application context is kept in the static field, so no activity outlives its screen.
     */
    private MySingleton(Context ctx) {
        prvContext = ctx.getApplicationContext();
        prvRequestQueque = getPrvRequestQueque();
    }

    public RequestQueue getPrvRequestQueque() {
        // Lazy creation; the constructor calls this, so after construction the queue always
        // exists.
        if (prvRequestQueque == null) {
            prvRequestQueque = Volley.newRequestQueue(prvContext.getApplicationContext());
        }
        return prvRequestQueque;
    }

    public static synchronized MySingleton getPrvInstance(Context ctx) {
        if (prvInstance == null) {
            prvInstance = new MySingleton(ctx);
        }
        return prvInstance;
    }

    public <T> void addToRequestque(Request<T> request) {
        prvRequestQueque.add(request);
    }
}
