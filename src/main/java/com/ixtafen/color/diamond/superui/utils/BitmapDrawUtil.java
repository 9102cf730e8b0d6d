/*
 * Draws one bitmap into the bottom-right corner of another in place and returns the destination
 * bitmap, unchanged when either bitmap is not usable.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.tjbaobao.framework.utils.ImageUtil;

public class BitmapDrawUtil {
    private static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    //将overlayBitmap绘制到dstBitmap的右下角
    public static Bitmap overlayBitmap(Bitmap dstBitmap, Bitmap overlayBitmap){
        if(ImageUtil.isOk(dstBitmap)&&ImageUtil.isOk(overlayBitmap)){
            Canvas canvas=new Canvas(dstBitmap);
            canvas.setDrawFilter(drawFilter);
            // A 1080x1080 destination with a 200x80 overlay draws it at (880, 1000); an overlay
            // larger than the destination gets a negative offset and is clipped.
            canvas.drawBitmap(overlayBitmap,dstBitmap.getWidth()-overlayBitmap.getWidth(),dstBitmap.getHeight()-overlayBitmap.getHeight(),null);
            return dstBitmap;
        }else{
            return dstBitmap;
        }
    }

}
