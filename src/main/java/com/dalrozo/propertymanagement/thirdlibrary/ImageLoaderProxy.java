/*
 * Gathers Glide image loading behind static helpers that share one holder drawable and a
 * referer-bearing URL type. Except displayPerson, each loading helper sets R.drawable.holder
 * directly when the url is empty and builds a Glide request otherwise. Requests built with
 * MYGlideUrl send a referer header derived from the App host, while displayUrl and displayLocal
 * load the plain string. The variants differ in scaling, thumbnail, placeholder and disk caching.
 */
package com.dalrozo.propertymanagement.thirdlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.dalrozo.propertymanagement.App;
import com.dalrozo.propertymanagement.R;

/**
 * 此代理类用于统一使用什么图片加载框架<br>
 */
public final class ImageLoaderProxy {

    public static void init(Context context) {
    }

    public static void display(final String url, final ImageView target) {
    }

    /**
     * fitCenter scales the image to fit inside the view, and thumbnail(0.5f) first shows a
     * half-size version. DiskCacheStrategy.ALL keeps both the source and the transformed result on
     * disk.
     */
    public static void display(final Context context, final String url, final ImageView target) {
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(R.drawable.holder);
        } else {
            Glide.with(context)
                    .load(new MYGlideUrl(url))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(target);
        }
    }

    /**
     * Same as display but without fitCenter or a thumbnail pass.
     */
    public static void displayChat(final Context context, final String url, final ImageView target) {
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(R.drawable.holder);
        } else {
            Glide.with(context)
                    .load(new MYGlideUrl(url))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(target);
        }
    }

    /**
     * A non-empty url gets no placeholder or error image, although an empty url still falls back
     * to holder.
     */
    public static void displayNoHolder(final Context context, final String url, final ImageView target) {
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(R.drawable.holder);
        } else {
            Glide.with(context)
                    .load(new MYGlideUrl(url))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .into(target);
        }
    }

    /**
     * Loads the raw string, so no referer header is sent, unlike the MYGlideUrl helpers.
     */
    public static void displayUrl(Context context, String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(R.drawable.holder);
        } else {
            Glide.with(context)
                    .load(url)
                    .fitCenter()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(target);
        }
    }

    /**
     * Sets no disk cache strategy, so Glide's default applies; otherwise like displayUrl but
     * without a thumbnail.
     */
    public static void displayLocal(Context context, String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(R.drawable.holder);
        } else {
            Glide.with(context)
                    .load(url)
                    .fitCenter()
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(target);
        }
    }

    /**
     * There is no empty check here, so url must be non-empty for GlideUrl. The default head
     * image shows while loading and the holder image shows on error.
     */
    public static void displayPerson(final Context context, final String url, final ImageView target) {
        Glide.with(context)
                .load(new MYGlideUrl(url))
                .fitCenter()
                .dontAnimate()
                .thumbnail(0.5f)
                .placeholder(R.drawable.head_default)
                .error(R.drawable.holder)
                .into(target);

    }

    /**
     * Glide builds the cache key from the url string alone, so the added header does not change
     * caching.
     */
    static class MYGlideUrl extends GlideUrl {

        public MYGlideUrl(String url) {
            super(url, new LazyHeaders.Builder()
                    .addHeader("referer", App.getInstance().getHost() + "/*")
                    .build());
        }
    }
}
