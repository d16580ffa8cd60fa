/*
 * Builds a Glide request in three chained steps that share mRequest. loadImage creates it from the
 * options, listener wraps it with a callback, and into starts it on an ImageView. loadImage must
 * come first, because mRequest is null until it runs.
 */
package com.jk.module.base.module.video.utils.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a picture through Glide: loadImage sets up the request, listener adds a callback, and into
 * starts it on the view.
 */
public class ImageLoaderImpl {
    private RequestBuilder<?> mRequest;

    @SuppressWarnings("unchecked")
    public ImageLoaderImpl loadImage(Context context, String url, ImageLoaderOptions options) {
        // The cast lets the Bitmap and Drawable branches share one variable. The R given later to
        // listener must therefore be Bitmap when isAsBitmap is set and Drawable otherwise, or the
        // callback gets the other type.
        RequestBuilder<Object> request = (RequestBuilder<Object>) (options.isAsBitmap()
                ? Glide.with(context).asBitmap().load(url)
                : Glide.with(context).load(url));
        // A placeholder id of 0 means no placeholder.
        if (options.getPlaceholder() != 0) {
            request = request.placeholder(options.getPlaceholder());
        }
        // Values of zero or less skip the thumbnail. The clone is taken after the placeholder is
        // set but before thumbnail, so the thumbnail request carries the placeholder but no
        // thumbnail of its own.
        if (options.getThumbnail() > 0) {
            // A first pass at that fraction of the size shows until the full picture arrives.
            request = request.thumbnail(request.clone().sizeMultiplier(options.getThumbnail()));
        }
        mRequest = request;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <R> ImageLoaderImpl listener(ImageLoaderRequestListener<R> listener) {
        mRequest = ((RequestBuilder<R>) mRequest).listener(new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<R> target, boolean isFirstResource) {
                // A null exception reaches the listener as a null message. The listener's boolean
                // return is passed back to Glide unchanged.
                return listener.onLoadFailed(e == null ? null : e.getMessage(), isFirstResource);
            }

            @Override
            public boolean onResourceReady(@NonNull R resource, @NonNull Object model, Target<R> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, isFirstResource);
            }
        });
        return this;
    }

    public void into(ImageView imageView) {
        mRequest.into(imageView);
    }
}
