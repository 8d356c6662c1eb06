/*
 * Lets the user pick one or more nopol entries and passes them on to perpanjangan.Main. onCreate
 * reads the stored uid and POSTs it to the "?q=getNopol" endpoint. The JSON array in the reply
 * becomes StringWithTag items behind a MultiCheckAdapter. A text field filters the list once the
 * adapter exists. The button collects the selected items into a String[] extra named "array" and
 * starts the next screen.
 */
package com.gallarix.resparking.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallarix.resparking.member.helper.MultiCheckAdapter;
import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.gallarix.resparking.member.helper.StringWithTag;
import com.gallarix.resparking.member.perpanjangan.Main;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiNopol extends AppCompatActivity implements View.OnClickListener {
    ListView listView;
    Button button;
    MultiCheckAdapter adapter;
    /**
     * L_UID starts empty, so if no uid is stored the request may still go out with an empty
     * string.
     */
    String L_UID="",vStrURL_getNopol,urlWebservice;
    SharedPrefManager sharedPrefManager;
    ArrayList<StringWithTag> nopolList = new ArrayList<StringWithTag>();
    /**
     * Filled by the adapter as the user checks items, not by this class.
     */
    ArrayList<StringWithTag> selectedNopolList = new ArrayList<StringWithTag>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_nopol);
        findViewsById();
        urlWebservice = getString(R.string.urlwebservice);
        // This endpoint uses the v1 base with a query string, unlike the path-style v2 endpoints.
        vStrURL_getNopol = urlWebservice + "?q=getNopol";
        sharedPrefManager = new SharedPrefManager(this);
        // This is the uid that MainActivity stores after a successful login.
        L_UID = sharedPrefManager.getSPUid();
        // The request is asynchronous, so adapter stays null until the response is parsed. The
        // filter listener and onClick below both allow for that.
        getNopol();

        EditText tvFilter=this.findViewById(R.id.tvFilter);
        tvFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        button.setOnClickListener(this);
    }
    private void findViewsById() {
        listView = findViewById(R.id.list);
        button = findViewById(R.id.testbutton);
    }

    @Override
    public void onClick(View view) {
        // A count of 0, whether the adapter is still null or nothing is checked, shows a hint
        // instead of navigating.
        int jmlselected=adapter == null ? 0 : adapter.getSelected().size();
        String[] array = new String[jmlselected];
        if(jmlselected>0){
            for (int i=0;i<jmlselected;i++){
                // Each selected item goes through String.valueOf, so the extra holds whatever that
                // item's toString returns, in the adapter's selection order.
                array[i]=String.valueOf(adapter.getSelected().get(i));
            }
            Intent intent = new Intent(MultiNopol.this, Main.class);
            intent.putExtra("array", array);
            startActivity(intent);
        }else {
            Toasty.info(this, "Mohon Pilih nopol Kendaraan terlebih dahulu!",Toast.LENGTH_SHORT).show();
        }

    }

    void getNopol(){
        // Expects a bare JSON array. A JSON object or any other text throws JSONException and only
        // shows the error toast, leaving the list empty.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, vStrURL_getNopol,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray=new JSONArray(response);
                            // Each element needs a "nopol" string and an integer "id_member". If
                            // either is missing, the loop stops with JSONException: earlier items
                            // stay in nopolList but no adapter is built, so the filter and button
                            // keep treating the list as empty.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                                String nopol=object.getString("nopol");
                                Integer id_member=object.getInt("id_member");
                                // getString returns "null" for a JSON null value. For example,
                                // {"nopol":null,"id_member":5} becomes a blank label tagged 5.
                                if(nopol.equals("null")){
                                    nopol="";
                                }
                                nopolList.add(new StringWithTag(nopol,id_member));
                            }

                            // Multiple choice lets the ListView keep several rows checked at once.
                            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                            // selectedNopolList is passed into the adapter, and the adapter
                            // records selections in it.
                            adapter = new MultiCheckAdapter(MultiNopol.this, R.layout.multicheckitem, nopolList, selectedNopolList);
                            adapter.setSelectedOnTop(true);
                            adapter.setMatchMode(3);
                            listView.setAdapter(adapter);

                        } catch (JSONException e) {
                            Toasty.error(MultiNopol.this, "Maaf,  ada error !",Toast.LENGTH_SHORT,true).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(MultiNopol.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!",Toast.LENGTH_SHORT,true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("uid", L_UID);
                return param;
            }
        };
        // Uses the robin library's MySingleton queue rather than this package's.
        com.soltevan.robin.MySingleton.getPrvInstance(MultiNopol.this).addToRequestque(stringRequest);
    }
}
