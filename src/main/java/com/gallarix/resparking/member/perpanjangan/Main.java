package com.gallarix.resparking.member.perpanjangan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.gallarix.resparking.member.R;
import com.gallarix.resparking.member.helper.SharedPrefManager;

/**
 * The renewal form: its pages in a ViewPager under a tab strip that only shows where the user is.
 * A group account fills NameFormFragment2 (the chosen plates) then AddressFormFragment; any other
 * account NameFormFragment then AddressFormFragment. The pages reach the form and the paging
 * through the static methods, since only one form is open at a time.
 */
public class Main extends AppCompatActivity {
    private static Form mForm;
    private static ViewPager mViewPager;
    private String[] myData;
    private SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perpanjangan);
        myData = getIntent().getStringArrayExtra("array");
        mForm = new Form();
        sharedPrefManager = new SharedPrefManager(this);
        final Fragment[] pages = {sharedPrefManager.getSPGroup() ? NameFormFragment2.newInstance() : NameFormFragment.newInstance(),
                AddressFormFragment.newInstance()};
        final String[] titles = {"Data", "Pembayaran"};

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        TabLayoutUtils.enableTabs(tabLayout, false);
    }

    public String[] getMyData() {
        return myData;
    }

    public static Form getForm() {
        return mForm;
    }

    public static void saveForm(Form form) {
        mForm = form;
    }

    public static int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Moves to the next page; on the last page the form goes on to ConfirmActivity.
     */
    public static void onNextButtonClicked() {
        if (getCurrentPage() < mViewPager.getAdapter().getCount() - 1) {
            mViewPager.setCurrentItem(getCurrentPage() + 1);
        } else {
            ((Main) mViewPager.getContext()).confirm();
        }
    }

    public static void onPreviousButtonClicked() {
        mViewPager.setCurrentItem(getCurrentPage() - 1);
    }

    /**
     * A group goes straight to ConfirmActivity; another account first picks the payment type,
     * which ConfirmActivity sends with the order.
     */
    private void confirm() {
        if (sharedPrefManager.getSPGroup()) {
            startConfirm();
            return;
        }
        final String[] types = getResources().getStringArray(R.array.jenis_payment);
        new AlertDialog.Builder(this)
                .setTitle("Pilih Pembayaran")
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPrefManager.saveSPString(SharedPrefManager.SP_JENIS_PAYMENT, types[which]);
                        startConfirm();
                    }
                })
                .show();
    }

    private void startConfirm() {
        Intent intent = new Intent(this, ConfirmActivity.class);
        intent.putExtra("Form", mForm);
        intent.putExtra("group_nopol", TextUtils.join(",", myData));
        startActivity(intent);
    }
}
