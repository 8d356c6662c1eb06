/*
 * Runs one page of a multi-step form hosted by the Main activity. It fills a list with the strings
 * Main supplies and shows two read-only fields, location and member product. It posts the stored
 * uid to the webservice and fills those fields from the JSON reply. Next saves the form through
 * Main's static methods only when both fields hold text. In onViewCreated, mView, the list and
 * L_UID must be set before initViews and getDataAkun read them.
 */
package com.gallarix.resparking.member.perpanjangan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallarix.resparking.member.R;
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

public class NameFormFragment2 extends Fragment {


    private Context mContext;
    private EditText mNameEditText;
    private EditText tvJenisKendaraan;
    private EditText tvNopol;
    private EditText tvProdukMember;
    private EditText tvLokasi;
    private EditText tvKue;
    private Button mNextButton;
    private Button mPreviousButton;
    private EditText mEmailEditText;
    private EditText mUsernameEditText;
    private Form mForm;
    private View mView;
    private ArrayList<itemNopol> mItemNopolList;
    private adapterNopol mAdapterNopol;
    private RecyclerView mRecylerView;

    /**
     * Built in onViewCreated from the webservice base URL plus the getRegis_group query.
     */
    String vStrURL_getDataAkun_group;
    /**
     * Empty until onViewCreated loads it from SharedPrefManager; getParams reads it when the
     * request body is built.
     */
    String L_UID= "";
    SharedPrefManager sharedPrefManager;
    String urlWebservice;


    public NameFormFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static NameFormFragment2 newInstance(){
        return new NameFormFragment2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;   //== activity
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_name_form2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        super.onViewCreated(view, savedInstanceState);
        // Kept because initViews finds its views through mView, not through the method argument.
        mView = view;

        mRecylerView = view.findViewById(R.id.recViewNopol);
        mRecylerView.setHasFixedSize(true);
        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must exist before initViews adds one item per entry from Main.
        mItemNopolList = new ArrayList<>();

        urlWebservice = getString(R.string.urlwebservice);
        vStrURL_getDataAkun_group = urlWebservice+"?q=getRegis_group";

        sharedPrefManager = new SharedPrefManager(getActivity());
        L_UID = sharedPrefManager.getSPUid();

        initViews();

        getDataAkun();
    }

    private void initViews(){

        // The host activity must be Main, or the cast throws ClassCastException.
        String[] myData =  ((Main)getActivity()).getMyData();;

        // Each entry becomes an item whose id is its index, so {"A","B"} gives (0,"A") and
        // (1,"B"); an empty array leaves the list empty.
        for (int i = 0; i <= myData.length - 1; i++) {
            mItemNopolList.add(new itemNopol(i, myData[i].toString()));
        }

        mAdapterNopol = new adapterNopol(getActivity(), mItemNopolList);
        mRecylerView.setAdapter(mAdapterNopol);


        tvLokasi = mView.findViewById(R.id.tvLokasi);
        tvProdukMember = mView.findViewById(R.id.tvProdukMember);

        // The user cannot type here; only a server reply with ada == 1 fills these fields.
        tvLokasi.setEnabled(false);
        tvProdukMember.setEnabled(false);

        mPreviousButton = mView.findViewById(R.id.previous_button);
        /*** Set a click listener for mPreviousButton ***/
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*** If current page is not the first fragment in our form ***/
                if (Main.getCurrentPage() > 0) {
                    Main.onPreviousButtonClicked();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });



        mNextButton = mView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields stay blank until the server reply fills them, so Next is blocked
                // until then.
                if (valid()) {
                    mForm = Main.getForm();
                    mForm.setUsername(tvLokasi.getText().toString());
                    mForm.setUsername(tvProdukMember.getText().toString());

                    Main.saveForm(mForm);
                    Main.onNextButtonClicked();

                } else {
                    Toasty.info(getActivity(), "All fields are mandatory!", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Both fields must hold text after trimming, so "   " fails just as "" does.
     */
    private boolean valid() {

        return tvLokasi.getText().toString() != null && !tvLokasi.getText().toString().trim().equals("")
                && tvProdukMember.getText().toString() != null && !tvProdukMember.getText().toString().trim().equals("");
    }

    /**
     * Posts the uid as a form field and expects a JSON array whose first object holds the account
     * data.
     */
    void getDataAkun() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, vStrURL_getDataAkun_group,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The user may have left before the answer came.
                        if (getActivity() == null) return;

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array or any missing key below throws JSONException, which
                            // ends in the error toast.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            int ada = jsonObject.getInt("ada");
                            String pesan = jsonObject.getString("pesan");

                            String nama = jsonObject.getString("nama");
                            String jenis_kendaraan = jsonObject.getString("jenis_kendaraan");
                            String tipe_produk = jsonObject.getString("tipe_produk");
                            Integer biaya = jsonObject.getInt("biaya");
                            String kode_lokasi = jsonObject.getString("kode_lokasi");
                            String lokasi = jsonObject.getString("lokasi");

                            // org.json returns a JSON null as the text "null" from getString, so
                            // those values are turned into empty strings before they are shown.
                            if (pesan.equals("null")) {pesan = "";}
                            if (nama.equals("null")) {nama = "";}
                            if (jenis_kendaraan.equals("null")) {jenis_kendaraan = "";}
                            if (tipe_produk.equals("null")) {tipe_produk = "";}
                            if (kode_lokasi.equals("null")) {kode_lokasi = "";}
                            if (lokasi.equals("null")) {lokasi = "";}

                            // ada == 1 means the account was found; any other value shows the
                            // server's pesan instead.
                            if (ada == 1){
                                tvLokasi.setText(lokasi);
                                tvProdukMember.setText(nama);

                            }else {
                                Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Any reply that is not the expected JSON shape lands here.
                            Toasty.error(getActivity(), "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;

                        // Runs on network failures, timeouts or error status codes, when no usable
                        // reply exists.
                        Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                        error.printStackTrace();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", L_UID);
                return params;
            }
        };
        // Goes on the request queue shared through MySingleton, which keeps the application
        // context of its first call.
        MySingleton.getPrvInstance(getActivity()).addToRequestque(stringRequest);
    }


}
