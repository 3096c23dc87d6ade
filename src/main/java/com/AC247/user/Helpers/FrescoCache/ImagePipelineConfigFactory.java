/*
 * Builds a single Fresco ImagePipelineConfig with downsampling turned on. Its main disk cache sits
 * in the "images" folder under the app's cache directory, capped at MAX_DISK_CACHE_SIZE.
 */
package com.AC247.user.Helpers.FrescoCache;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline set-up: downsampling and a disk cache in the app's cache directory.
 */
public class ImagePipelineConfigFactory {

    /**
     * 40 × 1024 × 1024 = 41,943,040 bytes (40 MiB); the L suffix does the arithmetic in long.
     */
    private static final long MAX_DISK_CACHE_SIZE = 40L * 1024 * 1024;

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // With downsampling on, Fresco can decode large images at a smaller size. Because the
        // cache is under getCacheDir, the system may delete it when storage runs low.
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getCacheDir())
                        .setBaseDirectoryName("images")
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                        .build())
                .build();
    }
}
