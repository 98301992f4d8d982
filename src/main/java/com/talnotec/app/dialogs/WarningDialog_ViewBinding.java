/*
 * Finds the two delete buttons by id, stores them in WarningDialog's fields, and routes their
 * clicks to confirmDeleteAction and cancelDeleteAction. The views are also kept here, so unbind
 * can remove the listeners as well as clear the target's fields. Clicks pass through
 * DebouncingOnClickListener, which drops a click that arrives right after another one.
 */
package com.talnotec.app.dialogs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class WarningDialog_ViewBinding implements Unbinder {
  private WarningDialog target;

  private View viewConfirmDelete;

  private View viewCancelDelete;

  @UiThread
  public WarningDialog_ViewBinding(WarningDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningDialog_ViewBinding(final WarningDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; castView checks the type separately, because
    // the same view also needs a listener.
    view = Utils.findRequiredView(source, R.id.delete_yes, "field 'confirmDelete' and method 'confirmDeleteAction'");
    target.confirmDelete = Utils.castView(view, R.id.delete_yes, "field 'confirmDelete'", Button.class);
    viewConfirmDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmDeleteAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_cancel, "field 'cancelDelete' and method 'cancelDeleteAction'");
    target.cancelDelete = Utils.castView(view, R.id.delete_cancel, "field 'cancelDelete'", Button.class);
    viewCancelDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelDeleteAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmDelete = null;
    target.cancelDelete = null;

    // The listeners capture target, so removing them stops the views from keeping the dialog
    // reachable.
    viewConfirmDelete.setOnClickListener(null);
    viewConfirmDelete = null;
    viewCancelDelete.setOnClickListener(null);
    viewCancelDelete = null;
  }
}
