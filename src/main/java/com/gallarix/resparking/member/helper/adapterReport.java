/*
 * Shows itemReport records in a RecyclerView, one item_report row each. Each row gets the record's
 * status, period, labelled id, transfer code, transfer date, fee, info and transaction date in its
 * text views. A click on a row reaches the OnItemClickListener with that row's adapter position.
 * Each holder receives the listener when onCreateViewHolder builds it, so setOnItemClickListener
 * has to be called before rows are created, and holders made earlier keep a null listener. The
 * record list is kept by reference, so changes to it need a notify call on the adapter before they
 * show.
 */
package com.gallarix.resparking.member.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarix.resparking.member.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class adapterReport extends RecyclerView.Adapter<adapterReport.ReportHolder> {
    private OnItemClickListener mListener; //berisi referensi ke sebuah interface
    private Context mContext;
    private ArrayList<itemReport> mItemReport;

    public interface OnItemClickListener{

        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }


    public adapterReport(Context mContext, ArrayList<itemReport> mItemReport) {
        this.mContext = mContext;
        this.mItemReport = mItemReport;

    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_report,parent,false);
        return new ReportHolder(v,mListener);
    }

    @Override
    public void onBindViewHolder(final ReportHolder holder, int position) {
        itemReport inItemReport= mItemReport.get(position);

        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));//rupiah


         String periode =inItemReport.getmPeriode();
         String id_member =inItemReport.getmId_member();
         String id =inItemReport.getmId();
         String tanggal_transaksi=inItemReport.getmTanggal_transaksi();
         String tanggal_awal=inItemReport.getmTanggal_awal();
         String tanggal_akhir=inItemReport.getmTanggal_akhir();
         String kode_transfer=inItemReport.getmKode_transfer();
         String tgl_transfer=inItemReport.getmTgl_transfer();
         String sts_valid=inItemReport.getmSts_valid();
         String no_rekening=inItemReport.getmNo_rekening();
         String sts_down=inItemReport.getmSts_down();
         String biaya=inItemReport.getmBiaya();
         String info = inItemReport.getmInfo();


         // Every string written into a view below must be non-null, because toString() is called
         // on each one. The record passes on whatever its constructor received.
         holder.tv_status.setText(sts_valid.toString()); //bisa langsung d isi toString() kalok d tipe data awalnya string karna string adlh obyek
         // The id gets a label prefix, so id "17" is shown as "id : 17".
         String str_id="id : "+id;
         holder.txt_periode.setText(periode.toString());
         holder.txt_idTransaksi.setText(str_id.toString());

         holder.txt_buktiTransfer.setText(kode_transfer.toString());
         holder.txt_tanggalTransfer.setText(tgl_transfer.toString());
         holder.txt_biaya.setText(biaya.toString());
         holder.txt_info.setText(info.toString());
         holder.tvTgl_transaksi.setText(tanggal_transaksi.toString());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at the moment the RecyclerView asks for it.
        return mItemReport.size();
    }

    public class ReportHolder extends RecyclerView.ViewHolder {
        public TextView mJadwalKerja, mTglhari, mTglMasuk, mShiftjadwal, mJammasuk, mLokasiHadir, mTglPulang, mShiftMasuk, mJampulang, mLokasiPulang, mTotkerja, mIncome, mQtyKeluar, mKeterangan, mLabelKeterangan, mLabelKetMasuk, mLabelKetPulang;
        public TextView tv_status,txt_idTransaksi,txt_periode,txt_buktiTransfer,txt_tanggalTransfer,txt_biaya,txt_info,tvTgl_transaksi; //berisi variable variable dari layout recycle itemReport ,setelah itu pindahkan ke var onBindViewHolder


        /**
         * Each lookup needs the matching id in item_report. A missing id leaves the field null,
         * and binding that field then throws.
         */
        public ReportHolder(View itemView,final OnItemClickListener listener) {
            super(itemView);
            txt_idTransaksi = itemView.findViewById(R.id.txt_idTransaksi);
            txt_periode = itemView.findViewById(R.id.txt_periode);
            txt_buktiTransfer = itemView.findViewById(R.id.txt_buktiTransfer);
            txt_tanggalTransfer = itemView.findViewById(R.id.txt_tanggalTransfer);
            txt_biaya = itemView.findViewById(R.id.txt_biaya);
            tv_status = itemView.findViewById(R.id.tv_status);
            tvTgl_transaksi = itemView.findViewById(R.id.tvTgl_transaksi);
            txt_info = itemView.findViewById(R.id.txt_info); //dari var nama txtview di recycle layout itemreport

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //listener bernilai null jika setOnItemClickListener belum dipanggil
                    if(listener!=null){
                        // The position is NO_POSITION while the item is being removed or a layout
                        // is pending, and then the click is ignored.
                        int position= getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }

                    }
                }
            });

        }
    }

}
