// Stand-in for the AMap SDK (native renderer, can't run in the JVM): the map renderer is native, so
// this is a plain FrameLayout on a flat background. Each marker of its AMap is a child ImageView with
// the marker's icon, placed by a linear projection around the camera centre (256 * 2^zoom pixels per
// 360 degrees); tapping it calls AMap's OnMarkerClickListener, tapping the background calls
// OnMapClickListener with the point under the finger. The own position is drawn as a dot.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context);
        setBackgroundColor(0xFFE9EFDF);
        setWillNotDraw(false);
        dotPaint.setColor(0xFF2F6FE0);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.target = new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lng"));
            map.zoom = savedInstanceState.getFloat("amap.zoom");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.lat", map.target.latitude);
        outState.putDouble("amap.lng", map.target.longitude);
        outState.putFloat("amap.zoom", map.zoom);
    }

    public void onResume() {
        map.startLocation();
    }

    public void onPause() {
        map.stopLocation();
    }

    public void onDestroy() {
        map.stopLocation();
        map.clear();
    }

    void addMarkerView(final Marker marker) {
        ImageView iv = new ImageView(getContext());
        if (marker.getIcon() != null) {
            iv.setImageBitmap(marker.getIcon().getBitmap());
        }
        iv.setTag(marker);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
            }
        });
        addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.zoom) / 360.0;
    }

    private float screenX(double longitude) {
        return (float) (getWidth() / 2.0 + (longitude - map.target.longitude) * pixelsPerDegree());
    }

    /**
     * Latitude maps linearly here, unlike the real map's Mercator tiles. Markers far from the
     * centre therefore sit away from where the real SDK would draw them.
     */
    private float screenY(double latitude) {
        return (float) (getHeight() / 2.0 - (latitude - map.target.latitude) * pixelsPerDegree());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child.getTag() instanceof Marker) {
                LatLng p = ((Marker) child.getTag()).getPosition();
                int x = Math.round(screenX(p.longitude)) - w / 2;
                int y = Math.round(screenY(p.latitude)) - h;
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Location l = map.myLocation;
        if (l != null) {
            canvas.drawCircle(screenX(l.getLongitude()), screenY(l.getLatitude()), 12, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (map.mapClickListener != null) {
                double ppd = pixelsPerDegree();
                map.mapClickListener.onMapClick(new LatLng(
                        map.target.latitude - (event.getY() - getHeight() / 2.0) / ppd,
                        map.target.longitude + (event.getX() - getWidth() / 2.0) / ppd));
            }
            performClick();
        }
        return true;
    }
}
