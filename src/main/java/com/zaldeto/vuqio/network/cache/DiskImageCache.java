/*
 * Stores Volley images on disk under the app's cache directory, one compressed file per key,
 * through a DiskLruCache with one value per entry. If the constructor fails to open the cache,
 * diskCache stays null and every put and get does nothing. putBitmap compresses through
 * writeBitmap and commits only when compression succeeds, aborting the edit otherwise; getBitmap
 * decodes the stored stream.
 */
package com.zaldeto.vuqio.network.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskImageCache implements ImageCache{

  private DiskLruCache diskCache;
  /**
   * An 8 KiB buffer, used for both writing and reading.
   */
  private static int BUFFER_SIZE = 8 * 1024;
  /**
   * These defaults are replaced by the constructor arguments only after the cache opens
   * successfully.
   */
  private CompressFormat compressFormat = CompressFormat.JPEG;
  private int quality = 70;

  public DiskImageCache(Context context,
                        String uniqueName,
                        int diskCacheSize,
                        CompressFormat compressFormat,
                        int quality) {
      try {
          final File diskCacheDir = getDiskCacheDir(context, uniqueName);
          // Version 1, one value per key and a size limit in bytes; an IOException here is only
          // printed.
          diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
          this.compressFormat = compressFormat;
          this.quality = quality;
      } catch (IOException e) {
          e.printStackTrace();
      }
  }

  private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
      OutputStream out = null;
      try {
          // Writes to value index 0, the only one since the value count is 1; the finally block
          // closes the stream even when compression throws.
          out = new BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE);
          return bitmap.compress(compressFormat, quality, out);
      } finally {
          
          if (out != null) {
              out.close();
          }
      }
  }

  private File getDiskCacheDir(Context context, String uniqueName) {
      final String cachePath = context.getCacheDir().getPath();
      // For example, uniqueName "images" resolves to an "images" folder inside the app's cache
      // directory.
      return new File(cachePath + File.separator + uniqueName);
  }

  @Override
  public void putBitmap(String key, Bitmap value) {
      DiskLruCache.Editor editor = null;
      try {
          // DiskLruCache returns null while another edit for the same key is open, so the bitmap
          // is skipped, as it is when the cache could not be opened.
          editor = diskCache == null ? null : diskCache.edit(key);
          if (editor == null) {
              return;
          }

          if (writeBitmap(value, editor)) {
              diskCache.flush();
              editor.commit();          
          } else {
              editor.abort();          
          }   
      } catch (IOException e) {
          // On an IOException the open edit is aborted and a failed abort is ignored, so putBitmap
          // never throws IOException.
          try {
              if (editor != null) {
                  editor.abort();
              }  
          } catch (IOException ignored) {
          }         
      }

  }

  @Override
  public Bitmap getBitmap(String key) {

      // Returns null on a miss, a cache that could not be opened, an IOException or undecodable
      // data. The snapshot is always closed.
      Bitmap bitmap = null;
      DiskLruCache.Snapshot snapshot = null;      
      try {

          snapshot = diskCache == null ? null : diskCache.get(key);
          if (snapshot == null) {
              return null;
          }
          // Index 0 matches the single value written by writeBitmap.
          final InputStream in = snapshot.getInputStream(0);
          if (in != null) {
              final BufferedInputStream buffIn = 
                      new BufferedInputStream(in, BUFFER_SIZE);      
              bitmap = BitmapFactory.decodeStream(buffIn);     
          }   
      } catch (IOException e) {
          e.printStackTrace();
      } finally {
          if (snapshot != null) {
              snapshot.close();
          }
      }    


      return bitmap;
  }
}
