package com.dz.tt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of station markers that lie close together on screen: the square of gridSize pixels
 * around the first marker's screen point (on each side) is the cluster's area. After all markers
 * are added, setpositionAndIcon() makes the marker to draw: a lone marker is drawn as it is; two
 * or more become one marker titled "-1" at their mean position, with an icon showing the count.
 */
public class MarkerCluster {

    private static final int CLUSTER_COLOR = 0xFF2DA8E0;

    private final Context context;
    private final LatLngBounds bounds;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private MarkerOptions options;

    /**
     * The first marker fixes the cluster's area. addMarker does not check markers against these
     * bounds.
     */
    public MarkerCluster(Context context, MarkerOptions first, Projection projection, int gridSize) {
        this.context = context;
        // The bounds hold for the projection at construction time only. A different zoom needs new
        // clusters.
        Point p = projection.toScreenLocation(first.getPosition());
        // Screen y grows southwards: the bottom-left corner is the south-west one.
        LatLng southwest = projection.fromScreenLocation(new Point(p.x - gridSize, p.y + gridSize));
        LatLng northeast = projection.fromScreenLocation(new Point(p.x + gridSize, p.y - gridSize));
        bounds = new LatLngBounds(southwest, northeast);
        markers.add(first);
        // getOptions already has a value before setpositionAndIcon is called.
        options = first;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void addMarker(MarkerOptions markerOptions) {
        markers.add(markerOptions);
    }

    public void setpositionAndIcon() {
        int count = markers.size();
        if (count == 1) {
            options = markers.get(0);
            return;
        }
        // A plain mean of lat and lng: markers at lat 30.0 and 30.2 give 30.1.
        double lat = 0, lng = 0;
        for (MarkerOptions m : markers) {
            lat += m.getPosition().latitude;
            lng += m.getPosition().longitude;
        }
        // The title "-1" tells a cluster marker apart from a station marker.
        options = new MarkerOptions().position(new LatLng(lat / count, lng / count))
                .title("-1").snippet("")
                .icon(BitmapDescriptorFactory.fromBitmap(countIcon(count)));
    }

    public MarkerOptions getOptions() {
        return options;
    }

    /** A filled circle with the number of stations in it. */
    private Bitmap countIcon(int count) {
        // The icon is 36 dp across, 72 px at density 2.
        int size = DensityUtil.dip2px(context, 36);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(CLUSTER_COLOR);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(DensityUtil.dip2px(context, 14));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down and
        // centres the digits vertically.
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
