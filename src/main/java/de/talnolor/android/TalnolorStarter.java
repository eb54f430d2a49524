package de.talnolor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.talnolor.main.TalnolorApp;

/**
 * The launcher: starts the main activity with the launch intent's action and data, then
 * finishes.
 */
public class TalnolorStarter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, TalnolorApp.class);
        startActivity(intent);
        finish();
    }
}
