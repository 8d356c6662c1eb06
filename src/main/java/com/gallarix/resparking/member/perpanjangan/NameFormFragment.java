/*
 * Shows an account's details, fetched from a web service, as read-only fields on one page of a
 * multi-page form, and moves the user between pages. When the view is created, the fields are
 * bound and disabled, the stored uid is read from SharedPrefManager, and it is posted to the v2
 * "customer" endpoint. The JSON reply fills the fields when its "ada" value is 1; otherwise the
 * server's message is shown. Next proceeds only when the four main fields hold non-blank text,
 * saving into the Form from Main before advancing. Previous steps back a page, or leaves the
 * activity on the first page.
 */
package com.gallarix.resparking.member.perpanjangan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.soltevan.robin.MySingleton;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameFormFragment extends Fragment {
    /**
     * The only POST parameter of the lookup. It stays empty until onViewCreated loads it, and
     * getParams reads it when Volley builds the request body, so it must be set before the request
     * is queued.
     */
    String L_UID="";
    private EditText mUsernameEditText;
    private EditText mNameEditText;
    private EditText mEmailEditText;
    private Button mPreviousButton;
    private Button mNextButton;
    private View mView;
    private Form mForm;
    private Context mContext;
    private EditText tvNopol;
    private EditText tvLokasi;
    private EditText tvJenisKendaraan;
    private EditText tvProdukMember;
    private EditText tvKue;
    private EditText tvVe;
    String urlWebservice;
    String urlWebservicev2;
    String vStrURL_getDataAkun;
    SharedPrefManager sharedPrefManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static NameFormFragment newInstance() {
        return new NameFormFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is called with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_name_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mView = view;

        // initViews must run before getDataAkun, because the response listener writes into the
        // views it binds.
        initViews();

        // getString needs the fragment to be attached, which holds during onViewCreated.
        urlWebservice = getString(R.string.urlwebservice);
        urlWebservicev2 = getString(R.string.urlwebservicev2);

        // No separator is inserted, so the base URL resource must end with any slash the endpoint
        // path needs.
        vStrURL_getDataAkun = urlWebservicev2+"customer";
        sharedPrefManager = new SharedPrefManager(getActivity());
        L_UID = sharedPrefManager.getSPUid();
        getDataAkun();
    }

    private void getDataAkun() {
        // The reply is taken as plain text and parsed as a JSON array in the listener, not by
        // Volley.
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, vStrURL_getDataAkun, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The user may have left before the answer came.
                        if (getActivity() == null) return;
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element is read; an empty array throws JSONException
                            // and ends in the error toast below.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            int ada = jsonObject.getInt("ada");
                            String kodeCus = jsonObject.getString("kode_cus");
                            String kodeCard = jsonObject.getString("kode_card");
                            String syarat = jsonObject.getString("syarat");
                            String jenisCard = jsonObject.getString("jenis_card");
                            String namaAnggota = jsonObject.getString("nama_anggota");
                            String alamat = jsonObject.getString("alamat");
                            String jk = jsonObject.getString("jk");
                            String tmpLhr = jsonObject.getString("tmp_lhr");
                            String kelompok = jsonObject.getString("kelompok");
                            String groupPerusahaan = jsonObject.getString("group_perusahaan");
                            String produkMember = jsonObject.getString("produk_member");
                            String status = jsonObject.getString("status");
                            String statusBayar = jsonObject.getString("status_bayar");
                            String periodeAkhir = jsonObject.getString("periode_akhir");
                            String kodeLokasi = jsonObject.getString("kode_lokasi");
                            String noRekening = jsonObject.getString("no_rekening");
                            String namaLokasi = jsonObject.getString("nama_lokasi");
                            String namaProduk = jsonObject.getString("nama_produk");
                            String pesan = jsonObject.getString("pesan");
                            String noTelp = jsonObject.getString("no_telp");
                            // getInt throws when the key is missing or not numeric, a JSON null
                            // included, so one bad field rejects the whole reply through the
                            // catch.
                            Integer tarif = jsonObject.getInt("tarif");
                            String virtualAccount = jsonObject.getString("virtualAccount");

                            // getString turns a JSON null into the text "null", and these lines
                            // blank such values so the fields show nothing. A real string "null"
                            // from the server is blanked too.
                            if(kodeCus.equals("null")) kodeCus ="";
                            if(kodeCard.equals("null")) kodeCard ="";
                            if(syarat.equals("null")) syarat ="";
                            if(jenisCard.equals("null")) jenisCard ="";
                            if(namaAnggota.equals("null")) namaAnggota ="";
                            if(alamat.equals("null")) alamat ="";
                            if(jk.equals("null")) jk ="";
                            if(tmpLhr.equals("null")) tmpLhr ="";
                            if(kelompok.equals("null")) kelompok ="";
                            if(groupPerusahaan.equals("null")) groupPerusahaan ="";
                            if(produkMember.equals("null")) produkMember ="";
                            if(status.equals("null")) status ="";
                            if(statusBayar.equals("null")) statusBayar ="";
                            if(periodeAkhir.equals("null")) periodeAkhir ="";
                            if(kodeLokasi.equals("null")) kodeLokasi ="";
                            if(noRekening.equals("null")) noRekening ="";
                            if(namaLokasi.equals("null")) namaLokasi ="";
                            if(namaProduk.equals("null")) namaProduk ="";
                            if(namaAnggota.equals("null")) namaAnggota ="";
                            if(noTelp.equals("null")) noTelp ="";

                            // Any value other than 1 shows the server's pesan and leaves the
                            // fields empty, so valid() fails and Next stays blocked.
                            if(ada==1){
                                tvNopol.setText(kodeCus);
                                tvLokasi.setText(namaLokasi);
                                tvJenisKendaraan.setText(kelompok);
                                tvProdukMember.setText(namaProduk);
                                tvKue.setText(kodeCard);
                            }else{
                                Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toasty.error(getActivity(), "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // Reached on network failure or a non-success HTTP status; the cause is
                        // only printed to the log.
                        Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                        error.printStackTrace();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid",L_UID);
                return params;
            }
        };

        // The request runs asynchronously, so the listeners can fire after the fragment is
        // detached; that is why both check getActivity() first.
        MySingleton.getPrvInstance(getActivity()).addToRequestque(stringRequest);


    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {

        tvNopol = mView.findViewById(R.id.tvNopol);
        tvLokasi= mView.findViewById(R.id.tvLokasi);
        tvJenisKendaraan = mView.findViewById(R.id.tvJenisKendaraan);
        tvProdukMember = mView.findViewById(R.id.tvProdukMember);
        tvKue = mView.findViewById(R.id.tvKue);

        // Disabled so only the server reply fills them; valid() therefore passes only after a
        // lookup with non-empty values.
        tvNopol.setEnabled(false);
        tvLokasi.setEnabled(false);
        tvJenisKendaraan.setEnabled(false);
        tvProdukMember.setEnabled(false);
        tvKue.setEnabled(false);

        mPreviousButton = mView.findViewById(R.id.previous_button);
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, on page 0 the back press hands control to the activity, while on
                // page 2 Main moves to page 1.
                if (Main.getCurrentPage() > 0)
                    Main.onPreviousButtonClicked();
                else
                    getActivity().onBackPressed();
            }
        });

        mNextButton = mView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Form is fetched, written and saved only when valid() passes; otherwise a
                // toast is shown and the page does not change.
                if (valid()) {
                    mForm = Main.getForm();
                    mForm.setUsername(tvNopol.getText().toString());
                    mForm.setUsername(tvLokasi.getText().toString());
                    mForm.setUsername(tvJenisKendaraan.getText().toString());
                    mForm.setUsername(tvProdukMember.getText().toString());
                    mForm.setUsername("123");
                    Main.saveForm(mForm);

                    Main.onNextButtonClicked();
                } else {
                    Toast.makeText(getActivity(),"All fields are mandatory!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean valid() {
      // Each value is trimmed, so a field holding only spaces counts as empty. For example, a JSON
      // null for nama_lokasi becomes "" and makes this return false.
      return tvNopol.getText().toString() != null && !tvNopol.getText().toString().trim().equals("")
                && tvLokasi.getText().toString() != null && !tvLokasi.getText().toString().trim().equals("")
                && tvJenisKendaraan.getText().toString() != null && !tvJenisKendaraan.getText().toString().trim().equals("")
                && tvProdukMember.getText().toString() != null && !tvProdukMember.getText().toString().trim().equals("");
    }
}
