/*
 * Connects an EditActivity to its layout. The constructor finds both input fields by id and stores
 * them on the activity, then wires clicks on the header back and submit views to finishActivity
 * and submitContent. unbind reverses this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomKeyboardEditText;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  /**
   * Kept, like viewHeaderRight, so unbind can remove the click listener attached here.
   */
  private View viewHeaderLeft;

  private View viewHeaderRight;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    // If the id is absent from source, the lookup fails and its error message uses the quoted
    // description.
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mCetContent = Utils.findRequiredViewAsType(source, R.id.cet_content, "field 'mCetContent'", CustomKeyboardEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_header_left, "method 'finishActivity'");
    viewHeaderLeft = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap does not
    // finish or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_right, "method 'submitContent'");
    viewHeaderRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitContent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    target.mEtContent = null;
    target.mCetContent = null;

    viewHeaderLeft.setOnClickListener(null);
    viewHeaderLeft = null;
    viewHeaderRight.setOnClickListener(null);
    viewHeaderRight = null;
  }
}
