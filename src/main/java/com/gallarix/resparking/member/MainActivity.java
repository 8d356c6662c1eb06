/*
 * Login and signup screen built on RobinActivity. onCreate sets the titles, image, font and theme,
 * and builds the endpoint URLs from string resources. It then routes on stored flags: a pending
 * edit opens signup with the stored uid, and an existing login jumps to Main2Activity. onLogin and
 * onSignup POST form fields through the MySingleton Volley queue, and the integer "ada" in the
 * JSON reply picks the outcome. A successful login stores the uid, the login flag and the group
 * flag in SharedPrefManager, and onCreate reads those flags on the next launch.
 */
package com.gallarix.resparking.member;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallarix.resparking.member.helper.SharedPrefManager;
import com.soltevan.robin.RobinActivity;
import com.soltevan.robin.Theme;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends RobinActivity {
    SharedPrefManager sharedPrefManager;
    String urlWebservice,urlWebservicev2,vStrURL,vStrURL_onRegis,edit;
    private Uri uri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Takes the last path segment of the launching URI, if one is present.
         uri=getIntent().getData();
        if(uri!=null){
            List<String> params = uri.getPathSegments();
            String password=params.get(params.size()-1);
        }
        Uri data = getIntent().getData();

        // Only hierarchical URIs, such as http ones, are logged; opaque ones such as mailto are
        // skipped.
        if (data != null && data.isHierarchical()) {
            String uri = getIntent().getDataString();
            Log.i("MyApp", "Deep link clicked "+ uri);
        }

        Log.i("MyApp", "yayaya");

        setLoginTitle("New Resparking Member");
        setSignupTitle("Silahkan registrasi");
        setForgotPasswordTitle("Forgot Password");
        setImage(getResources().getDrawable(R.drawable.resparking));
        setFont(Typeface.createFromAsset(getAssets(), "Montserrat-Medium.ttf"));
        setTheme(Theme.LIGHT);
        urlWebservice = getString(R.string.urlwebservice);
        urlWebservicev2 = getString(R.string.urlwebservicev2);
        // Both auth endpoints hang off the v2 base URL, while the v1 base in urlWebservice is what
        // gets handed to setSignupUid.
        vStrURL=urlWebservicev2 +"auth/login";
        vStrURL_onRegis = urlWebservicev2 +"auth/sign-up";
        edit="0";
        sharedPrefManager=new SharedPrefManager(this);
        // The edit flag is checked before the login flag, so a pending profile edit wins even for
        // a logged-in user. The flag is cleared before signup opens so the next launch does not
        // reopen it, and "1" marks edit mode where onLogin passes "0".
        if(sharedPrefManager.getSPEdit()){
            String uid=sharedPrefManager.getSPUid();
            sharedPrefManager.saveSPBoolean("spEdit",false);
            setSignupUid(uid,urlWebservice,"1");
            showSignupFirst();
        }else if(sharedPrefManager.getSPSudahLogin()){
            // NEW_TASK with CLEAR_TOP starts the home screen, and finish() drops this screen from
            // the back stack.
            startActivity(new Intent(this, Main2Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        // Neither branch returns, so this call is reached on every path.
        showLoginFirst();
    }

    @Override
    protected void onLogin(String uid, final String pass) {
        Toast.makeText(getApplicationContext(), "Login", Toast.LENGTH_SHORT).show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, vStrURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ada = jsonObject.getInt("ada");
                            String pesan = jsonObject.getString("pesan");
                            String group= jsonObject.getString("group");
                            // Only the exact string "1" in "group" sets the group flag; any other
                            // value leaves it false.
                            if (ada == 1) {
                                Toasty.normal(MainActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                Boolean isGroup=false;
                                if(group.equals("1")){
                                    isGroup=true;
                                }
                                // A local manager shadows the field. The three values written here
                                // are what onCreate reads on the next start to skip this screen.
                                SharedPrefManager sharedPrefManager =new SharedPrefManager(MainActivity.this);
                                sharedPrefManager.saveSPString("spUid", uid);
                                sharedPrefManager.saveSPBoolean("spSudahLogin", true);
                                sharedPrefManager.saveSPBoolean("spGroup", isGroup);
                                Intent i=new Intent(MainActivity.this, Main2Activity.class);
                                // CLEAR_TASK together with NEW_TASK empties the whole task, so
                                // Back from Main2Activity cannot return to login.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            } else if (ada == 2) {
                                Toasty.normal(MainActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                if (!group.equals("1")) {
                                    setSignupUid(uid,urlWebservice,"0");
                                    Toasty.normal(MainActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                    startSignupFragment();
                                }
                            } else {
                                Toasty.error(MainActivity.this, pesan, Toast.LENGTH_SHORT,true).show();
                            }
                        } catch (JSONException e) {
                            Toasty.error(MainActivity.this, "Maaf, Login anda tidak dikenal!", Toast.LENGTH_SHORT,true).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(MainActivity.this, "Maaf,  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT,true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("uid", uid);
                param.put("password", pass);
                return param;
            }
        };
        // Adds the request to the shared queue held by this package's MySingleton.
        MySingleton.getPrvInstance(MainActivity.this).addToRequestque(stringRequest);
    }

    @Override
    protected void onSignup(String etUid,String tvUid,final String etName,String tvName,String tvNoRek,String tvIdKue,final String etNoRek,final String etIdKue,String password,
                            final String etNoTelpon,final String etAlamat,final String etEmail,final String edit) {
        Toast.makeText(getApplicationContext(), "Signup", Toast.LENGTH_SHORT).show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, vStrURL_onRegis,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ada = jsonObject.getInt("ada");
                            String pesan = jsonObject.getString("pesan");
                            // On success the edit flag is cleared first. The activity is then
                            // restarted in a fresh task, so onCreate routes again on the stored
                            // flags instead of reopening signup.
                            if (ada == 1) {
                                // Uses the field set in onCreate, not a new manager.
                                sharedPrefManager.saveSPBoolean("spEdit", false);
                                Toasty.normal(MainActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                Toast.makeText(getApplicationContext(), "Gunakan Password baru untuk login selanjutnya", Toast.LENGTH_SHORT).show();
                                Intent i=new Intent(MainActivity.this, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            } else if (ada == 2) {
                                Toasty.normal(MainActivity.this, pesan, Toast.LENGTH_SHORT).show();
                                startSignupFragment();
                            } else {
                                Toasty.normal(MainActivity.this, pesan, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toasty.error(MainActivity.this, "Maaf, Login anda tidak dikenal!", Toast.LENGTH_SHORT,true).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(MainActivity.this, "Maaf,uyfguygyu  Server Parkir Pusat tidak bisa dijangkau!", Toast.LENGTH_SHORT,true).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("uid", etUid);
                param.put("etName", etName);
                param.put("etNoRek", etNoRek);
                param.put("etIdKue", etIdKue);
                param.put("etNoTelpon", etNoTelpon);
                param.put("etAlamat", etAlamat);
                param.put("etEmail", etEmail);
                param.put("password", password);
                param.put("edit", edit);
                return param;
            }
        };
        MySingleton.getPrvInstance(MainActivity.this).addToRequestque(stringRequest);
    }

    @Override
    protected void onForgotPassword(String uid) {
        Toast.makeText(getApplicationContext(), "Forgot Password", Toast.LENGTH_SHORT).show();
        startLoginFragment();
    }

    @Override
    protected void onGoogleLogin() {
        Toast.makeText(getApplicationContext(), "Google", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onFacebookLogin() {
        Toast.makeText(getApplicationContext(), "Facebook", Toast.LENGTH_SHORT).show();
    }
}
