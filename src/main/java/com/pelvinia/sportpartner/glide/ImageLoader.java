/*
 * Gives static shortcuts that load a URL or a drawable resource into an ImageView through Glide.
 */
package com.pelvinia.sportpartner.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public final class ImageLoader {

    public static void loadImage(String url, ImageView imageView) {
        // Glide.with(imageView) takes the request's lifecycle from the view's host, so callers
        // need no Context.
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, @DrawableRes int placeholder) {
        // The same drawable serves as placeholder and error image, so a null or failing URL leaves
        // that drawable showing.
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(@DrawableRes int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }
}
