/*
 * Builds tinted texture bitmaps for a texture id and a color, optionally scaled to a size. Both
 * the untinted base and the tinted result are cached in one static LruCache. An id resolves to a
 * code and an asset path through the two id maps or, failing those, through TextureDao. The path
 * is then decoded, scaled with ImageUtil.matrixBitmap when both sizes are non-zero, and tinted by
 * ColorFilterUtil. The shorter overloads pass zero sizes; the one-argument form reads the texture
 * id from GameConfigUtil.
 */
package com.ixtafen.color.diamond.superui.utils.graphics;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.ixtafen.color.diamond.superui.config.TextureDao;
import com.ixtafen.color.diamond.superui.config.model.Texture;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tjbaobao.framework.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

public class TextureLoader {
    private final static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * In bytes. A 268435456-byte heap gives 38347922 bytes.
     */
    private final static int cacheSize = maxMemory / 7;
    /**
     * There is no entryRemoved override, so bitmaps evicted from this cache are dropped but not
     * recycled.
     */
    private final static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap value) {
            if (value != null && !value.isRecycled()) {
                return value.getByteCount();
            }
            return 0;
        }
    };

    private static final Map<Integer, String> idToKey = new HashMap<>();
    private static final Map<Integer, String> idToPath = new HashMap<>();

    /**
     * Synchronized so only one texture is built at a time. The tinted result is cached under
     * "id_color_width_height", for example "5_255_0.0_0.0". The untinted base is cached under the
     * texture key and the same size, for example "code_0.0_0.0".
     */
    public static synchronized Bitmap createTexture(int textureId, int color, float width, float height) {
        // Floats print with a decimal part, so unscaled requests use keys ending in _0.0_0.0.
        Bitmap bitmap = bitmapCache.get(textureId + "_" + color + "_" + width + "_" + height);
        if (!ImageUtil.isOk(bitmap)) {
            String key = null;
            String path = null;
            if (idToKey.containsKey(textureId)) {
                key = idToKey.get(textureId);
            }
            if (idToPath.containsKey(textureId)) {
                path = idToPath.get(textureId);
            }
            // The DAO is asked whenever either map lacks the id, and its answer is not written
            // back to the maps.
            if (key == null || path == null) {
                Texture texture = TextureDao.findById(textureId);
                if (texture != null) {
                    key = texture.code;
                    path = texture.path;
                }
            }
            // An id with no code or path yields null.
            if (key != null && path != null) {
                bitmap = bitmapCache.get(key + "_" + width + "_" + height);
                if (!ImageUtil.isOk(bitmap)) {
                    try {
                        bitmap = ImageUtil.getBitmap(path);
                        // If either dimension is zero, the decoded bitmap is used at its own size.
                        if (ImageUtil.isOk(bitmap) && width != 0 && height != 0) {
                            Bitmap temp = bitmap;
                            bitmap = ImageUtil.matrixBitmap(bitmap, width, height);
                            // The original is recycled only when matrixBitmap returned a
                            // different, usable bitmap.
                            if (!temp.equals(bitmap) && !bitmap.isRecycled()) {
                                temp.recycle();
                            }
                        }
                    } catch (OutOfMemoryError outOfMemoryError) {
                        // If decoding fails, bitmap stays unusable and null is returned. If
                        // scaling fails, the unscaled decode is cached under the sized key.
                        ThrowableExtension.printStackTrace(outOfMemoryError);
                    }
                }
                if (ImageUtil.isOk(bitmap)) {
                    // The base is cached even if tinting fails afterwards.
                    bitmapCache.put(key + "_" + width + "_" + height, bitmap);
                    Bitmap tempBitmap = ColorFilterUtil.tintBitmap(bitmap, color);
                    if (ImageUtil.isOk(tempBitmap)) {
                        bitmapCache.put(textureId + "_" + color + "_" + width + "_" + height, tempBitmap);
                    }
                    // A failed tint returns null, while the base stays cached for the next
                    // attempt.
                    bitmap = tempBitmap;
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static Bitmap createTexture(int color) {
        // The configured value is cast to an int texture id.
        int textureId = (int) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
        return createTexture(textureId, color, 0, 0);
    }


    public static Bitmap createTexture(int textureId, int color) {
        return createTexture(textureId, color, 0, 0);
    }


    public static void clearCache() {
        try {
            // evictAll does not recycle, so bitmaps already handed out stay usable; any exception
            // is ignored.
            bitmapCache.evictAll();
        } catch (Exception ignored) {
        }
    }
}
