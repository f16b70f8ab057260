/*
 * Drives the folder manager screen under Robolectric against real files it writes to the emulated
 * external storage, then reads back rows, dialogs, started activities and player state. The make
 * helper fixes each file's size and last-modified time from its name, so list order, size labels
 * and length labels are known in advance. open builds FolderManagerActivity, and the other helpers
 * click, tap rows or answer dialogs and then idle the main looper, so posted work has run before
 * any assertion.
 */
package com.miritix.otgcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.miritix.otgcamera.activity.AudioPlayActivity;
import com.miritix.otgcamera.activity.FolderManagerActivity;
import com.miritix.otgcamera.activity.PictureActivity;
import com.miritix.otgcamera.activity.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    @Before
    public void setUp() {
        // ButterKnife's static debounce flag, left off by any unidled click, would eat ours.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Newest (last modified) first, size, mm:ss from the name's start time; indicator; missing folder. */
    @Test
    public void tabsListTheirFolders() throws Exception {
        // Rows sort by last-modified time, newest first, and sizes use binary units: 1536 bytes is
        // 1.5 × 1024, shown as "1.50 KB", and 3 × 1024 × 1024 bytes is shown as "3.00 M".
        make("pics", "2024-01-01 10:00:00.jpg", 0, 1536);
        make("pics", "2024-01-02 10:00:00.jpg", 0, 3 * 1024 * 1024);
        // The 09:00 recording ends later than the 10:00 one, so it must come first even though its
        // name is earlier. 3725 s is 62 min 5 s, and the minutes do not wrap at 60.
        make("auidos", "2024-01-01 09:00:00.mp4", 3725, 2048); // ends 10:02:05
        make("auidos", "2024-01-01 10:00:00.mp4", 65, 100);    // ends 10:01:05
        Activity a = open();
        // Pictures pass null as the length because their length label is expected to be hidden.
        assertRow(a, 0, "2024-01-02 10:00:00.jpg", "3.00 M", null);
        assertRow(a, 1, "2024-01-01 10:00:00.jpg", "1.50 KB", null);

        click(a, R.id.btn_audio);
        assertRow(a, 0, "2024-01-01 09:00:00.mp4", "2.00 KB", "62:05");
        assertRow(a, 1, "2024-01-01 10:00:00.mp4", "100 B", "01:05");
        // The tab indicator moves a third of the screen width per tab, so the audio tab (second)
        // puts its left margin at one third and the video tab at two thirds.
        int third = a.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(third, lineAt(a));

        click(a, R.id.btn_video);
        // No videos folder was made, so the tab shows an empty list, and the folder is expected to
        // exist afterwards.
        assertEquals(0, list(a).getCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "microdvrcamera/videos").isDirectory());
        assertEquals(2 * third, lineAt(a));
    }

    /** Toggling, select all both ways, delete asks, several selected rows go at once. */
    @Test
    public void selectModeSelectsAndDeletes() throws Exception {
        // f[0] is named on the 4th, down to f[3] on the 1st. With zero seconds each file is
        // modified at its name's time, so row i holds f[i].
        File[] f = new File[4];
        for (int i = 0; i < 4; i++) f[i] = make("pics", "2024-01-0" + (4 - i) + " 10:00:00.jpg", 0, 10);
        Activity a = open();
        // Entering select mode shows the second title bar, the share button and a select mark on
        // each row. From here a row tap toggles its mark instead of opening the file.
        click(a, R.id.img_right2);
        assertTrue(shown(a.findViewById(R.id.l_title2)) && shown(a.findViewById(R.id.l_share))
                && shown(row(a, 0).findViewById(R.id.iv_select)));

        tap(a, 0);
        assertTrue(selected(a, 0));
        click(a, R.id.tv_select_all); // some selected: selects all
        for (int i = 0; i < 4; i++) assertTrue(selected(a, i));
        click(a, R.id.tv_select_all); // all selected: clears all
        for (int i = 0; i < 4; i++) assertFalse(selected(a, i));

        // After the clear, the taps turn rows 0, 1 and 3 on, then turn row 1 off and on again,
        // leaving rows 0, 1 and 3 selected.
        for (int i : new int[]{0, 1, 3, 1, 1}) tap(a, i); // row 1 toggled on, off, on
        View bottom = a.findViewById(R.id.l_bottom);
        click(bottom, R.id.l_del);
        // Declining the confirmation must leave every row and file in place.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(list(a).getCount() == 4 && f[0].exists());
        click(bottom, R.id.l_del);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming removes the three selected files together, so only f[2], dated the 2nd,
        // remains.
        assertEquals(1, list(a).getCount());
        assertEquals(f[2].getName(), text(row(a, 0), R.id.tv_name));
        assertTrue(!f[0].exists() && !f[1].exists() && f[2].exists() && !f[3].exists());

        click(a, R.id.tv_cancel);
        assertTrue(shown(a.findViewById(R.id.l_title)) && !shown(row(a, 0).findViewById(R.id.iv_select)));
        // In select mode on the audio tab the share button stays hidden.
        click(a, R.id.btn_audio);
        click(a, R.id.img_right2);
        assertFalse(shown(a.findViewById(R.id.l_share)));
    }

    /** Swiping a row reveals its delete, which asks before deleting that file. */
    @Test
    public void swipeDeletesOneRow() throws Exception {
        // Row 0 is the newer file, and it is the one swiped.
        File older = make("pics", "2024-01-01 10:00:00.jpg", 0, 10);
        File newer = make("pics", "2024-01-02 10:00:00.jpg", 0, 10);
        Activity a = open();
        View row = row(a, 0);
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x = 300 to x = 0 over three events at a fixed y. Down time and
        // event time are the same instant for each event.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 10, 0));
        }
        View del = row.findViewById(R.id.l_del);
        // The menu counts as open when the row has scrolled by exactly the delete button's width.
        assertTrue(del.getWidth() > 0 && row.getScrollX() == del.getWidth()); // menu open
        del.performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        del.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(!newer.exists() && older.exists() && list(a).getCount() == 1);
        assertEquals(older.getName(), text(row(a, 0), R.id.tv_name));
    }

    /** PictureActivity opens at the tapped picture and pages through the tab's list. */
    @Test
    public void pictureOpensAtTappedOne() throws Exception {
        // Newest first puts the 1 January picture in row 1, which is the row tapped.
        make("pics", "2024-01-01 10:00:00.jpg", 0, 10);
        make("pics", "2024-01-02 10:00:00.jpg", 0, 10);
        Activity a = open();
        tap(a, 1);
        ViewPager vp = started(a, PictureActivity.class).get().findViewById(R.id.vp);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2024-01-01 10:00:00.jpg", pageName(vp));
        vp.setCurrentItem(0, false);
        // Idling lets the pager lay out the new page before its name is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("2024-01-02 10:00:00.jpg", pageName(vp));
    }

    /** Play/pause, seek, the list's ends, replay from the start after the end. */
    @Test
    public void audioPlaysThroughTheList() throws Exception {
        // The host's part: Robolectric's player must be told a file's length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The 11:00 file is modified at 11:01:35 and the 10:00 one at 10:00:30, so row 0 is the
        // 11:00 file and next steps to the older one.
        make("auidos", "2024-01-01 10:00:00.mp4", 30, 10);
        make("auidos", "2024-01-01 11:00:00.mp4", 95, 10);
        Activity a = open();
        click(a, R.id.btn_audio);
        tap(a, 0);
        ActivityController<AudioPlayActivity> c = started(a, AudioPlayActivity.class);
        View p = c.get().getWindow().getDecorView();
        assertEquals("2024-01-01 11:00:00.mp4", text(p, R.id.tv_file_name));
        assertEquals("01:34", text(p, R.id.tv_total_time));

        // At row 0 there is no earlier file, so previous only shows a toast.
        click(p, R.id.img_last);
        assertEquals(p.getContext().getString(R.string.no_last), ShadowToast.getTextOfLatestToast());
        // Play and pause alternate on the same button, and the third click leaves it playing.
        click(p, R.id.img_play);
        assertTrue(player(c).isPlaying());
        click(p, R.id.img_play);
        assertFalse(player(c).isPlaying());
        click(p, R.id.img_play);

        SeekBar sb = p.findViewById(R.id.sb);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(sb).getOnSeekBarChangeListener();
        // The seek is done as a drag: the position is applied when tracking stops, and playback
        // carries on.
        drag.onStartTrackingTouch(sb);
        sb.setProgress(3000);
        drag.onStopTrackingTouch(sb);
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, player(c).getCurrentPosition());
        assertTrue(player(c).isPlaying());

        // From 3000 ms, another 2100 ms runs past the 5000 ms length the player was given.
        // Playback therefore finishes and the play button is deselected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(p.findViewById(R.id.img_play).isSelected());
        // Play after the end restarts from position 0.
        click(p, R.id.img_play);
        assertTrue(player(c).isPlaying());
        assertEquals(0, player(c).getCurrentPosition());

        // Next moves to row 1, the older file. No later file is left after it, so a second next
        // only shows a toast.
        click(p, R.id.img_next);
        assertEquals("2024-01-01 10:00:00.mp4", text(p, R.id.tv_file_name));
        click(p, R.id.img_next);
        assertEquals(p.getContext().getString(R.string.no_next), ShadowToast.getTextOfLatestToast());
        c.destroy(); // stops its timer
    }

    /** A video opens in PlayActivity, which plays that file. */
    @Test
    public void videoPlaysTappedFile() throws Exception {
        File video = make("videos", "2024-01-01 10:00:00.mp4", 30, 10);
        Activity a = open();
        click(a, R.id.btn_video);
        tap(a, 0);
        // PlayActivity is expected to hand the tapped file's path to its VideoView and start it.
        ShadowVideoView vv = shadowOf((VideoView) started(a, PlayActivity.class).get().findViewById(R.id.vv));
        assertEquals(video.getPath(), vv.getVideoPath());
        assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
    }

    /** A file named by its start time, last modified secs later. */
    private static File make(String folder, String name, int secs, int bytes) throws Exception {
        // Paths are under microdvrcamera on the external storage, and parent folders are created
        // as needed.
        File file = new File(Environment.getExternalStorageDirectory(), "microdvrcamera/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        // setLength gives the file exactly the requested number of bytes without writing any
        // content.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        // The first 19 characters of the name are the start time, parsed in the default time zone.
        // secs * 1000L is computed as a long.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(name.substring(0, 19)).getTime();
        file.setLastModified(start + secs * 1000L);
        return file;
    }

    /** As the folder button does. */
    private static Activity open() {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(FolderManagerActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /**
     * Idling the main looper runs what the click posted, so list refreshes and dialogs are in
     * place on return.
     */
    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Takes the next intent the given activity started, checks that it targets the expected class,
     * and builds that activity from it.
     */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), in.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, in).setup();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    private static ListView list(Activity a) {
        // Idling first lets a pending data change reach the list before it is read.
        shadowOf(getMainLooper()).idle();
        return a.findViewById(R.id.rv);
    }

    /**
     * getChildAt counts laid-out rows from the first visible one, so i matches the list position
     * only while the list is scrolled to its top.
     */
    private static View row(Activity a, int i) {
        return list(a).getChildAt(i);
    }

    /**
     * The click goes to the row's content area, not to the row itself.
     */
    private static void tap(Activity a, int i) {
        click(row(a, i), R.id.l_content);
    }

    private static boolean selected(Activity a, int i) {
        return row(a, i).findViewById(R.id.iv_select).isSelected();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks a button on the latest alert dialog, then idles so its handler has run.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertRow(Activity a, int i, String name, String size, String length) {
        View row = row(a, i);
        assertEquals(name, text(row, R.id.tv_name));
        assertEquals(size, text(row, R.id.tv_size));
        // A hidden length label counts as null, so rows without a length compare against null.
        assertEquals(length, shown(row.findViewById(R.id.tv_length)) ? text(row, R.id.tv_length) : null);
    }

    private static int lineAt(Activity a) {
        return ((FrameLayout.LayoutParams) a.findViewById(R.id.line).getLayoutParams()).leftMargin;
    }

    /**
     * The page whose left edge equals the pager's scroll offset is the one on screen. Returns null
     * if no page lines up.
     */
    private static String pageName(ViewPager vp) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            View page = vp.getChildAt(i);
            if (page.getLeft() == vp.getScrollX()) return text(page, R.id.tv_folder_name);
        }
        return null;
    }

    /**
     * Reads the activity's private mMediaPlayer field by reflection.
     */
    private static MediaPlayer player(ActivityController<?> c) {
        return ReflectionHelpers.getField(c.get(), "mMediaPlayer");
    }
}
