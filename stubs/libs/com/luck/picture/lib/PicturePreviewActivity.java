// Stand-in for PictureSelector 2.x's external preview screens (com.luck.picture.lib): shows the given
// local images (in a PhotoView) or videos (in a VideoView) one at a time; a tap moves to the next one and
// closes the screen after the last.
package com.luck.picture.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.luck.picture.lib.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class PicturePreviewActivity extends Activity {

    static final String EXTRA_PATHS = "paths", EXTRA_POSITION = "position", EXTRA_THEME = "theme";

    private List<String> paths;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        show();
    }

    private void show() {
        if (position >= paths.size()) {
            finish();
            return;
        }
        String path = paths.get(position++);
        String mimeType = PictureSelectorActivity.mimeOf(path);
        View view;
        if (mimeType != null && mimeType.startsWith("video/")) {
            VideoView video = new VideoView(this);
            video.setVideoPath(path);
            video.start();
            view = video;
        } else {
            PhotoView photo = new PhotoView(this);
            photo.setImageURI(Uri.fromFile(new File(path)));
            view = photo;
        }
        view.setOnClickListener(v -> show());
        setContentView(view);
    }
}
