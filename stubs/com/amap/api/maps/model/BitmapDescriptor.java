// Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor: a marker icon, either a
// bitmap or a drawable resource that the MapView resolves when it draws.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The icon as a drawable, for the MapView that draws and hit-tests markers. */
    public Drawable toDrawable(Resources res) {
        if (bitmap != null) {
            return new BitmapDrawable(res, bitmap);
        }
        return res.getDrawable(resourceId, null);
    }
}
