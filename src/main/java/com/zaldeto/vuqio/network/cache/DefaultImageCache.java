/*
 * Sets up image loading: the constructor creates the Volley request queue first, which
 * ImageCacheManager.init requires, then configures a memory cache of 10,485,760 bytes (10 MiB);
 * the memory cache ignores the format and quality arguments.
 */
package com.zaldeto.vuqio.network.cache;

import android.content.Context;
import android.graphics.Bitmap.CompressFormat;

public class DefaultImageCache {

	private Context context;
	private static int cacheSize = 1024 * 1024 * 10;
	private static CompressFormat compressFormat = CompressFormat.PNG;
	private static int compressQuality = 100;
	
	public DefaultImageCache(Context context,String uniqueName){
		this.context = context;
		RequestQueueHolder.init(context);
		initCache(uniqueName);
	}
	
	private void initCache(String uniqueName){
		ImageCacheManager.getInstance().init(context,uniqueName, cacheSize, compressFormat,
				compressQuality,CacheType.MEMORY);
	
	}
}
