// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel): the picker's options.
// It keeps what the chooser uses (kinds, counts, video length, preselection, preview theme); there is no
// crop, compression or camera here, so those options only keep the chain going.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the picker options through chained setters. forResult passes the options the chooser reads
 * to PictureSelectorActivity as extras, and the preview methods start PicturePreviewActivity with
 * the theme. The engine, crop, compression and camera setters ignore their arguments, unlike the
 * library, which acts on them.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int chooseMode;
    private final boolean camera;
    private int themeStyleId;
    private int minSelectNum;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;
    private int videoMaxSecond;
    private int selectionMode = PictureConfig.MULTIPLE;
    private List<LocalMedia> selected = Collections.emptyList();

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    /** Longer videos are not offered; 0 offers all. */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Items shown already checked. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        this.selected = selected;
        return this;
    }

    public PictureSelectionModel selectionData(List<LocalMedia> selected) {
        return selectionMedia(selected);
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int quality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCompress(boolean enable) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        return this;
    }

    public PictureSelectionModel isPreviewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean enable) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean enable) {
        return this;
    }

    /** Opens the chooser; the picked items, or the cancellation, go to listener. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectorActivity.listener = listener;
        // SINGLE mode and a model from openCamera both cap the chooser at one item. The library's
        // camera takes a new shot instead of offering existing files.
        int max = camera || selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        selector.activity.startActivity(new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MODE, chooseMode)
                .putExtra(PictureSelectorActivity.EXTRA_MIN, minSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, max)
                .putExtra(PictureSelectorActivity.EXTRA_MAX_VIDEO, Math.min(maxVideoSelectNum, max))
                .putExtra(PictureSelectorActivity.EXTRA_VIDEO_SECONDS, videoMaxSecond)
                .putStringArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED, paths(selected)));
    }

    /** Shows medias from position on; a tap moves to the next one. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Advances on a tap and closes after the last item, unlike the library's preview, which
        // pages by swiping.
        preview(paths(medias), position);
    }

    public void externalPictureVideo(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        preview(paths, 0);
    }

    private void preview(ArrayList<String> paths, int position) {
        selector.activity.startActivity(new Intent(selector.activity, PicturePreviewActivity.class)
                .putStringArrayListExtra(PicturePreviewActivity.EXTRA_PATHS, paths)
                .putExtra(PicturePreviewActivity.EXTRA_POSITION, position)
                .putExtra(PicturePreviewActivity.EXTRA_THEME, themeStyleId));
    }

    private static ArrayList<String> paths(List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) paths.add(media.getPath());
        return paths;
    }
}
