// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayer), a plain one: it renders and
// decodes nothing. It keeps its url, player type, controller, state and mode, moves through its states
// when started, paused or released, tells its controller, and registers as the manager's current player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer {

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    private String url;
    private NiceVideoPlayerController controller;
    private int state = STATE_IDLE;
    private int mode = MODE_NORMAL;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** TYPE_IJK or TYPE_NATIVE; this one plain player stands in for both. */
    public void setPlayerType(int playerType) {
    }

    /**
     * The headers are dropped here; the library keeps them and passes them with the url when it
     * opens its media player.
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    /** The url given to setUp. */
    public String getUrl() {
        return url;
    }

    /** Shows the controller over this player, replacing any earlier one. */
    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.reset();
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NiceVideoPlayerController getmController() {
        return controller;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) controller.onPlayStateChanged(state);
    }

    private void setMode(int mode) {
        this.mode = mode;
        if (controller != null) controller.onPlayModeChanged(mode);
    }

    @Override
    public void start() {
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
            setState(STATE_PLAYING);
        } else if (state == STATE_IDLE || state == STATE_COMPLETED || state == STATE_ERROR) {
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            // The states pass straight through to PLAYING in one call here; in the library,
            // PREPARED and PLAYING come later from the media player's asynchronous callbacks.
            setState(STATE_PREPARING);
            setState(STATE_PREPARED);
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (state == STATE_PLAYING) setState(STATE_PAUSED);
        else if (state == STATE_BUFFERING_PLAYING) setState(STATE_BUFFERING_PAUSED);
    }

    /** Back to idle and normal mode, the controller reset. */
    @Override
    public void release() {
        exitFullScreen();
        state = STATE_IDLE;
        if (controller != null) controller.reset();
        NiceVideoPlayerManager manager = NiceVideoPlayerManager.instance();
        if (manager.getCurrentNiceVideoPlayer() == this) manager.setCurrentNiceVideoPlayer(null);
    }

    @Override
    public void enterFullScreen() {
        // Only the mode changes here; the library also turns the screen to landscape and moves the
        // player into the activity's content view.
        if (mode != MODE_FULL_SCREEN) setMode(MODE_FULL_SCREEN);
    }

    @Override
    public boolean exitFullScreen() {
        if (mode != MODE_FULL_SCREEN) return false;
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    @Override
    public boolean isError() {
        return state == STATE_ERROR;
    }

    @Override
    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isNormal() {
        return mode == MODE_NORMAL;
    }
}
