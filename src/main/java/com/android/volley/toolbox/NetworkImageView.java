package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * An ImageView that loads its bitmap through an ImageLoader from the URL set with setImageUrl.
 * Loading waits until the view has a size or wraps its content on both sides.
 */
public class NetworkImageView extends ImageView {
    
	/** La image URL de esta vista. */
    private String imageUrl;
    
    /** ID de la imagen a mostrar antes de que la descarga comience. */
    int defaultImageResId;
    
    /** ID de la imagen de error. */
    int errorImageResId;

    /** ImageLoader con la conección para descargar la imagen. */
    private ImageLoader imageLoader;

    /** El Container actual y a cargar con la imagen. */
    private ImageLoader.ImageContainer imageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Establece la URL de la imagen para descargarla.
     * @param url La URL de la imagen.
     * @param imageLoader ImageLoader que utilizar para descargar esta imagen.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        // This first attempt runs outside layout. If the view has no size yet, it returns early
        // and onLayout retries.
        loadImageIfNecessary(false);
    }
    
    /**
     * Establece la imagen que mostrar en caso de estado predeterminado DEFAULT cuando
     * la imagen está cargando.
     * @param defaultImage ID del recurso a mostrar.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Establece la imagen de error para ser usada si la descarga falla.
     * @param errorImage ID del recurso a mostrar si la descarga falla.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Carga la imagen para la vista si tiene tamaño o su contenido es wrap_content.
     * @param isInLayoutPass Verdadero si estamos en la fase de diseño.
     */
    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        
        // Both width and height must be WRAP_CONTENT. A view with one fixed side and no size yet
        // still waits for layout.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        
        // Nothing to load until the view has a size or wraps its content.
        if ((width == 0 && height == 0) && !isFullyWrapContent) {
            return;
        }
        
        // A null or empty URL releases any bound container and shows the default image, with no
        // request made.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showDefaultImage();
            return;
        }
        
        // Only a container whose getRequestUrl() is non-null is compared with imageUrl. Otherwise a new
        // request is always started below.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                // The default image replaces the previous bitmap while the different URL loads.
                showDefaultImage();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image.
        ImageLoader.ImageContainer newContainer = imageLoader.get(imageUrl,
                new NetworkImageListener(this, isInLayoutPass));

        // Update the ImageContainer to be the new bitmap container.
        imageContainer = newContainer;
    }

    private void showDefaultImage() {
        // Resource ID 0 means no default was set, so the view is cleared instead.
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Width and height are known here, so a load skipped in setImageUrl happens now, flagged
        // as a layout pass. Repeated passes with the same URL return early.
        loadImageIfNecessary(true);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container.
            imageContainer = null;
        }       
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
    
}
