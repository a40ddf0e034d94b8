// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.TxVideoPlayerController), a plain controller: the
// cover image, and a play/pause button over it that follows the player's state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

public class TxVideoPlayerController extends NiceVideoPlayerController {

    private final ImageView image;
    private final ImageView playButton;

    public TxVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> {
            if (mNiceVideoPlayer == null) return;
            if (mNiceVideoPlayer.isPlaying()) mNiceVideoPlayer.pause();
            else mNiceVideoPlayer.start();
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return image;
    }

    /** This controller shows no time. */
    @Override
    public void setLenght(long length) {
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        playButton.setImageResource(playState == NiceVideoPlayer.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Empty here; the library's controller shows or hides its back button and swaps its
     * full-screen icon on each mode change.
     */
    @Override
    protected void onPlayModeChanged(int playMode) {
    }

    @Override
    protected void reset() {
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void updateProgress() {
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
    }

    @Override
    protected void hideChangePosition() {
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {
    }
}
