/*
 * Records through a MediaAudioEncoder into a timestamped MP4 under external storage, driven by
 * start and stop buttons. record builds mMuxer, stopRecording finishes and clears it, and
 * onDestroy stops any recording still running. Nothing here asks for runtime permissions.
 */
package com.miritix.otgcamera.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.Constant;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.serenegiant.encoder.MediaAudioEncoder;
import com.serenegiant.encoder.MediaEncoder;
import com.serenegiant.encoder.MediaMuxerWrapper;

import java.io.File;
import java.io.IOException;

public class TestAudioRecord extends BaseActivity {
    private String path;
    /**
     * Non-null only while recording; a second start returns early while it is set.
     */
    private MediaMuxerWrapper mMuxer;

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding attaches the three click listeners from TestAudioRecord_ViewBinding; without it
        // the buttons do nothing.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Ends a running recording before the activity goes away; it is harmless when nothing is
        // recording.
        stopRecording();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_audio;
    }


    @OnClick({R.id.btn_test_start, R.id.btn_test_stop, R.id.btn_look_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_test_start:
                try {
                    // On an IOException a muxer that was already assigned is stopped, and the user
                    // is told.
                    record();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopRecording();
                    showOne(e.getMessage());
                }
                break;
            case R.id.btn_test_stop:
                stopRecording();
                break;
            case R.id.btn_look_record:
                startActivity(FolderManagerActivity.class);
                break;
        }
    }

    /**
     * The path is the external storage directory, Constant.AUDIOS_PATH, a slash, the time
     * formatted as "yyyy-MM-dd HH:mm:ss", and ".mp4". A restart within the same second reuses that
     * path.
     */
    private void record() throws IOException {
        // A start while recording keeps the running recording.
        if (mMuxer != null) return;
        File rootFile = new File(Environment.getExternalStorageDirectory() + Constant.AUDIOS_PATH);
        String filePath = rootFile.getPath();
        path = filePath
                + "/"
                + UsualTools.TimestampToDate(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm:ss")
                + ".mp4";
        mMuxer = new MediaMuxerWrapper(path);
        // The encoder is handed mMuxer and isn't stored; its listener callbacks are empty.
        new MediaAudioEncoder(mMuxer, 5, new MediaEncoder.MediaEncoderListener() {
            @Override
            public void onPrepared(MediaEncoder encoder) {

            }

            @Override
            public void onStopped(MediaEncoder encoder) {

            }
        });


        // prepare must precede startRecording. A throw from either leaves mMuxer set, which the
        // caller's catch clears through stopRecording.
        mMuxer.prepare();
        mMuxer.startRecording();
    }

    /**
     * Always ends with mMuxer null, so the next start can open a new file.
     */
    private void stopRecording() {
        if (mMuxer != null) {
            mMuxer.stopRecording();
        }
        mMuxer = null;
    }
}
