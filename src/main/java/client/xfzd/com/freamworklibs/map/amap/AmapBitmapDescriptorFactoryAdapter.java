/*
 * Creates AMap bitmap descriptors from a resource id, a Bitmap, a View, a file name or a path. It
 * forwards each argument unchanged to the static BitmapDescriptorFactory method of the same name.
 * Every result is wrapped in a new AmapBitmapDescriptorAdapter, so callers see only
 * IBitmapDescriptorTarget. Any descriptor from this factory can be unwrapped with
 * getBitmapDescriptor by AMap-specific code.
 */
package client.xfzd.com.freamworklibs.map.amap;

import android.graphics.Bitmap;
import android.view.View;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorFactoryTarget;
import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class AmapBitmapDescriptorFactoryAdapter implements IBitmapDescriptorFactoryTarget{
    @Override
    public IBitmapDescriptorTarget fromResource(int resourceId) {
        return new AmapBitmapDescriptorAdapter(BitmapDescriptorFactory.fromResource(resourceId));
    }

    @Override
    public IBitmapDescriptorTarget fromBitmap(Bitmap image) {
        return new AmapBitmapDescriptorAdapter(BitmapDescriptorFactory.fromBitmap(image));
    }

    @Override
    public IBitmapDescriptorTarget fromView(View view) {
        return new AmapBitmapDescriptorAdapter(BitmapDescriptorFactory.fromView(view));
    }

    @Override
    public IBitmapDescriptorTarget fromFile(String fileName) {
        return new AmapBitmapDescriptorAdapter(BitmapDescriptorFactory.fromFile(fileName));
    }

    @Override
    public IBitmapDescriptorTarget fromPath(String pathName) {
        return new AmapBitmapDescriptorAdapter(BitmapDescriptorFactory.fromPath(pathName));
    }
}
