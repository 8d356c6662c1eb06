/*
 * Swaps one of three fragments into fragment_container as the bottom navigation changes, and opens
 * the profile editor from the options menu. Each selection builds a new fragment instance and
 * replaces the current one, so no fragment state is kept across switches.
 */
package com.gallarix.resparking.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.gallarix.resparking.member.helper.SharedPrefManager;

/**
 * Main screen after login: the renewal list, the content page and the music page, switched by the
 * bottom navigation. "Edit Profil" reopens MainActivity with the edit flag stored.
 */
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_messages:
                        return show(new MessagesFragment());
                    case R.id.navigation_music:
                        return show(new MusicFragment());
                    // Every other item id lands here, including the renewal-list item, so an
                    // unknown id also shows the renewal list.
                    default:
                        return show(new PerpanjanganGroupFragment());
                }
            }
        });
        // After recreation the fragment manager restores the fragment shown before, so the first
        // fragment is added only on a fresh start; otherwise the restored one would be replaced.
        if (savedInstanceState == null) {
            show(new PerpanjanganGroupFragment());
        }
    }

    private boolean show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // Returning true makes the navigation view mark the tapped item as selected.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_profil) {
            // The flag is stored before the start so that MainActivity finds it when it opens.
            // This activity stays alive, so Back returns here.
            new SharedPrefManager(this).saveSPBoolean(SharedPrefManager.SP_EDIT, true);
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
