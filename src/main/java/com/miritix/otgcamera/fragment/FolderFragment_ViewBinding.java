/*
 * Finds the ListView with id rv in source and stores it in the fragment's rv field; unbind clears
 * that field and drops the target.
 */
package com.miritix.otgcamera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;

/**
 * Binds the list of a FolderFragment.
 */
public class FolderFragment_ViewBinding<T extends FolderFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FolderFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if no view with that id exists or if it is not a ListView.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", ListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv = null;

        this.target = null;
    }
}
