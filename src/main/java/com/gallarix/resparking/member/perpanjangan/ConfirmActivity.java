/*
 * Submits a parking-membership renewal order to the web service as soon as the screen opens, then
 * shows the server's reply. onCreate reads a Form from the intent, builds endpoint URLs from
 * string resources and loads the user id, group flag and payment type from SharedPrefManager, then
 * takes one of two paths. The group path posts the form to the perpanjangan_group endpoint; on
 * success it stores the returned id in idPerpanjangan and chains getDataPerpanjangan_group, which
 * posts that id back and lists the transaction and its plate numbers. The single path posts uid
 * and payment type to renew/orderv2. Depending on the returned payment_type, it opens a payment
 * link, loads a QR or bank image through DownloadImageFromInternet, or reveals a copyable virtual
 * account number.
 */
package com.gallarix.resparking.member.perpanjangan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallarix.resparking.member.Main2Activity;
import com.gallarix.resparking.member.R;
import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.soltevan.robin.MySingleton;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends AppCompatActivity {

    /**
     * Parcelable read from the launching intent under the key "Form". prosesPerpanjangan,
     * prosesPerpanjangan_group and both get-data methods call its getters before sending anything,
     * so it must be present when onCreate runs.
     */
    private Form mForm;

    private Button mDoneButton;
    private Button btQrcode;
    private Button btCopy;
    private TextView tvVa;

    private TextView mFormContentsTextView;
    private EditText tvPaymentmessage;
    private EditText tvPaymentmessage2;
    private ImageView imageView;

    private ClipboardManager clipboardManager;
    private ClipData clipData;

    /**
     * The two get-data URLs and the group URL are built from urlWebservice with a "?q=" action
     * query. The single-order URL is built from urlWebservicev2 with the path "renew/orderv2".
     */
    String vStrURL_perpanjangan;
    String vStrURL_GetDataPerpanjangan;
    String vStrURL_GetDataPerpanjangan_group;
    String vStrURL_perpanjangan_group;
    String L_UID = "";
    /**
     * Stays null until a successful group response assigns it. The get-data requests read it in
     * getParams, so they must run after that assignment.
     */
    private String idPerpanjangan;
    /**
     * Chooses between the group and single renewal paths in onCreate.
     */
    Boolean L_GROUP = false;
    /**
     * Filled from the "group_nopol" intent extra only on the group path. Otherwise it keeps its ""
     * default, which only the group request sends.
     */
    String group_nopol = "";
    String jenis_payment = "";
    SharedPrefManager sharedPrefManager;

    String urlWebservice;
    String urlWebservicev2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        getSupportActionBar().hide();
        // Nothing below checks for a missing extra; the renewal methods dereference this value
        // directly.
        mForm = this.getIntent().getParcelableExtra("Form");
        urlWebservice = getString(R.string.urlwebservice);
        urlWebservicev2 = getString(R.string.urlwebservicev2);
        vStrURL_GetDataPerpanjangan = urlWebservice + "?q=getDataPerpanjangan";
        vStrURL_GetDataPerpanjangan_group = urlWebservice + "?q=getDataPerpanjangan_group";
        vStrURL_perpanjangan = urlWebservicev2 + "renew/orderv2";
        vStrURL_perpanjangan_group = urlWebservice + "?q=perpanjangan_group";
        sharedPrefManager = new SharedPrefManager(this);
        L_UID = sharedPrefManager.getSPUid();
        L_GROUP = sharedPrefManager.getSPGroup();
        // The views must be bound first, because the response handlers of the requests started
        // below write into them.
        initViews();
        initFormContents();

        // Read before the request is queued; prosesPerpanjangan's getParams posts it as
        // "jenis_payment".
        jenis_payment = sharedPrefManager.getSpJenisPayment();

        // The group flag from preferences alone picks the endpoint. The group path also needs the
        // plate list that the caller passed as an extra.
        if (L_GROUP) {
            group_nopol = getIntent().getStringExtra("group_nopol");
            prosesPerpanjangan_group();
        } else {
            prosesPerpanjangan();
        }

    }


    private void initViews() {
        imageView = findViewById(R.id.imageView);

        mFormContentsTextView = findViewById(R.id.form_contents_text_view);
        tvPaymentmessage = findViewById(R.id.tvPaymentMessage);
        tvPaymentmessage2 = findViewById(R.id.tvPaymentMessage2);
        tvVa = findViewById(R.id.tvVa);

        // Both payment message boxes are disabled, so the server-supplied text can be read but not
        // edited.
        tvPaymentmessage.setEnabled(false);
        tvPaymentmessage2.setEnabled(false);

        mDoneButton = findViewById(R.id.done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ConfirmActivity.this, "Thank You :)", Toast.LENGTH_LONG).show();
                Intent mIntent = new Intent(getApplicationContext(), Main2Activity.class);
                // CLEAR_TASK together with NEW_TASK starts Main2Activity as the root of a new
                // task. The back button therefore cannot return to this confirmation screen.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }
        });
        // Hidden at start; only the qris and bank_transfer/echannel branches of prosesPerpanjangan
        // make it visible.
        mDoneButton.setVisibility(View.INVISIBLE);

        btQrcode = findViewById(R.id.btQrcode);
        btQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        btCopy = findViewById(R.id.btCopy);
        btCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever tvVa currently shows. On the bank transfer path this is the
                // "no_va" value from the order response.
                String text = tvVa.getText().toString();
                clipData = ClipData.newPlainText("text", text);
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(getApplicationContext(),"Data Copied to Clipboard",Toast.LENGTH_SHORT).show();
            }
        });

        // These controls start hidden. The bank_transfer/echannel branch reveals tvVa and btCopy
        // once a virtual account number exists to show.
        btQrcode.setVisibility(View.INVISIBLE);
        btCopy.setVisibility(View.INVISIBLE);
        tvVa.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns on the drawing cache of the whole window's root view and returns the cached bitmap.
     * The cache stays enabled after the call.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as PNG to "screenshot.png" at the root of external storage, replacing any
     * earlier file. The quality value 100 has no effect on PNG, which is lossless. Failures are
     * logged under the tag "GREC" and not passed to the caller.
     */
    public void saveBitmap(Bitmap bitmap) {
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Saves the bitmap as a PNG with the given name in the public Downloads directory. The toast
     * appears only if writing succeeds; any exception is printed and swallowed.
     */
    private void saveImageToDownloadFolder(String filename, Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
            OutputStream outputStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            outputStream.close();

            Toast.makeText(this, filename + "Sucessfully saved in Download Folder", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts uid and idPerpanjangan and expects a JSON array. Element 0 carries the status flag
     * "ada", a message and the transaction fields. Every later element carries one "nopol" plate
     * number belonging to the group.
     */
    private void getDataPerpanjangan_group() {
        final String tvBuktiTransfer = mForm.getTvBuktiTransfer();
        final String kedudukan = mForm.getKedudukan();
        final String tgl = mForm.getTvKue();
        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_GetDataPerpanjangan_group, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON array, or a missing key in element 0, throws
                    // JSONException and ends in the generic error toast below.
                    JSONArray jArr = new JSONArray(response);
                    JSONObject jObj = jArr.getJSONObject(0);
                    int ada = jObj.getInt("ada");
                    String pesan = jObj.getString("pesan");
                    String id_transaksi = jObj.getString("id_transaksi");
                    String tanggal_transaksi = jObj.getString("tanggal_transaksi");
                    String tanggal_awal = jObj.getString("tanggal_awal");
                    String tanggal_akhir = jObj.getString("tanggal_akhir");
                    String kode_transfer = jObj.getString("kode_transfer");
                    String no_rekening = jObj.getString("no_rekening");
                    String bb_nama = jObj.getString("BB_nama");
                    String nama_produk = jObj.getString("nama_produk");
                    String tipe_member = jObj.getString("tipe_member");

                    // the server sends the text "null" for empty fields
                    if (id_transaksi.equals("null")) {
                        id_transaksi = "";
                    }

                    if (tanggal_transaksi.equals("null")) {
                        tanggal_transaksi = "";
                    }

                    if (tanggal_awal.equals("null")) {
                        tanggal_awal = "";
                    }

                    if (tanggal_akhir.equals("null")) {
                        tanggal_akhir = "";
                    }

                    if (kode_transfer.equals("null")) {
                        kode_transfer = "";
                    }

                    if (no_rekening.equals("null")) {
                        no_rekening = "";
                    }

                    if (bb_nama.equals("null")) {
                        bb_nama = "";
                    }

                    if (nama_produk.equals("null")) {
                        nama_produk = "";
                    }

                    if (tipe_member.equals("null")) {
                        tipe_member = "";
                    }

                    // Only ada == 1 fills the text view. Any other value shows a fixed toast, and
                    // the server's "pesan" is not displayed.
                    if (ada == 1) {

                        String formContents;
                        // A null form shows the literal text "Null" instead of the transaction
                        // details.
                        if (mForm != null) {
                            formContents = "id_transaksi : " + id_transaksi + "\n\n"
                                    + "tanggal_transaksi : " + tanggal_transaksi + "\n\n"
                                    + "tanggal_awal : " + tanggal_awal + "\n\n"
                                    + "tanggal_akhir : " + tanggal_akhir + "\n\n"
                                    + "kode_transfer : " + kode_transfer + "\n\n"
                                    + "no_rekening : " + no_rekening + "\n\n"
                                    + "nama_lokasi : " + bb_nama + "\n\n"
                                    + "nama_produk : " + nama_produk + "\n\n"
                                    + "tipe_member : " + tipe_member + "\n\n"
                                    + "nopol : " + "\n\n ";
                            // the remaining array entries hold the group's plate numbers
                            for (int i = 1; i < jArr.length(); i++) {
                                JSONObject json_data = jArr.getJSONObject(i);
                                String nopol = json_data.getString("nopol");
                                // Plates are numbered from 1, matching their array index. An array
                                // of three elements appends "1 : <first plate>" and "2 : <second
                                // plate>", each followed by a blank line.
                                formContents += i + " : " + nopol + "\n\n";
                            }
                        } else {
                            formContents = "Null";
                        }

                        mFormContentsTextView.setText(formContents);
                    } else {
                        Toast.makeText(ConfirmActivity.this, "Username dan Password anda tidak dikenal!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toasty.error(ConfirmActivity.this, "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(ConfirmActivity.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", L_UID);
                // getParams runs when Volley sends the request. idPerpanjangan must already hold
                // the id from prosesPerpanjangan_group, otherwise null is put into the map.
                params.put("idPerpanjangan", idPerpanjangan);
                return params;
            }
        };

        // send request
        MySingleton.getPrvInstance(this).addToRequestque(sr);
    }

    /**
     * Single-vehicle counterpart of getDataPerpanjangan_group. It posts the same uid and
     * idPerpanjangan but reads one object at index 0 with card, customer and group fields, and
     * lists no plates.
     */
    private void getDataPerpanjangan() {
        final String tvBuktiTransfer = mForm.getTvBuktiTransfer();
        final String kedudukan = mForm.getKedudukan();
        final String tgl = mForm.getTvKue();
        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_GetDataPerpanjangan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArr = new JSONArray(response);
                    JSONObject jObj = jArr.getJSONObject(0);
                    int ada = jObj.getInt("ada");
                    String pesan = jObj.getString("pesan");
                    String id_transaksi = jObj.getString("id_transaksi");
                    String tanggal_transaksi = jObj.getString("tanggal_transaksi");
                    String tanggal_awal = jObj.getString("tanggal_awal");
                    String tanggal_akhir = jObj.getString("tanggal_akhir");
                    String kode_transfer = jObj.getString("kode_transfer");
                    String no_rekening = jObj.getString("no_rekening");
                    String kode_cus = jObj.getString("kode_cus");
                    String kode_card = jObj.getString("kode_card");
                    String kelompok = jObj.getString("kelompok");
                    String nama_lokasi = jObj.getString("nama_lokasi");
                    String nama_produk = jObj.getString("nama_produk");
                    String tipe_member = jObj.getString("tipe_member");

                    // the server sends the text "null" for empty fields
                    if (id_transaksi.equals("null")) {
                        id_transaksi = "";
                    }

                    if (tanggal_transaksi.equals("null")) {
                        tanggal_transaksi = "";
                    }

                    if (tanggal_awal.equals("null")) {
                        tanggal_awal = "";
                    }

                    if (tanggal_akhir.equals("null")) {
                        tanggal_akhir = "";
                    }

                    if (kode_transfer.equals("null")) {
                        kode_transfer = "";
                    }

                    if (no_rekening.equals("null")) {
                        no_rekening = "";
                    }

                    if (kode_cus.equals("null")) {
                        kode_cus = "";
                    }

                    if (kode_card.equals("null")) {
                        kode_card = "";
                    }

                    if (kelompok.equals("null")) {
                        kelompok = "";
                    }

                    if (nama_lokasi.equals("null")) {
                        nama_lokasi = "";
                    }

                    if (nama_produk.equals("null")) {
                        nama_produk = "";
                    }

                    if (tipe_member.equals("null")) {
                        tipe_member = "";
                    }

                    // On any ada value other than 1, the server's own "pesan" is shown, unlike the
                    // fixed text in the group variant.
                    if (ada == 1) {

                        final String formContents;
                        if (mForm != null) {
                            formContents = "id_transaksi : " + id_transaksi + "\n\n"
                                    + "tanggal_transaksi : " + tanggal_transaksi + "\n\n"
                                    + "tanggal_awal : " + tanggal_awal + "\n\n"
                                    + "tanggal_akhir : " + tanggal_akhir + "\n\n"
                                    + "kode_transfer : " + kode_transfer + "\n\n"
                                    + "no_rekening : " + no_rekening + "\n\n"
                                    + "kode_cus : " + kode_cus + "\n\n"
                                    + "kode_card : " + kode_card + "\n\n"
                                    + "kelompok : " + kelompok + "\n\n"
                                    + "nama_lokasi : " + nama_lokasi + "\n\n"
                                    + "nama_produk : " + nama_produk + "\n\n"
                                    + "tipe_member : " + tipe_member;
                        } else {
                            formContents = "Null";
                        }

                        mFormContentsTextView.setText(formContents);
                    } else {
                        Toast.makeText(ConfirmActivity.this, pesan, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toasty.error(ConfirmActivity.this, "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(ConfirmActivity.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", L_UID);
                params.put("idPerpanjangan", idPerpanjangan);
                return params;
            }
        };

        // send request
        MySingleton.getPrvInstance(this).addToRequestque(sr);
    }

    /**
     * Posts uid, transfer proof, kedudukan, date, the group's plate list and nipp, all taken from
     * mForm and group_nopol. It expects a single JSON object holding "ada", "idPerpanjangan" and
     * "pesan".
     */
    private void prosesPerpanjangan_group() {
        final String buktiTransfer = mForm.getTvBuktiTransfer();
        final String tgl = mForm.getTgl();
        final String kedudukan = mForm.getKedudukan();
        final String nipp = mForm.getNipp();

        // The user id stays visible as a placeholder until the response replaces it with the
        // server message.
        mFormContentsTextView.setText(L_UID);
        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_perpanjangan_group, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // All three keys are read before checking ada, so a failure reply missing
                    // "idPerpanjangan" throws and shows the generic error toast instead of pesan.
                    int ada = jObj.getInt("ada");
                    String id = jObj.getString("idPerpanjangan");
                    String pesan = jObj.getString("pesan");
                    // The server message replaces the placeholder whether or not the request
                    // succeeded.
                    mFormContentsTextView.setText(pesan);
                    if (ada == 1) {
                        // The id has to be stored before the next call, because
                        // getDataPerpanjangan_group reads this field from its getParams.
                        idPerpanjangan = id;
                        Toasty.info(ConfirmActivity.this, pesan, Toast.LENGTH_SHORT, true).show();

                        // Chains the detail request only after a successful renewal, so both group
                        // requests always run in this order.
                        getDataPerpanjangan_group();
                    } else {
                        Toast.makeText(ConfirmActivity.this, pesan, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toasty.error(ConfirmActivity.this, "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(ConfirmActivity.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", L_UID);
                params.put("buktiTransfer", buktiTransfer);
                params.put("kedudukan", kedudukan);
                params.put("tgl", tgl);
                params.put("group_nopol", group_nopol);
                params.put("nipp", nipp);
                return params;
            }
        };

        // send request
        MySingleton.getPrvInstance(this).addToRequestque(sr);
    }

    /**
     * Posts only uid and jenis_payment to renew/orderv2. Only a 201 reply whose payment_type is
     * gopay, qris, bank_transfer or echannel keeps the user on this screen.
     */
    private void prosesPerpanjangan() {
        final String buktiTransfer = mForm.getTvBuktiTransfer();
        final String tgl = mForm.getTgl();
        final String kedudukan = mForm.getKedudukan();

        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_perpanjangan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only status_code 201 counts as a created order. Any other code, including
                    // other 2xx values, sends the user back to Main2Activity with no message
                    // shown, whatever its data holds.
                    int status_code = jObj.getInt("status_code");
                    // optJSONObject gives null when "data" is absent or is not an object. The 201
                    // branch then reads from it directly.
                    JSONObject dtl = jObj.optJSONObject("data");
                    // "message" is read with getString, so a reply without it throws and shows the
                    // generic error toast, whatever its status code.
                    String pesan = jObj.getString("message");

                    if (status_code == 201) {

                        String get_payment_type = dtl.getString("payment_type");
                        String get_tvPaymentMessage = dtl.getString("text1");
                        String get_tvPaymentMessage2 = dtl.getString("text2");

                        // gopay hands the action URL to any app that handles ACTION_VIEW for it.
                        // No view here changes and Done stays hidden.
                        if (get_payment_type.equals("gopay")) {
                            JSONObject jAction = (JSONObject) dtl.get("action");

                            String gopayUrl = jAction.getString("url");

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gopayUrl));
                            startActivity(i);
                        } else if (get_payment_type.equals("qris")) {
                            JSONObject jAction = (JSONObject) dtl.get("action");

                            String url = jAction.getString("url");

                            new DownloadImageFromInternet(imageView).execute(url);

                            tvPaymentmessage.setText(get_tvPaymentMessage);
                            tvPaymentmessage2.setText(get_tvPaymentMessage2);
                            mDoneButton.setVisibility(View.VISIBLE);
                        } else if (get_payment_type.equals("bank_transfer") || get_payment_type.equals("echannel")) {

                            tvPaymentmessage.setText(get_tvPaymentMessage);
                            tvPaymentmessage2.setText(get_tvPaymentMessage2);

                            String url = dtl.getString("url_image");

                            new DownloadImageFromInternet(imageView).execute(url);
                            tvVa.setVisibility(View.VISIBLE);
                            btCopy.setVisibility(View.VISIBLE);
                            String NoVA = dtl.getString("no_va");
                            tvVa.setText(NoVA);


                            mDoneButton.setVisibility(View.VISIBLE);

                        } else {
                            Intent mIntent = new Intent(getApplicationContext(), Main2Activity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        }
                    } else {
                        Intent mIntent = new Intent(getApplicationContext(), Main2Activity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    }

                } catch (JSONException e) {
                    Toasty.error(ConfirmActivity.this, "Maaf,  ada error !", Toast.LENGTH_SHORT, true).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(ConfirmActivity.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT, true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", L_UID);
                params.put("jenis_payment", jenis_payment);
                return params;
            }
        };

        // send request
        MySingleton.getPrvInstance(this).addToRequestque(sr);
    }

    private void initFormContents() {

    }

    /**
     * Fetches one image over HTTP on a background thread and sets it into the ImageView given to
     * the constructor.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
            // The constructor runs on the calling UI thread, so the wait toast appears when the
            // task is created, before the download starts.
            Toast.makeText(getApplicationContext(), "Please wait, it may take a few minute...", Toast.LENGTH_SHORT).show();
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used; any others are ignored.
            String imageURL = urls[0];
            Bitmap bimage = null;
            // Try-with-resources closes the stream after decoding, including when decodeStream
            // fails.
            try (InputStream in = new URL(imageURL).openStream()) {
                bimage = BitmapFactory.decodeStream(in);


            } catch (Exception e) {
                // Any failure, including a malformed URL or network error, is logged and leaves
                // bimage null.
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result, from a failed download or an undecodable stream, clears the ImageView
            // rather than keeping its old picture.
            imageView.setImageBitmap(result);
        }
    }
}
