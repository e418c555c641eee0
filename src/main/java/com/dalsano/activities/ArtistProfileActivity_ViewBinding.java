/*
 * Connects ArtistProfileActivity's annotated fields to views in its layout and clears them again.
 * The one-argument constructor binds against the window's decor view. The two-argument one looks
 * up each required view in source, assigns the activity's fields, and routes the close button's
 * clicks to the activity's onClick through a DebouncingOnClickListener. unbind clears those fields
 * and the click listener, and it may run only once.
 */
package com.dalsano.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewSemiBoldTwo;

public class ArtistProfileActivity_ViewBinding implements Unbinder {
  private ArtistProfileActivity target;

  private View view2131230945;

  public ArtistProfileActivity_ViewBinding(ArtistProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArtistProfileActivity_ViewBinding(final ArtistProfileActivity target, View source) {
    this.target = target;

    View view;
    target.ivArtitsPro = Utils.findRequiredViewAsType(source, R.id.iv_artitsPro, "field 'ivArtitsPro'", ImageView.class);
    target.txtArtistAboutMe = Utils.findRequiredViewAsType(source, R.id.txtArtistAboutMe, "field 'txtArtistAboutMe'", TextViewSemiBoldTwo.class);
    view = Utils.findRequiredView(source, R.id.ib_close, "field 'ibClose' and method 'onClick'");
    target.ibClose = Utils.castView(view, R.id.ib_close, "field 'ibClose'", ImageView.class);
    // Kept so that unbind can detach the click listener from the same view.
    view2131230945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistProfileActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtitsPro = null;
    target.txtArtistAboutMe = null;
    target.ibClose = null;

    view2131230945.setOnClickListener(null);
    view2131230945 = null;
  }
}
