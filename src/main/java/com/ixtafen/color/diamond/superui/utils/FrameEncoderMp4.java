/*
 * Records drawn frames as a video file. The constructor opens the output channel and the encoder,
 * and makes one bitmap, pixel array and RGB picture that every frame reuses. Each frame is drawn
 * on the returned canvas, then copied and encoded by endFrame. finish is called once at the end;
 * it recycles the bitmap, so the object cannot be used afterwards.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * Writes frames drawn on a canvas into an H.264 MP4 file (jcodec). beginFrame gives the canvas over
 * the frame bitmap, endFrame encodes what is drawn on it, finish closes a playable file.
 */
public class FrameEncoderMp4 {
    /**
     * Each endFrame adds 1/25 s of video, so 50 frames give 2 seconds.
     */
    private static final int FPS = 25;
    private final int width;
    private final int height;
    private final Bitmap frame;
    private final Canvas canvas;
    private final int[] pixels;
    private final Picture picture;
    private final FileChannelWrapper channel;
    private final SequenceEncoder encoder;

    private FrameEncoderMp4(int width, int height, String outPath) throws IOException {
        this.width = width;
        this.height = height;
        File out = new File(outPath);
        // Creates a missing folder so that opening the channel does not fail on it.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        channel = NIOUtils.writableChannel(out);
        encoder = SequenceEncoder.createWithFps(channel, Rational.R(FPS, 1));
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        pixels = new int[width * height];
        picture = Picture.create(width, height, ColorSpace.RGB);
    }

    /**
     * The bitmap is never cleared between frames, so whatever a caller does not redraw stays from
     * the previous frame.
     */
    public Canvas beginFrame() {
        return canvas;
    }

    public void endFrame(Canvas canvas) throws IOException {
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // jcodec keeps 8-bit samples as signed bytes, 0 standing for 128
        byte[] rgb = picture.getPlaneData(0);
        // Plane 0 is filled with three bytes per pixel in R, G, B order, and alpha is dropped. An
        // ARGB pixel 0xFFFF8000 becomes 127, 0, -128.
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgb[j++] = (byte) (((c >> 16) & 0xff) - 128);
            rgb[j++] = (byte) (((c >> 8) & 0xff) - 128);
            rgb[j++] = (byte) ((c & 0xff) - 128);
        }
        encoder.encodeNativeFrame(picture);
    }

    public void finish() throws IOException {
        try {
            encoder.finish();
        } finally {
            NIOUtils.closeQuietly(channel);
            frame.recycle();
        }
    }

    public static class Builder {
        private final int width;
        private final int height;
        private final String outPath;

        public Builder(int width, int height, String outPath) {
            this.width = width;
            this.height = height;
            this.outPath = outPath;
        }

        public FrameEncoderMp4 build() throws IOException {
            return new FrameEncoderMp4(width, height, outPath);
        }
    }
}
