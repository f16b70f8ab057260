/*
 * Plays one video file, taken from the MediaEntity in the intent, with the standard on-screen
 * controls.
 */
package com.miritix.otgcamera.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.miritix.otgcamera.pub.entitys.MediaEntity;

/**
 * Plays the video of the "entity" extra.
 */
public class PlayActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        // The caller has to pass a MediaEntity under "entity", because its path is read right
        // away.
        MediaEntity entity = (MediaEntity) getIntent().getSerializableExtra("entity");
        VideoView vv = findViewById(R.id.vv);
        // MediaController adds the play, pause and seek controls to the VideoView.
        vv.setMediaController(new MediaController(this));
        vv.setVideoPath(entity.getPath());
        // VideoView starts playback once the file is prepared, so start can be called right after
        // the path is set.
        vv.start();
    }
}
