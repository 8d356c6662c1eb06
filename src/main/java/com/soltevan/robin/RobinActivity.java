package com.soltevan.robin;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Hosts the login, signup and forgot-password screens in the activity's content area. The
 * subclass sets titles, logo, font and theme in onCreate, picks the first screen, and answers the
 * screens' actions.
 */
public abstract class RobinActivity extends AppCompatActivity {
    private final LoginFragment loginFragment = new LoginFragment();
    private final SignupFragment signupFragment = new SignupFragment();
    private final ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();

    String loginTitle, forgotPasswordTitle;
    private Drawable logo;
    private Typeface typeface;
    private boolean firstScreenShown;

    protected void setLoginTitle(String title) {
        loginTitle = title;
    }

    protected void setSignupTitle(String title) {
        signupFragment.setTitle(title);
    }

    protected void setForgotPasswordTitle(String title) {
        forgotPasswordTitle = title;
    }

    protected void setImage(Drawable logo) {
        this.logo = logo;
        signupFragment.setImage(logo);
    }

    protected void setFont(Typeface typeface) {
        this.typeface = typeface;
        signupFragment.setFont(typeface);
    }

    /**
     * Must be called before a screen is shown: the screens take their colours from the theme
     * when they are inflated.
     */
    protected void setTheme(Theme theme) {
        switch (theme) {
            case LIGHT:
                super.setTheme(R.style.AppTheme);
                break;
            case DARK:
                super.setTheme(R.style.RobinDark);
                break;
        }
    }

    /**
     * Hands the uid, the v1 base URL and the edit flag ("1" edit, "0" new) on to the signup form.
     */
    protected void setSignupUid(String uid, String url, String edit) {
        signupFragment.setEtUid(uid, url, edit);
    }

    /**
     * Shows the login form unless a first screen was already chosen.
     */
    protected void showLoginFirst() {
        if (!firstScreenShown) {
            startLoginFragment();
        }
    }

    protected void showSignupFirst() {
        if (!firstScreenShown) {
            startSignupFragment();
        }
    }

    public void startLoginFragment() {
        show(loginFragment);
    }

    public void startSignupFragment() {
        show(signupFragment);
    }

    void startForgotPasswordFragment() {
        show(forgotPasswordFragment);
    }

    private void show(Fragment fragment) {
        firstScreenShown = true;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Puts the title, the logo and the font on a login or forgot-password view.
     */
    void applyLook(View view, String title) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((ImageView) view.findViewById(R.id.logo)).setImageDrawable(logo);
        applyFont(view);
    }

    private void applyFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }

    protected abstract void onLogin(String uid, String password);

    protected abstract void onSignup(String etUid, String tvUid, String etName, String tvName, String tvNoRek,
                                     String tvIdKue, String etNoRek, String etIdKue, String password,
                                     String etNoTelpon, String etAlamat, String etEmail, String edit);

    protected abstract void onForgotPassword(String uid);

    protected abstract void onGoogleLogin();

    protected abstract void onFacebookLogin();
}
