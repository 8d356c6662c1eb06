/*
 * A signup form fragment that looks up an account by UID, fills the read-only fields from the
 * answer and hands every field's text to the hosting activity on submit. The host first passes in
 * the title, logo, font, UID, base URL and edit flag through the public setters; onCreateView
 * binds the views and applies these values through setDefaults. It then reads the UID back from
 * the form and posts it to one of two web services. A UID starting with "#" goes to the group
 * lookup, which also rearranges and hides fields; any other UID goes to the customer lookup.
 */
package com.soltevan.robin;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends Fragment {

    private TextView login;
    private TextView title;
    private ImageView logo;

    /**
     * Form inputs bound in onCreateView. The first seven are disabled there, so they only show
     * what a lookup writes into them, while email, phone and address stay editable.
     */
    public EditText etUid, etNopol, etName, etLokasi, etJenisKendaraan, etProdukMember, etIdKue, etEmail, etNoTelpon, etAlamat, etNoRek;
    private TextInputLayout wrapper_uid, wrapper_nopol, wrapper_name, wrapper_lokasi, wrapper_jenisKendaraan, wrapper_produkMember, wrapper_idKue, wrapper_email, wrapper_noTelpon, wrapper_alamat;

    private EditText password;
    private EditText confirmPassword;
    private Button submit;

    private TextInputLayout wrapper_password;
    private TextInputLayout wrapper_confirm_password;

    /**
     * Values the public setters store before the view exists. setDefaults copies them into the
     * widgets during onCreateView, so setting them later has no visible effect until the view is
     * built again.
     */
    private Drawable logoDrawable;
    private Bitmap logoBitmap;
    private String titleText;
    private String uidText;
    /**
     * The UID as read back from etUid after setDefaults has run. Both lookups send it as the "uid"
     * form parameter.
     */
    private String uid;

    private Typeface typeface;

    /**
     * Base web service URL from setEtUid; the group lookup appends "?q=getRegis_group" to it.
     */
    private String url;
    /**
     * Passed unchanged as the last argument to onSignup.
     */
    String edit;
    /**
     * urlWebservicev2 comes from a string resource and urlWebservice from the url field. The two
     * request URLs are built from them by plain concatenation, so each base must already end in
     * whatever separator the path needs.
     */
    String urlWebservice,urlWebservicev2,vStrURL,vStrURL_group;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_signup, container, false);

        // url is only set by setEtUid, so that setter has to run before the view is created for
        // the group URL to be built from it.
        urlWebservice = url;
        urlWebservicev2 = getString(R.string.urlwebservicev2);

        vStrURL = urlWebservicev2+"customer";
        vStrURL_group = urlWebservice+"?q=getRegis_group";

        title = view.findViewById(R.id.title);
        login = view.findViewById(R.id.login);
        logo = view.findViewById(R.id.logo);
        etUid = view.findViewById(R.id.etUid);
        wrapper_uid = view.findViewById(R.id.wrapper_uid);

        etName = view.findViewById(R.id.etName);
        wrapper_name = view.findViewById(R.id.wrapper_name);
        etName.setVisibility(View.INVISIBLE);
        wrapper_name.setVisibility(View.INVISIBLE);

        etNopol = view.findViewById(R.id.etNopol);
        wrapper_nopol = view.findViewById(R.id.wrapper_nopol);
        etNopol.setVisibility(View.INVISIBLE);
        wrapper_nopol.setVisibility(View.INVISIBLE);

        etLokasi = view.findViewById(R.id.etLokasi);
        wrapper_lokasi = view.findViewById(R.id.wrapper_lokasi);
        etLokasi.setVisibility(View.INVISIBLE);
        wrapper_lokasi.setVisibility(View.INVISIBLE);

        etJenisKendaraan = view.findViewById(R.id.etJenisKendaraan);
        wrapper_jenisKendaraan = view.findViewById(R.id.wrapper_jenisKendaraan);
        etJenisKendaraan.setVisibility(View.INVISIBLE);
        wrapper_jenisKendaraan.setVisibility(View.INVISIBLE);

        etProdukMember = view.findViewById(R.id.etProdukMember);
        wrapper_produkMember = view.findViewById(R.id.wrapper_produkMember);
        etProdukMember.setVisibility(View.INVISIBLE);
        wrapper_produkMember.setVisibility(View.INVISIBLE);

        etIdKue = view.findViewById(R.id.etIdKue);
        wrapper_idKue = view.findViewById(R.id.wrapper_idKue);
        etIdKue.setVisibility(View.INVISIBLE);
        wrapper_idKue.setVisibility(View.INVISIBLE);

        etEmail = view.findViewById(R.id.etEmail2);
        wrapper_email = view.findViewById(R.id.wrapper_email);
        etEmail.setVisibility(View.INVISIBLE);
        wrapper_email.setVisibility(View.INVISIBLE);

        etNoTelpon = view.findViewById(R.id.etNoTelpon);
        wrapper_noTelpon = view.findViewById(R.id.wrapper_noTelpon);
        etNoTelpon.setVisibility(View.INVISIBLE);
        wrapper_noTelpon.setVisibility(View.INVISIBLE);

        etAlamat = view.findViewById(R.id.etAlamat);
        wrapper_alamat = view.findViewById(R.id.wrapper_alamat);
        etAlamat.setVisibility(View.INVISIBLE);
        wrapper_alamat.setVisibility(View.INVISIBLE);
        password = view.findViewById(R.id.password);
        wrapper_password = view.findViewById(R.id.wrapper_password);
        confirmPassword = view.findViewById(R.id.confirm_password);
        wrapper_jenisKendaraan = view.findViewById(R.id.wrapper_jenisKendaraan);
        wrapper_produkMember = view.findViewById(R.id.wrapper_produkMember);
        wrapper_password = view.findViewById(R.id.wrapper_password);

        wrapper_confirm_password = view.findViewById(R.id.wrapper_confirm_password);
        submit = view.findViewById(R.id.submit);


        // Makes the nine field pairs hidden above visible again, so every one of them starts out
        // visible when onCreateView returns. Only a successful group lookup hides some of them
        // later.
        etName.setVisibility(View.VISIBLE);
        wrapper_name.setVisibility(View.VISIBLE);

        etNopol.setVisibility(View.VISIBLE);
        wrapper_nopol.setVisibility(View.VISIBLE);

        etLokasi.setVisibility(View.VISIBLE);
        wrapper_lokasi.setVisibility(View.VISIBLE);

        etJenisKendaraan.setVisibility(View.VISIBLE);
        wrapper_jenisKendaraan.setVisibility(View.VISIBLE);

        etProdukMember.setVisibility(View.VISIBLE);
        wrapper_produkMember.setVisibility(View.VISIBLE);

        etIdKue.setVisibility(View.VISIBLE);
        wrapper_idKue.setVisibility(View.VISIBLE);

        etEmail.setVisibility(View.VISIBLE);
        wrapper_email.setVisibility(View.VISIBLE);

        etNoTelpon.setVisibility(View.VISIBLE);
        wrapper_noTelpon.setVisibility(View.VISIBLE);

        etAlamat.setVisibility(View.VISIBLE);
        wrapper_alamat.setVisibility(View.VISIBLE);

        // These fields are filled from the server answer, not by the user. Disabling them keeps
        // the values sent to onSignup equal to what the lookup returned.
        etUid.setEnabled(false);
        etNopol.setEnabled(false);
        etName.setEnabled(false);
        etLokasi.setEnabled(false);
        etJenisKendaraan.setEnabled(false);
        etProdukMember.setEnabled(false);
        etIdKue.setEnabled(false);

        // Casts the host to RobinActivity, so the fragment must sit in that activity or the click
        // throws ClassCastException. setDefaults makes this link invisible, so the user cannot
        // reach the listener while it stays hidden.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RobinActivity) getActivity()).startLoginFragment();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks completeness before length, so the length message only appears once the
                // UID is present and the passwords match. Example: UID "A1", password "abc" and
                // confirmation "abc" pass fieldsFilled but fail panjangPass, which shows the
                // second toast.
                if (fieldsFilled() && panjangPass()) {
                    ((RobinActivity) getActivity()).onSignup(
                            etUid.getText().toString(),
                            etNopol.getText().toString(),
                            etName.getText().toString(),
                            etLokasi.getText().toString(),
                            etJenisKendaraan.getText().toString(),
                            etProdukMember.getText().toString(),
                            "0",
                            etIdKue.getText().toString(),
                            password.getText().toString(),
                            etNoTelpon.getText().toString(),
                            etAlamat.getText().toString(),
                            etEmail.getText().toString(),edit
                    );
                } else if(!fieldsFilled()){
                    // fieldsFilled is evaluated again here. With the same input it gives the same
                    // result, so this branch covers exactly the incomplete case.
                    Toast.makeText(getActivity().getApplicationContext(), "Lengkapi Data Terlebih Dahulu Dengan Benar !", Toast.LENGTH_SHORT).show();
                }else {
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(),"minimal password 6 karakter", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Must run after every findViewById above because it writes into those widgets. It must
        // also run before uid is read below, since setEtUid is what puts uidText into etUid.
        setDefaults();


        uid = etUid.getText().toString();

        // a UID starting with "#" is a group registration; the uid is empty when the system
        // rebuilds the form without setEtUid, and that is no group
        String uid_chek = uid.isEmpty() ? uid : uid.substring(0,1);

        // For example, "#A12" yields "#" and goes to the group lookup, while "A12" yields "A" and
        // goes to data_regis.
        if (uid_chek.equals("#")){
            data_regis_group();
        }else {
            data_regis();
        }

        return view;
    }

    /**
     * Only stores the title. The private overload below applies it during onCreateView.
     */
    public void setTitle(String title) {
        this.titleText = title;
    }
    /**
     * Stores the UID, base URL and edit flag for onCreateView. The URL and UID must be in place
     * before the view is created, because the lookup request is built and sent there.
     */
    public void setEtUid(String uidText, String url, String edit) {
        this.uidText = uidText;
        this.url = url;
        this.edit = edit;
    }

    private void setTitle() {
        title.setText(titleText);
    }

    private void setEtUid() {
        etUid.setText(uidText);
    }

    public void setImage(Drawable logoDrawable) {
        this.logoDrawable = logoDrawable;
    }

    public void setImage(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    /**
     * The drawable takes precedence when both are set. With neither set, the logo keeps whatever
     * the layout gives it.
     */
    private void setImage() {
        if (logoDrawable != null) {
            logo.setImageDrawable(logoDrawable);
        } else if (logoBitmap != null) {
            logo.setImageBitmap(logoBitmap);
        }
    }

    protected void setFont(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Applies the one stored typeface to the title, the login link, the inputs and the submit
     * button.
     */
    private void setFont() {
        title.setTypeface(typeface);
        login.setTypeface(typeface);
        etUid.setTypeface(typeface);
        etNopol.setTypeface(typeface);
        etName.setTypeface(typeface);
        etLokasi.setTypeface(typeface);
        etJenisKendaraan.setTypeface(typeface);
        etProdukMember.setTypeface(typeface);
        etIdKue.setTypeface(typeface);
        etNoTelpon.setTypeface(typeface);
        etAlamat.setTypeface(typeface);
        etEmail.setTypeface(typeface);
        password.setTypeface(typeface);
        confirmPassword.setTypeface(typeface);
        submit.setTypeface(typeface);
    }

    /**
     * True only when the UID and the password are non-empty and the confirmation matches exactly;
     * no other field is checked. Example: password "secret1" with confirmation "secret2" returns
     * false, so the user sees the incomplete-data toast rather than a mismatch message.
     */
    private boolean fieldsFilled() {
        return !etUid.getText().toString().isEmpty() && !password.getText().toString().isEmpty()
                && password.getText().toString().equals(confirmPassword.getText().toString());
    }
    /**
     * Counts characters as typed. "12345" fails and "123456" passes.
     */
    private boolean panjangPass() {
        return password.getText().length() >= 6;
    }

    /**
     * Applies every stored value to the freshly bound widgets, then hides the login link.
     */
    private void setDefaults() {
        setTitle();
        setImage();
        setFont();
        setEtUid();
        login.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts the UID to the customer service and expects a JSON array whose first object carries
     * all the keys read below. Volley delivers both callbacks on the main thread, so they can
     * write to the views directly.
     */
    void data_regis() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, vStrURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The user may have left before the answer came.
                        if (getActivity() == null) return;

                        String kode_cus;
                        String kode_card;
                        try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element is used. An empty array or a non-array body makes
                        // these calls throw JSONException, which ends in the error toast.
                        JSONObject result = jsonArray.getJSONObject(0);

                            // Every key read here must be present, including those that never
                            // reach the form, or getString throws and the error toast appears. The
                            // integer ada picks the branch: 1 fills the form and any other value
                            // shows pesan.
                            int ada = result.getInt("ada");
                            String pesan = result.getString("pesan");
                            kode_cus = result.getString("kode_cus");
                            kode_card = result.getString("kode_card");
                            String syarat = result.getString("syarat");
                            String jenis_card = result.getString("jenis_card");
                            String nama_anggota = result.getString("nama_anggota");
                            String alamat = result.getString("alamat");
                            String jk = result.getString("jk");
                            String tmp_lhr = result.getString("tmp_lhr");
                            String kelompok = result.getString("kelompok");
                            String group_perusahaan = result.getString("group_perusahaan");
                            String produk_member = result.getString("produk_member");
                            String status = result.getString("status");
                            String status_bayar = result.getString("status_bayar");
                            String periode_akhir = result.getString("periode_akhir");
                            String kode_lokasi = result.getString("kode_lokasi");
                            String no_rekening = result.getString("no_rekening");
                            String nama_lokasi = result.getString("nama_lokasi");
                            String nama_produk = result.getString("nama_produk");
                            String no_telp = result.getString("no_telp");
                            String email = result.getString("email");

                            // getString returns a JSON null as the text "null". These lines turn
                            // it into an empty string so the word never shows in a field; a value
                            // that really is the text "null" is blanked too.
                            if (kode_cus.equals("null")){kode_cus = "";}
                            if (kode_card.equals("null")){kode_card = "";}
                            if (syarat.equals("null")){syarat = "";}
                            if (jenis_card.equals("null")){jenis_card = "";}
                            if (nama_anggota.equals("null")){nama_anggota = "";}
                            if (alamat.equals("null")){alamat = "";}
                            if (jk.equals("null")){jk = "";}
                            if (tmp_lhr.equals("null")){tmp_lhr = "";}
                            if (kelompok.equals("null")){kelompok = "";}
                            if (group_perusahaan.equals("null")){group_perusahaan = "";}
                            if (produk_member.equals("null")){produk_member = "";}
                            if (status.equals("null")){status = "";}
                            if (status_bayar.equals("null")){status_bayar = "";}
                            if (periode_akhir.equals("null")){periode_akhir = "";}
                            if (kode_lokasi.equals("null")){kode_lokasi = "";}
                            if (no_rekening.equals("null")){no_rekening = "";}
                            if (nama_lokasi.equals("null")){nama_lokasi = "";}
                            if (nama_produk.equals("null")){nama_produk = "";}
                            if (nama_anggota.equals("null")){nama_anggota = "";}
                            if (no_telp.equals("null")){no_telp = "";}
                            if (alamat.equals("null")){alamat = "";}
                            if (email.equals("null")){email = "";}

                            // Nine values reach the form. kode_cus goes into etNopol, kelompok
                            // into etJenisKendaraan, nama_produk into etProdukMember and kode_card
                            // into etIdKue; the rest land in the fields their names match.
                            if (ada == 1){
                                    etNopol.setText(kode_cus);
                                    etName.setText(nama_anggota);
                                    etLokasi.setText(nama_lokasi);
                                    etJenisKendaraan.setText(kelompok);
                                    etProdukMember.setText(nama_produk);
                                    etIdKue.setText(kode_card);
                                    etNoTelpon.setText(no_telp);
                                    etAlamat.setText(alamat);
                                    etEmail.setText(email);

                            }else {
                                Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Covers a malformed body or any missing key. The form keeps whatever
                            // it already showed.
                            Toasty.error(getActivity(), "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same guard as in onResponse. The error can also arrive after the
                        // fragment has left its activity.
                        if (getActivity() == null) return;
                        // Runs for network failures and for responses Volley treats as errors,
                        // such as non-2xx statuses.
                        Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                        error.printStackTrace();

                    }

                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends this map as a form-encoded POST body, so the service receives uid
                // as a regular form field.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", uid);
                return MyData;

            }
        };
        // Only queues the request. The answer arrives asynchronously, after onCreateView has
        // already returned the view.
        MySingleton.getPrvInstance(getActivity()).addToRequestque(postRequest);
    }

    /**
     * Re-anchors the location, product member and password wrappers so they stack directly under
     * the UID. It runs inside onCreateView before the first layout pass, so the changed params are
     * picked up without an explicit relayout. The casts require each wrapper's parent to be a
     * RelativeLayout.
     */
    void data_regis_group() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wrapper_lokasi.getLayoutParams();
        // These rules are set before the request is sent, so the layout changes even when the
        // lookup fails or returns ada other than 1.
        params.addRule(RelativeLayout.BELOW, R.id.wrapper_uid);

        RelativeLayout.LayoutParams paramsa = (RelativeLayout.LayoutParams)wrapper_produkMember.getLayoutParams();
        paramsa.addRule(RelativeLayout.BELOW, R.id.wrapper_lokasi);

        RelativeLayout.LayoutParams paramsb = (RelativeLayout.LayoutParams)wrapper_password.getLayoutParams();
        paramsb.addRule(RelativeLayout.BELOW, R.id.wrapper_produkMember);


        // Posts the UID, leading "#" included, to the group query on the base URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, vStrURL_group,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject result = jsonArray.getJSONObject(0);

                            // All eight keys must be present, and biaya must be a number or a
                            // numeric string for getInt. Otherwise JSONException leads to the
                            // error toast.
                            int ada = result.getInt("ada");
                            String pesan = result.getString("pesan");
                            String nama = result.getString("nama");
                            String jenis_kendaraan = result.getString("jenis_kendaraan");
                            String tipe_produk = result.getString("tipe_produk");
                            int biaya = result.getInt("biaya");
                            String kode_lokasi =result.getString("kode_lokasi");
                            String lokasi =result.getString("lokasi");

                            if (pesan.equals("null")){pesan = "";}
                            if (nama.equals("null")){nama = "";}
                            if (jenis_kendaraan.equals("null")){jenis_kendaraan = "";}
                            if (tipe_produk.equals("null")){tipe_produk = "";}
                            if (kode_lokasi.equals("null")){kode_lokasi = "";}
                            if (lokasi.equals("null")){lokasi = "";}

                            // On success, seven field pairs are hidden, leaving UID, location and
                            // product member next to the password inputs. The hidden fields are
                            // still read by the submit listener, so onSignup receives whatever
                            // they hold, here their initial text.
                            if (ada == 1){

                                etName.setVisibility(View.INVISIBLE);
                                wrapper_name.setVisibility(View.INVISIBLE);

                                etNopol.setVisibility(View.INVISIBLE);
                                wrapper_nopol.setVisibility(View.INVISIBLE);

                                etJenisKendaraan.setVisibility(View.INVISIBLE);
                                wrapper_jenisKendaraan.setVisibility(View.INVISIBLE);

                                etIdKue.setVisibility(View.INVISIBLE);
                                wrapper_idKue.setVisibility(View.INVISIBLE);

                                etEmail.setVisibility(View.INVISIBLE);
                                wrapper_email.setVisibility(View.INVISIBLE);

                                etNoTelpon.setVisibility(View.INVISIBLE);
                                wrapper_noTelpon.setVisibility(View.INVISIBLE);

                                etAlamat.setVisibility(View.INVISIBLE);
                                wrapper_alamat.setVisibility(View.INVISIBLE);
                                etLokasi.setText(lokasi);
                                // The group's nama is shown in the product member field, not in
                                // etName.
                                etProdukMember.setText(nama);
                            }else {
                                // pesan has been normalized above, so a JSON null shows an empty
                                // toast rather than the text "null".
                                Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toasty.error(getActivity(), "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                        error.printStackTrace();

                    }

                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> MyData = new HashMap<String, String>();
                // Sends the same form parameter as data_regis; only the URL and the response keys
                // differ.
                MyData.put("uid", uid);
                return MyData;

            }
        };
        MySingleton.getPrvInstance(getActivity()).addToRequestque(postRequest);
    }
}
