/*
 * Drives MainActivity under Robolectric with a shadow USB camera registered in the UsbManager,
 * clicking its views and firing the camera's button callback. Each test then checks toasts,
 * dialogs, saved settings and the files written under the microdvrcamera folders of external
 * storage. Main-looper time is advanced with idle and idleFor, so CameraClient's one-second watch
 * and its file-split timer run when the test chooses. Helpers reach private fields of the
 * activity, the client and the camera by reflection.
 */
package com.miritix.otgcamera;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.miritix.otgcamera.activity.MainActivity;
import com.miritix.otgcamera.dialog.ForceStopDialog;
import com.miritix.otgcamera.pub.MConfig;
import com.miritix.otgcamera.pub.util.Config;
import com.serenegiant.service.UVCService;
import com.serenegiant.usb.IButtonCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Matches the "yyyy-MM-dd HH:mm:ss." start of the names CameraClient gives its files; each
     * caller appends the extension it expects.
     */
    private static final String NAME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One fixed fake device; the same object is plugged in, broadcast as attached or detached, and
     * removed.
     */
    private final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 239, 2, 1,
            "m", "p", "1.0", new UsbConfiguration[0], "sn", false, false, false, false, false)
            .build(new IUsbSerialReader.Default());

    @Before
    public void setUp() {
        // isAttach is static, so it is reset before each test rather than left from the previous
        // one.
        MainActivity.isAttach = false;
        // Granted up front so no runtime permission request interrupts the screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Config.getInstance().setAgreeDisclaimer(true);
        Config.getInstance().setAgreeProtocol(true);
        // Mounted storage makes getRecordError pass its storage check unless a test changes the
        // state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host's notification sound, which a forced stop plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void connectSavesTheLargestSupportedSize() throws Exception {
        // The camera is plugged in before launch, so the screen connects during startup.
        plugIn();
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.l_tip).getVisibility());
        assertTrue(a.findViewById(R.id.iv_record).isEnabled());
        assertTrue(a.findViewById(R.id.iv_video).isSelected());
        assertEquals(UVCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The saved size becomes the largest the camera supports, and the screen restarts itself
        // with isConnected true.
        assertEquals("1920:1080", MConfig.getResolutionRatio());
        assertRestarted(a, true);
        c.pause().stop().destroy();

        // An unsupported size saved before a launch is again replaced by the largest one.
        MConfig.saveResolutionRatio("800:600");
        c = launch();
        assertEquals("1920:1080", MConfig.getResolutionRatio());
        assertRestarted(c.get(), true);
        c.pause().stop().destroy();

        MConfig.saveResolutionRatio("1280:720");
        MConfig.saveVoiceType(1);
        c = launch();
        // Waits 600 ms of looper time so any delayed restart would have run before the test
        // asserts that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1280:720", MConfig.getResolutionRatio());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // The saved voice type reaches the client's private mAudioSource.
        assertEquals(1, field(field(c.get(), "mCameraClient"), "mAudioSource"));
    }

    @Test
    public void photoFromRecordAndFromTheCameraButtonOncePerSecond() throws Exception {
        MConfig.saveResolutionRatio("640:480");
        MainActivity a = launch().get();
        // Launched with no camera, so the tip stays visible until the attach broadcast below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.l_tip).getVisibility());
        plugIn();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.l_tip).getVisibility());
        // A release this soon after connecting takes no photo, so the pics folder is not even
        // created.
        button(a, 0); // within a second of connecting
        assertFalse(dir("pics").exists());

        // Camera mode turns the record button into a shutter.
        click(a, R.id.iv_camera);
        click(a, R.id.iv_record);
        assertEquals(app.getString(R.string.take_photo_success), ShadowToast.getTextOfLatestToast());
        String[] pics = dir("pics").list();
        assertEquals(1, pics.length);
        assertTrue(pics[0], pics[0].matches(NAME + "jpg"));
        assertTrue(read(new File(dir("pics"), pics[0])).startsWith("\u00FF\u00D8")); // a JPEG

        // Cleared so shownToastCount counts only the photos taken by the hardware button.
        ShadowToast.reset();
        // A real sleep, because the one-second window is timed on the clock and idling the looper
        // does not advance it.
        Thread.sleep(1100);
        button(a, 0);
        assertEquals(1, ShadowToast.shownToastCount());
        button(a, 0); // within a second of the last release
        Thread.sleep(1100);
        button(a, 1); // a press takes none, and does not restart the window
        assertEquals(1, ShadowToast.shownToastCount());
        button(a, 0);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void videoCountsTimeSplitsByLimitAndCompletesItsFiles() throws Exception {
        // A limit of one minute makes the client start a new file every 60 seconds.
        MConfig.saveFileLengthLimit(1);
        MConfig.saveResolutionRatio("1280:720");
        plugIn();
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        TextView clock = a.findViewById(R.id.tv_record_time);
        // Collects every text the clock shows from here on.
        List<String> times = shown(clock);
        click(a, R.id.iv_video);
        click(a, R.id.iv_record);
        assertTrue(a.findViewById(R.id.iv_record).isSelected());
        assertEquals(View.VISIBLE, clock.getVisibility());
        // Polls for up to 200 × 50 ms, that is 10 s, until the clock has shown two texts.
        for (int i = 0; i < 200 && times.size() < 2; i++) { // the clock ticks on a timer thread
            Thread.sleep(50);
            idle();
        }
        assertEquals(Arrays.asList("00:00", "00:01"), times.subList(0, 2));
        String[] first = dir("videos").list();
        assertEquals(1, first.length);
        assertTrue(first[0], first[0].matches(NAME + "mp4"));

        // 61 s of looper time runs the split timer once at 60 s, so a second file appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String[] names = dir("videos").list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.mp4'");
        // The second name is exactly 60000 ms after the first, because each new file's start is
        // the previous start plus the limit rather than the current time.
        assertEquals(60000, format.parse(names[1]).getTime() - format.parse(names[0]).getTime());

        click(a, R.id.iv_record);
        assertFalse(a.findViewById(R.id.iv_record).isSelected());
        assertEquals(View.GONE, clock.getVisibility());
        // Every split file, not only the last one, must be closed properly.
        for (String name : names) assertTrue(name, complete(new File(dir("videos"), name)));

        // Starts a recording again so that pausing, stopping and destroying the screen are tested
        // while it runs.
        click(a, R.id.iv_record);
        c.pause().stop();
        Thread.sleep(1100); // a tick is posted before the screen closes
        c.destroy();
        idle();
    }

    @Test
    public void recordErrorRefusesAStartAndForceStopsARunningOne() throws Exception {
        MainActivity a = connected();
        String error = app.getString(R.string.camera_no_storage);
        // With storage removed, the check fails before any file or folder is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(a, R.id.iv_record);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.iv_record).isSelected());
        assertFalse(dir("videos").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(a, R.id.iv_record);
        assertTrue(a.findViewById(R.id.iv_record).isSelected());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // One second of looper time lets the watch timer find the error and force the recording to
        // stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.findViewById(R.id.iv_record).isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.tv_record_time).getVisibility());
        ForceStopDialog dialog = (ForceStopDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(error, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // A forced stop still closes the file it was writing.
        assertTrue(complete(dir("videos").listFiles()[0]));

        // A recording whose file cannot be made is stopped as soon as it is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file with the audio folder's name leaves no folder to write into, so making the
        // file fails.
        assertTrue(dir("auidos").createNewFile()); // a file, not a folder
        click(a, R.id.iv_mic);
        click(a, R.id.iv_record);
        assertFalse(a.findViewById(R.id.iv_record).isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.tv_record_time).getVisibility());
        // That failure is reported through a new force-stop dialog instead of the earlier one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void audioNeedsASourceAndGoesToTheAudioFolder() throws Exception {
        // Voice type 0 means no audio source, which audio mode refuses with a toast.
        MConfig.saveVoiceType(0);
        MainActivity a = connected();
        click(a, R.id.iv_mic);
        click(a, R.id.iv_record);
        assertEquals(app.getString(R.string.please_select_source), ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.iv_record).isSelected());
        assertFalse(dir("auidos").exists());

        MConfig.saveVoiceType(1);
        // Starts and then stops one audio recording.
        click(a, R.id.iv_record);
        click(a, R.id.iv_record);
        String[] names = dir("auidos").list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches(NAME + "mp4"));
        // Audio files go only to the auidos folder, never to videos.
        assertFalse(dir("videos").exists());
    }

    @Test
    public void detachReleasesTheClientAndRestartsWithoutDevice() throws Exception {
        MainActivity a = connected();
        click(a, R.id.iv_record);
        // The device is removed from the UsbManager before the detach broadcast, as when it is
        // unplugged.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        // Detaching nulls the client on the activity while the recording's file is still
        // completed.
        assertNull(field(a, "mCameraClient"));
        assertTrue(complete(dir("videos").listFiles()[0]));
        Intent restart = assertRestarted(a, false);
        // Launching the restart intent gives a screen with no camera, with the tip shown and
        // recording disabled.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.l_tip).getVisibility());
        assertFalse(b.findViewById(R.id.iv_record).isEnabled());
    }

    private void plugIn() {
        // true registers the device with permission already granted, so connecting needs no
        // prompt.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    private ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever those steps posted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return c;
    }

    /** A screen connected to the camera at a size it supports, so it does not restart. */
    private MainActivity connected() {
        MConfig.saveResolutionRatio("1280:720");
        plugIn();
        MainActivity a = launch().get();
        assertTrue(a.findViewById(R.id.iv_record).isEnabled());
        return a;
    }

    private Intent assertRestarted(MainActivity a, boolean connected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of connected, so a missing extra fails the check.
        assertEquals(connected, next.getBooleanExtra("isConnected", !connected));
        assertTrue(a.isFinishing());
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity a, int id) {
        // idle() after the click runs the work the click posted to the main looper.
        a.findViewById(id).performClick();
        idle();
    }

    private static void button(MainActivity a, int state) throws Exception {
        Object camera = field(field(a, "mCameraClient"), "mCamera");
        ((IButtonCallback) field(camera, "mButtonCallback")).onButton(1, state);
        idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static File dir(String name) {
        return new File(Environment.getExternalStorageDirectory(), "microdvrcamera/" + name);
    }

    /** Every text the view is given from now on. */
    private static List<String> shown(TextView view) {
        final List<String> shown = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int n, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int n) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return shown;
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so byte-level checks can be done on the
        // string.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    /** An mp4 that was closed ends with its media data box. */
    private static boolean complete(File file) throws Exception {
        return read(file).endsWith("mdat");
    }
}
