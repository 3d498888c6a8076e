/*
 * Styles a TextView in place from its constructor. The font name picks an asset typeface, and the
 * text size in pixels is the screen width divided by the given divisor. Optional text, shadow and
 * colour are then applied. The object has no further role once built, so callers construct it and
 * discard it.
 */
package com.zenlavex.popup.myTools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenlavex.popup.R;

public class myTextViews {

    private TextView mytextview;
    private Context myctx;
    private String myfont;
    private String mycolor;
    private String mymessage;
    private boolean mysombra;
    private int mytam=0;

    public myTextViews(Context myctx, String myfont, String mycolor, TextView mytextview, String mymessage, boolean mysombra,int divisor){
        this.myctx=myctx;
        this.myfont=myfont;
        this.mycolor=mycolor;
        this.mytextview =mytextview;
        this.mymessage=mymessage;
        this.mysombra=mysombra;
        // obtenemos el ancho de la pantalla
        Activity activity = (Activity) myctx;
        // The context is cast to Activity to reach its window manager, so passing any other
        // Context throws ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This is integer division: a 720-pixel width with divisor 18 gives 40 pixels, and a
        // divisor of 0 throws ArithmeticException.
        mytam = displayMetrics.widthPixels /divisor;

        start_init();
    }

    public void start_init(){

        String font="";
        // Only "cursiva" selects the italic asset, and any other name falls back to the normal
        // font. A null name throws NullPointerException in this switch.
        switch (myfont){
            case "normal":
                font="font_normal.ttf";
                break;
            case "cursiva":
                font="font_cursiva.ttf";
                break;
            default:
                font="font_normal.ttf";
                break;
        }

        Typeface font0 = Typeface.createFromAsset(myctx.getAssets(),font);
        mytextview.setTypeface(font0);

        // A null or empty message leaves the label's existing text untouched.
        if(mymessage!=null && !mymessage.equals(""))
            mytextview.setText(mymessage);

        // The size is in raw pixels, not scaled units, so it follows the screen width and ignores
        // the user's font scale.
        mytextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,mytam);
        if(mysombra)
            mytextview.setShadowLayer(1f, 2f, 2f, Color.BLACK);

        // A null colour, or a name other than "blanco" or "negro", leaves the text colour as it
        // was.
        if(mycolor!=null){
            String color="";

            // A "custom_" value carries a decimal colour int after the first underscore, so
            // "custom_-1" sets colour -1. A non-numeric tail throws NumberFormatException.
            if(mycolor.startsWith("custom_")) {
                // si es un color pasado por parametro
                color = mycolor.substring(mycolor.indexOf("_") + 1, mycolor.length());
                mytextview.setTextColor(Integer.parseInt(color));
            }else{
                // si es un color definido en los colores
                if (mycolor.equals("blanco")) {
                    mytextview.setTextColor(myctx.getResources().getColor(R.color.blanco));
                }else if (mycolor.equals("negro")) {
                    mytextview.setTextColor(myctx.getResources().getColor(R.color.negro));
                }
            }
        }

    }

}
