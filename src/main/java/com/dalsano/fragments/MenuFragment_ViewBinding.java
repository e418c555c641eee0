/*
 * Wires a MenuFragment to its inflated layout. The constructor looks up thirteen views by id and
 * stores each in the matching fragment field. It also gives nine of them a click listener that
 * forwards every tap to the fragment's single onClick(View). The constructor must run after the
 * layout is inflated and before the fragment touches those fields. unbind is a one-way teardown
 * that nulls the fields and detaches the listeners, and it may be called only once per instance.
 */
package com.dalsano.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewBoldTwo;
import com.makeramen.roundedimageview.RoundedImageView;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as its already-cleared marker.
   */
  private MenuFragment target;

  /**
   * Each clickable view is also kept in its own field, apart from the fragment's field, so unbind
   * can still remove its listener after the fragment's references have been nulled.
   */
  private View viewTxtProfileEdit;

  private View viewTxtHome;

  private View viewTxtArtist;

  private View viewTxtSubscribe;

  private View viewTxtInviFriend;

  private View viewTxtSetting;

  private View viewTxtHelpAndSupport;

  private View viewTxtLogout;

  private View viewIbClose;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup: the plain view is found first so the same instance can be
    // cast into the fragment field, remembered here and given a listener.
    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from source or the view has another type, so a layout mismatch surfaces at bind time
    // rather than as a later null.
    target.idImgProfileImage = Utils.findRequiredViewAsType(source, R.id.idImgProfileImage, "field 'idImgProfileImage'", RoundedImageView.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextViewBoldTwo.class);
    view = Utils.findRequiredView(source, R.id.txt_profileEdit, "field 'txtProfileEdit' and method 'onClick'");
    target.txtProfileEdit = Utils.castView(view, R.id.txt_profileEdit, "field 'txtProfileEdit'", TextViewBoldTwo.class);
    viewTxtProfileEdit = view;
    // The anonymous listener captures target, which is why unbind has to clear it.
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners call the same method, so the fragment has to tell the views apart by
        // v.getId().
        target.onClick(v);
      }
    });
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_home, "field 'txtHome' and method 'onClick'");
    target.txtHome = Utils.castView(view, R.id.txt_home, "field 'txtHome'", TextViewBoldTwo.class);
    viewTxtHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_Artist, "field 'txtArtist' and method 'onClick'");
    target.txtArtist = Utils.castView(view, R.id.txt_Artist, "field 'txtArtist'", TextViewBoldTwo.class);
    viewTxtArtist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_subscribe, "field 'txtSubscribe' and method 'onClick'");
    target.txtSubscribe = Utils.castView(view, R.id.txt_subscribe, "field 'txtSubscribe'", TextViewBoldTwo.class);
    viewTxtSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_inviFriend, "field 'txtInviFriend' and method 'onClick'");
    target.txtInviFriend = Utils.castView(view, R.id.txt_inviFriend, "field 'txtInviFriend'", TextViewBoldTwo.class);
    viewTxtInviFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_setting, "field 'txtSetting' and method 'onClick'");
    target.txtSetting = Utils.castView(view, R.id.txt_setting, "field 'txtSetting'", TextViewBoldTwo.class);
    viewTxtSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_help_and_support, "field 'txtHelpAndSupport' and method 'onClick'");
    target.txtHelpAndSupport = Utils.castView(view, R.id.txt_help_and_support, "field 'txtHelpAndSupport'", TextViewBoldTwo.class);
    viewTxtHelpAndSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.idLnrHelpAndSupport = Utils.findRequiredViewAsType(source, R.id.idLnrHelpAndSupport, "field 'idLnrHelpAndSupport'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_logout, "field 'txtLogout' and method 'onClick'");
    target.txtLogout = Utils.castView(view, R.id.txt_logout, "field 'txtLogout'", TextViewBoldTwo.class);
    viewTxtLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close button is cast to ImageView, so ib_close must be an ImageView or a subclass such
    // as ImageButton, or binding fails here.
    view = Utils.findRequiredView(source, R.id.ib_close, "field 'ibClose' and method 'onClick'");
    target.ibClose = Utils.castView(view, R.id.ib_close, "field 'ibClose'", ImageView.class);
    viewIbClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the lines below still reach the fragment
    // while a repeated unbind fails fast.
    MenuFragment target = this.target;
    // A second call throws rather than silently succeeding, because every field below has already
    // been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's references lets the detached view hierarchy be collected while the
    // fragment instance itself lives on.
    target.idImgProfileImage = null;
    target.txtUsername = null;
    target.txtProfileEdit = null;
    target.llProfile = null;
    target.txtHome = null;
    target.txtArtist = null;
    target.txtSubscribe = null;
    target.txtInviFriend = null;
    target.txtSetting = null;
    target.txtHelpAndSupport = null;
    target.idLnrHelpAndSupport = null;
    target.txtLogout = null;
    target.ibClose = null;

    // Removing each listener breaks the link from view to fragment held by the anonymous classes,
    // and the saved view reference is then dropped as well.
    viewTxtProfileEdit.setOnClickListener(null);
    viewTxtProfileEdit = null;
    viewTxtHome.setOnClickListener(null);
    viewTxtHome = null;
    viewTxtArtist.setOnClickListener(null);
    viewTxtArtist = null;
    viewTxtSubscribe.setOnClickListener(null);
    viewTxtSubscribe = null;
    viewTxtInviFriend.setOnClickListener(null);
    viewTxtInviFriend = null;
    viewTxtSetting.setOnClickListener(null);
    viewTxtSetting = null;
    viewTxtHelpAndSupport.setOnClickListener(null);
    viewTxtHelpAndSupport = null;
    viewTxtLogout.setOnClickListener(null);
    viewTxtLogout = null;
    viewIbClose.setOnClickListener(null);
    viewIbClose = null;
  }
}
