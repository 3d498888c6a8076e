/*
 * Plays the video whose path is stored under "ruta_video" in the default shared preferences, in a
 * portrait layout with the file name as its title. Its controls are play/pause, a 5-second skip, a
 * seek bar and a rotate button, and no code here hides them. It shares MainActivity's static flags
 * ESTA_ROTANDO and ESTA_REPRODUCIENDO and the stored "tiempo_controlado" position with
 * PlayerLandscapeActivity, which lets a rotation either way resume at the same spot and play
 * state. onCreate binds views, sets the title and the path, then decides after 300 ms whether to
 * play or only seek. updateTimeTask then keeps the seek bar in step with the VideoView until
 * removed.
 */
package com.zenlavex.popup;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;
import com.zenlavex.popup.myTools.myTextViews;

public class PlayerPortraitActivity extends ActivityADpps implements View.OnClickListener{

    private String ruta_video_act = "";
    private TextView tv_cab_titulo;
    private FrameLayout fr_rotate, fr_back, fr_rewind, fr_play_pause, fr_forward;
    private VideoView vv;
    private SeekBar seekBarry;
    private ImageView iv_play_pause;
    Handler mHandler = new Handler();
    /**
     * Skip distance in milliseconds for the rewind and forward buttons.
     */
    private int tiempo_movido = 5000;
    /**
     * Playback position in ms, saved in onPause and on rotate, and restored in onResume and after
     * a rotation.
     */
    private int tiempo_controlado = 0;
    /**
     * Set on completion so the next play tap restarts from 0.
     */
    private boolean video_terminado = false;
    /**
     * Allows a single reload from the error listener per activity instance.
     */
    private boolean error_reintentado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_portrait);

        setBanner(R.id.hueco_banner);

        // Arriving by rotation resumes at the saved position (0 when none was saved). Any other
        // entry starts at 0, never at a position saved for an earlier video.
        tiempo_controlado = MainActivity.ESTA_ROTANDO ? PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_controlado", 0) : 0;
        ruta_video_act = PreferenceManager.getDefaultSharedPreferences(this).getString("ruta_video", "");

        tv_cab_titulo = findViewById(R.id.tv_cab_titulo);
        vv = findViewById(R.id.iv_video_ver);
        fr_rotate = findViewById(R.id.fr_rotate);
        fr_rewind = findViewById(R.id.fr_rewind);
        fr_play_pause = findViewById(R.id.fr_play_pause);
        fr_forward = findViewById(R.id.fr_forward);
        fr_back = findViewById(R.id.fr_back);
        seekBarry = findViewById(R.id.seekBarry);
        iv_play_pause = findViewById(R.id.iv_play_pause);
        // Progress is in milliseconds, since updateTimeTask sets max to the duration and progress
        // to the position, so the drag result goes straight to seekTo.
        seekBarry.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
                // Stops the updates during a drag so the thumb is not reset to the playing
                // position.
                mHandler.removeCallbacks(updateTimeTask);
            }

            public void onStopTrackingTouch(SeekBar arg0) {
                // Removed again so that updateProgressBar leaves a single update chain.
                mHandler.removeCallbacks(updateTimeTask);
                video_terminado = false;
                vv.seekTo(seekBarry.getProgress());
                updateProgressBar();
            }
        });
        fr_rotate.setOnClickListener(this);
        fr_rewind.setOnClickListener(this);
        fr_play_pause.setOnClickListener(this);
        fr_forward.setOnClickListener(this);
        fr_back.setOnClickListener(this);

        // Runs after ruta_video_act is read, since the title is taken from it.
        establece_textviews();

        vv.setVideoPath(ruta_video_act);

        // Returning true suppresses VideoView's error dialog and the completion callback. The
        // video is reloaded and restarted after 300 ms with the start rules used in onCreate. Only
        // once: a later error returns false, so VideoView shows its error.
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

        // ESTA_ROTANDO chooses the saved position or 0, and ESTA_REPRODUCIENDO chooses playing or
        // only seeking. The seek-only branches still start the progress updates so the bar shows
        // where the video stands.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses a playing video, and stores the position whether it was playing or paused.
        if(vv.isPlaying()){
            // Records that playback was on so onResume starts it again; a video paused by the
            // button keeps the flag false.
            MainActivity.ESTA_REPRODUCIENDO = true;
            vv.pause();
            iv_play_pause.setImageResource(R.mipmap.bt_play);
        }
        tiempo_controlado = vv.getCurrentPosition();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_controlado", tiempo_controlado).apply();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, before the 300 ms start task, so a set
        // ESTA_REPRODUCIENDO leads to reproduce_video being called by both.
        super.onResume();
        // Returns to the stored position, and plays only if the video was playing before.
        if(MainActivity.ESTA_REPRODUCIENDO) {
            reproduce_video(tiempo_controlado);
            iv_play_pause.setImageResource(R.mipmap.bt_pause);
        }else{
            vv.seekTo(tiempo_controlado);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating progress task so it no longer touches the VideoView after
        // destruction.
        mHandler.removeCallbacks(updateTimeTask);
    }

    private void updateProgressBar() {
        // The task reposts itself every 5 ms until it is removed, at the latest in onDestroy.
        mHandler.postDelayed(updateTimeTask, 5);
    }

    private void reproduce_video(int donde_empiezo){
        MainActivity.ESTA_REPRODUCIENDO = true;
        // Seek first, then start. Completion sets video_terminado so the next play tap restarts
        // from 0, unless a rewind or a seek bar drag comes first.
        vv.seekTo(donde_empiezo);
        iv_play_pause.setImageResource(R.mipmap.bt_pause);
        vv.start();
        // Replaces any completion listener set by an earlier call.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vv.pause();
                iv_play_pause.setImageResource(R.mipmap.bt_play);
                video_terminado = true;
            }
        });
        updateProgressBar();
    }

    public void rewind_video(){
        // For example, at 3200 ms the rewind goes to 0 and at 12000 ms to 7000. Clearing
        // video_terminado lets a play tap after completion continue from here.
        int rewind = vv.getCurrentPosition();
        video_terminado = false;
        if((rewind - tiempo_movido) > 0){
            vv.seekTo(rewind - tiempo_movido);
        }else{
            vv.seekTo(0);
        }
    }

    public void forward_video(){
        // When the target is at or past the end (8000 ms in a 10000 ms video gives 13000), it
        // seeks to the duration and pauses; video_terminado is not set here.
        int forward = vv.getCurrentPosition();
        int duracion = vv.getDuration();
        if((forward + tiempo_movido) < duracion){
            vv.seekTo(forward + tiempo_movido);
        }else{
            vv.seekTo(duracion);
            vv.pause();
            iv_play_pause.setImageResource(R.mipmap.bt_play);
        }
    }

    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // Progress and max share the millisecond scale, refreshed every 5 ms.
            seekBarry.setProgress(vv.getCurrentPosition());
            seekBarry.setMax(vv.getDuration());
            mHandler.postDelayed(this, 5);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Writes the position and sets ESTA_ROTANDO so PlayerLandscapeActivity resumes there;
            // finish drops this player from the back stack.
            case R.id.fr_rotate:
                MainActivity.ESTA_ROTANDO = true;
                tiempo_controlado = vv.getCurrentPosition();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_controlado", tiempo_controlado).apply();
                startActivity(new Intent(this, PlayerLandscapeActivity.class));
                finish();
                break;
            case R.id.fr_back:
                // Cleared so the next player start begins at 0 instead of at a saved position.
                MainActivity.ESTA_ROTANDO = false;
                startActivity(new Intent(this, MenuseActivity.class));
                finish();
                break;
            case R.id.fr_rewind:
                rewind_video();
                break;
            case R.id.fr_play_pause:
                if(vv.isPlaying()){
                    // Cleared so onResume and the next start task leave the video paused.
                    MainActivity.ESTA_REPRODUCIENDO = false;
                    vv.pause();
                    iv_play_pause.setImageResource(R.mipmap.bt_play);
                }else{
                    // After completion the position is at the end, so play restarts from 0.
                    if(video_terminado){
                        video_terminado = false;
                        reproduce_video(0);
                    }else{
                        reproduce_video(vv.getCurrentPosition());
                    }
                    iv_play_pause.setImageResource(R.mipmap.bt_pause);
                }
                break;
            case R.id.fr_forward:
                forward_video();
                break;
        }
    }

    public void establece_textviews(){
        // The instance is not kept; it is built with tv_cab_titulo and the file name from
        // get_nombre_video.
        new myTextViews(this, "normal", "blanco", tv_cab_titulo, get_nombre_video(), false, 12);
    }

    public String get_nombre_video(){
        // Returns the text after the last '/': "/videos/clip.mp4" gives "clip.mp4". With no '/',
        // lastIndexOf returns -1, so the whole path is kept; an empty path gives "".
        return ruta_video_act.substring(ruta_video_act.lastIndexOf("/") + 1);
    }

    @Override
    public void onBackPressed() {
        // Back clears the rotation state and hands ListaVideosActivity to ADpps.onBackActivity as
        // the target.
        MainActivity.ESTA_ROTANDO = false;
        ADpps.onBackActivity(this, ListaVideosActivity.class, null);
    }

}
