/*
 * Creates Tencent bitmap descriptors from a resource id, bitmap, file name or path, and wraps each
 * in a new TencentBitmapDescriptorAdapter. Callers get IBitmapDescriptorTarget values without
 * touching the Tencent factory.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import android.graphics.Bitmap;
import android.view.View;

import client.xfzd.com.freamworklibs.map.IBitmapDescriptorFactoryTarget;
import client.xfzd.com.freamworklibs.map.IBitmapDescriptorTarget;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;

public class TencentBitmapDescriptorFactoryAdapter implements IBitmapDescriptorFactoryTarget {

    /**
     * The Android resource id is passed unchanged to the Tencent factory.
     */
    @Override
    public IBitmapDescriptorTarget fromResource(int Id) {
        return new TencentBitmapDescriptorAdapter(BitmapDescriptorFactory.fromResource(Id));
    }

    @Override
    public IBitmapDescriptorTarget fromView(View view) {
        // The view argument is not read; the returned adapter wraps null, so getTarget on it
        // yields null.
        return new TencentBitmapDescriptorAdapter(null);
    }

    @Override
    public IBitmapDescriptorTarget fromBitmap(Bitmap bitmap) {
        return new TencentBitmapDescriptorAdapter(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public IBitmapDescriptorTarget fromFile(String file) {
        return new TencentBitmapDescriptorAdapter(BitmapDescriptorFactory.fromFile(file));
    }

    @Override
    public IBitmapDescriptorTarget fromPath(String path) {
        return new TencentBitmapDescriptorAdapter(BitmapDescriptorFactory.fromPath(path));
    }

}
