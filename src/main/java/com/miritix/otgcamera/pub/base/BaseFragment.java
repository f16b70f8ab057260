/*
 * Base for the app's fragments: onCreateView calls beforeSetContentView, inflates getLayoutId into
 * parentView and binds ButterKnife to it, then onViewCreated builds the progress dialog and calls
 * the subclass's afterSetContentView. onDestroyView dismisses that dialog and unbinds the views,
 * so the helpers are only usable between onViewCreated and onDestroyView. The show and toast
 * helpers return quietly when the fragment is detached.
 */
package com.miritix.otgcamera.pub.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.dlc.commonlibrary.utils.ToastUtil;

import com.licheedev.myutils.LogPlus;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

  private View parentView;
  private ProgressDialog progressDialog;

  Unbinder unbinder;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    beforeSetContentView(savedInstanceState);
    // Unlike the activity base there is no zero check, so getLayoutId must return a real layout;
    // attachToRoot is false because the fragment framework adds the returned view itself.
    parentView = inflater.inflate(getLayoutId(), container, false);
    unbinder = ButterKnife.bind(this, parentView);
    return parentView;
  }

  /**
   * Empty hook run before inflation; subclasses override it for setup that must precede the
   * layout.
   */
  public void beforeSetContentView(Bundle savedInstanceState) {

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Created here rather than in onCreateView, so calling showProgressDialog or
    // dismissProgressDialog before onViewCreated throws NullPointerException.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setCancelable(true);
    afterSetContentView(savedInstanceState);

  }

  public abstract void afterSetContentView(Bundle savedInstanceState);

  public abstract int getLayoutId();

  public View getParentView() {
    return parentView;
  }

  @Override
  public void onDestroyView() {
    // A dialog still showing would outlive the activity's window.
    progressDialog.dismiss();
    super.onDestroyView();
    unbinder.unbind();
  }

  public void startActivity(Class<?> clazz) {
    startActivity(new Intent(getContext(), clazz));
  }

  public void startActivity(Class<?> clazz, int requestCode) {
    // The result is delivered to this fragment's onActivityResult; unlike the activity version
    // there is no callback.
    startActivityForResult(new Intent(getContext(), clazz), requestCode);
  }

  public void showProgressDialog(String message) {
    // Returns without showing when the fragment is detached, since the dialog's window needs a
    // live activity.
    if (getActivity() == null) {
      return;
    }
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  public void showProgressDialog() {
    showProgressDialog("加载中...");
  }

  public void dismissProgressDialog() {
    progressDialog.dismiss();
  }

  public void showOne(String msg) {
    if (getContext() != null) {
      ToastUtil.showOne(getContext(), msg);
    }
  }

  public float getDimension(int resId) {
    return getResources().getDimension(resId);
  }

  public String getEditString(EditText editText) {
    return editText.getText().toString().trim();
  }

  public void spm(String msg) {
    LogPlus.e("spm", msg);
  }
}
