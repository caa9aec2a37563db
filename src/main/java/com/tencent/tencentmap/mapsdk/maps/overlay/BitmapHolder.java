/*
 * Keeps a default bitmap and an optional alternate one and hands out the GL sprite for whichever
 * applies. Callers store bitmaps with putEntry. Then getSprite or getEntry picks the alternate
 * only when alt mode is asked for and an alternate was stored, and otherwise uses the default.
 * Entries with the same cacheKey share one uploaded texture through the renderer's cache.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class BitmapHolder {

    protected BitmapEntry defaultEntry;
    protected BitmapEntry altEntry;
    public float opacity = 0;
    public boolean enabled = false;

    /**
     * A null bitmap or key leaves the slot unchanged; otherwise the slot is replaced by a fresh
     * entry, dropping any sprite the old entry had built.
     */
    public void putEntry(boolean isAlt, Bitmap bmp, String cacheKey, int anchor) {
        if (bmp == null || cacheKey == null) return;
        BitmapEntry entry = new BitmapEntry();
        entry.bitmap = bmp;
        entry.cacheKey = cacheKey;
        entry.orientation = anchor;
        if (isAlt) {
            altEntry = entry;
        } else {
            defaultEntry = entry;
        }
    }

    public TextureSprite getSprite(GL10 gl, MapRenderView renderView, boolean isAltMode) {
        BitmapEntry entry = defaultEntry;
        if (isAltMode && altEntry != null) {
            entry = altEntry;
        }
        // Returns null when there is no default and the alternate is not used.
        return entry != null ? entry.loadSprite(gl, renderView) : null;
    }

    public BitmapEntry getEntry(boolean isAltMode) {
        BitmapEntry entry = defaultEntry;
        if (isAltMode && altEntry != null) {
            entry = altEntry;
        }
        return entry;
    }

    public static class BitmapEntry {

        public Bitmap bitmap;
        protected int orientation;
        protected TextureSprite sprite;
        protected String cacheKey;

        public TextureSprite loadSprite(GL10 gl, MapRenderView renderView) {
            int textureId = renderView.mapRenderer.getCachedTexture(cacheKey);
            // Rebuilds when no sprite exists yet, when the cache has nothing for the key (id 0),
            // or when the cached id differs from the one this sprite holds.
            if (sprite == null || textureId == 0 || sprite.getTextureId() != textureId) {
                sprite = new TextureSprite(gl, bitmap, orientation, textureId);
                // With id 0 the new sprite uploaded its own texture, so its id is stored under the
                // key for later lookups.
                if (textureId == 0) {
                    renderView.mapRenderer.cacheTexture(cacheKey, sprite.getTextureId());
                }
            }
            return sprite;
        }
    }
}
