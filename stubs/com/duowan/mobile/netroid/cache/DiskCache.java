// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.cache;

import java.io.File;

/**
 * Settings for an HTTP disk cache. This stand-in ignores them: nothing is cached on disk.
 */
public class DiskCache {

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
    }
}
