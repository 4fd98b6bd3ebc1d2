package com.prinetix.www.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

    /**
     * Reads the whole stream (and closes it) and decodes every frame of the GIF with Glide's
     * decoder. Throws IOException when the stream is not a GIF with at least one frame.
     */
    public static GifHelper.GifFrame[] getGif(InputStream is) throws IOException {
        byte[] data;
        try {
            data = IOUtils.toByteArray(is);
        } finally {
            is.close();
        }
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a gif, status " + header.getStatus());
        }
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        decoder.setData(header, data);
        GifHelper.GifFrame[] frames = new GifHelper.GifFrame[decoder.getFrameCount()];
        for (int i = 0; i < frames.length; i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                throw new IOException("cannot decode frame " + i);
            }
            // The decoder may draw the next frame into the same bitmap, so each frame is copied.
            frames[i] = new GifHelper.GifFrame(frame.copy(Bitmap.Config.ARGB_8888, false), decoder.getDelay(i));
        }
        decoder.clear();
        return frames;
    }
}
