package com.soltevan.robin;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private static MySingleton prvInstance;
    private static Context prvContext;
    private static RequestQueue prvRequestQueque = null;

    /**
     * The queue is built from the application context, so it is not tied to any one activity.
     */
    private MySingleton(Context context){
        prvContext = context.getApplicationContext();
        prvRequestQueque = getPrvRequestQueque();
    }

    public RequestQueue getPrvRequestQueque(){
        if (prvRequestQueque == null){
            prvRequestQueque = Volley.newRequestQueue(prvContext.getApplicationContext());
        }

        return prvRequestQueque;
    }

    /**
     * Synchronized so only one instance is ever created; the application context of the first
     * call is the one kept, and later contexts are ignored.
     */
    public  static synchronized MySingleton getPrvInstance(Context context){
        if (prvInstance == null){
            prvInstance = new MySingleton(context);
        }

        return prvInstance;
    }

    public <T> void addToRequestque (Request<T> request){
        prvRequestQueque.add(request);
    }

}
