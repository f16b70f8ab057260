/*
 * Exercises the share dialog opened from the folder manager, both from one row's share icon and
 * from the rows chosen in select mode. It checks each target's intent and what the user is told
 * when the target answers. start keeps the controller so a result can come back as a new intent,
 * and openRowShare and openSelectShare return the latest dialog. tap clicks a grid item and checks
 * the request code and package of the activity started for a result. Answers are fed back either
 * through newIntent or through receiveResult against the started intent.
 */
package com.miritix.otgcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.miritix.otgcamera.activity.FolderManagerActivity;
import com.miritix.otgcamera.pub.entitys.MediaEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from the folder manager through ShareDialog, with the vendor apps' answers fed back. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Short name for the extra that carries the shared Uri or list of Uris.
     */
    private static final String STREAM = Intent.EXTRA_STREAM;
    private File root;
    /**
     * Kept after start so a target's answer can be delivered with newIntent.
     */
    private ActivityController<FolderManagerActivity> controller;
    private FolderManagerActivity activity;

    @Before
    public void setUp() {
        root = new File(Environment.getExternalStorageDirectory(), "microdvrcamera");
    }

    @Test
    public void onePictureGoesToEachOfSixServices() throws Exception {
        // One picture row offers six targets, listed in this order.
        File pic = file("pics", "2024-01-02 10:00:00.jpg");
        start();
        Dialog dialog = openRowShare(0);
        assertEquals(Arrays.asList("Weibo", "WeChat", "Moments", "Facebook", "QQ", "QZone"), names(dialog));

        IntentForResult weibo = tap(dialog, 0, 0x5EB0, "com.sina.weibo");
        assertFalse(dialog.isShowing());
        // The Weibo item must close the dialog, and the stream it passes must point at a file that
        // decodes as a bitmap.
        assertNotNull(BitmapFactory.decodeFile(((Uri) weibo.intent.getParcelableExtra(STREAM)).getPath()));
        IntentForResult facebook = tap(openRowShare(0), 3, 0xFACE, "com.facebook.katana");
        assertNotNull(BitmapFactory.decodeFile(((Uri) facebook.intent.getParcelableExtra(STREAM)).getPath()));
        IntentForResult qq = tap(openRowShare(0), 4, 0x1010, "com.tencent.mobileqq");
        // QQ gets the picture's own file Uri, and QZone gets a list holding that one Uri.
        assertEquals(Uri.fromFile(pic), qq.intent.getParcelableExtra(STREAM));
        IntentForResult qzone = tap(openRowShare(0), 5, 0x1010, "com.tencent.mobileqq");
        assertEquals(Arrays.asList(Uri.fromFile(pic)), qzone.intent.getParcelableArrayListExtra(STREAM));

        // No WeChat app here: the OpenSDK refuses, starts nothing, and the user is told.
        for (int item : new int[]{1, 2}) {
            // Reset so the toast read below comes from this click and not from an earlier one.
            ShadowToast.reset();
            dialog = openRowShare(0);
            click(dialog, item);
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        }

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature is read from the SDK's own constant, so the installed package passes the
        // SDK's check.
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The dialog fills the screen, its grid across the bottom; WeChat sends to a chat (scene 0),
        // Moments to moments (scene 1).
        for (int scene = 0; scene < 2; scene++) {
            dialog = openRowShare(0);
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.findViewById(R.id.rv).getWidth());
            // Item 1 is WeChat and item 2 is Moments, so item scene + 1 pairs each with its scene
            // number.
            click(dialog, scene + 1);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            assertEquals(scene, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
    }

    @Test
    public void audioAndVideoGoToWeiboAndFacebookAsTheFile() throws Exception {
        // Tabs and folders are paired by index: audio files go in auidos and videos in videos.
        int[] tabs = {R.id.btn_audio, R.id.btn_video};
        String[] folders = {"auidos", "videos"};
        start();
        for (int i = 0; i < 2; i++) {
            // The file is made before switching tab so the tab lists it.
            File media = file(folders[i], "2024-01-02 10:00:00.mp4");
            activity.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            Dialog dialog = openRowShare(0);
            assertEquals(Arrays.asList("Weibo", "Facebook"), names(dialog));
            IntentForResult weibo = tap(dialog, 0, 0x5EB0, "com.sina.weibo");
            assertEquals("video/*", weibo.intent.getType());
            assertEquals(Uri.fromFile(media), weibo.intent.getParcelableExtra(STREAM));
            IntentForResult facebook = tap(openRowShare(0), 1, 0xFACE, "com.facebook.katana");
            assertEquals(Uri.fromFile(media), facebook.intent.getParcelableExtra(STREAM));
        }
    }

    @Test
    public void severalPicturesGoToWeiboFacebookAndQZone() throws Exception {
        File a = file("pics", "2024-01-02 10:00:00.jpg");
        File b = file("pics", "2024-01-02 11:00:00.jpg");
        start();
        // Enters select mode; both rows are then tapped to select them.
        activity.findViewById(R.id.img_right2).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.rv);
        List<Uri> files = new ArrayList<>();
        for (int row = 0; row < 2; row++) {
            // A fresh view from the adapter is clicked for each row, and the path is read from the
            // adapter item at the same position, so files follows row order.
            list.getAdapter().getView(row, null, list).findViewById(R.id.l_content).performClick();
            files.add(Uri.fromFile(new File(((MediaEntity) list.getAdapter().getItem(row)).getPath())));
        }
        // Both files are written moments apart with current times, so only membership is checked
        // here, not which comes first.
        assertTrue(files.containsAll(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b))));

        Dialog dialog = openSelectShare();
        assertEquals(Arrays.asList("Weibo", "Facebook", "QZone"), names(dialog));
        // Several pictures offer three targets, and Weibo gets a list of two Uris.
        List<Uri> weibo = tap(dialog, 0, 0x5EB0, "com.sina.weibo").intent.getParcelableArrayListExtra(STREAM);
        assertEquals(2, weibo.size());
        for (int i = 0; i < 2; i++) {
            // Each Weibo Uri is a content Uri from the app's file provider. Decoding undoes the
            // escaping of the spaces and colons in the names, and the order must match the rows.
            assertEquals("content://com.miritix.otgcamera.fileprovider/external/microdvrcamera/pics/"
                    + files.get(i).getLastPathSegment(), Uri.decode(weibo.get(i).toString()));
        }
        List<Uri> facebook = tap(openSelectShare(), 1, 0xFACE, "com.facebook.katana").intent.getParcelableArrayListExtra(STREAM);
        assertEquals(2, facebook.size());
        for (Uri uri : facebook) {
            assertNotNull(BitmapFactory.decodeFile(uri.getPath()));
        }
        // QZone gets the plain file Uris in exactly the row order.
        assertEquals(files, tap(openSelectShare(), 2, 0x1010, "com.tencent.mobileqq").intent.getParcelableArrayListExtra(STREAM));
    }

    @Test
    public void answersReachTheUserAndAnOutsideTapCloses() throws Exception {
        file("pics", "2024-01-02 10:00:00.jpg");
        start();
        // Index i pairs each result code with its message: OK succeeds, CANCELED is cancelled, and
        // RESULT_FIRST_USER, a code outside both, fails.
        String[] told = {"Share success", "Share cancelled", "Share failed"};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER};
        for (int i = 0; i < 3; i++) {
            tap(openRowShare(0), 0, 0x5EB0, "com.sina.weibo");
            // Weibo's answer returns as a new intent whose extra carries the result code.
            controller.newIntent(new Intent().putExtra("com.sina.weibo.sdk.result", codes[i]));
            ShadowLooper.idleMainLooper();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());

            // Reset so a matching Facebook toast cannot be the one Weibo left over.
            ShadowToast.reset();
            IntentForResult facebook = tap(openRowShare(0), 3, 0xFACE, "com.facebook.katana");
            // Facebook's answer comes back as an activity result for the intent it was started
            // with.
            shadowOf(activity).receiveResult(facebook.intent, codes[i], null);
            ShadowLooper.idleMainLooper();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
        // An error extra makes even RESULT_OK count as failed. This is checked without idling, so
        // the toast is expected while the result is being delivered.
        Intent error = new Intent().putExtra("error", "no network");
        shadowOf(activity).receiveResult(tap(openRowShare(0), 3, 0xFACE, "com.facebook.katana").intent, Activity.RESULT_OK, error);
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());

        // QQ's answer is only logged.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(tap(openRowShare(0), 4, 0x1010, "com.tencent.mobileqq").intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        Dialog dialog = openRowShare(0);
        // A tap on the dialog's outer layout closes it without starting any target.
        dialog.findViewById(R.id.dialog_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Writes a real 40 × 30 JPEG so targets handed a path can decode it. The folder is created
     * under root if needed.
     */
    private File file(String folder, String name) throws Exception {
        File dir = new File(root, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private void start() {
        controller = Robolectric.buildActivity(FolderManagerActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a fresh view for the row through the adapter, clicks its share icon, and returns the
     * latest dialog.
     */
    private Dialog openRowShare(int row) {
        ListView list = activity.findViewById(R.id.rv);
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_share).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The select-mode share button shares whichever rows are selected.
     */
    private Dialog openSelectShare() {
        activity.findViewById(R.id.l_share).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the label of each laid-out grid item in order, after checking that the dialog is
     * showing.
     */
    private List<String> names(Dialog dialog) {
        assertTrue(dialog.isShowing());
        RecyclerView rv = dialog.findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private void click(Dialog dialog, int item) {
        ((RecyclerView) dialog.findViewById(R.id.rv)).getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a target and returns what it handed to the vendor's app, checking where it went. */
    private IntentForResult tap(Dialog dialog, int item, int requestCode, String vendor) {
        click(dialog, item);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The same intent must also be the next started activity. Reading it consumes it, so later
        // checks start from an empty queue.
        assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
        assertEquals(requestCode, started.requestCode);
        // The target is fixed by the package name on the intent.
        assertEquals(vendor, started.intent.getPackage());
        return started;
    }
}
