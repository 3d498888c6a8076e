package com.tappx.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tappx.network.Request;
import com.tappx.network.RequestError;
import com.tappx.network.RequestQueue;
import com.tappx.network.Response;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Clase de ayuda para ejecutar una o más {@link ImageRequest}'s.
 *     <p>
 *         Para ayudar a limitar el número de ImageRequests's en las colas de ejecución, las peticiones se agrupan por su clave de caché.
 *         Esto tiene el efecto de que sólo una solicitud para una URL de la imagen se ejecutará a la vez, y una vez que
 *         la imagen se recupera, las respuestas consiguientes serán servidas de la memoria caché.
 *     </p>
 */
public class ImageLoader {

    /**
     * {@link RequestQueue} para despachar ImageRequests a.
     */
    private final RequestQueue requestQueue;

    /**
     * La cache de imágenes utilizadas para la recuperación de mapas de bits.
     */
    private final ImageCache imageCache;


    /**
     * Tiempo de retardo en posprocesado para realizar las solicitudes por lotes.
     */
    private int deliveryDelay = 100;

    /** HashMap de peticiones activas. Estos se organizan alrededor de su
     * clave de caché correspondiente */
    private final HashMap<String, CacheEntry> activeRequests = new HashMap<>();

    /**
     * HashMap de respuestas de imágenes pendientes de entrega. Las respuestas se organizan alrededor de
     * su clave de caché.
     */
    private final HashMap<String, CacheEntry> completedRequests = new HashMap<>();

    /**
     * Manejador para el hilo principal.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tarea que realizará el post-procesamiento del pedido de entrega.
     */
    private Runnable deliveryTask;

    /**
     * Keys passed to this cache are the strings built by createCacheKey, not raw URLs. One URL
     * loaded at several sizes or scale types therefore occupies several entries. getBitmap must
     * return null on a miss, because load and isCached treat any non-null result as a hit.
     */
    public interface ImageCache {
        /**
         * Recupera una imagen de la memoria caché
         * @param url Clave para un Bitmap
         * @return Bitmap con una imagen.
         */
        Bitmap getBitmap(String url);

        /**
         * Añade una solicitud de imagen de bitmap en la memoria caché
         * @param url Clave para un Bitmap
         * @param bitmap Imagen de Bitmap en la caché
         */
        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Constructor.
     *
     * @param queue {@link RequestQueue} para despachar ImageRequests a
     * @param imageCache {@link ImageCache} para utilizar las solicitudes de caché
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        this.imageCache = imageCache;
    }

    /**
     * Listener de interfaz que escucha la respuesta o error de un ImageRequest.
     */
    public interface ImageListener extends Response.ErrorListener {
        /**
         * Devoluciones de llamada cuando una respuesta de imagen está disponible.
         *
         * @param response El resultado como un ImageContainer
         * @param isImmediate Cierto si se invoca durante la llamada a load.
         */
        public void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * Petición en curso junto con los ImageContainer que esperan su resultado.
     */
    private class CacheEntry {
        /**
         * Petición en curso. Se necesita para llamar cancel() y cancelar la petición de descarga.
         */
        private final Request<?> request;

        /** El mapa de bits para salida. */
        private Bitmap bitmap;

        /** Error si lo hubiera */
        private RequestError error;

        /** Lista de ImageContainer de otras cadenas de código que solicitaron el mismo Request. */
        private final LinkedList<ImageContainer> containers = new LinkedList<>();

        /**
         * Constructor.
         *
         * @param request La petición que esta CacheEntry pretende
         * @param container {@link ImageContainer} de la llamada original
         */
        public CacheEntry(Request<?> request, ImageContainer container) {
            // An entry starts with the container of the load call that created the request. Its
            // list stays non-empty while it sits in activeRequests, until cancelRequest removes
            // the last container and drops the entry.
            this.request = request;
            containers.add(container);
        }

        /**
         * Establece el valor de error
         */
        public void setError(RequestError error) {
            this.error = error;
        }

        /**
         * Obtiene errores (si error)
         */
        public RequestError getError() {
            return error;
        }

