/*
 * Shows a fixed information screen with a banner and styles its five TextViews through
 * myTextViews. The user leaves it for MenuseActivity either through the OK frame or with the back
 * key.
 */
package com.zenlavex.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;
import com.zenlavex.popup.myTools.myTextViews;

public class InformationeActivity extends ActivityADpps {
    public TextView tv_cab_info, tv_inicio_info, tv_titu1, tv_titu2, tv_ok;
    public FrameLayout fr_ok;
    /**
     * Guards the OK frame so repeated taps start MenuseActivity only once; it is never reset
     * because the activity finishes right after.
     */
    public boolean pulsado=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informatione);
        setBanner(R.id.hueco_banner);


        //text views

        tv_cab_info = findViewById(R.id.tv_cab_info);
        tv_inicio_info = findViewById(R.id.tv_inicio_info);
        tv_titu1 = findViewById(R.id.tv_titu1);
        tv_titu2 = findViewById(R.id.tv_titu2);
        tv_ok = findViewById(R.id.tv_ok);


        fr_ok = findViewById(R.id.fr_ok);
        //pulsado del boton
        fr_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pulsado){
                    pulsado= true;
                    Intent intent = new Intent(InformationeActivity.this, MenuseActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });



        // Must run after every findViewById above, because establece_textviews reads the TextView
        // fields and would pass null to myTextViews if called earlier.
        establece_textviews();





    }

    public void establece_textviews(){

        new myTextViews(this, "normal", "blanco", tv_cab_info, null, false, 12);
        // This is the only call that passes a text, the texto_info_ini string resource; every
        // other call passes null.
        new myTextViews(this, "normal", "blanco", tv_inicio_info, getResources().getString(R.string.texto_info_ini), false, 20);
        new myTextViews(this, "normal", "blanco", tv_titu1, null, false, 20);
        new myTextViews(this, "normal", "blanco", tv_titu2, null, false, 20);
        new myTextViews(this, "normal", "blanco", tv_ok, null, false, 12);

    }

    @Override
    public void onBackPressed() {

        // Back goes through ADpps to MenuseActivity, the same target as the OK frame, without
        // calling super.
        ADpps.onBackActivity(InformationeActivity.this, MenuseActivity.class, null);

    }
}
