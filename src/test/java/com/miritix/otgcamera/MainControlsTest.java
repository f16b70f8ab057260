/*
 * Robolectric tests of the main screen: the first-start dialogs, the permission request, settings,
 * rotation, the folder, website and back controls, and how the preview view is sized. Before each
 * test, reset restores static state in MainActivity, PermissionUtil and ButterKnife, because
 * statics outlive one activity and would carry over. The helpers start the screen from a launcher
 * intent, optionally after marking both agreements and granting permissions. They can also plug in
 * a camera with access granted, and they drain the main looper after each tap so dialogs and
 * posted work appear before the assertions.
 */
package com.miritix.otgcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.otgcamera.activity.FolderManagerActivity;
import com.miritix.otgcamera.activity.MainActivity;
import com.miritix.otgcamera.activity.SettingActivity;
import com.miritix.otgcamera.dialog.DisclaimerDialog;
import com.miritix.otgcamera.dialog.LogoutDialog;
import com.miritix.otgcamera.dialog.ProtocolDialog;
import com.miritix.otgcamera.dialog.ScreenSwitchDialog;
import com.miritix.otgcamera.pub.MConfig;
import com.miritix.otgcamera.pub.util.Config;
import com.serenegiant.usb.Size;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {
    /**
     * Listed in the order in which the screen requests them; the permission-result array at 453
     * follows the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Before
    public void reset() {
        // Puts the static preview size back to 640x480 and clears the attach flag, since both
        // persist across tests and the preview sizing depends on them.
        ReflectionHelpers.setStaticField(MainActivity.class, "PREVIEW_WIDTH", 640);
        ReflectionHelpers.setStaticField(MainActivity.class, "PREVIEW_HEIGHT", 480);
        MainActivity.isAttach = false;
        // Drops the PermissionUtil singleton so that the next use builds a new one.
        ReflectionHelpers.setStaticField(PermissionUtil.class, "instance", null);
        // ButterKnife's click debounce is static and re-enabled by a post that a test's end drops.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void firstStartAsksDisclaimerProtocolAndPermissions() {
        MainActivity main = start();
        // On a first start, refusing the protocol dialog finishes the screen.
        click(shown(ProtocolDialog.class), R.id.tv_no);
        assertTrue(main.isFinishing());

        main = start();
        // Refusing the disclaimer also finishes the screen and leaves it unagreed.
        click(shown(DisclaimerDialog.class), R.id.tv_no);
        assertTrue(main.isFinishing());
        assertFalse(Config.getInstance().isAgreeDisclaimer());

        main = start();
        // No permission is requested until the disclaimer is accepted.
        assertNull(shadowOf(main).getLastRequestedPermission());
        click(shown(DisclaimerDialog.class), R.id.tv_yes);
        assertTrue(Config.getInstance().isAgreeDisclaimer());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Camera is the second permission, so the middle DENIED result is the one named in the
        // toast.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission denied: camera. Please allow it in Settings.", ShadowToast.getTextOfLatestToast());
        click(shown(ProtocolDialog.class), R.id.tv_yes);
        assertTrue(Config.getInstance().isAgreeProtocol());
        assertFalse(main.isFinishing());

        // Once both agreements are stored, a new start shows no further dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsWarnWhileRecordingElseOpenSaveAndResize() {
        MainActivity main = startRecording();
        // While recording, settings shows recording_warn and starts nothing; tapping record again
        // stops the recording.
        tap(main, R.id.iv_setting);
        assertEquals(main.getString(R.string.recording_warn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main, R.id.iv_record);

        tap(main, R.id.iv_setting);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        ArrayList<Size> sizes = opened.intent.getParcelableArrayListExtra("sizeList");
        assertEquals(3, sizes.size());
        // A settings screen is built from the very intent the main screen sent, so it receives the
        // same size list.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get();
        // Each pick is saved into MConfig as soon as it is made, and the screen's result becomes
        // RESULT_OK.
        pick(setting, R.id.rg_resolution, "1280:720");
        pick(setting, R.id.rg_voice, "0");
        pick(setting, R.id.rg_screen, "1");
        pick(setting, R.id.rg_length, "30");
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("1280:720", MConfig.getResolutionRatio());
        assertEquals(0, MConfig.getVoiceType());
        assertEquals(1, MConfig.getScreenType());
        assertEquals(30, MConfig.getFileLengthLimit());

        // A second settings screen shows the saved choices checked.
        setting = Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get();
        assertEquals("1280:720", checked(setting, R.id.rg_resolution));
        assertEquals("0", checked(setting, R.id.rg_voice));
        assertEquals("1", checked(setting, R.id.rg_screen));
        assertEquals("30", checked(setting, R.id.rg_length));

        // With screen type 1, ratio 1280:720 and portrait orientation, the result sizes the
        // preview to the whole screen. The screen then finishes and starts a new MainActivity.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new int[]{screen().widthPixels, screen().heightPixels}, preview(main));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotateSwitchesAsksWhileRecordingAndSaves() {
        MainActivity main = startRecording();
        // While recording, rotate asks first and leaves the requested orientation unchanged.
        tap(main, R.id.iv_switch_orientation);
        Dialog ask = shown(ScreenSwitchDialog.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        // Confirming stops the recording, hides the timer, requests landscape and saves
        // orientation 1.
        click(ask, R.id.tv_yes);
        assertFalse(ask.isShowing());
        assertFalse(main.findViewById(R.id.iv_record).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.tv_record_time).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(1, MConfig.getScreenOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        main = startAgreed();
        // In landscape a tap requests portrait and saves 2, and the next start applies the saved
        // portrait.
        tap(main, R.id.iv_switch_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(2, MConfig.getScreenOrientation());

        main = startAgreed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void folderAndWebsiteButtons() {
        MainActivity main = startAgreed();
        tap(main, R.id.iv_folder);
        assertEquals(FolderManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The website address depends on the locale: the zh-rCN start opens a different site from
        // the default one.
        assertEquals("http://www.vendor-site.example", website(main));

        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("http://cn.vendor-site.example", website(startAgreed()));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = startAgreed();
        // back sends the back key. LogoutDialog's "no" keeps the screen and its "yes" finishes it.
        back(main);
        click(shown(LogoutDialog.class), R.id.tv_no);
        assertFalse(main.isFinishing());
        back(main);
        click(shown(LogoutDialog.class), R.id.tv_yes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void previewSizeFollowsScreenTypeAndOrientation() {
        // Portrait, fit the screen, 320 wide: the box follows the size in use, 16:9 then 4:3.
        MConfig.saveResolutionRatio("1920:1080");
        // The camera stays plugged in while the 1920:1080 and 640:480 sizes are checked. In
        // portrait 320 wide, the width is left at 0 and the height is 320*1080/1920 = 180, then
        // 320*480/640 = 240.
        UsbDevice camera = plugCamera();
        MainActivity main = startAgreed();
        assertArrayEquals(new int[]{0, 180}, preview(main));
        tap(main, R.id.iv_setting);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        pick(Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get(), R.id.rg_resolution, "640:480");
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // Starts the MainActivity that the settings result launched, taking its intent from the
        // old screen.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertArrayEquals(new int[]{0, 240}, preview(main));
        // Once the camera is removed and the ratio cleared, the height follows the 640x480
        // statics: 480*320/640 = 240.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).removeUsbDevice(camera);
        MConfig.saveResolutionRatio(null);

        assertArrayEquals(new int[]{0, 480 * screen().widthPixels / 640}, preview(startAgreed()));
        // With screen type 1 in portrait, 300:200 is used as is, while 1280:720 gives the whole
        // screen's width and height.
        MConfig.saveScreenType(1);
        MConfig.saveResolutionRatio("300:200");
        assertArrayEquals(new int[]{300, 200}, preview(startAgreed()));
        MConfig.saveResolutionRatio("1280:720");
        assertArrayEquals(new int[]{screen().widthPixels, screen().heightPixels}, preview(startAgreed()));

        // In landscape, type 1 keeps 1280x720 as is, and type 0 leaves both layout sizes at 0.
        RuntimeEnvironment.setQualifiers("+land");
        assertArrayEquals(new int[]{1280, 720}, preview(startAgreed()));
        MConfig.saveScreenType(0);
        assertArrayEquals(new int[]{0, 0}, preview(startAgreed()));
    }

    private static MainActivity start() {
        // A launcher intent, as on a real start. setup runs create, start and resume, and idle
        // then lets posted dialogs appear.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        return main;
    }

    private static MainActivity startAgreed() {
        // Both agreements are stored and all permissions granted, so the screen starts with no
        // dialog and no permission prompt.
        Config.getInstance().setAgreeDisclaimer(true);
        Config.getInstance().setAgreeProtocol(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return start();
    }

    /**
     * Plugs in a UVC camera, starts the main screen, which opens it, and starts a video recording.
     */
    private static MainActivity startRecording() {
        plugCamera();
        // Storage is mounted and the size saved before the start, so the screen has a known size
        // and a place to write the recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MConfig.saveResolutionRatio("640:480");
        MainActivity main = startAgreed();
        tap(main, R.id.iv_record);
        assertTrue(main.findViewById(R.id.iv_record).isSelected());
        return main;
    }

    /** Plugs in a UVC camera with access granted. */
    private static UsbDevice plugCamera() {
        // Built through the no-argument constructor, with only the name, class and subclass set by
        // reflection; all other fields keep their defaults.
        UsbDevice camera = ReflectionHelpers.callConstructor(UsbDevice.class);
        ReflectionHelpers.setField(camera, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(camera, "mClass", 239);
        ReflectionHelpers.setField(camera, "mSubclass", 2);
        // The true flag means access is already held, so the screen can open the camera without
        // asking.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);
        return camera;
    }

    private static DisplayMetrics screen() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Keeps the last matching dialog that is still showing, which skips earlier dismissed
        // dialogs of the same type. Fails with "<Type> shows" when none is showing.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) found = dialog;
        }
        assertNotNull(type.getSimpleName() + " shows", found);
        return found;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void back(Activity activity) {
        // A down and an up event are both sent, as a real key press delivers them; Activity
        // handles back on the up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void pick(Activity activity, int group, String value) {
        // Radio buttons carry the stored value as their tag, such as "1280:720" or "30". No idle
        // follows the click.
        activity.findViewById(group).findViewWithTag(value).performClick();
    }

    private static String checked(Activity activity, int group) {
        RadioGroup radios = activity.findViewById(group);
        // Reads the tag of the radio button checked in the group, the same value that pick selects
        // by.
        return (String) radios.findViewById(radios.getCheckedRadioButtonId()).getTag();
    }

    private static int[] preview(Activity main) {
        // These are the layout parameters the screen set, not the measured size.
        ViewGroup.LayoutParams params = main.findViewById(R.id.camera_view).getLayoutParams();
        return new int[]{params.width, params.height};
    }

    private static String website(MainActivity main) {
        // Taps the website button, checks that it sends ACTION_VIEW, and returns the address it
        // opens.
        tap(main, R.id.iv_official_website);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
