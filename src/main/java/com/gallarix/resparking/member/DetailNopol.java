/*
 * Shows the plate numbers of one renewal in a vertical RecyclerView. onCreate wires the adapter to
 * mItemNopolList, builds the endpoint from the urlwebservice string resource, reads the stored uid
 * and the renewal id, and then calls getDataPerpanjangan. That method posts both values through
 * the shared Volley queue. On success it appends the plates to the same list the adapter holds and
 * notifies the adapter. Otherwise it shows the server's message or an error toast.
 */
package com.gallarix.resparking.member;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.gallarix.resparking.member.helper.adapterNopol;
import com.gallarix.resparking.member.helper.itemNopol;
import com.soltevan.robin.MySingleton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the plates of one renewal, given as the "idPerpanjangan" extra.
 */
public class DetailNopol extends AppCompatActivity {
    /**
     * All four are set in onCreate before the request is queued, because getParams reads L_UID and
     * idPerpanjangan only when the queue builds the request body.
     */
    String urlWebservice, vStrURL_getDataPerpanjangan_group, L_UID, idPerpanjangan;
    /**
     * The adapter is given this same list object, so plates appended here appear once
     * notifyDataSetChanged runs.
     */
    private ArrayList<itemNopol> mItemNopolList = new ArrayList<>();
    private adapterNopol mAdapterNopol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_nopol);
        RecyclerView recyclerView = findViewById(R.id.recViewNopol);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapterNopol = new adapterNopol(this, mItemNopolList);
        recyclerView.setAdapter(mAdapterNopol);

        urlWebservice = getString(R.string.urlwebservice);
        vStrURL_getDataPerpanjangan_group = urlWebservice + "?q=getDataPerpanjangan_group";
        L_UID = new SharedPrefManager(this).getSPUid();
        idPerpanjangan = getIntent().getStringExtra("idPerpanjangan");
        getDataPerpanjangan();
    }

    /**
     * The answer is an array: element 0 holds ada and pesan, each later element one plate.
     */
    void getDataPerpanjangan() {
        // A form-encoded POST. Volley delivers both listeners on the main thread, so the list and
        // the toasts can be touched directly.
        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_getDataPerpanjangan_group, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArr = new JSONArray(response);
                    JSONObject jObj = jArr.getJSONObject(0);
                    int ada = jObj.getInt("ada");
                    String pesan = jObj.getString("pesan");
                    if (ada == 1) {
                        // The loop starts at 1 because element 0 is the status object. Each plate
                        // gets index i - 1, so an answer of three elements yields two items
                        // numbered 0 and 1.
                        for (int i = 1; i < jArr.length(); i++) {
                            mItemNopolList.add(new itemNopol(i - 1, jArr.getJSONObject(i).getString("nopol")));
                        }
                        mAdapterNopol.notifyDataSetChanged();
                    } else {
                        // Any ada other than 1 leaves the list untouched and shows the server's
                        // pesan text as a long toast.
                        Toast.makeText(DetailNopol.this, pesan, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON array or lacks ada, pesan or nopol.
                    Toasty.error(DetailNopol.this, "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers every Volley failure, such as no connection, a timeout or an HTTP error
                // status.
                Toasty.error(DetailNopol.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", L_UID);
                params.put("idPerpanjangan", idPerpanjangan);
                return params;
            }
        };
        // The request runs on the app-wide queue that MySingleton holds, not on a queue owned by
        // this activity.
        MySingleton.getPrvInstance(this).addToRequestque(sr);
    }
}
