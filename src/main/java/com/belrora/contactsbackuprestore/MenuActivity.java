/*
 * Hosts the menu screen: on first creation it adds one FragmentThreeTravelFeed to menu_container,
 * and it forwards each activity result to the fragment found there.
 */
package com.belrora.contactsbackuprestore;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // After a recreation the fragment manager restores the existing fragment itself, so adding
        // again here would stack a second one; PacksTest checks that only one remains.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, new FragmentThreeTravelFeed(this)).commit();
        }
    }

    // Play's buy flow is started from this activity: hand its result on to the packs.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().findFragmentById(R.id.menu_container).onActivityResult(requestCode, resultCode, data);
    }
}
