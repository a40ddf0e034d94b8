package com.log.yun.util;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Receives the media picked in ChoosePictureDialog.
 */
public interface OnChoosePictureResultListener {
    void onChoosePictureResultListener(List<LocalMedia> result);
}
