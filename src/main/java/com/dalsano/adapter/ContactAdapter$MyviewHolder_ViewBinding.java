/*
 * Fills the contact row holder's four view fields from the row view by resource id, and clears
 * them again on unbind. unbind works once; a further call throws.
 */
package com.dalsano.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewRegular;

public class ContactAdapter$MyviewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.MyviewHolder target;

  public ContactAdapter$MyviewHolder_ViewBinding(ContactAdapter.MyviewHolder target, View source) {
    this.target = target;

    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", ImageView.class);
    // Both text fields must be TextViewRegular in the layout, or the lookup throws.
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextViewRegular.class);
    target.txtContactNo = Utils.findRequiredViewAsType(source, R.id.txt_contactNo, "field 'txtContactNo'", TextViewRegular.class);
    target.llContactRow = Utils.findRequiredViewAsType(source, R.id.ll_contactRow, "field 'llContactRow'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContactAdapter.MyviewHolder target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUser = null;
    target.txtUsername = null;
    target.txtContactNo = null;
    target.llContactRow = null;
  }
}
