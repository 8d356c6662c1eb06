package com.gallarix.resparking.member.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every instance opens the same private file, named by SP_GALLARIX_APP, so a value saved through one
 * instance is read back by any other.
 */
public class SharedPrefManager { //class yang akan dipanggil di manapun
    SharedPreferences sp;
    SharedPreferences.Editor spEditor;
public static final String SP_GALLARIX_APP = "spGallarixApp"; //const
//declare const
public static final String  SP_UID="spUid";
    public static final String  SP_NAMA="spNama";
    public static final String  SP_TXTTGL="spTxttgl";
    public static final String  SP_EMAIL="spEmail";
    public static final String  SP_NIP="spNip";
    public static final String SP_IDLOKASI="spIdlokasi";
    public static final String  SP_NAMALOKASI="spNamalokasi";
    public static final String  SP_IDLOGIN="spIdlogin";
    public static final String  SP_SUDAH_LOGIN="spSudahLogin";
    public static final String  SP_SHIFT="spShift";
    public static final String  SP_CHECKOUT="spCheckout";
    public static final String  SP_CHECKIN="spCheckin";
    public static final String  SP_GROUP="spGroup";
    public static final String  SP_EDIT="spEdit";
    public static final String  SP_JENIS_PAYMENT="spJenisPayment";
    public static final String  SP_BUKTITRANSFER="spBuktitransfer";


    public SharedPrefManager(Context context){
        // MODE_PRIVATE keeps the file to this app. Renaming SP_GALLARIX_APP starts from an empty
        // file, and then every getter returns its default.
        sp=context.getSharedPreferences(SP_GALLARIX_APP,Context.MODE_PRIVATE); //set nama sp
        // One editor is kept for the object's lifetime and reused by every save method.
        spEditor=sp.edit();
    }
        public void saveSPString(String keySP,String value){
           spEditor.putString(keySP,value);
           // commit writes to disk before returning, so a getter called right after sees the new
           // value. It blocks the calling thread while it writes.
           spEditor.commit();

        }
        public void saveSPInt(String keySP,int value){
            spEditor.putInt(keySP,value);
            spEditor.commit();
        }
        public void saveSPBoolean(String keySP,boolean value){
        spEditor.putBoolean(keySP,value);
        spEditor.commit();
        }
        //create baca sp
        public String getSPUid(){
        return sp.getString(SP_UID,"");
        }
    public String getSPBuktitransfer(){
        return sp.getString(SP_BUKTITRANSFER,"");
    }

        public String getSpTxttgl(){
        return sp.getString(SP_TXTTGL,"");
        }
    public String getSPNip(){
        return sp.getString(SP_NIP,"");
    }
    public String getSPNama(){
        return sp.getString(SP_NAMA,"");
    }
    public String getSPNamaLokasi(){
        return sp.getString(SP_NAMALOKASI,"");
    }
    /**
     * The key must be written with saveSPInt, because reading a key stored as a String throws
     * ClassCastException. A saved 0 looks the same as never saved.
     */
    public int getSpIdlokasi() {return sp.getInt(SP_IDLOKASI, 0); } //karna spIdlokasi berupa int maka d referensi 0
        public String getSPEmail(){
        return sp.getString(SP_EMAIL,"");
        }
        public String getSPShift(){
        return sp.getString(SP_SHIFT,"");
        }
        public String getSPCheckin(){
        return sp.getString(SP_CHECKIN,"");
        }
    public String getSPCheckout(){
        return sp.getString(SP_CHECKOUT,"");
    }
        public String getSPIdlogin(){
        return sp.getString(SP_IDLOGIN,"");
        }
        public Boolean getSPSudahLogin(){
        return sp.getBoolean(SP_SUDAH_LOGIN,false); //d refrence dengan false karena boolean maka d kasih nilai false
        }
    public Boolean getSPEdit(){
        return sp.getBoolean(SP_EDIT,false); //d refrence dengan false karena boolean maka d kasih nilai false
    }
        public Boolean getSPGroup(){
        return sp.getBoolean(SP_GROUP,false); //d refrence dengan false karena boolean maka d kasih nilai false
    }
    public String getSpJenisPayment(){
        return sp.getString(SP_JENIS_PAYMENT,"");
    }

    }
