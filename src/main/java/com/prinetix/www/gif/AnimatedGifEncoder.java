package com.prinetix.www.gif;

/**
 * Writes frames as an animated GIF: start(OutputStream), setRepeat(int), addFrame(Bitmap),
 * finish(). Glide's encoder does the work.
 */
public class AnimatedGifEncoder extends com.bumptech.glide.gifencoder.AnimatedGifEncoder {
}
