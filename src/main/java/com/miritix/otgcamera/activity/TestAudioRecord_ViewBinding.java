/*
 * Wires the three buttons of TestAudioRecord's layout to its onViewClicked, each through a
 * debouncing click listener. It keeps the button views only so that unbind can detach the
 * listeners and drop the references. No fields of the activity are filled, since TestAudioRecord
 * declares no bound views.
 */
package com.miritix.otgcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;

public class TestAudioRecord_ViewBinding<T extends TestAudioRecord> implements Unbinder {
    protected T target;

    private View btnTestStartView;
    private View btnTestStopView;
    private View btnLookRecordView;

    @UiThread
    public TestAudioRecord_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an error naming onViewClicked if the button id isn't in the
        // layout.
        view = Utils.findRequiredView(source, R.id.btn_test_start, "method 'onViewClicked'");
        btnTestStartView = view;
        // The debouncing listener filters rapid repeat clicks; onViewClicked chooses the action by
        // the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_test_stop, "method 'onViewClicked'");
        btnTestStopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_look_record, "method 'onViewClicked'");
        btnLookRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // unbind clears target at its end, so calling it twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        btnTestStartView.setOnClickListener(null);
        btnTestStartView = null;
        btnTestStopView.setOnClickListener(null);
        btnTestStopView = null;
        btnLookRecordView.setOnClickListener(null);
        btnLookRecordView = null;

        this.target = null;
    }
}
