/*
 * Plays one video, whose path is read from the default shared preferences under "ruta_video", in a
 * landscape layout. The controls are play/pause, a 5-second skip each way, a seek bar and a rotate
 * button, and they hide after a short idle time. Playback state passes between activities through
 * MainActivity's static flags ESTA_ROTANDO and ESTA_REPRODUCIENDO and the stored
 * "tiempo_controlado" position, which the rotate button writes before handing over to
 * PlayerPortraitActivity. Start-up runs in a fixed order: views are bound, the path is set, and a
 * task 300 ms later decides whether to play or only seek. While it runs, updateTimeTask keeps the
 * seek bar in step with the VideoView until it is removed.
 */
package com.zenlavex.popup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

public class PlayerLandscapeActivity extends ActivityADpps implements View.OnClickListener{

    private String ruta_video_act = "";
    private FrameLayout fr_rotate_land, fr_back_land, fr_rewind_land, fr_play_pause_land, fr_forward_land;
    private VideoView vv;
    private SeekBar seekBarry;
    private ImageView iv_play_pause_land;
    Handler mHandler = new Handler();
    /**
     * Skip distance in milliseconds used by rewind_video and forward_video.
     */
    private int tiempo_movido = 5000;
    /**
     * Number of one-second idle ticks cuenta_segundos counts before it hides the controls.
     */
    private int tiempo_mostrandose = 1;
    /**
     * Set when playback completes, so the next play tap restarts from 0 instead of from the end
     * position.
     */
    private boolean video_terminado = false;
    /**
     * Limits the error listener to one reload per activity instance.
     */
    private boolean error_reintentado = false;
    /**
     * tiempo_controlado is a playback position in ms, saved and restored across pause and
     * rotation; contador_pulsa is the idle tick count, reset to 0 by a tap on ll_recupera.
     */
    private int tiempo_controlado = 0, contador_pulsa = 0;
    private LinearLayout ll_capa_controles, ll_recupera, hueco_banner;
    private FrameLayout huecazo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_landscape);

        setBanner(R.id.hueco_banner);

        // Tablets (large screen class or bigger) get a 100 dp banner slot and phones get 50 dp;
        // huecazo below gets the same height by the same rule.
        hueco_banner = findViewById(R.id.hueco_banner);
        if(esTablet(PlayerLandscapeActivity.this)){
            redimensiona_altura_ll(hueco_banner, 100);
        }else{
            redimensiona_altura_ll(hueco_banner, 50);
        }
        huecazo = findViewById(R.id.fr_huecazo);
        if(esTablet(PlayerLandscapeActivity.this)){
            redimensiona_altura_fr(huecazo, 100);
        }else{
            redimensiona_altura_fr(huecazo, 50);
        }

        // Arriving by rotation resumes at the saved position (0 when none was ever saved). Any
        // other entry starts at 0, never at a position saved for an earlier video.
        tiempo_controlado = MainActivity.ESTA_ROTANDO ? PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_controlado", 0) : 0;
        ruta_video_act = PreferenceManager.getDefaultSharedPreferences(this).getString("ruta_video", "");

        vv = findViewById(R.id.iv_video_land);
        fr_rotate_land = findViewById(R.id.fr_rotate_land);
        fr_rewind_land = findViewById(R.id.fr_rewind_land);
        fr_play_pause_land = findViewById(R.id.fr_play_pause_land);
        fr_forward_land = findViewById(R.id.fr_forward_land);
        iv_play_pause_land = findViewById(R.id.iv_play_pause_land);
        fr_back_land = findViewById(R.id.fr_back_land);
        ll_capa_controles = findViewById(R.id.ll_capa_controles);
        ll_recupera = findViewById(R.id.ll_recupera);
        seekBarry = findViewById(R.id.seekBarry_land);
        // The seek bar works in milliseconds because updateTimeTask sets its max to the duration
        // and its progress to the position, so the dragged progress can go straight to seekTo.
        seekBarry.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }

            // Stops the updates while dragging, so the task does not pull the thumb back to the
            // playing position.
            public void onStartTrackingTouch(SeekBar arg0) {
                mHandler.removeCallbacks(updateTimeTask);
            }

            public void onStopTrackingTouch(SeekBar arg0) {
                // Removed again so that updateProgressBar below leaves only one update chain
                // running.
                mHandler.removeCallbacks(updateTimeTask);
                // After a drag away from the end, the next play tap continues from the new spot
                // instead of restarting.
                video_terminado = false;
                vv.seekTo(seekBarry.getProgress());
                updateProgressBar();
            }
        });
        fr_rotate_land.setOnClickListener(this);
        fr_rewind_land.setOnClickListener(this);
        fr_play_pause_land.setOnClickListener(this);
        fr_forward_land.setOnClickListener(this);
        fr_back_land.setOnClickListener(this);
        ll_recupera.setOnClickListener(this);

        vv.setVideoPath(ruta_video_act);

        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // completion listener is not called. The path is reloaded and playback is retried after
        // 300 ms with the same start rules as onCreate. This is done once: a later error returns
        // false, so VideoView shows its error instead of reloading a video that cannot play.
        vv.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if(error_reintentado) return false;
                error_reintentado = true;
                setBanner(R.id.hueco_banner);
                vv.setVideoPath(ruta_video_act);

                Handler esp = new Handler();
                esp.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(MainActivity.ESTA_ROTANDO) {
                            if(MainActivity.ESTA_REPRODUCIENDO) {
                                reproduce_video(tiempo_controlado);
                            }else{
                                vv.seekTo(tiempo_controlado);
                                updateProgressBar();
                            }
                        }else{
                            if(MainActivity.ESTA_REPRODUCIENDO) {
                                reproduce_video(0);
                            }else {
                                vv.seekTo(0);
                                updateProgressBar();
                            }
                        }
                    }
                }, 300);

                return true;
            }
        });

        // ESTA_ROTANDO picks the saved position or 0, and ESTA_REPRODUCIENDO picks playing or only
        // seeking. The seek-only branches still start the progress updates so the bar shows the
        // position. Only this start task, not the error retry, begins the control-hiding
        // countdown.
        Handler esp = new Handler();
        esp.postDelayed(new Runnable(){
            @Override
            public void run() {
                if(MainActivity.ESTA_ROTANDO) {
                    if(MainActivity.ESTA_REPRODUCIENDO) {
                        reproduce_video(tiempo_controlado);
                    }else{
                        vv.seekTo(tiempo_controlado);
                        updateProgressBar();
                    }
                }else{
                    if(MainActivity.ESTA_REPRODUCIENDO) {
                        reproduce_video(0);
                    }else {
                        vv.seekTo(0);
                        updateProgressBar();
                    }
                }
                cuenta_segundos();
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A playing video is paused. Playing or paused, its position is stored.
        if(vv.isPlaying()){
            // Marks the video as playing so onResume starts it again; a video paused by the button
            // keeps the flag false.
            MainActivity.ESTA_REPRODUCIENDO = true;
            vv.pause();
            iv_play_pause_land.setImageResource(R.mipmap.bt_play);
        }
        tiempo_controlado = vv.getCurrentPosition();
        // Same key the rotate button writes and onCreate reads after a rotation.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_controlado", tiempo_controlado).apply();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, ahead of the 300 ms start task, so with
        // ESTA_REPRODUCIENDO set, reproduce_video is called by both.
        super.onResume();
        // Goes back to tiempo_controlado, playing only if the video was playing before.
        if(MainActivity.ESTA_REPRODUCIENDO) {
            reproduce_video(tiempo_controlado);
            iv_play_pause_land.setImageResource(R.mipmap.bt_pause);
        }else{
            vv.seekTo(tiempo_controlado);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting progress task so it no longer reads the VideoView once the
        // activity is gone.
        mHandler.removeCallbacks(updateTimeTask);
    }

    // Hides the controls once tiempo_mostrandose seconds have passed without a tap
    public void cuenta_segundos(){
        // Each call posts one tick 1 s later. Below tiempo_mostrandose the count rises and another
        // tick is posted; otherwise the controls and huecazo are hidden. With tiempo_mostrandose 1
        // and contador_pulsa 0, the first tick raises the count to 1 and the second hides the
        // controls, about 2 s after the call. Chains are not cancelled, so each tap on ll_recupera
        // starts one more chain alongside any still running.
        Handler ha = new Handler () ;
        ha.postDelayed(new Runnable (){

            public void run (){
                if(contador_pulsa < tiempo_mostrandose){
                    contador_pulsa = contador_pulsa + 1 ;
                    cuenta_segundos() ;
                }else{
                    ll_capa_controles.setVisibility(View.INVISIBLE);
                    huecazo.setVisibility(View.INVISIBLE);
                }
            }
        }, 1000);
    }

    private void updateProgressBar() {
        // updateTimeTask reposts itself every 5 ms, so from here it keeps running until
        // removeCallbacks is called, at the latest in onDestroy.
        mHandler.postDelayed(updateTimeTask, 5);
    }

    private void redimensiona_altura_ll(LinearLayout vista, int altura_dp){

        // Converts dp to pixels with the screen density and truncates the result; for example, 50
        // dp at density 2.0 gives 100 px.
        ViewGroup.LayoutParams params = vista.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, altura_dp, getResources()
                .getDisplayMetrics());
        vista.setLayoutParams(params);

    }

    private void redimensiona_altura_fr(FrameLayout vista, int altura_dp){

        // Same dp-to-pixel conversion as redimensiona_altura_ll, applied to a FrameLayout.
        ViewGroup.LayoutParams params = vista.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, altura_dp, getResources()
                .getDisplayMetrics());
        vista.setLayoutParams(params);

    }

    private boolean esTablet(Context context) {
        // Masks the size class out of screenLayout. LARGE and XLARGE compare at or above LARGE, so
        // both count as tablets; SMALL, NORMAL and undefined do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void reproduce_video(int donde_empiezo){
        // Recorded so onResume and the next player's start task resume playback.
        MainActivity.ESTA_REPRODUCIENDO = true;
        // Seeks before start so playback begins at donde_empiezo. On completion, video_terminado
        // makes the next play tap restart from 0, unless a rewind or a seek bar drag comes first.
        vv.seekTo(donde_empiezo);
        iv_play_pause_land.setImageResource(R.mipmap.bt_pause);
        vv.start();
        // Each call sets the listener again, replacing the previous one, which has the same
        // behaviour.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vv.pause();
                iv_play_pause_land.setImageResource(R.mipmap.bt_play);
                video_terminado = true;
            }
        });
        updateProgressBar();
    }

    public void rewind_video(){
        // For example, at 12000 ms the seek goes to 7000; at 3200 ms, 3200 − 5000 is not above 0,
        // so it goes to 0. Clearing video_terminado lets a play tap after completion continue from
        // the rewound spot. The play state is unchanged.
        int rewind = vv.getCurrentPosition();
        video_terminado = false;
        if((rewind - tiempo_movido) > 0){
            vv.seekTo(rewind - tiempo_movido);
        }else{
            vv.seekTo(0);
        }
    }

    public void forward_video(){
        // For example, at 8000 ms of a 10000 ms video the target is 13000, which is not below the
        // duration, so it seeks to the end, pauses and shows the play icon; video_terminado and
        // ESTA_REPRODUCIENDO are left unchanged.
        int forward = vv.getCurrentPosition();
        int duracion = vv.getDuration();
        if((forward + tiempo_movido) < duracion){
            vv.seekTo(forward + tiempo_movido);
        }else{
            vv.seekTo(duracion);
            vv.pause();
            iv_play_pause_land.setImageResource(R.mipmap.bt_play);
        }
    }

    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // Progress and max are both in milliseconds; the 5 ms repost keeps the bar close to
            // the playing position.
            seekBarry.setProgress(vv.getCurrentPosition());
            seekBarry.setMax(vv.getDuration());
            mHandler.postDelayed(this, 5);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Saves the position and sets ESTA_ROTANDO so PlayerPortraitActivity starts where this
            // one left off; finish removes this player from the back stack.
            case R.id.fr_rotate_land:
                MainActivity.ESTA_ROTANDO = true;
                tiempo_controlado = vv.getCurrentPosition();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_controlado", tiempo_controlado).apply();
                startActivity(new Intent(this, PlayerPortraitActivity.class));
                finish();
                break;
            case R.id.fr_back_land:
                // Cleared so the next player start begins at 0 rather than at a saved position;
                // ESTA_REPRODUCIENDO is left as it is.
                MainActivity.ESTA_ROTANDO = false;
                startActivity(new Intent(this, MenuseActivity.class));
                finish();
                break;
            case R.id.fr_rewind_land:
                rewind_video();
                break;
            case R.id.fr_play_pause_land:
                if(vv.isPlaying()){
                    // Cleared so onResume and the next start task leave the video paused.
                    MainActivity.ESTA_REPRODUCIENDO = false;
                    vv.pause();
                    iv_play_pause_land.setImageResource(R.mipmap.bt_play);
                }else{
                    // After completion the position is at the end, so playback restarts from 0;
                    // otherwise it continues from the current position.
                    if(video_terminado){
                        video_terminado = false;
                        reproduce_video(0);
                    }else{
                        reproduce_video(vv.getCurrentPosition());
                    }
                    iv_play_pause_land.setImageResource(R.mipmap.bt_pause);
                }
                break;
            case R.id.fr_forward_land:
                forward_video();
                break;
            case R.id.ll_recupera:
                // A tap on ll_recupera shows the controls again and restarts the idle countdown
                // from 0.
                contador_pulsa = 0;
                ll_capa_controles.setVisibility(View.VISIBLE);
                huecazo.setVisibility(View.VISIBLE);
                cuenta_segundos();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back also drops the rotation state, and ADpps.onBackActivity is given
        // ListaVideosActivity as the target.
        MainActivity.ESTA_ROTANDO = false;
        ADpps.onBackActivity(this, ListaVideosActivity.class, null);
    }
}
