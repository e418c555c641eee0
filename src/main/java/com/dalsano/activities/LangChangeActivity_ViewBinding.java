/*
 * Connects LangChangeActivity to its inflated layout: each view is looked up by id under a root
 * view, checked against its field's type and written into the activity's field. The back arrow
 * also gets a listener that calls the activity's no-argument onClick. That clickable view is kept
 * in its own field so unbind can detach the listener later, which also drops the listener's hold
 * on the activity.
 */
package com.dalsano.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;

/**
 * Binds LangChangeActivity's toolbar, the language radio buttons and the back arrow's click handler;
 * unbind() clears them and may be called only once.
 */
public class LangChangeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it is what makes a second unbind fail.
   */
  private LangChangeActivity target;

  private View tvBackView;

  /**
   * Uses the window's decor view as the root, so it can only find the views once setContentView
   * has run.
   */
  public LangChangeActivity_ViewBinding(LangChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LangChangeActivity_ViewBinding(final LangChangeActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails here with an exception whose text names the field and method, instead of
    // leaving a null field to fail later.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", ImageView.class);
    tvBackView = view;
    // ButterKnife's debouncing listener filters rapid repeat taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.txtSkip = Utils.findRequiredViewAsType(source, R.id.txt_skip, "field 'txtSkip'", TextViewRegular.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewtoolbar.class);
    target.toolbarMain = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbarMain'", Toolbar.class);
    target.rbEnglish = Utils.findRequiredViewAsType(source, R.id.rbEnglish, "field 'rbEnglish'", RadioButton.class);
    target.rbSpanish = Utils.findRequiredViewAsType(source, R.id.rbSpanish, "field 'rbSpanish'", RadioButton.class);
    target.rbJapanese = Utils.findRequiredViewAsType(source, R.id.rbJapanese, "field 'rbJapanese'", RadioButton.class);
    target.rbKorean = Utils.findRequiredViewAsType(source, R.id.rbKorean, "field 'rbKorean'", RadioButton.class);
    target.rbChinese = Utils.findRequiredViewAsType(source, R.id.rbChinese, "field 'rbChinese'", RadioButton.class);
    target.rbPortuguese = Utils.findRequiredViewAsType(source, R.id.rbPortuguese, "field 'rbPortuguese'", RadioButton.class);
    target.rgLanguage = Utils.findRequiredViewAsType(source, R.id.rg_Language, "field 'rgLanguage'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    LangChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.txtSkip = null;
    target.tvTitle = null;
    target.toolbarMain = null;
    target.rbEnglish = null;
    target.rbSpanish = null;
    target.rbJapanese = null;
    target.rbKorean = null;
    target.rbChinese = null;
    target.rbPortuguese = null;
    target.rgLanguage = null;

    // Runs after the fields are cleared; removing the listener releases the anonymous class's
    // reference to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
