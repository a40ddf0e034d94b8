// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayerController): the view laid over a
// player that shows its cover and state; the player reports its state and mode changes to it.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class NiceVideoPlayerController extends FrameLayout {

    protected INiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setImage(int resId);

    public abstract ImageView imageView();

    /** The video's length in milliseconds. */
    public abstract void setLenght(long length);

    /** playState: one of NiceVideoPlayer.STATE_*. */
    protected abstract void onPlayStateChanged(int playState);

    /** playMode: one of NiceVideoPlayer.MODE_*. */
    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the look before playing. */
    protected abstract void reset();

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();
}
