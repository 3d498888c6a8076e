/*
 * Inflates the menu layout, requests a banner for its slot, and styles three labels through
 * myTextViews. A tap on either frame opens the matching screen and finishes this one, so only the
 * first tap counts.
 */
package com.zenlavex.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvefen.adpps.ActivityADpps;
import com.zenlavex.popup.myTools.myTextViews;

/**
 * The menu every screen returns to: the popup player or the information.
 */
public class MenuseActivity extends ActivityADpps implements View.OnClickListener{

    private FrameLayout fr_popup, fr_info;
    private TextView tv_cab_menu, tv_popup, tv_info;
    /**
     * Set on the first tap and never cleared; the screen finishes right after, so a quick second
     * tap does nothing.
     */
    private boolean pulsado=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menuse);
        // setBanner looks the slot up at once, so it must come after setContentView.
        setBanner(R.id.hueco_banner);
        tv_cab_menu = findViewById(R.id.tv_cab_menu);
        tv_popup = findViewById(R.id.tv_popup);
        tv_info = findViewById(R.id.tv_info);
        fr_popup = findViewById(R.id.fr_popup);
        fr_info = findViewById(R.id.fr_info);
        fr_popup.setOnClickListener(this);
        fr_info.setOnClickListener(this);
        establece_textviews();
    }

    public void establece_textviews(){
        new myTextViews(this,"normal","blanco",tv_cab_menu,null,false,12);
        new myTextViews(this,"normal","blanco",tv_popup,null,false,18);
        new myTextViews(this,"normal","blanco",tv_info,null,false,18);
    }

    @Override
    public void onClick(View v) {
        if (pulsado) {
            return;
        }
        pulsado = true;
        switch (v.getId()){
            case R.id.fr_popup:
                startActivity(new Intent(MenuseActivity.this, PosicionaActivity.class));
                break;
            case R.id.fr_info:
                startActivity(new Intent(MenuseActivity.this, InformationeActivity.class));
                break;
        }
        // Finished in both cases, so going back from the opened screen does not return to this
        // instance.
        finish();
    }
}
