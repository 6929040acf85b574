/*
 * Checks BitmapUtil on real JPEG files that javax.imageio writes into a temporary folder. Decoding
 * a 400×300 image must shrink it to fit 100×100 but not over-shrink it, and must leave it at full
 * size when the bounds are larger. A missing file must raise FileNotFoundException, and setExif
 * must copy the orientation tag from one file to another.
 */
package com.dz.tt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new BufferedImage is all black, which is enough because only sizes and EXIF tags are
     * checked.
     */
    private String jpeg(String name, int w, int h) throws Exception {
        File f = tmp.newFile(name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    @Test
    public void decodeIsSampledToFitTheBoundsOnly() throws Exception {
        String path = jpeg("a.jpg", 400, 300);
        Bitmap small = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), 100, 100);
        // Both sides must fit within 100, and a width of at least 50 rules out shrinking more than
        // needed. For example, 400×300 reduced by 4 gives 100×75, which passes.
        assertTrue(small.getWidth() <= 100 && small.getHeight() <= 100 && small.getWidth() >= 50);
        Bitmap whole = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), 1080, 1920);
        // The 1080×1920 bounds exceed the image, so it is decoded at its own 400×300 size.
        assertEquals(400, whole.getWidth());
        assertEquals(300, whole.getHeight());
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileIsReported() throws Exception {
        // The path lies inside the temp folder but no file is ever created there.
        String path = tmp.getRoot() + "/none.jpg";
        BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), 100, 100);
    }

    @Test
    public void exifOrientationIsCopied() throws Exception {
        String src = jpeg("src.jpg", 40, 30);
        ExifInterface exif = new ExifInterface(src);
        // saveAttributes writes the orientation back into the source file. The destination is then
        // created without that tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        String dest = jpeg("dest.jpg", 40, 30);
        BitmapUtil.setExif(src, dest);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(dest).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
