/*
 * Draws a trace line on a base map, attached either to a MapSurfaceView or a MapTextureView, and
 * relays the engine's animation messages to a TraceAnimationListener. A constructor creates the
 * shared overlay a and adds it to the view, and c_3 records which kind of view holds it. a() must
 * run first: it creates the overlay listener f and registers handler e for both engine message
 * ids. Adding or refreshing a trace hands the overlay to a task run by i.b(); c(TraceOverlay) then
 * turns the points into one styled item inside a. c() undoes the registration and detaches the
 * overlay.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

public class c {
    com.baidu.mapsdkplatform.comapi.map.a.a a;
    private a e = new a();
    com.baidu.mapsdkplatform.comapi.map.c b;
    private MapTextureView h;
    private MapSurfaceView g;
    private b f;
    // 1: attached to a MapSurfaceView, 2: attached to a MapTextureView
    private int c_3 = 1;
    private TraceAnimationListener d;

    /**
     * Static bridge so other classes in this package can reach the private removal method below.
     */
    static boolean access$15600(c controller, TraceOverlay overlay) {
        return controller.a(overlay);
    }

    /**
     * With a null view the constructor returns early and leaves a and b null, so the later guards
     * on a == null turn most calls into no-ops.
     */
    public c(MapTextureView view){
        if (view == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        h = view;
        b = view.getBaseMap();
        view.addOverlay(a);
        a.SetOverlayShow(true);
        c_3 = 2;
    }
    public c(MapSurfaceView view) {
        if (view == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        g = view;
        b = view.getBaseMap();

        view.addOverlay(a);
        a.SetOverlayShow(true);
        c_3 = 1;
    }

    public void a() {
        f = new d(this);
        // 65302: animation progress, 65303: animated position update
        MessageProxy.registerMessageHandler(65302, e);
        MessageProxy.registerMessageHandler(65303, e);
    }

    /**
     * Returns the overlay at once and leaves the rest of the work to a task on i.b(), so the
     * caller gets it back before that task runs; if a() was never called, f is null and the
     * overlay gets a null listener.
     */
    public TraceOverlay a(final TraceOptions info) {
        if (info == null) {
            return null;
        }

        final TraceOverlay overlay = info.getOverlay();
        overlay.mListener = f;
        i.b().execute(new e(this, overlay));
        return overlay;
    }

    /**
     * Detaches a from whichever view type c_3 records; it returns false when a is null or the
     * matching view field is unset, and the overlay argument is only checked for null.
     */
    private boolean a(TraceOverlay overlay) {
        if ((overlay == null) || (a == null)) {
            return false;
        }
        if (c_3 == 1 && g != null) {
            return g.removeOverlay(a);
        }
        if (c_3 == 2 && h != null) {
            return h.removeOverlay(a);
        }
        return false;
    }

    public void b() {
        if (a == null) {
            return;
        }
        a.clear();
    }

    final void b(final TraceOverlay overlay) {
        if ((overlay == null) || (a == null)) {
            return;
        }

        // Old items are cleared here, before the task is queued, so a refresh never stacks new
        // items on the previous trace.
        a.clear();
        i.b().execute(new f(this, overlay));
    }

    final void c(TraceOverlay overlay) {
        if ((a == null) || (overlay == null)) {
            return;
        }

        // An animation time of 0 means a static line; any other value turns on animation for that
        // duration.
        final boolean animated = overlay.getAnimationTime() != 0;

        a.a(animated, overlay.getAnimationTime());

        af item = new af(
                new ao().a(-15794282).b(14));
        item.a(d(overlay));
        item.a(new aq().d(1032).a(overlay.getColor())
                .b(overlay.getWidth()));
        item.c = animated;
        a.a(item);

    }

    /**
     * Converts each LatLng to Mercator in the original order; it returns null when there are no
     * points and an empty list when the point list is empty.
     */
    private List<GeoPoint> d(TraceOverlay overlay) {
        if (overlay == null || overlay.getPoints() == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> points = new ArrayList<>();

        for (LatLng latLng : overlay.getPoints()) {
            points.add(CoordUtil.ll2mc(latLng));
            builder.include(latLng);
        }
        return points;
    }

    final GeoPoint e(TraceOverlay overlay) {
        if (overlay == null || overlay.getPoints() == null) {
            return null;
        }

        // Requires at least one point, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        return CoordUtil.ll2mc(overlay.getPoints().get(0));
    }

    /**
     * The listener d is dropped, but f is kept, and a() can register the handlers again later.
     */
    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, e);
        MessageProxy.unRegisterMessageHandler(65303, e);
        if (c_3 == 1 && g != null) {
            g.removeOverlay(a);
        } else if (c_3 == 2 && h != null) {
            h.removeOverlay(a);
        }
        if (d != null) {
            d = null;
        }
    }

    public void a(TraceAnimationListener animationListener) {
        this.d = animationListener;
    }

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private class a extends h {

        a() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message msg) {
            if (msg.what == 65302) {
                // An arg2 of 1 marks the end of the animation; otherwise arg1 is progress in
                // 1..1000, scaled to a percent with integer division: 250 gives 25 and 999 gives
                // 99, and values outside that range are ignored.
                if (msg.arg2 == 1) {
                    if (c.this.d != null) {
                        c.this.d.onTraceAnimationFinish();
                    }
                } else {
                    if (msg.arg1 <= 0 || msg.arg1 > 1000) {
                        return;
                    }
                    if (c.this.d != null) {
                        c.this.d.onTraceAnimationUpdate(msg.arg1 * 100 / 1000);
                    }
                }
            } else if (msg.what == 65303) {
                if (c.this.d != null) {
                    // The Mercator point is built with arg2 first and arg1 second, then converted
                    // back to latitude and longitude for the listener.
                    GeoPoint mcPoint = new GeoPoint(msg.arg2, msg.arg1);
                    LatLng latLng = CoordUtil.mc2ll(mcPoint);
                    c.this.d.onTraceUpdatePosition(latLng);
                }
            }
        }
    }
}
