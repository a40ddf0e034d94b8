package com.log.yun.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.log.yun.R;
import com.log.yun.bean.ContentViewBean;
import com.log.yun.video.ListTxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

/**
 * Holder of a content row with a video player (R.id.video_player in the row).
 */
public class VideoViewHolder extends BaseViewHolder {

    public NiceVideoPlayer mVideoPlayer;
    private ListTxVideoPlayerController mController;

    public VideoViewHolder(View view) {
        super(view);
        mVideoPlayer = view.findViewById(R.id.video_player);
    }

    /**
     * Replaces the player's controller.
     */
    public void setController(ListTxVideoPlayerController controller) {
        mController = controller;
        mVideoPlayer.setController(controller);
    }

    /**
     * Sets the player up for the video of bean; its length, in seconds, goes to the controller
     * in milliseconds. setController must have run first.
     */
    public void bindData(ContentViewBean bean) {
        mController.setLenght(bean.getVideoDuration() * 1000);
        mVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        mVideoPlayer.setUp(bean.getViewUrl(), null);
    }
}
