/*
 * Shows the logged-in member's group extension requests in a list and lets the user start a new
 * one. onCreateView builds the endpoint URLs from the urlwebservice string resource and reads the
 * uid from SharedPrefManager. onViewCreated then wires the two buttons and sends the list request.
 * That request posts the uid, appends one itemReport per JSON row to mItemReportList, and installs
 * an adapter plus a swipe handler that opens DetailNopol for the swiped row. The fab posts the
 * same uid to cekTransaksi and opens MultiNopol only when the reply's sts_ok is 1.
 */
package com.gallarix.resparking.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.gallarix.resparking.member.helper.adapterReport;
import com.gallarix.resparking.member.helper.itemReport;
import com.soltevan.robin.MySingleton;

import es.dmoral.toasty.Toasty;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerpanjanganGroupFragment extends Fragment {
    /**
     * L_UID holds the uid sent as "uid" by both requests; it is only filled in onCreateView, so
     * requests must be queued after that.
     */
    String urlWebservice, vStrURL_getDataAkun,vStrURL_getListPerpanjangan,L_UID,vStrURL_cekTransaksi;
    SharedPrefManager sharedPrefManager;

    Locale localeID = new Locale("in", "ID");
    NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);

    private RecyclerView mRecylerView;
    private View mView;
    private FloatingActionButton fab,reload;
    /**
     * Shared by the adapter and the swipe handler, which indexes it by adapter position, so its
     * order must match what the adapter shows.
     */
    private ArrayList<itemReport> mItemReportList;
    private adapterReport mAdapterReport;

    /**
     * Starting L_UID as an empty string keeps it non-null before onCreateView runs.
     */
    public PerpanjanganGroupFragment() {
        // Required empty public constructor
        this.L_UID="";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perpanjangan_group, container, false);

        mRecylerView = view.findViewById(R.id.recViewReport);
        // Tells the RecyclerView that item changes never alter its own size, so it can skip
        // relayout on updates.
        mRecylerView.setHasFixedSize(true);
        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mItemReportList = new ArrayList<>();
        // Every endpoint is this base URL plus a q query value; for example the list request posts
        // to base + "?q=getListPerpanjangan_group".
        urlWebservice = getString(R.string.urlwebservice);
        vStrURL_getDataAkun  = urlWebservice + "?q=getRegis";
        vStrURL_getListPerpanjangan = urlWebservice + "?q=getListPerpanjangan_group";
        vStrURL_cekTransaksi=urlWebservice + "?q=cekTransaksi";

        sharedPrefManager = new SharedPrefManager(getActivity());
        // Read here rather than in the constructor because SharedPrefManager is built from the
        // activity, which is only available once the fragment is attached.
        L_UID=sharedPrefManager.getSPUid();



        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mView must be set before initViews, which finds both buttons through it.
        mView=view;
        initViews();
        getDataAkun();
    }

    private void initViews() {
        fab=mView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cekTransaksi();
            }
        });

        reload=mView.findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mAdapterReport stays null until the first successful list response, though a
                // failed one may have left rows. Clearing first is needed because onResponse only
                // appends, so reloading without it would duplicate every row.
                if (mItemReportList.size()>0){
                    // The adapter shares this list, so it must be told after the clear to drop the
                    // old rows from view.
                    mItemReportList.clear();
                    if (mAdapterReport != null) mAdapterReport.notifyDataSetChanged();
                }
                getDataAkun();
            }
        });
    }

    /**
     * Membuat request ke server untuk mengambil daftar perpanjangan group
     */
    void getDataAkun() {
        // Request untuk membaca list perpanjangan akun
        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_getListPerpanjangan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The user may have left before the answer came.
                if (getActivity() == null) return;
                try {
                    // The reply must be a JSON array; any other text throws JSONException and ends
                    // in the "Data Kosong !" toast. An empty array adds no rows, shows no toast
                    // and still installs an empty adapter.
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject row = jArray.getJSONObject(i);
                        String periode, id_member,id, tanggal_transaksi, tanggal_awal,tanggal_akhir,kode_transfer,
                                tgl_transfer,sts_valid, no_rekening, sts_down,biaya,info;

                        // getString throws if a key is absent, which stops the loop; rows added
                        // before that stay in the list, but no adapter is installed on that path.
                        periode=row.getString("periode");
                        id_member=row.getString("id_member");
                        id=row.getString("id");
                        tanggal_transaksi=row.getString("tanggal_transaksi");
                        tanggal_awal=row.getString("tanggal_awal");
                        tanggal_akhir=row.getString("tanggal_akhir");
                        biaya=row.getString("biaya");
                        info=row.getString("info");
                        kode_transfer=row.getString("kode_transfer");
                        tgl_transfer=row.getString("tgl_transfer");
                        sts_valid=row.getString("sts_valid");
                        no_rekening=row.getString("no_rekening");
                        sts_down=row.getString("sts_down");


                        // A JSON null comes back from getString as the text "null"; these fields
                        // become empty strings, while periode, biaya and info keep "null" as it
                        // came.
                        if (id_member.equals("null"))id_member="";
                        if (id.equals("null")) id="";
                        if (tanggal_transaksi.equals("null"))tanggal_transaksi="";
                        if (tanggal_awal.equals("null"))tanggal_awal="";
                        if (tanggal_akhir.equals("null"))tanggal_akhir="";
                        if (kode_transfer.equals("null"))kode_transfer="";
                        if (tgl_transfer.equals("null"))tgl_transfer="";
                        if (sts_valid.equals("null"))sts_valid="";
                        if (no_rekening.equals("null"))no_rekening="";
                        if (sts_down.equals("null"))sts_down="";


                        // Tied to i == 0, so the toast appears once per response and only when at
                        // least one row exists.
                        if (i == 0) Toasty.normal(getActivity(), "Data Ditampilkan  ", Toast.LENGTH_SHORT).show();

                        // item di masukkan ke dalam list recyclerview
                        mItemReportList.add(new itemReport(id,id_member,tanggal_transaksi,tanggal_awal,tanggal_akhir,
                                kode_transfer,tgl_transfer,sts_valid,no_rekening,sts_down,biaya,periode,info));
                    }

                    // Each successful response builds a new adapter over the same list and
                    // attaches another ItemTouchHelper to the same RecyclerView.
                    mAdapterReport = new adapterReport(getActivity(), mItemReportList);
                    mRecylerView.setAdapter(mAdapterReport);

                    // geser kiri/kanan untuk membuka detail perpanjangan
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {
                        @Override
                        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            // Returning false refuses every move, so list order never changes.
                            return false;
                        }

                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                            // The adapter position is used directly as an index into
                            // mItemReportList, which holds only while the adapter shows that list
                            // in order.
                            String L_idPerpanjangan=mItemReportList.get(viewHolder.getAdapterPosition()).getmId();

                            Intent intent = new Intent(getActivity(), DetailNopol.class);
                            // CLEAR_TOP removes any activities above an existing DetailNopol in
                            // the task, and NEW_TASK is set on top of that.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("idPerpanjangan",L_idPerpanjangan);
                            startActivity(intent);
                            // Brings the swiped row back into view for the return.
                            mAdapterReport.notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    });
                    itemTouchHelper.attachToRecyclerView(mRecylerView);



                } catch (JSONException e) {
                    Toasty.error(getActivity(), "Data Kosong !", Toast.LENGTH_SHORT,true).show();
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without this check the toast below would be given a null context once
                        // the fragment has been detached.
                        if (getActivity() == null) return;
                        Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT,true).show();
                        error.printStackTrace();
                    }
                }
        )

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hm = new HashMap<>();
                // The map is built when Volley reads the body, so it sends the L_UID value at that
                // moment.
                hm.put("uid", L_UID);
               return hm;
            }
        };
        // Akses request volley dengan singelton class
        MySingleton.getPrvInstance(getActivity()).addToRequestque(sr);
    }

    private void cekTransaksi(){
        StringRequest sr = new StringRequest(Request.Method.POST, vStrURL_cekTransaksi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both sts_ok and pesan are read before the check, so a reply missing pesan
                    // ends in the error toast even when sts_ok is 1.
                    int sts_ok = jObj.getInt("sts_ok");
                    String pesan = jObj.getString("pesan");
                    if (sts_ok == 1) {
                        // Only sts_ok equal to 1 opens MultiNopol; for example 0 or 2 fall through
                        // to the server message.
                        Intent intent = new Intent(getActivity(), MultiNopol.class);
                        getActivity().startActivity(intent);

                    }
                    else {
                        // pesan is shown as sent, so the server decides what the user reads when a
                        // new request is refused.
                        Toasty.info(getActivity(),pesan,Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException err) {
                    // Covers a reply that is not a JSON object or lacks sts_ok or pesan.
                    Toasty.error(getActivity(), "Maaf,  ada error !", Toast.LENGTH_SHORT,true).show();
                    err.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toasty.error(getActivity(), "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT,true).show();
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends the same single uid parameter as the list request.
                params.put("uid",L_UID);
                return params;
            }
        };
        MySingleton.getPrvInstance(getActivity()).addToRequestque(sr);
    }

}
