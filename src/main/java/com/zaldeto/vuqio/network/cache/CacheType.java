/*
 * Chooses which ImageCache ImageCacheManager.init builds: disk-backed or in-memory.
 */
package com.zaldeto.vuqio.network.cache;

public enum CacheType {
	DISK,
	MEMORY
}
