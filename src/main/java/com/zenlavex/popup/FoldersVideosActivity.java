/*
 * Shows the folders that hold MediaStore videos as a list sorted by folder name, and opens
 * ListaVideosActivity for the folder the user taps. On create, a background task reads each video
 * path, splits it into a folder name and a parent path, then sorts the pairs and drops duplicates;
 * onPostExecute fills the ListView through AdaptadorLista. Before this activity finishes, the
 * tapped folder's full path and name are saved to the default SharedPreferences under ruta_elegida
 * and carpeta_elegida.
 */
package com.zenlavex.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.Toast;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;
import com.zenlavex.popup.myTools.myTextViews;

import java.util.ArrayList;
import java.util.TreeMap;

public class FoldersVideosActivity extends ActivityADpps {

    /**
     * Holds one bitmap per video found, all decoded from the same folder icon; rows look it up by
     * sorted position, which is correct only because every entry is the same image.
     */
    private ArrayList <Bitmap> image;
    /**
     * Unsorted folder names and parent paths, one entry per video, filled by the background task.
     */
    private ArrayList <String> nombre, ruta;
    /**
     * Sorted folder names and parent paths with duplicates removed; index i in both lists
     * describes the same folder and matches adapter row i.
     */
    private ArrayList <String> nombre_orden, ruta_orden;
    private TextView tv_cab_folder;
    private AdaptadorLista listAdapter;
    private ListView listaca;
    private String ruta_elegida="", carpeta_elegida ="";
    ArrayList<String> listaRutasVideosFull, nombreCarpetasVideos, rutaCarpetasVideos;
    private ProgressDialog mProgressDialog ;
    /**
     * Set on the first row tap, so a second tap made before finish() takes effect cannot start
     * ListaVideosActivity twice.
     */
    private boolean pulsado= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders_videos);
        setBanner(R.id.hueco_banner);


        image = new ArrayList<Bitmap>();
        nombre = new ArrayList<String>();
        ruta = new ArrayList<String>();

        nombre_orden = new ArrayList<String>();
        ruta_orden = new ArrayList<String>();

        tv_cab_folder = findViewById(R.id.tv_cab_folder);
        new myTextViews(this, "normal", "blanco", tv_cab_folder, null, false, 12);

        // The MediaStore query and the sorting run off the main thread; the list is attached only
        // in onPostExecute.
        new HiloAsync().execute();

    }

    /**
     * Queries only the DATA column, the file path, of external video media and derives each path's
     * folder name and that folder's parent path. For example,
     * /storage/emulated/0/Movies/Trip/a.mp4 gives folder Trip and parent
     * /storage/emulated/0/Movies. The three lists are recreated on every call, so they hold only
     * this query's rows.
     */
    private void obtiene_lista_rutas_videos() {
        Uri contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String columna = android.provider.MediaStore.Video.Media.DATA;
        String[] datos = { columna };
        Cursor cursor = getContentResolver().query(contentUri, datos, null, null, null);

        listaRutasVideosFull = new ArrayList<String>();
        nombreCarpetasVideos = new ArrayList<String>();
        rutaCarpetasVideos = new ArrayList<String>();

        // A null cursor leaves all three lists empty, which later shows an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {

                listaRutasVideosFull.add(cursor.getString(0));

                String s = cursor.getString(0);
                // s1 drops the file name, s2 is the last segment of s1 (the folder name) and s3 is
                // everything before that segment (the parent path).
                String s1=s.substring(0, s.lastIndexOf("/"));
                String s2=s1.substring(s1.lastIndexOf("/")+1,s1.length());
                nombreCarpetasVideos.add(s2);
                //////////////saco las rutas/////
                String s3=s1.substring(0, s1.lastIndexOf("/"));
                rutaCarpetasVideos.add(s3);

            }

            cursor.close();
        }
    }

    private class HiloAsync extends
            AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //inicializo la progresdialog
            mProgressDialog = new ProgressDialog( FoldersVideosActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {



            obtiene_lista_rutas_videos();

            try{
                int numsub = nombreCarpetasVideos.size();
                for (int i = 0; i < numsub; i++) {
                    // Decodes the same icon once per video, so n videos create n separate bitmaps.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ico_folder);
                    image.add(bitmap);
                    nombre.add(nombreCarpetasVideos.get(i));
                    ruta.add(rutaCarpetasVideos.get(i));
                }




                //ordeno todo por orden alfabetico///////

                TreeMap<String,String> lista = new TreeMap<String,String>();

                int n= nombre.size();
                for (int i= 0;i<n; i++){

                    // Keys sort in String natural order, which is case-sensitive with uppercase
                    // before lowercase. The key is the name, a NUL and the parent path: a NUL never
                    // occurs in a path and sorts first, so folders still sort by name, and two
                    // folders with the same name under different parents keep a row each.
                    lista.put(nombre.get(i) + "\0" + ruta.get(i),ruta.get(i));
                }


                // A TreeMap's keySet and values iterate in the same ascending key order, so
                // elements[j] and envalues[j] describe the same folder.
                String[] elements = lista.keySet().toArray(new String[lista.keySet().size()]);
                String[] envalues = lista.values().toArray(new String[lista.values().size()]);

                int j;
                for (j=0; j<elements.length;j++){

                    // Cuts the key at its NUL to recover the plain folder name.
                    nombre_orden.add(elements[j].substring(0, elements[j].indexOf('\0')));
                    ruta_orden.add(envalues[j]);
                }



            }catch (Exception e){}




            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                mProgressDialog.dismiss();

                // The adapter keeps references to these lists rather than copies of them.
                listAdapter = new AdaptadorLista(FoldersVideosActivity.this, image, nombre_orden, ruta_orden);

                listaca = findViewById(R.id.milista);
                listaca.setAdapter(listAdapter);




            }catch (Exception e){

                Toast.makeText(FoldersVideosActivity.this, "internal error", Toast.LENGTH_SHORT).show();
            }
        }

    }




    public class AdaptadorLista extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<Bitmap> ima;
        private ArrayList<String> nom;
        private ArrayList<String> rut;

        AdaptadorLista(Context context, ArrayList<Bitmap> ima, ArrayList<String> nom, ArrayList<String> rut) {
            this.context = context;
            this.ima=ima;
            this.nom=nom;
            this.rut=rut;



        }


        @Override
        public int getCount() {
            // The row count comes from the sorted name list, so a folder holding several videos
            // appears only once.
            return nom.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking up the
            // child views again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.elemento, parent, false);
                holder = new ViewHolder();

                holder.imag = convertView.findViewById(R.id.img_miniatura);
                holder.nomb = convertView.findViewById(R.id.txt_titulo);
                holder.ruti = convertView.findViewById(R.id.txt_ruta);

                holder.papi=convertView.findViewById(R.id.ll_papi_elem);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imag.setImageBitmap(this.ima.get(position));
            holder.nomb.setText(this.nom.get(position));
            holder.nomb.setEllipsize(TextUtils.TruncateAt.START);
            holder.nomb.setSingleLine(true);
            new myTextViews(FoldersVideosActivity.this, "normal", "blanco", holder.nomb, null, false, 18);

            holder.ruti.setText(this.rut.get(position));
            holder.ruti.setEllipsize(TextUtils.TruncateAt.START);
            holder.ruti.setSingleLine(true);
            new myTextViews(FoldersVideosActivity.this, "cursiva", null, holder.ruti, null, false, 24);

            // Each view is tagged with its row index as a string; onClick parses the tag back into
            // an index for nombre_orden and ruta_orden.
            holder.imag.setTag(String.valueOf(position));
            holder.nomb.setTag(String.valueOf(position));
            holder.ruti.setTag(String.valueOf(position));
            holder.papi.setTag(String.valueOf(position));

            holder.papi.setOnClickListener(this);


            return convertView;
        }

        private class ViewHolder {

            private ImageView imag;
            private TextView nomb;
            private TextView ruti;

            private LinearLayout papi;

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.ll_papi_elem:

                    if (!pulsado) {
                        pulsado = true;
                        // Rebuilds the folder path from the parent path, the name and a trailing
                        // slash: parent /storage/emulated/0/Movies with name Trip stores
                        // /storage/emulated/0/Movies/Trip/.
                        ruta_elegida = ruta_orden.get(Integer.parseInt(v.getTag().toString())) + "/" + nombre_orden.get(Integer.parseInt(v.getTag().toString())) + "/";
                        PreferenceManager.getDefaultSharedPreferences(FoldersVideosActivity.this).edit().putString("ruta_elegida", ruta_elegida).apply();

                        carpeta_elegida = nombre_orden.get(Integer.parseInt(v.getTag().toString()));
                        PreferenceManager.getDefaultSharedPreferences(FoldersVideosActivity.this).edit().putString("carpeta_elegida", carpeta_elegida).apply();

                        Intent intent = new Intent(FoldersVideosActivity.this, ListaVideosActivity.class);
                        startActivity(intent);
                        finish();
                    }


                    break;


            }


        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to ADpps with MenuseActivity as the target, and super is not called.
        ADpps.onBackActivity(FoldersVideosActivity.this, MenuseActivity.class, null);
    }


}
