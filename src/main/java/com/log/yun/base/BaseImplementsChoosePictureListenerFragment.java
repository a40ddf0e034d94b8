package com.log.yun.base;

import com.log.yun.util.OnChoosePictureResultListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * A page that receives picked pictures: their local paths are handed to pictures().
 */
public abstract class BaseImplementsChoosePictureListenerFragment extends BaseFragment
        implements OnChoosePictureResultListener {

    @Override
    public void onChoosePictureResultListener(List<LocalMedia> result) {
        pictures(BaseImplementsChoosePictureListenerActivity.paths(result));
    }

    /**
     * The local paths of the picked items, in a mutable list.
     */
    public abstract void pictures(List<String> pathList);
}
