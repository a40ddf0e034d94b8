package com.log.yun.base;

import com.log.yun.util.OnChoosePictureResultListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that receives picked pictures or videos. Each pick is appended to selects, in the
 * order of the screen's grid, and its local paths are handed to pictures().
 */
public abstract class BaseImplementsChoosePictureListenerActivity extends BaseActivity
        implements OnChoosePictureResultListener {

    protected List<LocalMedia> selects = new ArrayList<>();

    @Override
    public void onChoosePictureResultListener(List<LocalMedia> result) {
        selects.addAll(result);
        pictures(paths(result));
    }

    /**
     * The local paths of the picked items, in a mutable list.
     */
    public abstract void pictures(List<String> pathList);

    /**
     * The path of each item: the compressed file if there is one, else the cropped one, else the
     * original.
     */
    static List<String> paths(List<LocalMedia> result) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : result) {
            paths.add(media.isCompressed() ? media.getCompressPath()
                    : media.isCut() ? media.getCutPath() : media.getPath());
        }
        return paths;
    }
}
