package com.gallarix.resparking.member.helper;

/**
 * Carries one report record as strings that the constructor sets once and getters read back, with
 * no setters. adapterReport reads most of these values to fill a row.
 */
public class itemReport {
   //class yang berisi datamodel
    private String mTglhari,mBgcolor;
    private String  mPeriode;
    private String mId_member,mId,mTanggal_transaksi,mTanggal_awal,mTanggal_akhir,mKode_transfer,mTgl_transfer,mSts_valid,mNo_rekening,mSts_down,mBiaya,mInfo;
    private Integer mQtyKeluar,mTotal;
    private Double mLatHadir;
    private Integer mShift;



    /**
     * All thirteen parameters are Strings in a fixed order that differs from the field order: id
     * comes first, and periode and info come last. Arguments swapped at a call site still compile
     * and land in the wrong field.
     */
    public itemReport(String id,String id_member,String tanggal_transaksi,String tanggal_awal,String tanggal_akhir,String kode_transfer,String tgl_transfer,String sts_valid,String no_rekening,String sts_down,String biaya,String periode,String info) {

        this.mPeriode=periode;
        this.mId_member=id_member;
        this.mId=id;
        this.mTanggal_transaksi=tanggal_transaksi;
        this.mTanggal_awal=tanggal_awal;
        this.mTanggal_akhir=tanggal_akhir;
        this.mKode_transfer=kode_transfer;
        this.mTgl_transfer=tgl_transfer;
        this.mSts_valid=sts_valid;
        this.mNo_rekening=no_rekening;
        this.mSts_down=sts_down;
        this.mBiaya=biaya;
        this.mInfo=info;





    }

    /**
     * Getters return the stored references unchanged. A null given to the constructor for any
     * field the adapter displays therefore fails there, when toString() is called on it.
     */
    public String getmPeriode() {
        return mPeriode;
    }
    public String getmId_member() {
        return mId_member;
    }
    public String getmId() {
        return mId;
    }
    public String getmTanggal_transaksi() {
        return mTanggal_transaksi;
    }
    public String getmTanggal_awal() {
        return mTanggal_awal;
    }
    public String getmTanggal_akhir() {
        return mTanggal_akhir;
    }
    public String getmKode_transfer() {
        return mKode_transfer;
    }
    public String getmTgl_transfer() {
        return mTgl_transfer;
    }
    public String getmSts_valid() {
        return mSts_valid;
    }
    public String getmNo_rekening() {
        return mNo_rekening;
    }
    public String getmSts_down() {
        return mSts_down;
    }
    public String getmBiaya() {
        return mBiaya;
    }
    public String getmInfo() {return mInfo;}

    public String getmBgcolor() { return mBgcolor; }
    public Double getmLatHadir() {
        return mLatHadir;
    }



}
