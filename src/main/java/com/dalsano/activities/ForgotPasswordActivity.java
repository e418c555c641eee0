/*
 * Screen that sends a password-reset request for the entered username and shows the server's
 * answer. onCreate binds the views and gets the preferences, request manager and validator before
 * initViews sets up the toolbar and keyboard action. Pressing reset, or the keyboard's Go action,
 * validates the username, posts to user/forgotpassword and keeps the returned request id;
 * onResponse and onError act only on callbacks carrying that id. The activity is a request-manager
 * listener between onStart and onStop.
 */
package com.dalsano.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.base.BaseActivity;
import com.dalsano.model.LoginResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.FormValidator;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.EditTextRegular;
import com.dalsano.widgets.TextViewBold;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

public class ForgotPasswordActivity extends BaseActivity implements ResponseListener {
    private String TAG = ForgotPasswordActivity.class.getSimpleName();
    private RequestManager requestManager = null;
    private FormValidator validator;
    /**
     * Id of the last reset request sent; -1 until the first send, and used to ignore callbacks for
     * other requests on the shared manager.
     */
    private int requestId = -1;
    private SharedPreferences prefs = null;
    private boolean formValid = true;
    @BindView(R.id.btnReset)
    TextViewBold btnReset;
    @BindView(R.id.edtUserName)
    EditTextRegular edtUserName;
    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.txt_skip)
    TextViewRegular txtSkip;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.input_layout_username)
    TextInputLayout inputLayoutUsername;

    private void initViews()
    {
        tvTitle.setText(getString(R.string.forgot_password));
        tvBack.setImageDrawable(new IconDrawable(this,MaterialIcons.md_keyboard_backspace).colorRes(R.color.navIconsColor).actionBarSize());
        edtUserName.setSelected(true);

        // The Go key reuses the button's click path through performClick, so validation and
        // sending stay in one place; returning false leaves the editor's default handling in
        // place.
        edtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_GO:
                        findViewById(R.id.btnReset).performClick();
                }
                return false;
            }
        });
    }

    @Override
    public void onResponse(int requestId, String response) {
        try
        {
            // Empty responses and responses for other request ids are dropped without any dialog.
            if(!AppUtils.isNullOrEmpty(response) && requestId == this.requestId) {
                Gson gson = new Gson();
                LoginResponse result = gson.fromJson(response, LoginResponse.class);
                if (result != null) {
                    // Status 1 clears the field and shows a non-cancelable dialog whose OK closes
                    // the screen; statuses 0, 2 and 3 show the message in a plain alert; any other
                    // status, or a null parse result, shows nothing.
                    if (result.getStatus() == 1) {
                        edtUserName.setText("");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                        builder.setCancelable(false);
                        builder.setMessage(result.getMessage());
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog dlg = builder.create();
                        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dlg.show();
                    } else if (result.getStatus() == 2) {
                        AppUtils.showAlertDialog(ForgotPasswordActivity.this, "", result.getMessage());
                    } else if (result.getStatus() == 3) {
                        AppUtils.showAlertDialog(ForgotPasswordActivity.this, "", result.getMessage());
                    } else if (result.getStatus() == 0) {
                        AppUtils.showAlertDialog(ForgotPasswordActivity.this, "", result.getMessage());
                    }
                }
            }
        }catch (Exception e)
        {
            // An unparsable response ends here with the generic error.
            e.printStackTrace();
            AppUtils.showAlertDialog(ForgotPasswordActivity.this, getString(R.string.error), getString(R.string.generic_server_down));
        }

    }

    @Override
    public void onError(int requestId, String error) {
        // Errors for other request ids are dropped; the error text is shown as received.
        if(requestId == this.requestId) {
            AppUtils.showAlertDialog(ForgotPasswordActivity.this, getString(R.string.error), error);
        }
    }

    public boolean validateForm() {
        // The check itself lives in FormValidator, which gets the input layout along with the
        // field; the outcome is also kept in formValid.
        formValid = validator.validateUsername(edtUserName, inputLayoutUsername);
        return formValid;
    }

    @OnClick({R.id.btnReset,R.id.tvBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.btnReset:
                Log.d(TAG, "onViewClicked: "+edtUserName.getText().toString().trim());

                // Nothing is sent when validation fails. The username is trimmed for both the log
                // and the request, and the language comes from the language_param preference,
                // falling back to english.
                if(validateForm()) {
                    // Asks the manager to show its progress indicator for this request.
                    requestManager.setShowProgress(true);
                    requestId = requestManager.sendRequest(RequestBuilder.buildMailParams(3,
                            edtUserName.getText().toString().trim(),
                            188,
                            prefs.getString("language_param", "english"),
                            getString(R.string.app_name)), this, TAG, HttpMethod.POST, "user/forgotpassword");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        // All three helpers are set here, before any click or callback can use them.
        prefs = PrefsHelper.getInstance(this).getPreferences();
        requestManager = RequestManager.getInstance();
        validator = new FormValidator(this);
        initViews();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the manager holds this activity as a listener only
        // while it is started.
        requestManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        requestManager.removeListener(this);
    }
}
