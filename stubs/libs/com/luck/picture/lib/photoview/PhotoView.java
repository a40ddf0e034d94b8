// Stand-in for PictureSelector 2.x's bundled PhotoView (com.luck.picture.lib.photoview.PhotoView): an
// image view whose attacher takes its click listener. It shows the image as an ImageView does; there is
// no pinch zoom.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }
}
