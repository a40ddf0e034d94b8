// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayerManager): tracks the one player
// that is playing, so that starting another, leaving a page or pressing back can stop it.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer current;

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) instance = new NiceVideoPlayerManager();
        return instance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return current;
    }

    /** A different player taking over releases the one before. */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != null && current != player) {
            NiceVideoPlayer previous = current;
            current = null;
            previous.release();
        }
        current = player;
    }

    public void suspendNiceVideoPlayer() {
        if (current != null) current.pause();
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            NiceVideoPlayer player = current;
            current = null;
            player.release();
        }
    }

    /** true when back was used to leave full screen. */
    public boolean onBackPressd() {
        return current != null && current.exitFullScreen();
    }
}
