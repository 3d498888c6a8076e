package com.tappx.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tappx.network.Request;
import com.tappx.network.RequestError;
import com.tappx.network.Response;

/**
 * Downloads an image and decodes it with the given config, scaled down to fit maxWidth by
 * maxHeight (0 for no limit) with its aspect ratio kept.
 */
public class ImageRequest extends Request<Bitmap> {

    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected Bitmap parseResponse(byte[] data) throws RequestError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new RequestError("Not an image: " + getUrl());
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller of the two ratios keeps both sides within their limits.
        double scale = 1;
        if (maxWidth > 0 && width > maxWidth) {
            scale = (double) maxWidth / width;
        }
        if (maxHeight > 0 && height * scale > maxHeight) {
            scale = (double) maxHeight / height;
        }
        if (scale == 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
    }
}
