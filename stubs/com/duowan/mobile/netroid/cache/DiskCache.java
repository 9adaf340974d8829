// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.cache;

import java.io.File;

/**
 * Settings for an HTTP disk cache. This stand-in only holds them: nothing is cached on disk.
 */
public class DiskCache {
    private final File mRootDirectory;
    private final int mMaxCacheSizeInBytes;

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    public File getRootDirectory() {
        return mRootDirectory;
    }

    public int getMaxCacheSizeInBytes() {
        return mMaxCacheSizeInBytes;
    }
}
