// Stand-in for the AMap SDK's com.amap.api.maps.AMap: the controller of a MapView. It keeps the
// markers and the camera, hands out projections, and calls the listeners the app sets: marker and
// map taps come from touches on the MapView, camera changes from moves and drags. Camera
// callbacks of moveCamera/animateCamera are posted to the main thread, as a renderer's frame would.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** The zoom range of a street map. */
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Runnable pendingFinish;
    private CancelableCallback pendingCallback;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The stand-in has no location source and draws no location dot; both are only kept. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    CameraPosition camera() {
        return camera;
    }

    void restoreCamera(CameraPosition position) {
        camera = clampZoom(position);
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    /** With moveToCenter the camera moves to the middle of the new markers' box. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        double south = 90, north = -90, west = 180, east = -180;
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            south = Math.min(south, o.getPosition().latitude);
            north = Math.max(north, o.getPosition().latitude);
            west = Math.min(west, o.getPosition().longitude);
            east = Math.max(east, o.getPosition().longitude);
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((south + north) / 2, (west + east) / 2), camera.zoom));
        }
        return added;
    }

    public void clear() {
        markers.clear();
        view.postInvalidate();
    }

    /** The markers whose position is inside the view. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> inView = new ArrayList<Marker>();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= view.mapWidth() && p.y <= view.mapHeight()) {
                inView.add(marker);
            }
        }
        return inView;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera is at its new place at once; on the main thread the change is reported, and it is
     * finished duration ms later unless another move comes first (then callback.onCancel()).
     */
    public void animateCamera(CameraUpdate update, final long duration, final CancelableCallback callback) {
        final CameraPosition moved = clampZoom(update.applyTo(camera));
        camera = moved;
        view.postInvalidate();
        main.post(new Runnable() {
            @Override
            public void run() {
                cancelPending();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                }
                pendingCallback = callback;
                pendingFinish = new Runnable() {
                    @Override
                    public void run() {
                        pendingFinish = null;
                        pendingCallback = null;
                        if (cameraChangeListener != null) {
                            cameraChangeListener.onCameraChangeFinish(moved);
                        }
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                };
                main.postDelayed(pendingFinish, duration);
            }
        });
    }

    private void cancelPending() {
        if (pendingFinish != null) {
            main.removeCallbacks(pendingFinish);
            pendingFinish = null;
            CancelableCallback cancelled = pendingCallback;
            pendingCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    private static CameraPosition clampZoom(CameraPosition position) {
        return new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
    }

    List<Marker> markers() {
        return markers;
    }

    /** A drag on the MapView by (dx, dy) pixels: the centre follows the finger. */
    void scrollBy(float dx, float dy) {
        cancelPending();
        Point centre = new Point(Math.round(view.mapWidth() / 2f + dx), Math.round(view.mapHeight() / 2f + dy));
        camera = new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void scrollFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** A tap on the MapView: the topmost marker under it, else the map point. */
    void tap(int x, int y) {
        Projection projection = getProjection();
        Marker[] all = markers.toArray(new Marker[0]);
        for (int i = all.length - 1; i >= 0; i--) {
            Marker marker = all[i];
            Rect bounds = view.iconBounds(marker, projection.toScreenLocation(marker.getPosition()));
            if (bounds.contains(x, y)) {
                // The return value is ignored; AMap, given false, goes on to show the marker's
                // info window.
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
