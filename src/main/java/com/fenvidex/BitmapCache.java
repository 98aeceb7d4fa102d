/*
 * Keeps decoded resource bitmaps in a map keyed by the resource id's decimal string, behind a
 * lazily created shared instance. clearCache recycles every held bitmap and empties the map, so
 * bitmaps handed out earlier must no longer be drawn.
 */
package com.fenvidex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapCache {

    static BitmapCache instance;

    HashMap bitmaps = new HashMap();
    int[] sizes = {50, 50, 50};
    int thumbSize = 55;
    int iconSize = 64;

    public BitmapCache() {
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void clearCache() {
        for (Object o : bitmaps.values()) {
            Bitmap bmp = (Bitmap) o;
            bmp.recycle();
        }
        bitmaps.clear();
    }

    public Bitmap loadBitmap(Resources resources, int id) {

        String key = "" + id;
        Bitmap bmp = (Bitmap) bitmaps.get(key);

        // A failed decode stores null, so the next call for that id decodes again.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(resources, id);
            bitmaps.put(key, bmp);
        }

        return bmp;
    }
}
