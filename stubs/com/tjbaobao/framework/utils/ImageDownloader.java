// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a local image file, or an http(s) url downloaded once to FileDownloader.getFilePath(url),
 * off the main thread, sampled to the default size, and sets it on the ImageView on the main
 * thread unless the view has asked for another image since. Keeps the bitmaps in a memory cache
 * that all downloaders share, by url and size, so remove() makes every downloader read the file again;
 * a cached image is delivered the same way, on the main thread after load() returns.
 * Call load() on the main thread.
 */
public class ImageDownloader {
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private int width;
    private int height;
    private OnImageLoaderListener listener;
    private volatile int generation;

    /** A new downloader each call. */
    public static ImageDownloader getInstance() {
        return new ImageDownloader();
    }

    public void setDefaultImgSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnImageLoaderListener(OnImageLoaderListener listener) {
        this.listener = listener;
    }

    public void cleanListener() {
        listener = null;
    }

    /** Drops the loads still running; their images are neither set nor reported. */
    public void stop() {
        generation++;
    }

    /** Forgets the cached image at every size, so the next load reads the file again. */
    public void remove(String url) {
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(url + "@")) {
                cache.remove(key);
            }
        }
    }

    private String key(String url) {
        return url + "@" + width + "x" + height;
    }

    public void load(final String url, final ImageView imageView) {
        if (imageView != null) {
            wanted.put(imageView, url);
        }
        if (url == null) {
            return;
        }
        final String key = key(url);
        final Bitmap cached = cache.get(key);
        final int gen = generation;
        if (ImageUtil.isOk(cached)) {
            RxJavaUtil.runOnUI(() -> {
                if (gen == generation) {
                    deliver(url, FileDownloader.getFilePath(url), cached, imageView);
                }
            });
            return;
        }
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Bitmap>() {
            private String path;

            @Override
            public Bitmap onIOThreadBack() {
                if (gen != generation) {
                    return null;
                }
                path = FileDownloader.getFilePath(url);
                if (!FileUtil.exists(path) && (!url.startsWith("http") || !OKHttpUtil.download(url, path))) {
                    return null;
                }
                return width > 0 && height > 0
                        ? ImageUtil.compressImage(path, width, height) : ImageUtil.getBitmap(path);
            }

            @Override
            public void onUIThread(Bitmap bitmap) {
                if (gen == generation) {
                    cache.put(key, bitmap);
                    deliver(url, path, bitmap, imageView);
                }
            }

            @Override
            public void onUIThread() {
                if (gen == generation && listener != null) {
                    listener.onFail(url);
                }
            }
        });
    }

    private void deliver(String url, String path, Bitmap bitmap, ImageView imageView) {
        boolean set = imageView != null && url.equals(wanted.get(imageView));
        if (set) {
            imageView.setImageBitmap(bitmap);
        }
        OnImageLoaderListener l = listener;
        if (l != null) {
            l.onSuccess(url, path, bitmap);
            if (set) {
                l.onSetImageSuccess(url);
            } else {
                l.onSetImageFail(url);
            }
        }
    }

    public interface OnImageLoaderListener {
        void onSuccess(String url, String path, Bitmap bitmap);

        void onFail(String url);

        default void onSetImageSuccess(String url) {
        }

        default void onSetImageFail(String url) {
        }
    }
}
