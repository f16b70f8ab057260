/*
 * Plays one recording from a list passed in the Intent ("list" and "index"), with play/pause,
 * previous/next and a seek bar measured in milliseconds. init fills the labels and duration,
 * discards any previous MediaPlayer and calls prepare, which builds a new player on the file's
 * descriptor. Playback is allowed only once isPrepared is set. While playing, a Timer updates the
 * seek bar and time label every 50 ms on the UI thread. Dragging the bar pauses; releasing seeks,
 * and the seek-complete listener resumes only if the play button is still selected.
 */
package com.miritix.otgcamera.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.dialog.ShareDialog;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.miritix.otgcamera.pub.entitys.MediaEntity;
import com.miritix.updatelibrary.MFacebookShare;
import com.miritix.updatelibrary.MWeiboShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayActivity extends BaseActivity {
    @BindView(R.id.sv)
    SurfaceView sv;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.sb)
    SeekBar sb;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_date)
    TextView tvDate;

    /**
     * Set by the prepared listener and cleared at the start of each prepare; gates the play
     * button.
     */
    private boolean isPrepared;
    private MediaPlayer mMediaPlayer;
    private Timer timer;
    /**
     * Position of the current entry in list, moved by the previous/next buttons.
     */
    private int index;
    private ShareDialog shareDialog;

    private List<MediaEntity> list;

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("index", 0);
        list = (List<MediaEntity>) getIntent().getSerializableExtra("list");
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, so 65,400 shows as 65 seconds, "01:05".
                int cp = progress / 1000;
                tvProgress.setText(getFormatTime(cp));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动
                pauseMediaPlayer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//结束拖动
                if (mMediaPlayer == null) return;
                // Playback resumes from onSeekComplete, not here, and only if the play button is
                // still selected.
                mMediaPlayer.seekTo(seekBar.getProgress());
            }
        });
        // Kept disabled until the user first presses play on a prepared player.
        sb.setEnabled(false);
        shareDialog = new ShareDialog(this);
        init(list.get(index));
    }

    private void init(MediaEntity entity) {
        File file = new File(entity.getPath());
        // The file name without ".mp4" is parsed as a start time in "yyyy-MM-dd HH:mm:ss" format,
        // and the same text is shown as the date.
        long startTime = UsualTools.dataToTime(file.getName().replace(".mp4", ""), "yyyy-MM-dd HH:mm:ss");
        tvFileName.setText(file.getName());
        tvDate.setText(file.getName().replace(".mp4", ""));

        // Duration is estimated from the file's last-modified time minus the time in its name,
        // then reduced by one second. For example, 65,000 ms gives 65, then 64, so the bar max is
        // 64,000 and the total reads "01:04".
        int second = (int) (file.lastModified() - startTime) / 1000;
        second = second - 1;
        sb.setMax(second * 1000);
        tvTotalTime.setText(getFormatTime(second));
        // The previous entry's player is stopped and released before a new one is built, so only
        // one player exists at a time.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        sb.setProgress(0);
        imgPlay.setSelected(false);
        prepare(entity);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_play;
    }

    /**
     * Turns whole seconds into "mm:ss", padding each part to two digits. For example, 125 gives
     * "02:05". Minutes are not capped, so 6,000 gives "100:00".
     */
    private String getFormatTime(int progress) {
        int minute = progress / 60;
        String minuteStr = minute + "";
        String secondStr = progress - minute * 60 + "";
        if (minuteStr.length() == 1) {
            minuteStr = "0" + minuteStr;
        }
        if (secondStr.length() == 1) {
            secondStr = "0" + secondStr;
        }
        return minuteStr + ":" + secondStr;
    }

    private void startTimer() {
        // Cancelling first keeps at most one timer running when start is called again.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread cannot touch views, so each tick is posted to the UI
                        // thread. Any exception, such as one from a player that was released in
                        // the meantime, is ignored for that tick.
                        try {
                            sb.setProgress(mMediaPlayer.getCurrentPosition());
                            tvProgress.setText(getFormatTime(mMediaPlayer.getCurrentPosition() / 1000));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, 100, 50);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound after super.onCreate, and the inherited setup runs
        // afterSetContentView, which uses sb and the text views.
        ButterKnife.bind(this);
    }

    private void prepare(final MediaEntity entity) {
        isPrepared = false;
        mMediaPlayer = new MediaPlayer();
        //设置监听
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the UI goes back to the stopped state. The same entry is
                // then prepared again on a new player, so pressing play restarts it from the
                // beginning.
                stopMediaPlayer();
                imgPlay.setSelected(false);
                cancelTimer();
                sb.setEnabled(false);
                mMediaPlayer.release();
                mMediaPlayer = null;
                prepare(entity);
            }
        });

        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (imgPlay.isSelected()) {
                    start();
                }
            }
        });
        // The player holds its own copy of the descriptor, so the stream is closed when done.
        try (FileInputStream fis = new FileInputStream(new File(entity.getPath()))) {
            //给mediaPlayer设置数据源
            mMediaPlayer.setDataSource(fis.getFD());
            // This prepare is synchronous and blocks the UI thread until the file is ready. On an
            // IOException the player stays unprepared and a failure message is shown.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            showOne(getString(R.string.init_fail) + ":" + e.getMessage());
            spm(getString(R.string.init_fail) + ":" + e.getMessage());
        }
    }

    private void start() {
        // Both start and pause do nothing when no player exists. Illegal-state errors from the
        // player are printed and otherwise ignored.
        if (mMediaPlayer == null) return;
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        startTimer();
    }

    private void pauseMediaPlayer() {
        if (mMediaPlayer == null) return;
        cancelTimer();
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stopMediaPlayer() {
        if (mMediaPlayer == null) return;
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @OnClick({R.id.img_back, R.id.img_play, R.id.img_last, R.id.img_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_last:
                // At either end of the list a message is shown and the index stays unchanged.
                if (index == 0) {
                    showOne(getString(R.string.no_last));
                    return;
                }
                index--;
                init(list.get(index));
                break;
            case R.id.img_next:
                if (index == list.size() - 1) {
                    showOne(getString(R.string.no_next));
                    return;
                }
                index++;
                init(list.get(index));
                break;
            case R.id.img_play:
                // The play button's selected state doubles as the "playing" flag, which the
                // seek-complete listener reads.
                if (isPrepared) {
                    sb.setEnabled(true);
                    if (imgPlay.isSelected()) {
                        imgPlay.setSelected(false);
                        pauseMediaPlayer();
                    } else {
                        imgPlay.setSelected(true);
                        start();
                    }
                } else {
                    showOne(getString(R.string.perparing));
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo share results come back through the Intent and the activity result, and Facebook
        // through the activity result, so both are forwarded here.
        MWeiboShare.get().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MWeiboShare.get().onActivityResult(requestCode, resultCode, data);
        MFacebookShare.get().onActivityResult(requestCode, resultCode, data);
    }
}
