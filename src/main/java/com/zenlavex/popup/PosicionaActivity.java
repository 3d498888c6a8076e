/*
 * Lets the user pick where the floating video popup appears. Each of five frames, when tapped,
 * stores its number, 1 to 5, under "pos_popup" in the default shared preferences.
 * FloatingViewService reads that value, defaulting to 3 (the centre), to place its window. After
 * storing the choice, this screen opens FoldersVideosActivity and closes itself. Its labels are
 * styled on creation, with text sizes scaled to the screen width.
 */
package com.zenlavex.popup;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;
import com.zenlavex.popup.myTools.myTextViews;

public class PosicionaActivity extends ActivityADpps implements View.OnClickListener{

    private FrameLayout fr_pos1,fr_pos2,fr_pos3,fr_pos4,fr_pos5;
    private TextView tv_cab_position,texto_pos,tv_pos1,tv_pos2,tv_pos3,tv_pos4,tv_pos5;
    private boolean pulsado=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_posiciona);
        setBanner(R.id.hueco_banner);
        tv_cab_position = findViewById(R.id.tv_cab_position);
        texto_pos = findViewById(R.id.texto_pos);
        tv_pos1 = findViewById(R.id.tv_pos1);
        tv_pos2 = findViewById(R.id.tv_pos2);
        tv_pos3 = findViewById(R.id.tv_pos3);
        tv_pos4 = findViewById(R.id.tv_pos4);
        tv_pos5 = findViewById(R.id.tv_pos5);
        fr_pos1 = findViewById(R.id.fr_pos1);
        fr_pos2 = findViewById(R.id.fr_pos2);
        fr_pos3 = findViewById(R.id.fr_pos3);
        fr_pos4 = findViewById(R.id.fr_pos4);
        fr_pos5 = findViewById(R.id.fr_pos5);
        // All five frames share this activity as their listener, and onClick tells them apart by
        // view id.
        fr_pos1.setOnClickListener(this);
        fr_pos2.setOnClickListener(this);
        fr_pos3.setOnClickListener(this);
        fr_pos4.setOnClickListener(this);
        fr_pos5.setOnClickListener(this);
        establece_textviews();
    }

    /**
     * Each label's text size in pixels is the screen width divided by the last argument. On a
     * 1080-pixel-wide screen the header gets 1080/12 = 90, the body text 1080/21 = 51 and each
     * position label 1080/18 = 60.
     */
    public void establece_textviews(){
        new myTextViews(this,"normal","blanco",tv_cab_position,null,false,12);
        new myTextViews(this,"normal","blanco", texto_pos,null,false,21);
        new myTextViews(this,"normal","blanco",tv_pos1,null,false,18);
        new myTextViews(this,"normal","blanco",tv_pos2,null,false,18);
        new myTextViews(this,"normal","blanco",tv_pos3,null,false,18);
        new myTextViews(this,"normal","blanco",tv_pos4,null,false,18);
        new myTextViews(this,"normal","blanco",tv_pos5,null,false,18);
    }

    @Override
    public void onClick(View v) {

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the value can already be read when the next screen starts.
        switch (v.getId()){
            case R.id.fr_pos1:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pos_popup", 1).apply();
                break;
            case R.id.fr_pos2:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pos_popup", 2).apply();
                break;
            case R.id.fr_pos3:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pos_popup", 3).apply();
                break;
            case R.id.fr_pos4:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pos_popup", 4).apply();
                break;
            case R.id.fr_pos5:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pos_popup", 5).apply();
                break;
        }
        // Calling finish() after startActivity drops this screen from the back stack, so Back from
        // the folder list does not return here.
        Intent intent = new Intent(PosicionaActivity.this, FoldersVideosActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
         // super is not called, so the default finish on Back does not run; navigation is left to
         // ADpps, with MenuseActivity as the target.
         ADpps.onBackActivity(this,MenuseActivity.class,null);
    }
}
