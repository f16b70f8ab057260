/*
 * Finds the required views in the source layout, stores three display views and five image buttons
 * in the target's fields, and wires eight clickable views to the target's single handler through
 * debouncing listeners. Each clickable view is also kept here so that unbind can detach its
 * listener. unbind clears the target's fields and listeners and may run only once; a second call
 * throws.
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
import com.serenegiant.widget.UVCCameraTextureView;

/**
 * Binds MainActivityBackup's views, and sends every button click to onViewClicked.
 */
public class MainActivityBackup_ViewBinding<T extends MainActivityBackup> implements Unbinder {
    /**
     * Becomes null in unbind, and that null is what marks the bindings as cleared.
     */
    protected T target;

    /**
     * Clickable views are kept only so unbind can remove their listeners; official website,
     * setting and switch orientation have no field on the target.
     */
    private View ivOfficialWebsiteView;
    private View ivCameraView;
    private View ivVideoView;
    private View ivSettingView;
    private View ivMicView;
    private View ivFolderView;
    private View ivSwitchOrientationView;
    private View ivRecordView;

    /**
     * Must run on the main thread because it reads and changes views.
     */
    @UiThread
    public MainActivityBackup_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has
        // another type, and the quoted text names the field in that error.
        target.mUVCCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mUVCCameraView'", UVCCameraTextureView.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
        target.lTip = Utils.findRequiredViewAsType(source, R.id.l_tip, "field 'lTip'", LinearLayout.class);
        // A view bound only for clicks is found without a cast and without a target field.
        view = Utils.findRequiredView(source, R.id.iv_official_website, "method 'onViewClicked'");
        ivOfficialWebsiteView = view;
        // Butter Knife's debouncing listener ignores a click that comes before the previous
        // click's reset has run on the main thread, so a fast double tap reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every button calls the same handler, which has to tell them apart by the view it
                // is passed, e.g. by its id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onViewClicked'");
        // castView checks that the view already found is an ImageView, so one lookup fills both
        // the field and the listener.
        target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        ivCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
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
        view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onViewClicked'");
        ivSettingView = view;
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
        view = Utils.findRequiredView(source, R.id.iv_folder, "field 'ivFolder' and method 'onViewClicked'");
        target.ivFolder = Utils.castView(view, R.id.iv_folder, "field 'ivFolder'", ImageView.class);
        ivFolderView = view;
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
        view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onViewClicked'");
        target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
        ivRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind have to call this version.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here with a clear message instead of reaching the nulled views
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the target from reaching views of a layout that is gone.
        target.mUVCCameraView = null;
        target.ivRecord = null;
        target.tvRecordTime = null;
        target.ivCamera = null;
        target.ivVideo = null;
        target.ivMic = null;
        target.ivFolder = null;
        target.lTip = null;

        // Removing the listener drops the view's reference back to the target, which each
        // anonymous listener holds.
        ivOfficialWebsiteView.setOnClickListener(null);
        ivOfficialWebsiteView = null;
        ivCameraView.setOnClickListener(null);
        ivCameraView = null;
        ivVideoView.setOnClickListener(null);
        ivVideoView = null;
        ivSettingView.setOnClickListener(null);
        ivSettingView = null;
        ivMicView.setOnClickListener(null);
        ivMicView = null;
        ivFolderView.setOnClickListener(null);
        ivFolderView = null;
        ivSwitchOrientationView.setOnClickListener(null);
        ivSwitchOrientationView = null;
        ivRecordView.setOnClickListener(null);
        ivRecordView = null;

        // Cleared last, so the guard at the top catches any repeat call.
        this.target = null;
    }
}
