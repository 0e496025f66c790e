// Stand-in for the AMap SDK (native renderer, can't run in the JVM): makes marker icons by drawing a
// drawable resource or a view into a bitmap. Resources are read through the context of the last
// map view created (TextureMapView hands it in), as the SDK's factory has no context argument.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapDescriptorFactory {
    private static Context context;

    /** Called by the map view: the context resources are read with. */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            throw new IllegalStateException("no map view created yet");
        }
        Drawable d = context.getResources().getDrawable(resourceId);
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int w = Math.max(view.getMeasuredWidth(), 1);
        int h = Math.max(view.getMeasuredHeight(), 1);
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new BitmapDescriptor(b);
    }
}
