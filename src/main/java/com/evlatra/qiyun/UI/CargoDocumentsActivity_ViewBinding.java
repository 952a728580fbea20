/*
 * Connects CargoDocumentsActivity's view fields and click handlers to its layout, and releases
 * them again on unbind. The constructor finds each view by ID inside source and writes it straight
 * into the target's fields, so those fields cannot be private. The header's left view calls
 * back(). Both the save and the submit buttons call the same click(View) method, which receives
 * the clicked view and must tell the two apart by its ID. The three clickable views are kept in
 * fields so that unbind can detach their listeners. unbind then nulls every field it set and
 * throws if it is called a second time.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;

public class CargoDocumentsActivity_ViewBinding implements Unbinder {
  private CargoDocumentsActivity target;

  /**
   * Only the clickable views are stored here. The other views are reached through the target's own
   * fields and need no listener cleanup.
   */
  private View headerLeftView;
  private View saveView;
  private View submitView;

  @UiThread
  public CargoDocumentsActivity_ViewBinding(final CargoDocumentsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the ID, and the quoted description names the
    // field in the error. A layout change that drops any of these views therefore fails as soon as
    // the binding is created.
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    target.tvHeaderCenter = Utils.findRequiredViewAsType(source, R.id.tv_header_center, "field 'tvHeaderCenter'", TextView.class);
    // One lookup serves two purposes: the view fills tvHeaderLeft and also gets the back()
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_header_left, "field 'tvHeaderLeft' and method 'back'");
    target.tvHeaderLeft = Utils.castView(view, R.id.tv_header_left, "field 'tvHeaderLeft'", TextView.class);
    headerLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    target.layoutScene = Utils.findRequiredViewAsType(source, R.id.layout_scene, "field 'layoutScene'", LinearLayout.class);
    target.tvScene = Utils.findRequiredViewAsType(source, R.id.tv_scene, "field 'tvScene'", TextView.class);
    target.rvScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rvScene'", RecyclerView.class);
    target.rvWeightList = Utils.findRequiredViewAsType(source, R.id.rv_weighing_list, "field 'rvWeightList'", RecyclerView.class);
    target.tvConfirmation = Utils.findRequiredViewAsType(source, R.id.tv_confirmation, "field 'tvConfirmation'", TextView.class);
    target.layoutWeight = Utils.findRequiredViewAsType(source, R.id.layout_weight, "field 'layoutWeight'", LinearLayout.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'etWeight'", EditText.class);
    target.layoutConfirmation = Utils.findRequiredViewAsType(source, R.id.layout_confirmation, "field 'layoutConfirmation'", LinearLayout.class);
    target.rvConfirmation = Utils.findRequiredViewAsType(source, R.id.rv_confirmation, "field 'rvConfirmation'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_save, "method 'click'");
    saveView = view;
    // Debounced, so a quick double tap on save produces one call to click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_submit, "method 'click'");
    submitView = view;
    // It passes its own view, so click can separate submit from save although both use the same
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CargoDocumentsActivity target = this.target;
    // target becomes null on the first unbind, so any later call fails here instead of clearing
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared on the local copy, because this.target is already null.
    target.layoutHeader = null;
    target.tvHeaderCenter = null;
    target.tvHeaderLeft = null;
    target.layoutScene = null;
    target.tvScene = null;
    target.rvScene = null;
    target.rvWeightList = null;
    target.tvConfirmation = null;
    target.layoutWeight = null;
    target.tvWeight = null;
    target.etWeight = null;
    target.layoutConfirmation = null;
    target.rvConfirmation = null;

    // Removing the listeners drops the anonymous listeners' references to the old activity.
    // Nulling the fields then leaves nothing for a later unbind to detach.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
