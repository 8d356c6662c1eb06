/*
 * Shows a list of itemNopol records in a RecyclerView, one item_nopol row each, with a row number
 * and the plate text. A click on a row reaches the OnItemClickListener as that row's adapter
 * position. Each holder receives the listener when onCreateViewHolder builds it, so
 * setOnItemClickListener must be called before the list is first laid out. Holders built earlier
 * keep a null listener and ignore clicks.
 */
package com.gallarix.resparking.member.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarix.resparking.member.R;

import java.util.ArrayList;

public class adapterNopol extends RecyclerView.Adapter<adapterNopol.ReportHolder> {
    private OnItemClickListener mListener;
    //berisi referensi ke sebuah interface
    private Context mContext;
    private ArrayList<itemNopol> mitemNopol;

    public interface OnItemClickListener{

        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }


    public adapterNopol(Context mContext, ArrayList<itemNopol> mitemNopol) {
        this.mContext = mContext;
        this.mitemNopol = mitemNopol;


    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_nopol,parent,false);
        return new ReportHolder(v,mListener);
    }

    @Override
    public void onBindViewHolder(final ReportHolder holder, int position) {
        itemNopol inItemNopol= mitemNopol.get(position);
        Integer no=inItemNopol.getmId();
        String nopol=inItemNopol.getmNopol();
        // The shown number is the id plus one, so id 0 displays "1". The id must be non-null
        // because the addition unboxes it.
        Integer int_no_urut=no +1;

        holder.tv_noUrut.setText(int_no_urut.toString());
        holder.tv_nopol.setText(nopol.toString());
    }

    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list reference, so after changing that list the
        // caller must notify the adapter for the count to follow.
        return mitemNopol.size();
    }

    public class ReportHolder extends RecyclerView.ViewHolder {
        public TextView mJadwalKerja, mTglhari, mTglMasuk, mShiftjadwal, mJammasuk, mLokasiHadir, mTglPulang, mShiftMasuk, mJampulang, mLokasiPulang, mTotkerja, mIncome, mQtyKeluar, mKeterangan, mLabelKeterangan, mLabelKetMasuk, mLabelKetPulang;
        public TextView tv_status,txt_biaya,txt_buktiTransfer,txt_idTransaksi,txt_periode,txt_tanggalTransfer;
        public TextView tv_noUrut,tv_nopol;



        public ReportHolder(View itemView,final OnItemClickListener listener) {
            super(itemView);
            tv_noUrut = itemView.findViewById(R.id.tv_noUrut);
            tv_nopol= itemView.findViewById(R.id.tv_nopol);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The position is NO_POSITION while the item is being removed or a layout
                        // is pending, and then the click is dropped.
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
