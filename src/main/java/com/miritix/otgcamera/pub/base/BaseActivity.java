/*
 * Base for the app's activities: onCreate runs beforeSetContentView, sets the layout, installs the
 * Fragmentation settings, binds ButterKnife views and then calls the subclass's
 * afterSetContentView, so subclasses only supply a layout id and post-layout setup. The progress
 * dialog built in beforeSetContentView is shared by the show and dismiss helpers and dismissed in
 * onDestroy. A single stored request code and callback link the startActivity overloads to
 * onActivityResult. Every resource lookup passes through toModifyResource, and permission results
 * and teardown are forwarded to the PermissionUtil singleton.
 */
package com.miritix.otgcamera.pub.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.dlc.commonlibrary.utils.ToastUtil;

import com.miritix.kira.kiralibrary.tools.StatusBarUtil;
import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.mInterface.ActivityResultCallback;
import com.miritix.otgcamera.pub.util.DarkStatusTextColorUtil;
import com.licheedev.adaptscreen.AdaptScreenEx;
import com.licheedev.myutils.LogPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends SupportActivity {

  private ProgressDialog progressDialog;
  private Unbinder unbinder;

  private int requestCode;
  private ActivityResultCallback resultCallback;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    spm("onCreate");
    // Runs before setContentView so the progress dialog exists before any subclass code and the
    // status bar is styled before the layout is drawn.
    beforeSetContentView(savedInstanceState);

    // A layout id of 0 skips setContentView, leaving the subclass to set its own content.
    if (getLayoutId() != 0) {
      setContentView(getLayoutId());
    }

    Fragmentation.builder().stackViewMode(Fragmentation.BUBBLE).debug(false).install();
    // Binding must follow setContentView, or ButterKnife finds no views; the returned Unbinder is
    // released in onDestroy.
    unbinder = ButterKnife.bind(this);
    afterSetContentView(savedInstanceState);
  }

  /**
   * 功能作用：防止重复堆栈添加
   */
  public <T extends ISupportFragment> void loadRootFragment(int containerId,
      Class<T> toFragmentClass, BaseFragment toFragment) {
    // Loads the fragment only when no fragment of toFragmentClass is already present, so a
    // recreated activity does not stack a second root.
    if (findFragment(toFragmentClass) == null) {
      loadRootFragment(containerId, toFragment);
    }
  }

  public void startFragment(BaseFragment fragment) {
    start(fragment);
  }

  /**
   * Subclasses overriding this must call super, or progressDialog stays null and the dialog
   * helpers and onDestroy throw NullPointerException.
   */
  public void beforeSetContentView(Bundle savedInstanceState) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(true);
    StatusBarUtil
        .setTranslucentForImageViewInFragment(this, 0, null);
    final DarkStatusTextColorUtil utils = new DarkStatusTextColorUtil();
    utils.setDarkStatusTextColor(this, true);

  }

  public abstract void afterSetContentView(Bundle savedInstanceState);

  public abstract int getLayoutId();

  /**
   * Because every getResources call, including the framework's own, goes through here, any change
   * in toModifyResource applies to all layouts and dimensions of the activity.
   */
  @Override
  public Resources getResources() {
    Resources resources = super.getResources();
    return toModifyResource(resources);
  }

  /**
   * 修改资源调用
   *
   * @param resources 源资源
   */
  protected Resources toModifyResource(Resources resources){
    // Subclasses override this to change or skip the AdaptScreenEx.adaptShorter adjustment with
    // 1080.
    return AdaptScreenEx.adaptShorter(resources, 1080);
  }

  @Override
  protected void onDestroy() {
    // A dialog still showing would outlive the activity's window.
    progressDialog.dismiss();
    super.onDestroy();
    unbinder.unbind();
    PermissionUtil.getInstance(getApplicationContext()).onDestroy();
  }

  public void startActivity(Class<?> clazz) {
    startActivity(new Intent(getApplicationContext(), clazz));
  }

  /**
   * Only one pending request is kept: a later call replaces the earlier request code and callback,
   * so only the latest request can reach its callback.
   */
  public void startActivity(Class<?> clazz, int requestCode, ActivityResultCallback callback) {
    this.requestCode = requestCode;
    this.resultCallback = callback;
    startActivityForResult(new Intent(getApplicationContext(), clazz), requestCode);
  }

  public void startActivity(Intent intent, int requestCode, ActivityResultCallback callback) {
    this.requestCode = requestCode;
    this.resultCallback = callback;
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionUtil.getInstance(getApplicationContext())
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The callback fires only for RESULT_OK and a request code equal to the stored one; it is not
    // cleared afterwards, so a repeat result with the same code calls it again.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == this.requestCode && resultCallback != null) {
        resultCallback.onResult(data);
      }
    }
  }

  /**
   * The message is updated even after destruction, but show is skipped then.
   */
  public void showProgressDialog(String message) {
    progressDialog.setMessage(message);
    if (!isDestroyed()) {
      progressDialog.show();
    }
  }

  public void showProgressDialog() {
    showProgressDialog(getString(R.string.loading));
  }

  public void dismissProgressDialog() {
    progressDialog.dismiss();
  }

  public float getDimension(int resId) {
    return getResources().getDimension(resId);
  }

  public void showOne(String msg) {
    ToastUtil.showOne(getApplicationContext(), msg);
  }

  public String getEditString(EditText editText) {
    return editText.getText().toString().trim();
  }

  public String getTextString(TextView textView) {
    return textView.getText().toString().trim();
  }

  public void spm(String msg) {
    LogPlus.e("spm", msg);
  }

  /**
   * Each call builds a new Calendar at the current time, so the picker always opens on today
   * rather than on the TextView's text. Calendar and DatePicker both count months from 0, so the
   * month passes straight through, and month 0 is formatted as "01" in yyyy-MM-dd.
   */
  public void showDatePickDialog(final TextView textView) {
    final SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
    final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month,
                            int dayOfMonth) {
        dateAndTime.set(Calendar.YEAR, year);
        dateAndTime.set(Calendar.MONTH, month);
        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        textView.setText(myFmt.format(dateAndTime.getTime()));
      }
    };
    new DatePickerDialog(this, dateSetListener,
        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
  }

  /**
   * 1中文，3其他
   */
  public int getLanguageType() {
    // Locale.equals compares language, country and variant, so only these three exact locales give
    // 1; en_US, for example, returns 3.
    Locale curLocale = getResources().getConfiguration().locale;
    if (curLocale.equals(Locale.CHINESE) || curLocale
        .equals(Locale.SIMPLIFIED_CHINESE) || curLocale
        .equals(Locale.TAIWAN)) {
      return 1;
    } else {
      return 3;
    }
  }

  /**
   * @param b 单位是b，将它转成 XXX KB
   */
  public String bToKbStr(long b) {
    // Divides by 1024f before rounding to 2 places with UsualTools.stayPoint, so 1536 bytes
    // becomes 1.5 before formatting.
    return UsualTools.stayPoint(b / 1024f, 2) + " KB";
  }

}
