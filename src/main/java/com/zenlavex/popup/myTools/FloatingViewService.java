package com.zenlavex.popup.myTools;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenlavex.popup.MainActivity;
import com.zenlavex.popup.MenuseActivity;
import com.zenlavex.popup.R;

/**
 * Shows the stored video in a draggable overlay window with rewind, play/pause, forward and close
 * controls.
 */
public class FloatingViewService extends Service implements View.OnClickListener{

    private WindowManager mWindowManager;
    private View mFloatingView;
    private VideoView video_general;
    private ImageView iv_play_popup;
    private int ancho_pantalla = 0;
    private int alto_pantalla = 0;
    private String ruta_video = "";
    private String ancho_video = "";
    private String alto_video = "";
    private String orientacion = "";
    private int posi = 0;
    private int ancho_video_popup = 0;
    private int alto_video_popup = 0;
    private boolean es_portrait = false;
    private boolean video_terminado=false;
    private int tiempo_movido = 5000;

    public FloatingViewService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Preferences and screen size are read through the static MainActivity.act_main. If it
            // is null, or any step below throws, the catch stops the service.
            ruta_video = PreferenceManager.getDefaultSharedPreferences(MainActivity.act_main).getString("ruta_video", "");
            posi = PreferenceManager.getDefaultSharedPreferences(MainActivity.act_main).getInt("pos_popup", 3);
            orientacion = PreferenceManager.getDefaultSharedPreferences(MainActivity.act_main).getString("orientacion", "0");
            alto_video = PreferenceManager.getDefaultSharedPreferences(MainActivity.act_main).getString("alto_video", "180");
            ancho_video = PreferenceManager.getDefaultSharedPreferences(MainActivity.act_main).getString("ancho_video", "240");

            //Obtiene el ancho y alto de la pantalla
            DisplayMetrics dm = new DisplayMetrics();
            MainActivity.act_main.getWindowManager().getDefaultDisplay().getMetrics(dm);
            ancho_pantalla = dm.widthPixels;
            alto_pantalla = dm.heightPixels;

            // Must run before obtieneAltoAnchoVideoPopup, which reads es_portrait.
            comprueba_orientacion();
            obtieneAltoAnchoVideoPopup();

            //Inflate the floating view layout we created
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

