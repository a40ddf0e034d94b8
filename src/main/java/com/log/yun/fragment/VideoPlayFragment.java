/*
 * Embeds a video player and sizes its cover image from the media's aspect ratio. onCreate reads
 * the video URL, the cover URL and a fallback ratio from the arguments, and onCreateView creates
 * the player and its controller. onActivityCreated then fixes mRatio, either by downloading an
 * http cover on a worker thread to measure it or by copying the argument ratio. Both paths send
 * message 1 to mHandler, which sizes the controller's cover view to the screen and loads the
 * cover. On stop the player is released through the NiceVideoPlayerManager singleton.
 */
package com.log.yun.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.log.yun.R;
import com.log.yun.util.DensityUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlayFragment extends Fragment {

    private String videoUrl;
    private String imageUrl;
    private float ratio;

    private NiceVideoPlayer player;
    private ImageView ivBack;

    /**
     * This is the ratio actually used for sizing. getImgRatio's worker thread or onActivityCreated
     * writes it, and mHandler reads it only after message 1 has been sent.
     */
    private float mRatio;

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it. The
     * worker thread in getImgRatio hands its result back here, so the view changes run on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After the page is left, getActivity is null and there is no cover to load.
            if (msg.what == 1 && getActivity() != null) {
                // Portrait covers are fitted to the screen. At width 1080 and mRatio 0.5, h is
                // 2160; if the screen is 1920 tall, h becomes 1920 and w becomes 960.
                int w = DensityUtil.getScreenWidth();
                int h;
                if (mRatio < 1) {
                    h = (int) (w / mRatio);
                    if (h > DensityUtil.getScreenHeight()) {
                        h = DensityUtil.getScreenHeight();
                        w = (int) (h * mRatio);
                    }
                } else {
                    // Square or landscape covers span the full width, e.g. 1080 / 1.5 gives a
                    // height of 720, and with mRatio of 1 or more h never exceeds w.
                    h = (int) (w / mRatio);
                }
                // mController is set in onCreateView, which runs before onActivityCreated can send
                // message 1.
                ViewGroup.LayoutParams params = mController.imageView().getLayoutParams();
                params.width = w;
                params.height = h;
                mController.imageView().setLayoutParams(params);
                // Without a cover URL, getVideoThumb pulls a frame synchronously on this thread
                // and Glide receives it as a Bitmap, which is null if retrieval failed.
                Glide.with(getActivity())
                        .load(TextUtils.isEmpty(imageUrl) ? getVideoThumb(videoUrl) : imageUrl)
                        .into(mController.imageView());
            }
        }
    };

    public static VideoPlayFragment newInstance(String imgUrl, String videoUrl, float ratio) {

        final VideoPlayFragment f = new VideoPlayFragment();
        final Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        args.putString("videoUrl", videoUrl);
        args.putFloat("ratio", ratio);
        f.setArguments(args);
        return f;
    }

    /**
     * Sets no ratio argument, so onCreate reads 1.0 for it.
     */
    public static VideoPlayFragment newInstance(String imgUrl, String videoUrl) {

        final VideoPlayFragment f = new VideoPlayFragment();
        final Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        args.putString("videoUrl", videoUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getArguments() != null ? getArguments().getString("videoUrl") : null;
        imageUrl = getArguments() != null ? getArguments().getString("imgUrl") : null;
        // 1.0 applies when there are no arguments or no "ratio" among them.
        ratio = getArguments() != null ? getArguments().getFloat("ratio", 1.0F) : 1.0F;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_full_screen_video, container, false);
        player = v.findViewById(R.id.player);
        ivBack = v.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.GONE);
        player.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        mController = new TxVideoPlayerController(getActivity());
        player.setController(mController);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only covers starting with "http" are downloaded and measured. An empty URL or a local
        // path uses the argument ratio, so the two-argument newInstance yields a square cover.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            getImgRatio(imageUrl);
        } else {
            mRatio = ratio;
            mHandler.sendEmptyMessage(1);
        }

        // Without a video URL the player is left unset, while the cover still loads.
        if (!TextUtils.isEmpty(videoUrl))
            player.setUp(videoUrl, null);
    }

    /**
     * Downloads and decodes the whole image only to read its size, then recycles the bitmap. Any
     * exception falls back to the argument ratio, including the NullPointerException when
     * decodeStream returns null. Message 1 is sent after either outcome, so each call sizes the
     * cover once.
     */
    public void getImgRatio(String urls) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(urls);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    connection.disconnect();
                    int bw = mBitmap.getWidth();
                    int bh = mBitmap.getHeight();
                    mBitmap.recycle();
                    // A 1920x1080 image gives about 1.78 and so takes the landscape branch in
                    // mHandler.
                    mRatio = (float) bw / bh;
                } catch (Exception e) {
                    mRatio = ratio;
                }
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    public TxVideoPlayerController mController;

    /**
     * Returns a frame chosen by MediaMetadataRetriever, or null when the source cannot be read. It
     * runs on the calling thread, which is mHandler's when called from there.
     */
    public Bitmap getVideoThumb(String path) {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            Bitmap frame = media.getFrameAtTime();
            media.release();
            return frame;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Performs the same release as onStop, without waiting for the lifecycle.
     */
    public void stopPlay() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing on stop keeps the current video from running on after the fragment leaves
        // view.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onDestroy() {
        NiceVideoPlayerManager.instance().onBackPressd();
        super.onDestroy();
    }
}
