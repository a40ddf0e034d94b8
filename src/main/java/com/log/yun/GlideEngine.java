package com.log.yun;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Glide image loading for the picture selector and for the app's own views.
 */
public class GlideEngine implements ImageEngine {

    private static final GlideEngine instance = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
                .placeholder(R.mipmap.default_pic).into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.mipmap.default_pic).into(imageView);
    }

    /**
     * An avatar. A null or broken url shows default_head.
     */
    public void loadHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_head).error(R.mipmap.default_head)
                .into(imageView);
    }

    /**
     * A content picture, cropped to fill its view.
     */
    public void loadImage1(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic).into(imageView);
    }

    /**
     * A picture of a message's content, with placeholder shown while loading and on failure.
     */
    public void loadImage3(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        Glide.with(context).load(url).centerCrop().placeholder(placeholder).error(placeholder)
                .into(imageView);
    }

    /**
     * The cover of a message's video content; drawn like loadImage3.
     */
    public void loadImage4(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage3(context, url, imageView, placeholder);
    }

    /**
     * A picture that falls back to defaultRes when url is null or fails. Note that the resource
     * comes before the view here.
     */
    public void loadImageWithDefault(Context context, String url, @DrawableRes int defaultRes, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().placeholder(defaultRes).error(defaultRes)
                .into(imageView);
    }
}
