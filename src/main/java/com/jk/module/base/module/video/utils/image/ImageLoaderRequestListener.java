package com.jk.module.base.module.video.utils.image;

/**
 * Told when an image load ends. Returning true means the listener has handled the result and
 * the loader sets nothing on the target itself.
 */
public interface ImageLoaderRequestListener<R> {
    boolean onResourceReady(R resource, boolean isFirstResource);

    boolean onLoadFailed(String msg, boolean isFirstResource);
}
