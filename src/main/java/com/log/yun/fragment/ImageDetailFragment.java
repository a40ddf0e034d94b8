/*
 * Shows a single zoomable image fetched from a URL handed in through the fragment arguments.
 * newInstance stores the URL and onCreate reads it back. onCreateView binds the PhotoView.
 * onActivityCreated, which the lifecycle runs after both, installs a tap-to-close handler and
 * starts a Glide bitmap load into that view. LoadImage is a separate helper that loads any URL
 * into any ImageView at a fixed size and touches none of the fragment's fields.
 */
package com.log.yun.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.log.yun.R;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {

    private String mImageUrl;
    private PhotoView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;

    /**
     * onCreate reads the "url" key written here; renaming it on one side leaves mImageUrl null and
     * the view empty.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mImageUrl stays null, which onActivityCreated treats like an empty
        // URL.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = v.findViewById(R.id.image);
        progressBar=v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a null or empty URL nothing is loaded and no tap handler is installed.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mImageView.getAttacher().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from finishing the host are swallowed so a late tap cannot crash,
                    // such as the NullPointerException when getActivity returns null after
                    // detaching.
                    try {
                        getActivity().finish();
                    } catch (Exception e) {

                    }
                }
            });
            // asBitmap makes the target receive a Bitmap; if the load fails, Glide shows
            // default_pic instead.
            Glide.with(getContext())
                    .asBitmap()
                    .error(R.mipmap.default_pic)
                    .load(mImageUrl)
                    .into(new BitmapImageViewTarget(mImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Null bitmaps are skipped. The scale type switches to CENTER_INSIDE
                            // only once a real bitmap arrives, so the whole image fits inside the
                            // view.
                            if (resource != null && view != null) {
                                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                view.setImageBitmap(resource);
                            }
                        }
                    });
        }

    }

    /**
     * override resizes to width by hight and centerCrop then crops from the centre, so a 1000x500
     * image at 200x200 is scaled to 400x200 and its middle 200x200 kept. FIT_XY then stretches
     * that bitmap to the view's bounds. Nothing happens for an empty URL or a null view, and no
     * error image is set.
     */
    public void LoadImage(final Context context, final String url, int width, int hight, final ImageView mView) {
        if (!TextUtils.isEmpty(url) && mView != null) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(width, hight)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(mView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (resource != null && view != null) {
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                view.setImageBitmap(resource);
                            }
                        }
                    });
        }
    }
}
