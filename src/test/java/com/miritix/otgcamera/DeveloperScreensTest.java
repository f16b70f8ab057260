/*
 * Robolectric tests that drive the developer and backup screens through USB attach, detach and
 * permission broadcasts and through their buttons. The tests then check the files written under
 * external storage, the toasts, the view state and the started intents. setUp runs before each
 * test: it grants the storage, camera and audio permissions, mounts external storage and marks the
 * disclaimer agreed. The helpers send broadcasts carrying one shared fake device and drain the
 * main looper after each click or broadcast, so receivers and posted work finish before the
 * assertions. Private fields are read by reflection, and the recording checks rest on
 * timestamp-named files and exact byte lengths.
 */
package com.miritix.otgcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.miritix.otgcamera.activity.*;
import com.miritix.otgcamera.dialog.ScreenSwitchDialog;
import com.miritix.otgcamera.pub.MConfig;
import com.miritix.otgcamera.pub.util.Config;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.AbstractUVCCameraHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {
    /**
     * Regex for the date-time stem of a saved file name: a four-digit year, then two digits each
     * for month, day, hour, minute and second, with a space between date and time. A name matches
     * when it has the shape dddd-dd-dd dd:dd:dd.jpg.
     */
    private static final String STAMP = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
    /**
     * One fake device with vendor 0x1234, product 0x5678, class 239, subclass 2, protocol 1,
     * serial "sn" and no configurations. send attaches this same instance to every broadcast, so a
     * screen sees one device across plugging, unplugging and permission events.
     */
    private final UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 239, 2, 1,
            "m", "p", "1.0", new UsbConfiguration[0], "sn", false, false, false, false, false)
            .build(new IUsbSerialReader.Default());
    /**
     * The application's UsbManager. Through shadowOf it adds or removes the fake device and sets
     * whether access to it is granted.
     */
    private UsbManager usb;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Mounted storage lets the screens write their photos, videos and audio under
        // Environment.getExternalStorageDirectory(), which is where dir looks for them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stored in the shared Config singleton before any screen is built, so every screen starts
        // with the disclaimer already agreed.
        Config.getInstance().setAgreeDisclaimer(true);
        usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
    }

    @Test
    public void testAudioRecordRecordsAndOpensTheLibrary() throws Exception {
        // The plain audio screen runs the same recording routine that the camera test runs after
        // its reconnect checks.
        recordsAudio(Robolectric.buildActivity(TestAudioRecord.class).setup());
    }

    @Test
    public void testActivityOpensTheGrantedCameraAndRecords() throws Exception {
        // The device is present, but the false flag withholds access, so the camera view must not
        // open a camera yet (checked at 74).
        shadowOf(usb).addOrUpdateUsbDevice(dev, false);
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity a = c.get();
        idle();
        Object view = a.findViewById(R.id.camera_view);
        assertNull(field(view, "mCamera"));
        // Access is granted first and the permission broadcast comes after it. The view then holds
        // a camera whose mPreviewing flag is true.
        shadowOf(usb).addOrUpdateUsbDevice(dev, true);
        send(new Intent(USBMonitor.ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Object camera = field(view, "mCamera");
        assertEquals(true, field(camera, "mPreviewing"));
        // unplugged and plugged back in while the screen stays open
        shadowOf(usb).removeUsbDevice(dev);
        send(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(usb).addOrUpdateUsbDevice(dev, true);
        send(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // After a detach and re-attach, the view must hold a new camera object that is previewing,
        // not the old one.
        assertNotSame(camera, field(view, "mCamera"));
        assertEquals(true, field(field(view, "mCamera"), "mPreviewing"));
        recordsAudio(c);
    }

    @Test
    public void usbPermissionScreenAsksAndTellsBroadcasts() {
        // The first click happens with no device plugged in, and it must raise no toast at all.
        TestUSBPermissionActivity a = Robolectric.buildActivity(TestUSBPermissionActivity.class).setup().get();
        View button = a.findViewById(R.id.btn_test);
        button.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(usb).addOrUpdateUsbDevice(dev, false);
        send(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertEquals("ACTION_USB_DEVICE_ATTACHED", ShadowToast.getTextOfLatestToast());
        button.performClick();
        // The screen listens on this action with its own hashCode appended, so the test has to
        // rebuild the exact string to reach that receiver.
        String action = "com.android.usb.USB PERMISSION" + a.hashCode();
        // A broadcast with granted=false and one with granted=true each produce their own toast
        // text.
        send(new Intent(action).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        assertEquals("未获取到权限", ShadowToast.getTextOfLatestToast());
        send(new Intent(action).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertEquals("获取到权限", ShadowToast.getTextOfLatestToast());
        shadowOf(usb).addOrUpdateUsbDevice(dev, true);
        // Once the manager itself holds the grant, a click reports that access is already held
        // instead of asking again.
        button.performClick();
        assertEquals("已经具有权限", ShadowToast.getTextOfLatestToast());
        send(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertEquals("ACTION_USB_DEVICE_DETACHED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testPushActivityOpensWithButtonsThatDoNothing() {
        TestPushActivity a = Robolectric.buildActivity(TestPushActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.camera_view) instanceof TextureView);
        for (int id : new int[]{R.id.btn_test_start, R.id.btn_test_stop, R.id.btn_look_record}) {
            click(a, id);
        }
        // No activity is started and the screen is not finishing, so the three buttons have no
        // visible effect.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backupConnectsTakesPhotosRotatesInPlaceAndUnplugs() throws Exception {
        ActivityController<MainActivityBackup> c = Robolectric.buildActivity(MainActivityBackup.class).setup();
        MainActivityBackup a = c.get();
        // The record button stays disabled until a camera is connected.
        assertFalse(a.findViewById(R.id.iv_record).isEnabled());
        connect(a);
        assertEquals(View.GONE, a.findViewById(R.id.l_tip).getVisibility());
        assertTrue(a.findViewById(R.id.iv_camera).isSelected());
        click(a, R.id.iv_record);
        // One photo lands in capturebox/pics: a non-empty .jpg named by the time of capture.
        File[] pics = dir("capturebox/pics").listFiles();
        assertEquals(1, pics.length);
        assertTrue(pics[0].getName().matches(STAMP + "\\.jpg") && pics[0].length() > 0);
        assertEquals(a.getString(R.string.take_photo_success), ShadowToast.getTextOfLatestToast());

        // The first photo is deleted, so a count of 1 after the rotation proves that a new photo
        // was taken.
        assertTrue(pics[0].delete());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        idle();
        // assertSame shows that the landscape change did not recreate the activity; the same
        // instance keeps working after the rotation.
        assertSame(a, c.get());
        click(a, R.id.iv_record);
        assertEquals(1, dir("capturebox/pics").listFiles().length);

        // Video mode is started and the device is then unplugged mid-recording. The recording must
        // end as one finished mp4, the record button must be reset and disabled, the tip must
        // show, and the camera must be released.
        click(a, R.id.iv_video);
        click(a, R.id.iv_record);
        shadowOf(usb).removeUsbDevice(dev);
        send(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertFinished("capturebox/videos");
        assertFalse(a.findViewById(R.id.iv_record).isSelected());
        assertFalse(a.findViewById(R.id.iv_record).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.l_tip).getVisibility());
        // Reaches through the handler's weak reference to its worker thread to check that the
        // thread no longer holds a camera.
        assertNull(((AbstractUVCCameraHandler) field(a, "mCameraHandler")).getmWeakThread().get().getmUVCCamera());
    }

    @Test
    public void backupRecordsVideoAndAudio() throws Exception {
        ActivityController<MainActivityBackup> c = Robolectric.buildActivity(MainActivityBackup.class).setup();
        MainActivityBackup a = c.get();
        connect(a);
        click(a, R.id.iv_video);
        click(a, R.id.iv_record);
        assertTrue(a.findViewById(R.id.iv_record).isSelected());
        // The 300 ms wait still lies under one second, so the recording time shown stays "00:00".
        Thread.sleep(300);
        idle();
        assertEquals("00:00", ((TextView) a.findViewById(R.id.tv_record_time)).getText().toString());
        // Settings is refused while recording and shows the recording_warn toast.
        click(a, R.id.iv_setting);
        assertEquals(a.getString(R.string.recording_warn), ShadowToast.getTextOfLatestToast());
        // While recording, rotate opens a ScreenSwitchDialog instead of changing the requested
        // orientation.
        click(a, R.id.iv_switch_orientation);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenSwitchDialog);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        // Toggles the mic off; the mic button loses its selected state.
        click(a, R.id.iv_mic);
        assertFalse(a.findViewById(R.id.iv_mic).isSelected());
        click(a, R.id.iv_record);
        assertEquals(a.getString(R.string.record_stop), ShadowToast.getTextOfLatestToast());
        assertFinished("capturebox/videos");
        // The mic is turned back on, then a start and a stop leave one finished file in the audio
        // folder.
        click(a, R.id.iv_mic);
        click(a, R.id.iv_record);
        click(a, R.id.iv_record);
        assertFinished("capturebox/auidos");
        // With voice type 0, record refuses to start, shows please_select_source and leaves the
        // button unselected.
        MConfig.saveVoiceType(0);
        click(a, R.id.iv_record);
        assertEquals(a.getString(R.string.please_select_source), ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.iv_record).isSelected());

        click(a, R.id.iv_video);
        click(a, R.id.iv_record);
        Thread.sleep(300); // the first tick is posted before the screen closes
        // The screen is torn down with a recording running, and the sleeps let the ticks it posted
        // run afterwards. The test passes if nothing throws.
        c.pause().stop().destroy();
        Thread.sleep(1200);
        idle();
    }

    @Test
    public void backupSettingsGetTheSizeListAndReopenTheCamera() {
        MainActivityBackup a = Robolectric.buildActivity(MainActivityBackup.class).setup().get();
        // Before a camera is connected, settings opens without a "sizeList" extra.
        click(a, R.id.iv_setting);
        Intent bare = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), bare.getComponent().getClassName());
        assertFalse(bare.hasExtra("sizeList"));
        connect(a);
        click(a, R.id.iv_setting);
        Intent settings = shadowOf(a).getNextStartedActivity();
        ArrayList<Size> sizes = settings.getParcelableArrayListExtra("sizeList");
        // The connected camera reports three supported sizes, and they are passed to settings.
        assertEquals(3, sizes.size());
        // A RESULT_OK from settings is handed back. After it, settings still receives the size
        // list, so the camera is open again.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, new Intent());
        idle();
        click(a, R.id.iv_setting);
        assertTrue(shadowOf(a).getNextStartedActivity().hasExtra("sizeList"));
    }

    @Test
    public void backupRotatesOpensFolderAndWebsite() {
        MainActivityBackup a = Robolectric.buildActivity(MainActivityBackup.class).setup().get();
        // With no recording running, rotate switches straight to landscape without asking.
        click(a, R.id.iv_switch_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        click(a, R.id.iv_folder);
        assertEquals(FolderManagerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.iv_official_website);
        Intent web = shadowOf(a).getNextStartedActivity();
        // The website button starts an ACTION_VIEW intent carrying the site's address.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.capturebox.example", web.getDataString());
    }

    /**
     * Shared audio checks for a started controller. Start must create one timestamped .mp4 in
     * microdvrcamera/auidos that is 28 bytes long while recording and 36 bytes once stopped. The
     * folder button must open FolderManagerActivity. Destroying the screen mid-recording must
     * still leave every file finished.
     */
    private void recordsAudio(ActivityController<? extends Activity> c) throws Exception {
        Activity a = c.get();
        click(a, R.id.btn_test_start);
        File[] files = dir("microdvrcamera/auidos").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches(STAMP + "\\.mp4"));
        assertEquals(28, files[0].length());
        // One second of recording before the second start and the stop.
        Thread.sleep(1000);
        click(a, R.id.btn_test_start); // a second start keeps the running recording
        click(a, R.id.btn_test_stop);
        assertEquals(1, dir("microdvrcamera/auidos").listFiles().length);
        assertEquals(36, files[0].length());
        click(a, R.id.btn_look_record);
        assertEquals(FolderManagerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.btn_test_start); // then the screen is closed while recording
        c.pause().stop().destroy();
        // A recording left running when the screen closes is still finished, to the same 36 bytes.
        for (File file : dir("microdvrcamera/auidos").listFiles()) assertEquals(36, file.length());
    }

    /** The host's part: the view gets its surface, then the camera is plugged in with access held. */
    private void connect(MainActivityBackup a) {
        TextureView view = a.findViewById(R.id.camera_view);
        // A texture is handed to the view, and the listener is called by hand with a 640x480 size,
        // as the screen's listener would be told once its surface is ready.
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        shadowOf(usb).addOrUpdateUsbDevice(dev, true);
        send(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // The record button becomes enabled once the camera is open, which proves the attach was
        // handled.
        assertTrue(a.findViewById(R.id.iv_record).isEnabled());
    }

    /**
     * A finished recording leaves exactly one timestamped .mp4 in the folder, 36 bytes long, the
     * same length as a stopped audio file.
     */
    private void assertFinished(String path) {
        File[] files = dir(path).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches(STAMP + "\\.mp4"));
        assertEquals(36, files[0].length());
    }

    private static File dir(String path) {
        // Resolves a path under the external storage directory that setUp marked as mounted.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private void send(Intent intent) {
        // Every broadcast carries the fake device as EXTRA_DEVICE, and idle then runs the
        // receivers before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(UsbManager.EXTRA_DEVICE, dev));
        idle();
    }

    private static void click(Activity a, int id) {
        // The looper is drained after the click, so handlers and the toasts or UI changes they
        // post are done.
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, so the name must
        // belong to that exact class, though it may be private.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
