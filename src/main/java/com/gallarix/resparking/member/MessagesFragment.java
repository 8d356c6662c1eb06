/*
 * Asks the customer/content endpoint for a page address and shows it in a WebView. onCreateView
 * builds the endpoint URL and finds the WebView. onViewCreated then fires a parameterless POST
 * through the robin MySingleton queue. When the reply has status_code 200, the listener loads
 * data.webview_url into the WebView.
 */
package com.gallarix.resparking.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends Fragment {
    private View mView;

    private WebView myWebView;
    String urlWebservice,urlWebservicev2,vStrURL_getContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The URL is built here because onViewCreated, which sends the request, always runs after
        // onCreateView.
        urlWebservice=getString(R.string.urlwebservice);
        urlWebservicev2=getString(R.string.urlwebservicev2);
        vStrURL_getContent = urlWebservicev2 +"customer/content";
        View root = inflater.inflate(R.layout.fragment_messages, container, false);
        myWebView = root.findViewById(R.id.webview);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        loadWebview();
    }

    private void loadWebview() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, vStrURL_getContent,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The user may have left before the answer came.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "status_code" or "message" throws JSONException, which
                            // leads to the generic error toast.
                            int status_code = jsonObject.getInt("status_code");
                            // "data" is null when it is no JSON object; only status 200 reads it.
                            JSONObject data= jsonObject.optJSONObject("data");
                            String message= jsonObject.getString("message");
                            // Codes other than 200 leave the WebView empty and show nothing.
                            if (status_code == 200) {
                                // A missing "webview_url" also throws JSONException and is caught
                                // below.
                                String webview_url=data.getString("webview_url");
                                myWebView.loadUrl(webview_url);
                            }
                        } catch (JSONException e) {
                            // getActivity() is known to be non-null here because of the guard at
                            // the top of the listener.
                            Toasty.error(getActivity(),"Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path, since Toasty needs a live context.
                if (getActivity() == null) return;
                Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT ,true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form fields are sent, so the POST goes out with an empty body.
                return new HashMap<>();
            }
        };
        com.soltevan.robin.MySingleton.getPrvInstance(getActivity()).addToRequestque(stringRequest);
    }

}
