// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.INiceVideoPlayer): what a controller can ask of
// its player.
package com.xiao.nicevideoplayer;

public interface INiceVideoPlayer {

    /** Plays from the start when idle, completed or failed; resumes when paused. */
    void start();

    void pause();

    void release();

    void enterFullScreen();

    /** false when the player was not full screen. */
    boolean exitFullScreen();

    boolean isIdle();

    boolean isPreparing();

    boolean isPlaying();

    boolean isPaused();

    boolean isCompleted();

    boolean isError();

    boolean isFullScreen();

    boolean isNormal();
}
