// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): the map renderer is native,
// so this is a plain FrameLayout on a flat background. Each marker is a child ImageView placed by a
// linear projection around the map centre (256 * 2^zoom pixels per 360 degrees); tapping it calls
// BaiduMap's OnMarkerClickListener, tapping the background calls OnMapClickListener with the point
// under the finger. The own position is drawn as its icon (or a dot) when enabled.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
        setBackgroundColor(0xFFE9EFDF);
        setWillNotDraw(false);
        dotPaint.setColor(0xFF2F6FE0);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These calls are empty in this stub. The SDK's MapView resumes and pauses its map rendering
     * in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // This stub only drops the markers, while the SDK's onDestroy releases the whole map.
        map.clear();
    }

    void addMarkerView(final Marker marker) {
        ImageView iv = new ImageView(getContext());
        if (marker.icon != null) {
            iv.setImageResource(marker.icon.resourceId);
        }
        iv.setContentDescription(marker.getTitle());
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
        return 256 * Math.pow(2, map.status.zoom) / 360.0;
    }

    private float screenX(double longitude) {
        return (float) (getWidth() / 2.0 + (longitude - map.status.target.longitude) * pixelsPerDegree());
    }

    private float screenY(double latitude) {
        return (float) (getHeight() / 2.0 - (latitude - map.status.target.latitude) * pixelsPerDegree());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child.getTag() instanceof Marker) {
                LatLng p = ((Marker) child.getTag()).position;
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
        MyLocationData d = map.myLocationData;
        // Only the icon or a dot is drawn. The SDK also shows an accuracy circle around the
        // position.
        if (!map.myLocationEnabled || d == null) {
            return;
        }
        float x = screenX(d.longitude);
        float y = screenY(d.latitude);
        MyLocationConfiguration c = map.myLocationConfiguration;
        Drawable icon = c != null && c.customMarker != null
                ? getResources().getDrawable(c.customMarker.resourceId) : null;
        if (icon == null) {
            canvas.drawCircle(x, y, 12, dotPaint);
            return;
        }
        int w = Math.max(icon.getIntrinsicWidth(), 24) / 2;
        int h = Math.max(icon.getIntrinsicHeight(), 24) / 2;
        canvas.save();
        if (c.enableDirection) {
            canvas.rotate(d.direction, x, y);
        }
        icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
        icon.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is handled, and it counts as a click. Dragging and pinching do not
        // move or zoom the map as they do in the SDK.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (map.mapClickListener != null) {
                double ppd = pixelsPerDegree();
                map.mapClickListener.onMapClick(new LatLng(
                        map.status.target.latitude - (event.getY() - getHeight() / 2.0) / ppd,
                        map.status.target.longitude + (event.getX() - getWidth() / 2.0) / ppd));
            }
            performClick();
        }
        return true;
    }
}
