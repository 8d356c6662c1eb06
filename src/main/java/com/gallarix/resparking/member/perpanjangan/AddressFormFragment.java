/*
 * Shows one page of a multi-page member form and fills it from a server lookup. Once the view
 * exists, it reads the uid and group flag from SharedPrefManager and POSTs the uid to one of two
 * endpoints. It takes the first object of the returned JSON array, stores tarif and shows one of
 * two field sets: nipp and kedudukan when tarif is 0, or the transfer proof and date otherwise.
 * The Next button checks the fields against the same tarif rule, copies the values into
 * SharedPreferences and into Main's Form, and then asks Main to move on. The date field opens a
 * picker that writes the date as yyyy-MM-dd.
 */
package com.gallarix.resparking.member.perpanjangan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFormFragment extends Fragment {
    /**
     * Shared listener created in initViews. The date field's click handler passes it to each new
     * DatePickerDialog, so every picker writes into myCalendar and then refreshes the label.
     */
    DatePickerDialog.OnDateSetListener date;
    private TextInputLayout input_tvBuktiTransfer;
    private TextInputLayout input_txt_tgl;
    private TextInputLayout input_et_kedudukan;
    private TextInputLayout input_et_nipp;
    private Context mContext;
    private Button mNextButton;
    private Button mPreviousButton;
    private EditText mStreetEditText;
    private EditText mHouseNumberEditText;
    private EditText mZipEditText;
    private EditText mCityEditText;
    private EditText mCountryEditText;
    private Form mForm;
    private View mView;
    private EditText tvBuktiTransfer;
    private EditText tvTarif;
    EditText txt_tgl;
    Calendar myCalendar;
    /**
     * Stays null until a server response is parsed, and valid() returns false while it is null.
     * Whether it is zero decides which field set is shown and which fields are required.
     */
    private Integer tarif;

    private EditText et_kedudukan;
    private EditText et_nipp;

    String urlWebservice;
    String urlWebservicev2;

    String vStrURL_getDataAkun;
    String vStrURL_getDataAkun_group;
    SharedPrefManager sharedPrefManager;

    /**
     * Read from SharedPrefManager in onViewCreated and sent as the only POST parameter of either
     * request.
     */
    String      L_UID = "";
    /**
     * Chooses the lookup: true calls getDataAkun_group, false calls getDataAkun.
     */
    Boolean     L_GROUP = false;

    Locale localeID = new Locale("in", "ID");
    /**
     * Currency formatter for the in_ID locale, used to write tarif into tvTarif with that locale's
     * symbol and separators; valid() later only checks that this text is non-empty.
     */
    NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public static AddressFormFragment newInstance() {
        return new AddressFormFragment();
    }

    /**
     * Keeps the host context from attach time; the request and toast code below uses getActivity()
     * instead.
     */
    @Override public void onAttach(final Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
                             final Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager attaches the view itself; the
        // child views are looked up later, in onViewCreated.
        return layoutInflater.inflate(R.layout.fragment_address_form, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // initViews fills the view fields that both response callbacks write into, so it runs
        // before either request is built.
        initViews();

        urlWebservice = getString(R.string.urlwebservice);
        urlWebservicev2 = getString(R.string.urlwebservicev2);

        // The two endpoints use different base URLs: the account lookup appends "customer" to the
        // v2 base, and the group lookup appends a query string to the first base.
        vStrURL_getDataAkun      = urlWebservicev2 + "customer";
        vStrURL_getDataAkun_group= urlWebservice   + "?q=getRegis_group";

        sharedPrefManager = new SharedPrefManager(getActivity());

        L_UID = sharedPrefManager.getSPUid();
        L_GROUP = sharedPrefManager.getSPGroup();
        // For a non-group user nipp is disabled before the fetch, so it only displays the server
        // value; group users keep it editable and get nothing prefilled.
        if(L_GROUP){
            getDataAkun_group();
        }else{
            et_nipp.setEnabled(false);
            getDataAkun();
        }

    }

    /**
     * Unlike getDataAkun, this lookup reads tarif from the "biaya" key and writes nothing into
     * nipp or kedudukan; it only switches the field set and shows the tarif.
     */
    private void getDataAkun_group() {
        final StringRequest request;
        request = new StringRequest(Request.Method.POST, vStrURL_getDataAkun_group, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResponse) {
                // The user may have left before the answer came.
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    // An empty array or a missing key throws JSONException, which lands in the
                    // catch below and shows the generic error toast; tarif may already be set by
                    // then if only a later key was missing.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    int ada                 = jsonObj.getInt("ada");
                    // Assigned before ada is checked, so even when ada is not 1 tarif becomes
                    // non-null and valid() applies its field rules. tvTarif stays empty in that
                    // case, so a non-zero tarif still fails validation.
                    tarif                 = jsonObj.getInt("biaya");
                    String pesan            = jsonObj.getString("pesan");


                    // Example: ada 1 with biaya 0 shows nipp and kedudukan and hides the date and
                    // transfer fields; ada 1 with biaya 50000 does the opposite and prints the
                    // formatted 50000 in tvTarif. Any other ada only shows pesan as an error
                    // toast.
                    if( ada == 1 ) {
                        if( tarif == 0)
                        {
                            et_nipp.setVisibility(View.VISIBLE);
                            input_et_nipp.setVisibility(View.VISIBLE);
                            input_et_kedudukan.setVisibility(View.VISIBLE);
                            et_kedudukan.setVisibility(View.VISIBLE);

                            // INVISIBLE rather than GONE keeps the hidden fields' space in the
                            // layout, so the page does not reflow when the set switches.
                            txt_tgl.setVisibility(View.INVISIBLE);
                            input_txt_tgl.setVisibility(View.INVISIBLE);
                            tvBuktiTransfer.setVisibility(View.INVISIBLE);
                            input_tvBuktiTransfer.setVisibility(View.INVISIBLE);
                        }else{
                            et_nipp.setVisibility(View.INVISIBLE);
                            input_et_nipp.setVisibility(View.INVISIBLE);
                            input_et_kedudukan.setVisibility(View.INVISIBLE);
                            et_kedudukan.setVisibility(View.INVISIBLE);

                            txt_tgl.setVisibility(View.VISIBLE);
                            input_txt_tgl.setVisibility(View.VISIBLE);
                            tvBuktiTransfer.setVisibility(View.VISIBLE);
                            input_tvBuktiTransfer.setVisibility(View.VISIBLE);
                        }
                        tvTarif.setText(formatRupiah.format((double)tarif));

                    }else{
                        Toasty.error(getActivity(), pesan, Toast.LENGTH_LONG, true).show();
                    }
                } catch (JSONException e) {
                    Toasty.error(getActivity(), "  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Network or HTTP failures land here and tarif is left as it was, so on a first
                // load Next keeps failing validation.
                Toasty.error(getActivity(), " Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid",L_UID);
                return params;
            }
        };

        // Hands the request to the queue from MySingleton; this method returns at once and the
        // listeners above run when the answer arrives.
        MySingleton.getPrvInstance(getActivity()).addToRequestque(request);
    }

    /**
     * POSTs uid to the v2 customer endpoint. Every key read below with getInt or getString must be
     * present, or the whole parse falls to the JSONException toast, even though only ada, tarif,
     * pesan, nipp and kedudukan affect the screen.
     */
    private void getDataAkun() {
        final StringRequest request;
        request = new StringRequest(Request.Method.POST, vStrURL_getDataAkun, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResponse) {
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    int ada                 = jsonObj.getInt("ada");
                    tarif                 = jsonObj.getInt("tarif");
                    String kode_cus         = jsonObj.getString("kode_cus");
                    String kode_card        = jsonObj.getString("kode_card");
                    String syarat           = jsonObj.getString("syarat");
                    String jenis_card       = jsonObj.getString("jenis_card");
                    String nama             = jsonObj.getString("nama_anggota");
                    String alamat           = jsonObj.getString("alamat");
                    String jk               = jsonObj.getString("jk");
                    String tmp_lhr          = jsonObj.getString("tmp_lhr");
                    String kelompok         = jsonObj.getString("kelompok");
                    String group_perusahaan = jsonObj.getString("group_perusahaan");
                    String produk_member    = jsonObj.getString("produk_member");
                    String status           = jsonObj.getString("status");
                    String status_bayar     = jsonObj.getString("status_bayar");
                    String periode_akhir    = jsonObj.getString("periode_akhir");
                    String kode_lokasi      = jsonObj.getString("kode_lokasi");
                    String no_rekening      = jsonObj.getString("no_rekening");
                    String nama_lokasi      = jsonObj.getString("nama_lokasi");
                    String nama_produk      = jsonObj.getString("nama_produk");
                    String pesan            = jsonObj.getString("pesan");
                    String no_telp          = jsonObj.getString("no_telp");
                    tarif                   = jsonObj.getInt("tarif");
                    String nipp             = jsonObj.getString("nipp");
                    String kedudukan        = jsonObj.getString("kedudukan");
                    String batas_tgl        = jsonObj.getString("kedudukan");

                    // A JSON null read through getString comes back as the text "null", so these
                    // lines turn it into an empty string before any value is used.
                    if(kode_cus.equals("null"))         kode_cus = "";
                    if(kode_card.equals("null"))        kode_card = "";
                    if(syarat.equals("null"))           syarat = "";
                    if(jenis_card.equals("null"))       jenis_card = "";
                    if(nama.equals("null"))             nama = "";
                    if(alamat.equals("null"))           alamat = "";
                    if(jk.equals("null"))               jk = "";
                    if(tmp_lhr.equals("null"))          tmp_lhr = "";
                    if(kelompok.equals("null"))         kelompok = "";
                    if(group_perusahaan.equals("null")) group_perusahaan = "";
                    if(produk_member.equals("null"))    produk_member = "";
                    if(status.equals("null"))           status = "";
                    if(status_bayar.equals("null"))     status_bayar = "";
                    if(periode_akhir.equals("null"))    periode_akhir = "";
                    if(kode_lokasi.equals("null"))      kode_lokasi = "";
                    if(no_rekening.equals("null"))      no_rekening = "";
                    if(nama_lokasi.equals("null"))      nama_lokasi = "";
                    if(nama_produk.equals("null"))      nama_produk = "";
                    if(nama.equals("null"))             nama = "";
                    if(no_telp.equals("null"))          no_telp = "";

                    if(nipp.equals("null"))             nipp = "";
                    if(kedudukan.equals("null"))        kedudukan = "";


                    // Same switch as the group lookup, except that a zero tarif also fills nipp
                    // and kedudukan from the response; a non-zero tarif leaves whatever those
                    // fields already held.
                    if( ada == 1 ) {
                        if( tarif == 0)
                        {
                            et_nipp.setVisibility(View.VISIBLE);
                            input_et_nipp.setVisibility(View.VISIBLE);
                            input_et_kedudukan.setVisibility(View.VISIBLE);
                            et_kedudukan.setVisibility(View.VISIBLE);

                            txt_tgl.setVisibility(View.INVISIBLE);
                            input_txt_tgl.setVisibility(View.INVISIBLE);
                            tvBuktiTransfer.setVisibility(View.INVISIBLE);
                            input_tvBuktiTransfer.setVisibility(View.INVISIBLE);

                            et_nipp.setText(nipp);
                            et_kedudukan.setText(kedudukan);

                        }else{
                            et_nipp.setVisibility(View.INVISIBLE);
                            input_et_nipp.setVisibility(View.INVISIBLE);
                            input_et_kedudukan.setVisibility(View.INVISIBLE);
                            et_kedudukan.setVisibility(View.INVISIBLE);

                            txt_tgl.setVisibility(View.VISIBLE);
                            input_txt_tgl.setVisibility(View.VISIBLE);
                            tvBuktiTransfer.setVisibility(View.VISIBLE);
                            input_tvBuktiTransfer.setVisibility(View.VISIBLE);
                        }
                        tvTarif.setText(formatRupiah.format((double)tarif));

                    }else{
                        Toasty.error(getActivity(), pesan, Toast.LENGTH_LONG, true).show();
                    }
                } catch (JSONException e) {
                    Toasty.error(getActivity(), "  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toasty.error(getActivity(), " Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid",L_UID);
                return params;
            }
        };

        MySingleton.getPrvInstance(getActivity()).addToRequestque(request);
    }

    /**
     * Relies on mView, which onViewCreated sets just before calling this. It looks up the views,
     * locks tvTarif, and wires the date picker and both navigation buttons.
     */
    private void initViews() {

        // Initialize View Objects from fragment_address_form.xml
        tvBuktiTransfer       = mView.findViewById(R.id.tvBuktiTransfer);
        tvTarif               = mView.findViewById(R.id.tvTarif);
        txt_tgl               = mView.findViewById(R.id.et_tgl);
        et_kedudukan               = mView.findViewById(R.id.et_kedudukan);
        et_nipp                    = mView.findViewById(R.id.et_nipp);

        input_tvBuktiTransfer = mView.findViewById(R.id.input_tvBuktiTransfer);
        input_txt_tgl         = mView.findViewById(R.id.input_et_tgl);
        input_et_kedudukan    = mView.findViewById(R.id.input_et_kedudukan);
        input_et_nipp         = mView.findViewById(R.id.input_et_nipp);


        // tvTarif
        tvTarif.setEnabled(false);

        // txt_tgl
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged:
                // picking the third month stores 2, and updateLabel prints "03".
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        txt_tgl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh dialog on every click, seeded from myCalendar's current year,
                // month and day.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // Previous Button (used to go to the previous page in the Form)
        mPreviousButton = mView.findViewById(R.id.previous_button);
        mPreviousButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                Main.onPreviousButtonClicked();
            }
        });

        // Next Button (used to go the next page in the Form)
        mNextButton = mView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                // Nothing is stored unless valid() passes. The values go both to
                // SharedPreferences, under spBuktitransfer and spTxttgl, and to the Form held by
                // Main, and that form is saved before the page switch is requested. Fields hidden
                // for the current tarif are still copied, possibly as empty strings.
                if (valid()) {
                    //Filling the Bean and save it in the Main activity
                    mForm = Main.getForm();

                    sharedPrefManager = new SharedPrefManager(getActivity());
                    sharedPrefManager.saveSPString("spBuktitransfer", tvBuktiTransfer.getText().toString());
                    sharedPrefManager.saveSPString("spTxttgl", txt_tgl.getText().toString());

                    mForm.setTvBuktiTransfer(tvBuktiTransfer.getText().toString());

                    mForm.setKedudukan(et_kedudukan.getText().toString());
                    mForm.setNipp(et_nipp.getText().toString());

                    mForm.setTgl(txt_tgl.getText().toString());

                    Main.saveForm(mForm);

                    // Switching to the next page in the Form
                    Main.onNextButtonClicked();
                } else {
                    // Showing toast notification to the user telling him that all fields are mandatory
                    // and they must be filled
                    Toasty.info(getActivity(),"All fields are mandatory!",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Returns false until tarif arrives, then checks only the fields visible for that tarif. For
     * example, with tarif 0 and kedudukan "  ", the trimmed text is empty and it returns false,
     * whatever the date field holds.
     */
    private boolean valid() {
        // Validating that the required fields are not empty; in case of any
        // empty field false will be returned
        if (tarif == null) {
            return false;
        }
        // The rule follows the field sets shown in onResponse. A zero tariff checks only
        // kedudukan, since the date and transfer fields are hidden then. Any other tariff checks
        // the transfer proof, the date and the server-filled tariff text.
        if(tarif == 0)
        {
            if (et_kedudukan.getText().toString() == null || et_kedudukan.getText().toString().trim().equals("")) {
                return false;
            }
        }else {
            if (     tvBuktiTransfer.getText().toString()    == null || tvBuktiTransfer.getText().toString().trim().equals("")
                    || txt_tgl.getText().toString()         == null || txt_tgl.getText().toString().trim().equals("")
                    || tvTarif.getText().toString()         == null || tvTarif.getText().toString().trim().equals("")
            ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes myCalendar's date into the date field. Locale.US keeps ASCII digits whatever the
     * device locale, so the text copied into the Form and SharedPreferences always has the same
     * shape.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txt_tgl.setText(sdf.format(myCalendar.getTime()));
    }
}
