package com.zenlavex.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvefen.adpps.ActivityADpps;

/**
 * Launcher. Holds the state the other screens and the popup share, then opens the information
 * screen.
 */
public class MainActivity extends ActivityADpps {

    /**
     * FloatingViewService reads the preferences and the screen size through it.
     */
    public static Activity act_main;
    /**
     * True while a player hands its position to the other one by rotating.
     */
    public static boolean ESTA_ROTANDO = false;
    public static boolean ESTA_REPRODUCIENDO = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act_main = this;
        startActivity(new Intent(this, InformationeActivity.class));
        finish();
    }
}