        /**
         * Agrega otro ImageContainer a la lista.
         */
        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        /**
         * Elimina el contenedor de la lista y
         * retorna verdadero si ya no queda ninguno. En ese caso
         * la solicitud respectiva se cancela.
         */
        public boolean removeContainer(ImageContainer container) {
            // Emptying the list also cancels the request. This also runs for entries in
            // completedRequests, where the request has already finished.
            boolean empty = false;
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                empty = true;
            }
            return empty;
        }
    }

    /**
     * Obtiene un {@link ImageListener} para su uso en el método {@link ImageLoader#load}
     * Que se conectará directamente a la {@link ImageView} especificado.
     *
     * @param imageView La {@link ImageView} a la imagen de descarga en
     * @param defaultImageResId Recurso ID de una imagen a ser utilizada como el por defecto en ausencia de una de respuesta
     * @param errorImageResId Id de un recurso de imagen para utilizar para representar el error en caso de que
     *  La imagen no se puede cargar
     */
    public static ImageListener forImageView(final ImageView imageView, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Zero means no error image, so the view keeps whatever it showed before.
                if (errorImageResId != 0) {
                    imageView.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The immediate callback from load on a cache miss carries a null bitmap. That
                // shows the default image until the downloaded one is delivered.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    imageView.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Comprueba si la imagen solicitada está disponible en la caché de la imagen.
     * @param requestUrl La URL de la imagen
     * @param maxWidth La anchura máxima de la respuesta, 0 para ninguna
     * @param maxHeight La altura máxima de la respuesta, 0 para ninguna
     * @return true si la imagen está en la caché
     */
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        return isCached(requestUrl, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Comprueba si la imagen solicitada está disponible en la caché de la imagen.
     * @param requestUrl La URL de la imagen
     * @param maxWidth La anchura máxima de la respuesta, 0 para ninguna
     * @param maxHeight La altura máxima de la respuesta, 0 para ninguna
     * @param scaleType The ImageViews ScaleType used to load the image
     * @return true si la imagen está en la caché
     */
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Uses the same key as load, so width, height and scale type must match the later load
        // call exactly for the answer to hold.
        checkMainThread();
        String cacheKey = createCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        return imageCache.getBitmap(cacheKey) != null;
    }

    /**
     * Carga una imagen sin limitar su anchura ni su altura.
     *
     * @param imageUrl La URL de la imagen que se carga.
     * @param listener Listener para llamar en response o error
     */
    public ImageContainer load(String imageUrl, final ImageListener listener) {
        // Zero width and height give a key starting "#W0#H0", which differs from the key of any
        // sized load of the same URL.
        return load(imageUrl, listener, 0, 0);
    }

    /**
     * Carga una imagen con el ScaleType CENTER_INSIDE.
     */
    public ImageContainer load(String requestUrl, final ImageListener imageListener, int maxWidth, int maxHeight) {
        return load(requestUrl, imageListener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Carga una imagen desde la caché o, si no está, lanza una petición para descargarla.
     *
     * @param requestUrl La URL de la imagen que se carga.
     * @param imageListener Listener para llamar en response o error
     * @param maxWidth Anchura máxima que desea la mapa de bits
     * @param maxHeight altura máxima por encima de su deseo el mapa de bits
     * @param scaleType El ImageViews ScaleType utiliza el fin de cargar la imagen
     * @return Una clase contenedor que en cualquier momento puede cancelar el pedido de las imágenes
     *         asociados con esta carga.
     */
    public ImageContainer load(String requestUrl, final ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Ensure that we are on the main thread.
        checkMainThread();
        // Se obtiene una clave de cache que identifica de forma exclusiva la solicitud.
        final String cacheKey = createCacheKey(requestUrl, maxWidth, maxHeight, scaleType);

        // Intenta obtener de la mapa de bits de Cache.
        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        // A hit calls the listener synchronously with isImmediate true and queues no request. The
        // returned container has no cache key or listener, so cancelRequest on it does nothing.
        if (cachedBitmap != null) {
            // Si el bitmap está en cache, se entrega el resultado
            // directamente.
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            imageListener.onResponse(container, true);
            return container;
        }

        // La bitmap no esta disponible en cache. Si existe una petición pasamos a añadir un callback para dar
        // el resultado otra vez cuando este listo. sino, se crea una petición y se inicia.
        ImageContainer imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);
        // Entregamos primero el contenedor vacío para que se muestre la imagen por defecto.
        imageListener.onResponse(imageContainer, true);
        // Miramos si hay una petición en curso.
        CacheEntry entry = activeRequests.get(cacheKey);
        // A second load for a key already in flight only adds its container. Both containers
        // receive the single download's result in the same delivery batch.
        if (entry != null) {
            // Ya hay una petición en fase de ejecución. Solo añadimos la etiqueta imageListener.
            entry.addContainer(imageContainer);
            return imageContainer;
        }

        // La petición no esta ejecutando. Creamos una petición nueva..

        Request<Bitmap> newRequest = createRequest(requestUrl, maxWidth, maxHeight, scaleType,
                cacheKey);

        // Lo ponemos en la cola de trabajos y lo añadimos a nuestras peticiones activas..
        requestQueue.add(newRequest);
        // The entry has to be registered under this key before onBitmapLoaded or onRequestError
        // runs for it. Both look the key up and drop the result when it is absent.
        activeRequests.put(cacheKey, new CacheEntry(newRequest, imageContainer));
        return imageContainer;
    }

    /**
     * Crea una petición de la dirección solicitada para realizar la descarga de una imagen.
     *
     * @param requestUrl La URL de la imagen a descargar.
     * @param maxWidth Anchura máxima a devolver.
     * @param maxHeight altura máxima a devolver.
     * @param cacheKey La clave utilizada para la cache de la imagen.
     * @return La petición para descargar la imagen.
     */
    protected Request<Bitmap> createRequest(String requestUrl, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType, final String cacheKey) {
        // RGB_565 stores two bytes per pixel and no alpha channel, so transparency is lost. The
        // callbacks capture cacheKey, which means results are routed by key rather than by URL.
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onBitmapLoaded(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                onRequestError(cacheKey, error);
            }
        });
    }

    /**
     * Establecer el retardo (en milisegundos) antes de entregar una imagen.
     * Esto puede ser útil para agrupar imágenes en entregas más grandes.
     */
    public void setDeliveryDelay(int newDelay) {
        // Only affects batches scheduled afterwards; a task already posted keeps the delay it was
        // posted with.
        deliveryDelay = newDelay;
    }

    /**
     * Manejar el finalizado con éxito de una imagen. Carga el mapa de bits dentro del caché y programa
     * la entrega a las peticiones en curso en el hilo principal.
     * @param cacheKey clave utilizada para la imagen mapa de bits
     * @param response Mapa de bits de la image descargada
     */
    protected void onBitmapLoaded(String cacheKey, Bitmap response) {
        // actualizar la caché
        imageCache.putBitmap(cacheKey, response);
        // Quitar el HashMap de peticiones activas y pasa por el listener de las peticiones.
        CacheEntry request = activeRequests.remove(cacheKey);
        // The bitmap goes into the cache before the entry is looked up. It is cached even when
        // every container was cancelled and the entry is null, and later loads for this key are
        // served synchronously from the cache.
        if (request != null) {
            request.bitmap = response;
            // Programa la entrega a todos los contenedores registrados.
            scheduleDelivery(cacheKey, request);
        }
    }

    /**
     * Maneja el fallo de la descarga de la imagen. Pasando el error por el listener de los contenedores.
     * @param cacheKey La cache de la imagen en fallo al cargar
     * @param error de error en el procesado
     */
    protected void onRequestError(String cacheKey, RequestError error) {
        // Quitar el HashMap de peticiones activas y pasa por el listener de las peticiones.
        CacheEntry request = activeRequests.remove(cacheKey);
        // Errors are not cached and the entry is removed, so the next load for this key starts a
        // new request.
        if (request != null) {
            request.setError(error);
            // Programa la entrega a todos los contenedores registrados.
            scheduleDelivery(cacheKey, request);
        }
    }

    /**
     * Programar una nueva entrega de receptores de esta petición.
     */
    private void scheduleDelivery(String cacheKey, CacheEntry entry) {
        // If a second completion for the same key arrives before the batch runs, it replaces the
        // earlier entry in this map.
        completedRequests.put(cacheKey, entry);
        // Peticion post en el thread principal de la actividad
        if (deliveryTask == null) {
            // deliveryTask is non-null exactly while a batch is posted. Entries completing during
            // the delay join that batch instead of posting another task. For example, with the
            // default delay of 100 ms, images finishing within 100 ms of the first are delivered
            // in one pass.
            deliveryTask = new Runnable() {

                @Override
                public void run() {
                    // Posted through mainHandler, so every listener in the batch is called on the
                    // main thread.
                    for (CacheEntry request : completedRequests.values()) {
                        for (ImageContainer container : request.containers) {
                            if (container.listener == null) {
                                // Si la solicitud fue cancelada, no se entrega.
                                continue;
                            }
                            if (request.getError() == null) {
                                // The container's bitmap is set only here, just before its
                                // listener sees it. On error it stays null.
                                container.bitmap = request.bitmap;
                                container.listener.onResponse(container, false);
                            } else {
                                container.listener.onErrorResponse(request.getError());
                            }
                        }
                    }
                    // Cleared after the loop and the task reset, so the next completion posts a
                    // fresh task.
                    completedRequests.clear();
                    deliveryTask = null;
                }
            };
            // Post with a delay to allow for some batching.
            mainHandler.postDelayed(deliveryTask, deliveryDelay);
        }
    }

    private void checkMainThread() {
        // The maps used here are plain HashMaps with no locking, so callers on other threads are
        // rejected with this exception.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Crea una cacheKey para utilizarlo en la cache de la IMGs.
     *
     * @param url La url de la imagen a descargar
     * @param maxWidth anchura maxima
     * @param maxHeight altura maxima
     * @param scaleType el modo de escalado
     */
    private static String createCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // The capacity is only a starting size, since StringBuilder grows as needed. Example:
        // width 100, height 50, a scale type with ordinal 7 and url "img.png" give
        // "#W100#H50#S7img.png". A null url throws NullPointerException from url.length().
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    /**
     * Contenedor del estado de una petición de imagen: guarda el mapa de bits cuando está
     * disponible y permite cancelar la petición.
     */
    public class ImageContainer {

        /**
         * El bitmap cargado, o null si aún no está disponible.
         */
        private Bitmap bitmap;

        /**
         * Null only for containers returned on a cache hit; cancelRequest uses that to return
         * early.
         */
        private final ImageListener listener;

        /** La url que se envía..*/
        private final String requestUrl;

        /** url con el hash utilizado como clave en cache **/
        private final String cacheKey;

        /**
         * Constructor.
         * @param bitmap El bitmap decodificado.
         * @param requestUrl La URL que fue utilizada para el request
         * @param cacheKey La clave utilizada para la cache de la IMGs
         * @param listener listener para el imageLoader para el fin de devoluciones
         */
        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Para ser llamado por el caller original, especifica que ya no necesita la imagen.
         * Esto cancela la petición de las imágenes asociadas a esta etiqueta, una vez que todas las etiquetas portadoras han
         * llamado la cancelación.
         */
        public void cancelRequest() {
            if (listener == null) {
                return;
            }

            // While the download runs, removing the last container cancels the request and drops
            // the entry, so a later load for the key starts over.
            CacheEntry request = activeRequests.get(cacheKey);
            if (request != null) {
                boolean canceled = request.removeContainer(this);
                if (canceled) {
                    activeRequests.remove(cacheKey);
                }
            } else {
                // quita la entrada de las entregas pendientes para esta clave.
                request = completedRequests.get(cacheKey);
                // After completion but before the batch runs, the container is removed so it
                // receives no callback. An emptied entry is dropped from the batch.
                if (request != null) {
                    request.removeContainer(this);
                    if (request.containers.size() == 0) {
                        completedRequests.remove(cacheKey);
                    }
                }
            }
        }

        /**
         * Devuelve el mapa de bits asociado a este recipiente.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Devuelve la URL solicitada por esta etiqueta.
         */
        public String getRequestUrl() {
            return requestUrl;
        }
    }

}
