/*
 * Carries six text values of the renewal form between activities as a Parcelable. The parcel
 * constructor reads the strings in exactly the order writeToParcel writes them. A new field must
 * go in at the same position in both methods, or every value after it shifts into the wrong field.
 */
package com.gallarix.resparking.member.perpanjangan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the renewal form's pages collect, handed to ConfirmActivity as the "Form" extra.
 */
public class Form implements Parcelable {
    private String username;
    private String tvBuktiTransfer;
    private String kedudukan;
    private String nipp;
    private String tgl;
    private String tvKue;

    public Form() {
    }

    /**
     * The read order must mirror writeToParcel. null strings survive the round trip, since
     * readString and writeString handle null.
     */
    protected Form(Parcel in) {
        username = in.readString();
        tvBuktiTransfer = in.readString();
        kedudukan = in.readString();
        nipp = in.readString();
        tgl = in.readString();
        tvKue = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Form from an intent extra.
     */
    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(tvBuktiTransfer);
        dest.writeString(kedudukan);
        dest.writeString(nipp);
        dest.writeString(tgl);
        dest.writeString(tvKue);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTvBuktiTransfer() {
        return tvBuktiTransfer;
    }

    public void setTvBuktiTransfer(String tvBuktiTransfer) {
        this.tvBuktiTransfer = tvBuktiTransfer;
    }

    public String getKedudukan() {
        return kedudukan;
    }

    public void setKedudukan(String kedudukan) {
        this.kedudukan = kedudukan;
    }

    public String getNipp() {
        return nipp;
    }

    public void setNipp(String nipp) {
        this.nipp = nipp;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getTvKue() {
        return tvKue;
    }
}
