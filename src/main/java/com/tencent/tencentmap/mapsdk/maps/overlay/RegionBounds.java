/*
 * Maps a region code to a fixed bounding Rect: code 1 gets its own rectangle, while code 2 and
 * every other code share one wider rectangle.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Rect;

public class RegionBounds {
    public static Rect getBoundsForRegion(int region) {
        switch (region) {
            case 1: {
                return new Rect(38968506, 4000000, 147822590, 53558348);
            }
            case 2: {
                return new Rect(-165000000, -35000000, 165000000, 65000000);
            }
            default: {
                return new Rect(-165000000, -35000000, 165000000, 65000000);
            }
        }
    }

}
