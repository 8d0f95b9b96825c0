package com.zaldeto.vuqio.network.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * In-memory LRU used as the Volley image cache. Because sizeOf counts bytes, maxSize is a byte
 * budget.
 */
public class BitmapMemoryCache extends LruCache<String,Bitmap>
implements ImageCache {

  private final String tag = getClass().getSimpleName();

  /**
   * @param maxSize for caches that do not override {@link #sizeOf(String, Bitmap)},
   * this is the maximum number of entries in the cache. For all other caches,
   * this is the maximum sum of the sizes of the entries in this cache.
   */
  public BitmapMemoryCache(int maxSize) {
      super(maxSize);
  }

  // Returns the size of the entry for key and value in user-defined units.
  // The default implementation returns 1 so that size is the number of entries & max size is the max number of entries.
  // By changing the size units to bytes, you can construct a cache that is bounded by the number of bytes its entries consume, rather than the number of entries it contains.
  @Override
  protected int sizeOf(String key, Bitmap value) {
      // Bitmap memory in bytes. For example, 400 row bytes times 100 rows gives 40,000 bytes.
      return value.getRowBytes() * value.getHeight();
  }

  @Override
  public Bitmap getBitmap(String key) {
      Log.v(tag, "Retrieved item from Mem Cache");
      return get(key);
  }

  @Override
  public void putBitmap(String key, Bitmap value) {
      Log.v(tag, "Added item to Mem Cache");
      put(key, value);
  }
}