            //Add the view to the window.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            //Specify the view position
            switch (posi){
                // With no gravity set, x and y are offsets from the screen centre, so half the
                // screen width or height pushes the window toward a corner. On a 1080x1920 screen,
                // case 1 gives x=-540, y=-960. A posi outside 1 to 5 keeps 0,0, the centre.
                case 1: // top left
                    params.x = -(ancho_pantalla/2);
                    params.y = -(alto_pantalla/2);
                    break;
                case 2: // top right
                    params.x = ancho_pantalla/2;
                    params.y = -(alto_pantalla/2);
                    break;
                case 3: // center
                    params.x = 0;
                    params.y = 0;
                    break;
                case 4: // bottom left
                    params.x = -(ancho_pantalla/2);
                    params.y = alto_pantalla/2;
                    break;
                case 5: // bottom right
                    params.x = ancho_pantalla/2;
                    params.y = alto_pantalla/2;
                    break;
            }

            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mFloatingView, params);

            iv_play_popup = mFloatingView.findViewById(R.id.mini_play);
            video_general = mFloatingView.findViewById(R.id.iv_video_result);
            // set the path of the video
            video_general.setVideoPath(ruta_video);
            // establecemos el ancho y el alto del video
            video_general.setLayoutParams(new RelativeLayout.LayoutParams(ancho_video_popup, alto_video_popup));
            // reproducimos el video
            // 0 es la posicion desde donde comenzara a reproducirse
            reproduce_video(0);

            //Set the control buttons
            mFloatingView.findViewById(R.id.mini_rewind).setOnClickListener(this);
            mFloatingView.findViewById(R.id.mini_play).setOnClickListener(this);
            mFloatingView.findViewById(R.id.mini_forward).setOnClickListener(this);
            mFloatingView.findViewById(R.id.mini_close).setOnClickListener(this);

            //Drag and move floating view using user's touch action.
            mFloatingView.findViewById(R.id.relativeLayoutParent).setOnTouchListener(new View.OnTouchListener() {
                // The window position and raw touch point at ACTION_DOWN; each move adds the
                // finger's travel to these. Raw coordinates are used because the view itself
                // moves, so view-relative ones would shift under the finger.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            // Returning true on DOWN is what keeps MOVE events coming to this
                            // listener.
                            return true;
                        case MotionEvent.ACTION_UP:
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);

                            //Update the layout with new X & Y coordinate
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            return true;
                    }
                    return false;
                }
            });
        }catch (Exception e){
            stopSelf();
        }
    }

    /**
     * posicion is in milliseconds. The completion listener is set again on every call, and it sets
     * video_terminado so the next play press restarts from 0, unless a rewind comes first.
     */
    private void reproduce_video(int posicion){
        MainActivity.ESTA_REPRODUCIENDO=true;
        // seek to the position
        video_general.seekTo(posicion);
        // cambiamos el icono
        iv_play_popup.setImageResource(R.mipmap.mini_pause);
        //start video view
        video_general.start();
        video_general.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // pausamos el video y le decimos con el boolean que ha finalizado
                video_general.pause();
                iv_play_popup.setImageResource(R.mipmap.mini_play);
                video_terminado=true;
            }
        });
    }

    public void comprueba_orientacion(){
        // Only at rotation 0 or 180 are the stored height and width compared, and a square video
        // counts as landscape. Rotation 90 or 270 is always portrait, and any other value is
        // landscape. Non-numeric sizes throw NumberFormatException, which in onCreate stops the
        // service.
        if(orientacion.equals("0") || orientacion.equals("180")) {
            if(Integer.parseInt(alto_video) > Integer.parseInt(ancho_video)){
                // esta en portrait
                es_portrait=true;
            }else if(Integer.parseInt(alto_video) < Integer.parseInt(ancho_video)){
                // esta en landscape
                es_portrait=false;
            }else if(Integer.parseInt(alto_video) == Integer.parseInt(ancho_video)) {
                // esta en landscape
               es_portrait=false;
            }
        }else if(orientacion.equals("90") || orientacion.equals("270")){
            // esta en portrait
            es_portrait=true;
        }else{
            es_portrait=false;
        }
    }

    public void obtieneAltoAnchoVideoPopup(){
        // The popup takes a third of the screen width for portrait and half for landscape, using
        // integer division.
        if(es_portrait){
            ancho_video_popup = ancho_pantalla/3; // Cuando el video esta en portrait, el tamaño maximo del ancho sera ancho_pantalla/3
        }else{
            ancho_video_popup = ancho_pantalla/2; // Cuando el video esta en landscape, el tamaño maximo del ancho sera ancho_pantalla/2
        }

        // de esta forma se mantiene la escala del alto_video con respecto al ancho_video y el nuevo ancho modificado
        if(!es_portrait || Integer.parseInt(alto_video) > Integer.parseInt(ancho_video)){
            // Scales the height by the video's aspect ratio. A 720 wide, 1280 high video on a
            // 1080-pixel screen gives width 360 and height 360*1280/720 = 640; a 1920 wide, 1080
            // high one at rotation 0 gives width 540 and height 540*1080/1920 = 303. A portrait
            // video stored sideways (rotation 90 or 270) takes the else branch, its sizes swapped.
            // A zero width or height throws ArithmeticException.
            alto_video_popup =  (ancho_video_popup * Integer.parseInt(alto_video))/Integer.parseInt(ancho_video);
        }else{
            alto_video_popup =  (ancho_video_popup * Integer.parseInt(ancho_video))/Integer.parseInt(alto_video);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view the window manager refused in onCreate has no parent and is not removed.
        if (mFloatingView != null && mFloatingView.getParent() != null) mWindowManager.removeView(mFloatingView);
    }

    public void rewind_video(){
        int posicion = video_general.getCurrentPosition();
        video_terminado = false;
        // Steps back 5000 ms, clamping at the start; from 3000 ms it seeks to 0.
        if((posicion - tiempo_movido)>0){ // si el videoview por donde esta menos 5000
            video_general.seekTo(posicion-tiempo_movido);
        }else{
            video_general.seekTo(0);
        }
    }

    public void forward_video(){
        int posicion = video_general.getCurrentPosition();
        int duracion = video_general.getDuration();
        // Past the end it seeks to the duration, pauses and shows the play icon.
        if((posicion + tiempo_movido)< duracion){
            video_general.seekTo(posicion+tiempo_movido);
        }else{
            video_general.seekTo(duracion);
            video_general.pause();
            iv_play_popup.setImageResource(R.mipmap.mini_play);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mini_rewind:
                rewind_video();
                break;
            case R.id.mini_play:
                // ESTA_REPRODUCIENDO is kept in step with play and pause here and in
                // reproduce_video.
                if(video_general.isPlaying()){ // si esta reproduciendo
                    MainActivity.ESTA_REPRODUCIENDO=false;
                    video_general.pause();
                    iv_play_popup.setImageResource(R.mipmap.mini_play);
                }else{ // si no esta reproduciendo
                    if(video_terminado){
                        // el video ya termino, empieza desde 0
                        video_terminado=false;
                        reproduce_video(0);
                    }else{ // no termino de reproducise el video, empieza por donde se pauso
                        reproduce_video(video_general.getCurrentPosition());
                    }
                    iv_play_popup.setImageResource(R.mipmap.mini_pause);
                }
                break;
            case R.id.mini_forward:
                forward_video();
                break;
            case R.id.mini_close:
                // The Handler is bound to the main looper, so the runnable still runs 200 ms later
                // even though stopSelf below ends the service.
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FloatingViewService.this, MenuseActivity.class);
                        // A Service has no task of its own, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 200);// 0,2 segundo
                stopSelf();
                break;
        }
    }
}
