/*
 * Reads the chosen folder path and its display name from the default preferences. An AsyncTask
 * then fills two parallel lists, paths and thumbnails, behind a progress dialog the user cannot
 * dismiss, and hands both lists to AdaptadorLista. A tap writes the video's path and size metadata
 * to preferences before it starts the popup service or the portrait player, then finishes the
 * screen. Back goes through ADpps to the folder list.
 */
package com.zenlavex.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;
import com.zenlavex.popup.myTools.FloatingViewService;
import com.zenlavex.popup.myTools.myTextViews;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the videos directly inside ruta_elegida. A tap on a row plays it in the popup, a tap on its
 * thumbnail in the full-screen player.
 */
public class ListaVideosActivity extends ActivityADpps {

    /**
     * Index-aligned with miniaturas: entry i of both lists describes the same file, and
     * AdaptadorLista relies on that.
     */
    private ArrayList<String> rutas_videos;
    private ArrayList<Bitmap> miniaturas;
    private TextView tv_cab_folder;
    private ListView listaca;
    /**
     * If no folder was stored, the prefix stays empty and the LIKE pattern is just "%", so the
     * filter then keeps only paths with no "/" at all.
     */
    private String ruta_elegida = "", carpeta_elegida = "";
    private ProgressDialog mProgressDialog;
    /**
     * Set by the first tap and never cleared, since that tap also finishes the screen; it stops a
     * second tap from starting a second player.
     */
    private boolean pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same screen as the folder list: a header and a list.
        setContentView(R.layout.activity_folders_videos);
        // setBanner looks the slot up at once, so it must come after the layout is set.
        setBanner(R.id.hueco_banner);

        ruta_elegida = PreferenceManager.getDefaultSharedPreferences(this).getString("ruta_elegida", "");
        carpeta_elegida = PreferenceManager.getDefaultSharedPreferences(this).getString("carpeta_elegida", "");

        tv_cab_folder = findViewById(R.id.tv_cab_folder);
        new myTextViews(this, "normal", "blanco", tv_cab_folder, carpeta_elegida, false, 12);

        rutas_videos = new ArrayList<String>();
        miniaturas = new ArrayList<Bitmap>();
        // The lists must exist before the task starts, because doInBackground appends to them.
        new HiloAsync().execute();
    }

    private void obtiene_lista_videos() {
        String columna = MediaStore.Video.Media.DATA;
        // Asks only for the file path column, for paths starting with the chosen folder, sorted by
        // path.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{columna},
                columna + " LIKE ?", new String[]{ruta_elegida + "%"}, columna);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // With ruta_elegida "/x/Movies/", "/x/Movies/a.mp4" is kept and
                // "/x/Movies/old/b.mp4" is dropped, because a "/" follows the prefix. The check
                // relies on ruta_elegida ending with "/"; otherwise each file's own separator
                // would drop it.
                String s = cursor.getString(0);
                // LIKE also matches subfolders and treats "_" as a wildcard: keep only the files
                // right inside the folder.
                if (s.startsWith(ruta_elegida) && s.indexOf("/", ruta_elegida.length()) < 0) {
                    rutas_videos.add(s);
                    // Decoded here, off the main thread, once per video.
                    miniaturas.add(ThumbnailUtils.createVideoThumbnail(s, MediaStore.Images.Thumbnails.MINI_KIND));
                }
            }
            // A null cursor leaves both lists empty, so the list shows no rows.
            cursor.close();
        }
    }

    private class HiloAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(ListaVideosActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both lists are read only after this returns, in onPostExecute, which AsyncTask runs
            // on the main thread.
            obtiene_lista_videos();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressDialog.dismiss();
            listaca = findViewById(R.id.milista);
            // The adapter keeps the activity's own lists rather than copies, so they must not
            // change after this.
            listaca.setAdapter(new AdaptadorLista(ListaVideosActivity.this, miniaturas, rutas_videos));
        }
    }

    /**
     * Stores the video and the sizes FloatingViewService reads: rotation, height and width as
     * strings. A value the file lacks is removed, so the service falls back to its default.
     */
    private void guarda_video(String ruta_video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(ruta_video);
        // apply updates the in-memory preferences at once, so the service or player started right
        // after already reads the new values.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("ruta_video", ruta_video)
                .putString("orientacion", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
                .putString("alto_video", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                .putString("ancho_video", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                .apply();
        try {
            retriever.release();
        } catch (IOException e) {
            // Nothing is left to free.
        }
    }

    /**
     * Each row shows the thumbnail and file name at its position plus the folder path. The adapter
     * handles both click targets itself and tells them apart by view id.
     */
    public class AdaptadorLista extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<Bitmap> ima;
        private ArrayList<String> rut;

        AdaptadorLista(Context context, ArrayList<Bitmap> ima, ArrayList<String> rut) {
            this.context = context;
            this.ima = ima;
            this.rut = rut;
        }

        @Override
        public int getCount() {
            // Counts paths; ima is exactly as long, because obtiene_lista_videos adds to both
            // lists together.
            return rut.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; each row's path travels in its views' tags
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field below is set again for each
            // position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.elemento, parent, false);
            }
            ImageView imag = convertView.findViewById(R.id.img_miniatura);
            TextView nomb = convertView.findViewById(R.id.txt_titulo);
            TextView ruti = convertView.findViewById(R.id.txt_ruta);
            LinearLayout papi = convertView.findViewById(R.id.ll_papi_elem);

            String ruta = rut.get(position);
            imag.setImageBitmap(ima.get(position));
            // Takes the name after the last "/": "/x/Movies/a.mp4" gives "a.mp4", and a path with
            // no "/" gives lastIndexOf -1 and so the whole path.
            nomb.setText(ruta.substring(ruta.lastIndexOf("/") + 1));
            // Start ellipsis keeps the end of a long name visible, including its extension.
            nomb.setEllipsize(TextUtils.TruncateAt.START);
            nomb.setSingleLine(true);
            new myTextViews(ListaVideosActivity.this, "normal", "blanco", nomb, null, false, 18);

            ruti.setText(ruta_elegida);
            ruti.setEllipsize(TextUtils.TruncateAt.START);
            ruti.setSingleLine(true);
            new myTextViews(ListaVideosActivity.this, "cursiva", null, ruti, null, false, 24);

            // Both targets carry the path, since onClick has no position to look it up by.
            imag.setTag(ruta);
            papi.setTag(ruta);
            imag.setOnClickListener(this);
            papi.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (pulsado) {
                return;
            }
            pulsado = true;
            // Stored before either start, so the component started next reads this video.
            guarda_video(v.getTag().toString());
            switch (v.getId()) {
                case R.id.ll_papi_elem:
                    // The popup plays over other apps, at the position chosen before.
                    startService(new Intent(ListaVideosActivity.this, FloatingViewService.class));
                    break;
                case R.id.img_miniatura:
                    // A picked video starts at 0 and plays.
                    MainActivity.ESTA_ROTANDO = false;
                    MainActivity.ESTA_REPRODUCIENDO = true;
                    startActivity(new Intent(ListaVideosActivity.this, PlayerPortraitActivity.class));
                    break;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial that loaded on this screen, if any, then opens the folder list
        // and finishes this screen.
        ADpps.onBackActivity(ListaVideosActivity.this, FoldersVideosActivity.class, null);
    }
}
