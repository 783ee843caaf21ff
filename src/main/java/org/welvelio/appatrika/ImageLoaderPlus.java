package org.welvelio.appatrika;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image listeners for the lists.
 */
public class ImageLoaderPlus {

    /**
     * Shows the default image while loading, the error image on failure, and the bitmap once it
     * arrives, tagging the view "Ok" then.
     */
    public static ImageLoader.ImageListener getImageListener1(Context context, final ImageView view,
            final int defaultImageResId, final int errorImageResId, int maxWidth, int maxHeight) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.setImageResource(errorImageResId);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    view.setTag("Ok");
                } else {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }
}
