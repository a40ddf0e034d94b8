// Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib): a list, built in code, of the
// images and videos in the shared Pictures, DCIM and Movies folders, with a check box each and an OK
// button. OK hands the checked items to the pending OnResultCallbackListener and sets them as the
// result (RESULT_OK, EXTRA_RESULT: an ArrayList of LocalMedia); leaving without OK reports onCancel.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MODE = "mode", EXTRA_MIN = "min", EXTRA_MAX = "max", EXTRA_MAX_VIDEO = "max_video",
            EXTRA_VIDEO_SECONDS = "video_seconds", EXTRA_SELECTED = "selected";
    public static final String EXTRA_RESULT = "extra_result_media";

    /** The listener of the latest forResult, until it has been told the outcome. */
    static OnResultCallbackListener<LocalMedia> listener;

    private final List<LocalMedia> media = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int mode = intent.getIntExtra(EXTRA_MODE, PictureMimeType.ofAll());
        long maxDuration = intent.getIntExtra(EXTRA_VIDEO_SECONDS, 0) * 1000L;
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), mode, maxDuration);
        }
        List<String> names = new ArrayList<>();
        for (LocalMedia m : media) names.add(new File(m.getPath()).getName());

        list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        for (int i = 0; i < media.size(); i++) {
            if (selected != null && selected.contains(media.get(i).getPath())) list.setItemChecked(i, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            String refusal = refusal(checked());
            if (refusal != null) {
                list.setItemChecked(position, false);
                Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
            }
        });
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> done());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Adds the files under dir, in name order, that the mode asks for and that are not too long. */
    private void collect(File dir, int mode, long maxDuration) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, mode, maxDuration);
                continue;
            }
            String mimeType = mimeOf(file.getName());
            if (mimeType == null
                    || mode == PictureMimeType.ofImage() && !mimeType.startsWith("image/")
                    || mode == PictureMimeType.ofVideo() && !mimeType.startsWith("video/")) continue;
            long duration = mimeType.startsWith("video/") ? durationOf(file.getPath()) : 0;
            if (maxDuration == 0 || duration <= maxDuration) media.add(new LocalMedia(file.getPath(), mimeType, duration));
        }
    }

    /** The MIME type told by the file name's extension, or null for a file that is neither image nor video. */
    static String mimeOf(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + extension;
            case "mp4":
            case "webm":
                return "video/" + extension;
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            default:
                return null;
        }
    }

    /** Milliseconds, or 0 when the file does not tell. */
    private static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException | IOException e) { // not a readable video
            return 0;
        }
    }

    private ArrayList<LocalMedia> checked() {
        ArrayList<LocalMedia> checked = new ArrayList<>();
        SparseBooleanArray positions = list.getCheckedItemPositions();
        for (int i = 0; i < media.size(); i++) {
            if (positions.get(i)) checked.add(media.get(i));
        }
        return checked;
    }

    /** Why this selection is not allowed, or null: images and videos don't mix, and each kind has its maximum. */
    private String refusal(List<LocalMedia> checked) {
        int videos = 0;
        for (LocalMedia m : checked) if (m.getMimeType().startsWith("video/")) videos++;
        if (videos > 0 && videos < checked.size()) return "图片和视频不能同时选择";
        int max = getIntent().getIntExtra(videos > 0 ? EXTRA_MAX_VIDEO : EXTRA_MAX, 1);
        return checked.size() > max ? "最多选择" + max + "个" : null;
    }

    private void done() {
        ArrayList<LocalMedia> checked = checked();
        int min = getIntent().getIntExtra(EXTRA_MIN, 0);
        if (checked.size() < min) {
            Toast.makeText(this, "至少选择" + min + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        OnResultCallbackListener<LocalMedia> pending = listener;
        listener = null;
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, checked));
        if (pending != null) pending.onResult(checked);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && listener != null) {
            OnResultCallbackListener<LocalMedia> pending = listener;
            listener = null;
            pending.onCancel();
        }
    }
}
