// Stand-in for PictureSelector 2.x's bundled PhotoViewAttacher (com.luck.picture.lib.photoview): the
// touch handling of a PhotoView, here only its taps.
package com.luck.picture.lib.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Called when the image is tapped. */
    public void setOnClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }
}
