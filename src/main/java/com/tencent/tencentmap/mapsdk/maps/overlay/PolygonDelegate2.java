/*
 * Thin front for polygon operations: each call forwards to the wrapped PolygonDelegate, and
 * addPolygon also passes this instance along. Once release has dropped the delegate, every call
 * does nothing and addPolygon returns null.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public class PolygonDelegate2 {
    private PolygonDelegate delegate = null;

    /**
     * A null delegate makes every method a no-op from the start.
     */
    public PolygonDelegate2(PolygonDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * After this call, callers still holding the instance can no longer affect any polygon through
     * it.
     */
    public void release(){
        if(delegate!=null){
            delegate = null;
        }
    }

    final public Polygon addPolygon(PolygonOptions polygonOptions){
        if(delegate == null){
            return null;
        }
        // Passes this instance along with the options, and returns null instead of a Polygon after
        // release.
        return delegate.addPolygon(polygonOptions, this);
    }

    final public void removePolygon(String id){
        if(delegate == null){
            return;
        }
       delegate.removePolygon(id);
    }

    final public void setPolygonStrokeColor(String id, int color){
        if(delegate == null){
            return;
        }
        delegate.setStrokeColor(id, color);
    }

    final public void setPolygonPoints(String id, List<LatLng> points){
        if(delegate == null){
            return;
        }
        delegate.setPolygonPoints(id, points);
    }

    final public void setPolygonFillColor(String id, int color){
        if(delegate == null){
            return;
        }
        delegate.setFillColor(id, color);
    }

    final public void setPolygonStrokeWidth(String id, float width){
        if(delegate == null){
            return;
        }
        delegate.setStrokeWidth(id, width);
    }

    final public void setPolygonVisible(String id, boolean visible){
        if(delegate == null){
            return;
        }
       delegate.setPolygonVisible(id, visible);
    }

    final public void setPolygonZIndex(String id, float zIndex){
        if(delegate == null){
            return;
        }
        delegate.setPolygonZIndex(id, zIndex);
    }

    /**
     * Forwards the clear request; unlike release, it keeps the delegate usable for later calls.
     */
    final public void clear(){
        if(delegate == null){
            return;
        }
        delegate.clear();
    }
}
