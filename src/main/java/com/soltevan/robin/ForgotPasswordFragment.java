/*
 * Inflates the forgot-password layout, styles it with the host's title, logo and font, and passes
 * the typed uid to the host on submit.
 */
package com.soltevan.robin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Forgot-password form: the uid goes to RobinActivity.onForgotPassword.
 */
public class ForgotPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // The cast requires the host to be a RobinActivity; any other host throws
        // ClassCastException.
        final RobinActivity activity = (RobinActivity) getActivity();
        activity.applyLook(view, activity.forgotPasswordTitle);
        final EditText uid = view.findViewById(R.id.uid);

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time with no checks here, so an empty field sends an
                // empty string.
                activity.onForgotPassword(uid.getText().toString());
            }
        });
        return view;
    }
}
