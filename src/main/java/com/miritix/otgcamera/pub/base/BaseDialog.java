/*
 * Base dialog that keeps the constructor's context and, in the same way as the activity base,
 * offers a cancelable progress dialog, a date picker writing yyyy-MM-dd into a TextView, toasts,
 * trimmed text reads and error-level logging. The progress dialog is built in the constructor on
 * that same context.
 */
package com.miritix.otgcamera.pub.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.dlc.commonlibrary.utils.ToastUtil;

import com.licheedev.myutils.LogPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BaseDialog extends Dialog {

  private Context context;

  public BaseDialog(@NonNull Context context, int themeId) {
    super(context, themeId);
    progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(true);
    this.context = context;
  }

  public Activity getActivity() {
    // Casts the constructor's context, so it throws ClassCastException when the dialog was built
    // from a non-Activity context; showDatePickDialog depends on it.
    return (Activity) context;
  }

  /**
   * Declared after the constructor but assigned inside it, so it is set before any helper can run.
   */
  private ProgressDialog progressDialog;

  public void showProgressDialog(String message) {
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  public void showProgressDialog() {
    showProgressDialog("加载中...");
  }

  public void dismissProgressDialog() {
    progressDialog.dismiss();
  }

  /**
   * The picker opens on the current date each time; the chosen day is written back to textView,
   * with a 0-based month shown as "01" for 0.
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
    new DatePickerDialog(getActivity(), dateSetListener,
        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
  }

  public void showOne(String msg) {
    // Uses the Dialog's own getContext rather than the stored context field.
    ToastUtil.showOne(getContext(), msg);
  }

  public String getEditString(EditText editText) {
    return editText.getText().toString().trim();
  }

  public void spm(String msg) {
    // Logs at error level under the tag "showPrintMsg", not "spm" as the other bases do.
    LogPlus.e("showPrintMsg", msg);
  }
}
