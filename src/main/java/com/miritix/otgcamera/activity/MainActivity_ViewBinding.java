/*
 * Finds MainActivity's camera view, tip layout, record-time text and focus image, plus five image
 * buttons, in the source layout and stores them in the target's fields. Eight clickable views are
 * wired to the target's one click handler through debouncing listeners and are also kept here so
 * unbind can detach them. unbind nulls the target's fields, removes every listener and can run
 * only once; a second call throws.
 */
package com.miritix.otgcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;
import com.serenegiant.widget.CameraViewInterface;

/**
 * Binds MainActivity's camera view, mode buttons and tip views, and sends every button click to
 * onViewClicked.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    /**
     * Set to null in unbind; that null is the sign that the bindings are already cleared.
     */
    protected T target;

    /**
     * Views with click listeners, held only so unbind can remove them; setting, switch orientation
     * and official website have no field on the target.
     */
    private View ivCameraView;
    private View ivVideoView;
    private View ivMicView;
    private View ivRecordView;
    private View ivFolderView;
    private View ivSettingView;
    private View ivSwitchOrientationView;
    private View ivOfficialWebsiteView;

    /**
     * Touches views, so it must be called on the main thread.
     */
    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The camera field is typed by an interface, so the view under this id must implement
        // CameraViewInterface or the lookup throws.
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraViewInterface.class);
        target.lTip = Utils.findRequiredViewAsType(source, R.id.l_tip, "field 'lTip'", LinearLayout.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
        // The focus image is bound as a field only and gets no click listener.
        target.ivFocus = Utils.findRequiredViewAsType(source, R.id.iv_focus, "field 'ivFocus'", ImageView.class);
        // The quoted text names both the field and the method, so a missing view reports both in
        // Butter Knife's error.
        view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onViewClicked'");
        // castView checks the type of the view already found rather than looking it up again.
        target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        ivCameraView = view;
        // The debouncing listener drops a click that arrives before the previous one's reset has
        // run, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight buttons use this one handler, so the handler has to branch on the
                // clicked view.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onViewClicked'");
        target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        ivVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mic, "field 'ivMic' and method 'onViewClicked'");
        target.ivMic = Utils.castView(view, R.id.iv_mic, "field 'ivMic'", ImageView.class);
        ivMicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onViewClicked'");
        target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
        ivRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_folder, "field 'ivFolder' and method 'onViewClicked'");
        target.ivFolder = Utils.castView(view, R.id.iv_folder, "field 'ivFolder'", ImageView.class);
        ivFolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Setting, switch orientation and official website are found without a cast, because the
        // target keeps no field for them.
        view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onViewClicked'");
        ivSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_switch_orientation, "method 'onViewClicked'");
        ivSwitchOrientationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_official_website, "method 'onViewClicked'");
        ivOfficialWebsiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Subclasses overriding unbind must call this version.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeat call stops here instead of failing on the nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target's fields are nulled so it holds no views of the discarded layout.
        target.mCameraView = null;
        target.ivCamera = null;
        target.ivMic = null;
        target.ivVideo = null;
        target.ivRecord = null;
        target.ivFolder = null;
        target.lTip = null;
        target.tvRecordTime = null;
        target.ivFocus = null;

        // Each listener holds the target, so removing it breaks the link from the view back to the
        // activity.
        ivCameraView.setOnClickListener(null);
        ivCameraView = null;
        ivVideoView.setOnClickListener(null);
        ivVideoView = null;
        ivMicView.setOnClickListener(null);
        ivMicView = null;
        ivRecordView.setOnClickListener(null);
        ivRecordView = null;
        ivFolderView.setOnClickListener(null);
        ivFolderView = null;
        ivSettingView.setOnClickListener(null);
        ivSettingView = null;
        ivSwitchOrientationView.setOnClickListener(null);
        ivSwitchOrientationView = null;
        ivOfficialWebsiteView.setOnClickListener(null);
        ivOfficialWebsiteView = null;

        // Cleared last, so any later unbind call is rejected by the check at the top.
        this.target = null;
    }
}
