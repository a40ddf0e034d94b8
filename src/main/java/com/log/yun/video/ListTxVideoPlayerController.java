package com.log.yun.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import java.util.Locale;

/**
 * Controller of the videos in lists and on the detail page: a cover, a title, a play button and
 * the length. The play button starts (or restarts) the video, and a tap while playing pauses it.
 * The cover, button and length hide while the video plays and come back when it completes or
 * the player is reset.
 */
public class ListTxVideoPlayerController extends NiceVideoPlayerController {

    private final ImageView mImage;
    private final TextView mTitle;
    private final ImageView mStart;
    private final TextView mLength;

    public ListTxVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mTitle = newLabel(context);
        addView(mTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mLength = newLabel(context);
        addView(mLength, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mStart = new ImageView(context);
        mStart.setImageResource(android.R.drawable.ic_media_play);
        addView(mStart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNiceVideoPlayer.start();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNiceVideoPlayer.isPlaying()) {
                    mNiceVideoPlayer.pause();
                }
            }
        });
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setShadowLayer(2, 1, 1, Color.BLACK);
        label.setPadding(16, 8, 16, 8);
        return label;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows or hides the play button and the length, e.g. false when the cover failed to load.
     */
    public void showOptions(boolean show) {
        mStart.setVisibility(show ? View.VISIBLE : View.GONE);
        mLength.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the video if the player has not started yet.
     */
    public void autoPlay() {
        if (mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.start();
        }
    }

    @Override
    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    /**
     * length is in milliseconds and shows as minutes and seconds, e.g. 75000 gives "01:15".
     */
    @Override
    public void setLenght(long length) {
        long seconds = length / 1000;
        mLength.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == NiceVideoPlayer.STATE_PLAYING) {
            mImage.setVisibility(View.GONE);
            mStart.setVisibility(View.GONE);
            mLength.setVisibility(View.GONE);
        } else if (playState == NiceVideoPlayer.STATE_PAUSED) {
            mStart.setVisibility(View.VISIBLE);
        } else if (playState == NiceVideoPlayer.STATE_COMPLETED) {
            reset();
        }
    }

    @Override
    public void onPlayModeChanged(int playMode) {
    }

    @Override
    public void reset() {
        mImage.setVisibility(View.VISIBLE);
        mStart.setVisibility(View.VISIBLE);
        mLength.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateProgress() {
    }

    @Override
    public void showChangePosition(long duration, int newPositionProgress) {
    }

    @Override
    public void hideChangePosition() {
    }

    @Override
    public void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    public void hideChangeVolume() {
    }

    @Override
    public void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    public void hideChangeBrightness() {
    }
}
