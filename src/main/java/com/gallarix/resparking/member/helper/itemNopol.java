/*
 * Holds a plate string and an id, and adapterNopol shows the id plus one as the row number.
 */
package com.gallarix.resparking.member.helper;

public class itemNopol {
    private Integer mId;
    private String mNopol;

    public itemNopol(Integer mId, String mNopol) {
        this.mId = mId;
        this.mNopol = mNopol;
    }

    public Integer getmId() {
        return mId;
    }

    public String getmNopol() {
        return mNopol;
    }
}
