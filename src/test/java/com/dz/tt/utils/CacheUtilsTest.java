package com.dz.tt.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dz.tt.ui.view.SYNCImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheUtilsTest {

    private static void write(String dir, String name, int bytes) throws Exception {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void countsAppFilesAndImageCacheThenClearsBoth() throws Exception {
        SYNCImageView.initImageLoader(RuntimeEnvironment.getApplication());
        // The image loader's disk cache counts towards the cache size as well as the app's own
        // folder.
        String imageCache = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
        // Clears first so pictures other tests cached cannot change the total.
        new CacheUtils().clearCache(); // other tests of this JVM may have cached pictures
        write(StorageUtil.getDirByType(1), "a.jpg", 1024);
        write(imageCache, "b", 512);
        CacheUtils cache = new CacheUtils();
        cache.calculateCacheSize();
        // 1024 + 512 = 1536 bytes, shown as 1.50KB: 1024 bytes per KB, two decimals.
        assertEquals("1.50KB", cache.getCacheSize());

        cache.clearCache();
        cache.calculateCacheSize();
        // An empty cache reads "0B".
        assertEquals("0B", cache.getCacheSize());
    }
}
