/*
 * Factory contract that produces opaque IBitmapDescriptorTarget icon handles from a bitmap, file
 * name, path, resource id or view.
 */
package client.xfzd.com.freamworklibs.map;

import android.graphics.Bitmap;
import android.view.View;

public interface IBitmapDescriptorFactoryTarget {

    IBitmapDescriptorTarget fromBitmap(Bitmap bitmap);

    IBitmapDescriptorTarget fromFile(String fileName);

    IBitmapDescriptorTarget fromPath(String resName);

    IBitmapDescriptorTarget fromResource(int resId);

    IBitmapDescriptorTarget fromView(View view);
}
