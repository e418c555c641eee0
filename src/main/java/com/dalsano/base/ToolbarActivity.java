package com.dalsano.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.util.ViewHelper;
import com.dalsano.views.ProgressBarDialog;
import com.appbeat.aletrevino.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.Locale;

import fonts.typeface.util.TypefaceUtil;

/**
 * Base activity that installs the toolbar with a centred custom title view and applies the saved
 * language when created.
 */
public class ToolbarActivity extends AppCompatActivity {
	public static final String TAG = "b";
	private TextView titleView;
	private ProgressBarDialog loadingDialog = null;
	private AlertDialog alertDialog = null;

	/**
	 * Any exception during toolbar setup is caught, so a layout without R.id.toolbar leaves the
	 * screen without a custom title instead of crashing.
	 */
	public void setToolbarTitle(String title) {
		try {
			Toolbar toolbar = findViewById(R.id.toolbar);
			ViewGroup.LayoutParams params = toolbar.getLayoutParams();

			int actionBarHeight = (int) getResources().getDimension(com.appbeat.aletrevino.R.dimen.actionbar_height);
			params.height = actionBarHeight;
			toolbar.setLayoutParams(params);

			setSupportActionBar(toolbar);

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setHomeAsUpIndicator(new IconDrawable(this, MaterialIcons.md_arrow_back).colorRes(com.appbeat.aletrevino.R.color.navIconsColor).actionBarSize());
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);

				// titleView must be assigned before setTitle below, because the overridden
				// setTitle writes to it only when it is non-null.
				titleView = new TextView(this);
				ActionBar.LayoutParams titleViewLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
				titleViewLayoutParams.gravity = Gravity.CENTER;
				titleView.setGravity(Gravity.CENTER);
				titleView.setMaxEms(15);
				ViewHelper.from(this).addTitleView(titleView, TypefaceUtil.REGULAR);

				actionBar.setCustomView(titleView, titleViewLayoutParams);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.appbeat.aletrevino.R.dimen.font_18));
				titleView.setTextColor(ContextCompat.getColor(this, com.appbeat.aletrevino.R.color.actionbar_title));
				if (!AppUtils.isNullOrEmpty(title)) {
					// The title is padded with two spaces on each side; a null or empty title
					// leaves the text unset.
					setTitle("  " + title + "  ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = new ProgressBarDialog(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hideLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the device language when no "language" preference is stored.
		String language = PrefsHelper.getInstance(this).getPreferences().getString("language", Locale.getDefault().getLanguage());
		AppUtils.setAppLocale(this, language);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setTitle(int titleId) {
		// titleView stays null until setToolbarTitle has run with an action bar, so earlier calls
		// only set the activity title.
		if (titleView != null) {
			titleView.setText(titleId);
		}

		super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}

		super.setTitle(title);
	}
}
