/*
 * Lazily created holder for the app's ImageCache and the Volley ImageLoader built on it. init must
 * follow RequestQueueHolder.init because it fetches the queue, and getImageLoader returns null
 * until init has run. Each init replaces both the cache and the loader.
 */
package com.zaldeto.vuqio.network.cache;

import android.content.Context;
import android.graphics.Bitmap.CompressFormat;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;

public class ImageCacheManager {

	private static ImageCacheManager instance;
	private ImageLoader imageLoader;
	private ImageCache imageCache;

	public static ImageCacheManager getInstance(){
		if (instance == null)
			instance = new ImageCacheManager();
		return instance;
	}
	
	public void init(Context context,
            String uniqueName, 
            int cacheSize, 
            CompressFormat compressFormat,
            int quality,
            CacheType type){
		// cacheSize is in bytes for both kinds: it is the DiskLruCache limit, and
		// BitmapMemoryCache counts each entry as row bytes times height.
		switch (type){
		    case DISK: imageCache = new DiskImageCache(context, uniqueName, cacheSize,
			          compressFormat, quality);
			          break;
		    case MEMORY: imageCache = new BitmapMemoryCache(cacheSize);
		    default: imageCache = new BitmapMemoryCache(cacheSize);
			          break;
		}
		imageLoader = new ImageLoader(RequestQueueHolder.getRequestQueue(),imageCache);
	}

	public ImageLoader getImageLoader(){
		return imageLoader;
	}
}
