// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): the entry point that opens a
// picker (PictureSelectorActivity) or a preview (PicturePreviewActivity) from an Activity or a Fragment.
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelector {

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The picker is started from the fragment's activity; its result still reaches the listener. */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity());
    }

    /** chooseMode: PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    /** There is no camera screen here: the user picks one file from the same chooser. */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    /** The theme of the preview screens. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return openGallery(PictureMimeType.ofAll()).themeStyle(themeStyleId);
    }
}
