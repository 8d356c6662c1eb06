/*
 * Inflates the login layout, styles it with the host's login title, logo and font, and forwards
 * each of its four buttons to a host method. This fragment keeps no state and checks no input;
 * whatever the fields hold at click time goes to the host.
 */
package com.soltevan.robin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Login form: uid and password go to RobinActivity.onLogin; it also leads to the forgot-password
 * form and to the Google and Facebook buttons.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The cast requires the host to be a RobinActivity; any other host throws
        // ClassCastException.
        final RobinActivity activity = (RobinActivity) getActivity();
        activity.applyLook(view, activity.loginTitle);
        final EditText uid = view.findViewById(R.id.uid);
        final EditText password = view.findViewById(R.id.password);

        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time and passed unchecked, empty values included,
                // so any validation is left to the host's onLogin.
                activity.onLogin(uid.getText().toString(), password.getText().toString());
            }
        });
        view.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host replaces this fragment in the content area with the forgot-password
                // form.
                activity.startForgotPasswordFragment();
            }
        });
        // The Google and Facebook buttons carry no data. Everything they do is up to the subclass
        // that implements these methods.
        view.findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onGoogleLogin();
            }
        });
        view.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onFacebookLogin();
            }
        });
        return view;
    }
}
