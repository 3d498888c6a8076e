/*
 * Drives the app's screens and its floating popup service through Robolectric, clicking views as a
 * user would and checking which activity or service starts next and what lands in the default
 * SharedPreferences. Those prefs carry the hand-off between screens: pos_popup from the position
 * screen, ruta_elegida and carpeta_elegida from the folder list, ruta_video with rotation and size
 * from the video list, and tiempo_controlado between the two players. Video lists come from
 * VideosProvider registered under the MediaStore authority after its static VIDEOS is set.
 * MainActivity's static flags persist between tests, so tests that depend on them set them first.
 */
package com.zenlavex.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenlavex.popup.myTools.FloatingViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/**
 * The app's screens and the popup, driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Ends in a slash, the form the folder list stores in ruta_elegida and that the video paths
     * start with.
     */
    private static final String TRIP = "/storage/emulated/0/Movies/Trip/";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a second call returns the
     * following start, or null when none is left.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void informationOkOpensMenuOnce() {
        Activity info = Robolectric.buildActivity(InformationeActivity.class).setup().get();
        info.findViewById(R.id.fr_ok).performClick();
        // The second click must not start the menu again.
        info.findViewById(R.id.fr_ok).performClick();
        assertEquals(MenuseActivity.class.getName(), started(info));
        assertNull(started(info));
        assertTrue(info.isFinishing());
    }

    @Test
    public void menuOpensPopupFlowAndInformation() {
        Activity menu = Robolectric.buildActivity(MenuseActivity.class).setup().get();
        menu.findViewById(R.id.fr_popup).performClick();
        assertEquals(PosicionaActivity.class.getName(), started(menu));
        // A fresh menu takes the second click, so each check reads the starts of one activity
        // only.
        menu = Robolectric.buildActivity(MenuseActivity.class).setup().get();
        menu.findViewById(R.id.fr_info).performClick();
        assertEquals(InformationeActivity.class.getName(), started(menu));
    }

    @Test
    public void positionIsStoredThenFoldersOpen() {
        Activity position = Robolectric.buildActivity(PosicionaActivity.class).setup().get();
        position.findViewById(R.id.fr_pos4).performClick();
        assertEquals(4, prefs.getInt("pos_popup", 0));
        assertEquals(FoldersVideosActivity.class.getName(), started(position));
    }

    @Test
    public void foldersAreSortedAndATapOpensItsVideos() throws Exception {
        // Five videos lie in four folders, with a.mp4 and c.mp4 sharing TRIP; two different
        // folders are both named Trip, one under Movies and one under DCIM.
        VideosProvider.VIDEOS = new String[]{TRIP + "a.mp4", "/storage/emulated/0/DCIM/Camera/b.mp4", TRIP + "c.mp4",
                "/storage/emulated/0/Download/x.mp4", "/storage/emulated/0/DCIM/Trip/d.mp4"};
        Robolectric.setupContentProvider(VideosProvider.class, MediaStore.AUTHORITY);
        Activity folders = Robolectric.buildActivity(FoldersVideosActivity.class).setup().get();
        ListView list = folders.findViewById(R.id.milista);
        // The adapter may be attached after setup returns, so the test waits for it.
        Waits.until(() -> list.getAdapter() != null);

        // Rows are ordered by folder name; of the two Trip rows the DCIM one is at index 2, and
        // its txt_ruta shows the parent path without a trailing slash.
        assertEquals(4, list.getAdapter().getCount());
        String[] names = {"Camera", "Download", "Trip", "Trip"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_titulo)).getText().toString());
        }
        assertEquals("/storage/emulated/0/DCIM", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txt_ruta)).getText().toString());
        // Tapping the Movies Trip row stores its full path with the slash and its name, then opens
        // the video list.
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(TRIP, prefs.getString("ruta_elegida", ""));
        assertEquals("Trip", prefs.getString("carpeta_elegida", ""));
        assertEquals(ListaVideosActivity.class.getName(), started(folders));
    }

    @Test
    public void listShowsTheFolderVideosAndPlaysInPopupOrPlayer() throws Exception {
        // Only files directly in TRIP are expected: sub/d.mp4 sits in a subfolder and Trips/e.mp4
        // shares the prefix but not the slash, leaving a.mp4 and c.mp4.
        VideosProvider.VIDEOS = new String[]{TRIP + "a.mp4", TRIP + "sub/d.mp4", "/storage/emulated/0/Movies/Trips/e.mp4", TRIP + "c.mp4"};
        Robolectric.setupContentProvider(VideosProvider.class, MediaStore.AUTHORITY);
        prefs.edit().putString("ruta_elegida", TRIP).putString("carpeta_elegida", "Trip").apply();
        // Metadata is given for a.mp4 only; tapping its row must copy rotation, height and width
        // into prefs as strings.
        ShadowMediaMetadataRetriever.addMetadata(TRIP + "a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(TRIP + "a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(TRIP + "a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");

        Activity videos = Robolectric.buildActivity(ListaVideosActivity.class).setup().get();
        ListView list = videos.findViewById(R.id.milista);
        Waits.until(() -> list.getAdapter() != null);
        assertEquals("Trip", ((TextView) videos.findViewById(R.id.tv_cab_folder)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("a.mp4", ((TextView) row.findViewById(R.id.txt_titulo)).getText().toString());
        assertEquals("c.mp4", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_titulo)).getText().toString());

        // A row tap plays in the popup: it starts FloatingViewService and finishes the list.
        row.performClick();
        assertEquals(TRIP + "a.mp4", prefs.getString("ruta_video", ""));
        assertEquals("90", prefs.getString("orientacion", ""));
        assertEquals("1080", prefs.getString("alto_video", ""));
        assertEquals("1920", prefs.getString("ancho_video", ""));
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(videos.isFinishing());

        // With these flag values a thumbnail tap must clear ESTA_ROTANDO, set ESTA_REPRODUCIENDO
        // and open the portrait player instead of the popup.
        MainActivity.ESTA_ROTANDO = true;
        MainActivity.ESTA_REPRODUCIENDO = false;
        videos = Robolectric.buildActivity(ListaVideosActivity.class).setup().get();
        ListView list2 = videos.findViewById(R.id.milista);
        Waits.until(() -> list2.getAdapter() != null);
        list2.getAdapter().getView(1, null, list2).findViewById(R.id.img_miniatura).performClick();
        assertEquals(TRIP + "c.mp4", prefs.getString("ruta_video", ""));
        assertFalse(MainActivity.ESTA_ROTANDO);
        assertTrue(MainActivity.ESTA_REPRODUCIENDO);
        assertEquals(PlayerPortraitActivity.class.getName(), started(videos));
    }

    /**
     * Writes the popup's prefs, creates the service and returns the newest window view; windows
     * from earlier calls in the same test stay listed, so the last one is taken. The array hands
     * the created service back to the caller.
     */
    private View popup(FloatingViewService[] service, int pos, String rotation, String height, String width) {
        prefs.edit().putString("ruta_video", TRIP + "a.mp4").putInt("pos_popup", pos).putString("orientacion", rotation)
                .putString("alto_video", height).putString("ancho_video", width).apply();
        service[0] = Robolectric.buildService(FloatingViewService.class).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void popupIsPlacedAndSizedAndControlled() {
        // MainActivity is set up first because its static act_main supplies the window manager
        // used for the screen size.
        Robolectric.buildActivity(MainActivity.class).setup();
        DisplayMetrics screen = new DisplayMetrics();
        MainActivity.act_main.getWindowManager().getDefaultDisplay().getMetrics(screen);
        int w = screen.widthPixels;
        FloatingViewService[] service = new FloatingViewService[1];

        View portrait = popup(service, 1, "0", "1280", "720");
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) portrait.getLayoutParams();
        // Position 1 sets x to minus half the screen width and y to minus half its height; on a
        // 320-pixel-wide screen x is -160.
        assertEquals(-(w / 2), place.x);
        assertEquals(-(screen.heightPixels / 2), place.y);
        View video = portrait.findViewById(R.id.iv_video_result);
        assertEquals(w / 3, video.getLayoutParams().width);
        // A portrait clip gets a third of the width and a height in its ratio, multiplied before
        // dividing: with w 320, 106 * 1280 / 720 = 188.
        assertEquals((w / 3) * 1280 / 720, video.getLayoutParams().height);

        video = popup(service, 5, "0", "1080", "1920").findViewById(R.id.iv_video_result);
        // Position 5 gives this landscape clip half the width: with w 320, 160 * 1080 / 1920 = 90.
        assertEquals(w / 2, video.getLayoutParams().width);
        assertEquals((w / 2) * 1080 / 1920, video.getLayoutParams().height);

        View sideways = popup(service, 2, "90", "1080", "1920");
        video = sideways.findViewById(R.id.iv_video_result);
        assertEquals(w / 3, video.getLayoutParams().width);
        // Rotation 90 swaps the sides, so the 1920x1080 clip is sized as portrait: with w 320, 106
        // * 1920 / 1080 = 188.
        assertEquals((w / 3) * 1920 / 1080, video.getLayoutParams().height);

        // Drag moves the window by the finger's travel.
        place = (WindowManager.LayoutParams) sideways.getLayoutParams();
        int x = place.x;
        sideways.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sideways.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 140, 0));
        // The finger moves 30 right, from 100 to 130, so x grows by 30.
        assertEquals(x + 30, place.x);

        VideoView player = (VideoView) video;
        ImageView play = sideways.findViewById(R.id.mini_play);
        // The popup's video is already playing once the service is created.
        assertTrue(player.isPlaying());
        // Each tap on mini_play flips between pause and play, updating ESTA_REPRODUCIENDO and
        // swapping the icon between mini_play and mini_pause.
        play.performClick();
        assertFalse(player.isPlaying());
        assertFalse(MainActivity.ESTA_REPRODUCIENDO);
        assertEquals(R.mipmap.mini_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.mini_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        sideways.findViewById(R.id.mini_close).performClick();
        assertTrue(shadowOf(service[0]).isStoppedBySelf());
        // The menu is started after a delay, so the clock moves 200 ms before the check.
        idleFor(200);
        assertEquals(MenuseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // onDestroy is called directly and must remove the popup's window from the window manager.
        service[0].onDestroy();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertFalse(windows.getViews().contains(sideways));
    }

    /** A popup whose window the system refuses, as it does without the overlay permission. */
    public static class RefusedPopup extends FloatingViewService {
        @Override
        public Object getSystemService(String name) {
            Object service = super.getSystemService(name);
            return !WINDOW_SERVICE.equals(name) ? service : Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("addView")) {
                            throw new WindowManager.BadTokenException("permission denied for window type");
                        }
                        return method.invoke(service, args);
                    });
        }
    }

    @Test
    public void aRefusedPopupStopsItselfAndIsDestroyedCleanly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        prefs.edit().putString("ruta_video", TRIP + "a.mp4").apply();
        // Creating must not throw although adding the window fails; the service stops itself, and
        // destroying it afterwards must also finish without throwing.
        ServiceController<RefusedPopup> popup = Robolectric.buildService(RefusedPopup.class).create();
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        popup.destroy();
    }

    @Test
    public void portraitPlayerJumpsWithinTheVideoKeepsAPauseAndRotatesAtItsPosition() {
        // 7000 was stored for an earlier video; a video opened from the list starts at 0.
        prefs.edit().putString("ruta_video", TRIP + "clip.mp4").putInt("tiempo_controlado", 7000).apply();
        // Not rotating, so the player opens at 0 rather than at the stored position.
        MainActivity.ESTA_ROTANDO = false;
        MainActivity.ESTA_REPRODUCIENDO = true;
        ActivityController<PlayerPortraitActivity> controller = Robolectric.buildActivity(PlayerPortraitActivity.class).setup();
        Activity portrait = controller.get();
        VideoView vv = portrait.findViewById(R.id.iv_video_ver);
        assertEquals(0, vv.getCurrentPosition());
        // The title is checked only after a 300 ms idle has let delayed setup work run.
        idleFor(300);
        assertEquals("clip.mp4", ((TextView) portrait.findViewById(R.id.tv_cab_titulo)).getText().toString());
        shadowOf(vv).setDuration(60000);

        // Paused at 4000, left and come back to: still paused there.
        vv.seekTo(4000);
        portrait.findViewById(R.id.fr_play_pause).performClick();
        // Pause, stop, restart and resume stand for leaving the screen and coming back; the pause
        // and its position must survive.
        controller.pause().stop().restart().resume();
        assertFalse(vv.isPlaying());
        assertEquals(4000, vv.getCurrentPosition());
        portrait.findViewById(R.id.fr_play_pause).performClick();

        vv.seekTo(2000);
        // Rewind goes back 5000 ms but not below 0: 2000 gives 0 and 20000 gives 15000.
        portrait.findViewById(R.id.fr_rewind).performClick();
        assertEquals(0, vv.getCurrentPosition());
        vv.seekTo(20000);
        portrait.findViewById(R.id.fr_rewind).performClick();
        assertEquals(15000, vv.getCurrentPosition());
        // Forward adds 5000 and keeps playing, but stops at the duration: 58000 gives 60000 and
        // playback ends.
        portrait.findViewById(R.id.fr_forward).performClick();
        assertEquals(20000, vv.getCurrentPosition());
        assertTrue(vv.isPlaying());
        vv.seekTo(58000);
        portrait.findViewById(R.id.fr_forward).performClick();
        assertEquals(60000, vv.getCurrentPosition());
        assertFalse(vv.isPlaying());

        vv.seekTo(12000);
        idleFor(10);
        // Rotating saves the current position in tiempo_controlado and opens the landscape player.
        portrait.findViewById(R.id.fr_rotate).performClick();
        assertEquals(12000, prefs.getInt("tiempo_controlado", 0));
        Intent next = shadowOf(portrait).getNextStartedActivity();
        assertEquals(PlayerLandscapeActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
        // A seek on the finished player; its seek bar stays at 12000 only if nothing updates it
        // any more.
        vv.seekTo(1000);
        // Built from the intent the rotate click started, the landscape player resumes at the
        // saved 12000.
        Activity landscape = Robolectric.buildActivity(PlayerLandscapeActivity.class, next).setup().get();
        idleFor(300);
        assertEquals(12000, ((VideoView) landscape.findViewById(R.id.iv_video_land)).getCurrentPosition());
        // The finished player's position loop has stopped.
        assertEquals(12000, ((SeekBar) portrait.findViewById(R.id.seekBarry)).getProgress());
    }

    @Test
    public void landscapeControlsHideAndComeBackOnATapKeepsAPauseStopsRetryingAnErrorAndRotatesAtItsPosition() {
        prefs.edit().putString("ruta_video", TRIP + "clip.mp4").apply();
        MainActivity.ESTA_ROTANDO = false;
        MainActivity.ESTA_REPRODUCIENDO = true;
        ActivityController<PlayerLandscapeActivity> controller = Robolectric.buildActivity(PlayerLandscapeActivity.class).setup();
        Activity landscape = controller.get();
        View controls = landscape.findViewById(R.id.ll_capa_controles);
        // The controls are still shown 1300 ms in and hidden by 2300 ms along with fr_huecazo; a
        // tap on ll_recupera brings them back.
        idleFor(1300);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idleFor(1000);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, landscape.findViewById(R.id.fr_huecazo).getVisibility());
        landscape.findViewById(R.id.ll_recupera).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        VideoView vv = landscape.findViewById(R.id.iv_video_land);
        shadowOf(vv).setDuration(60000);
        vv.seekTo(4000);
        // Same leave-and-return check as the portrait player: paused at 4000 stays paused at 4000.
        landscape.findViewById(R.id.fr_play_pause_land).performClick();
        controller.pause().stop().restart().resume();
        assertFalse(vv.isPlaying());
        assertEquals(4000, vv.getCurrentPosition());

        // The first error reloads the video; when the reload fails too, VideoView shows its error.
        MediaPlayer.OnErrorListener onError = shadowOf(vv).getOnErrorListener();
        assertTrue(onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        idleFor(400);
        // The first call returns true, and once 400 ms have passed the second returns false.
        assertFalse(onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(1, ((ViewGroup) landscape.findViewById(R.id.hueco_banner)).getChildCount());

        vv.seekTo(9000);
        idleFor(10);
        // The landscape rotate saves the position and leaves ESTA_ROTANDO true before opening the
        // portrait player.
        landscape.findViewById(R.id.fr_rotate_land).performClick();
        assertEquals(9000, prefs.getInt("tiempo_controlado", 0));
        assertTrue(MainActivity.ESTA_ROTANDO);
        assertEquals(PlayerPortraitActivity.class.getName(), started(landscape));
        controller.pause().stop().destroy();
        vv.seekTo(1000);
        idleFor(10);
        // After destroy, the 1000 ms seek must not reach the seek bar, which stays at 9000.
        assertEquals(9000, ((SeekBar) landscape.findViewById(R.id.seekBarry_land)).getProgress());
    }
}
