package com.dalsano.util;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.widget.EditText;

import com.appbeat.aletrevino.R;

/**
 * Checks the sign-in, sign-up and reset forms; shows what is wrong on the field's TextInputLayout.
 */
public class FormValidator {

    private final Context context;

    public FormValidator(Context context) {
        this.context = context;
    }

    public boolean validateName(EditText field, TextInputLayout layout) {
        return check(!field.getText().toString().trim().isEmpty(), field, layout, R.string.err_msg_name);
    }

    public boolean validateUsername(EditText field, TextInputLayout layout) {
        return check(!field.getText().toString().trim().isEmpty(), field, layout, R.string.err_msg_username);
    }

    public boolean validateEmail(EditText field, TextInputLayout layout) {
        return check(Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches(), field, layout, R.string.err_msg_email);
    }

    public boolean validatePassword(EditText field, TextInputLayout layout) {
        return check(!field.getText().toString().isEmpty(), field, layout, R.string.err_msg_password);
    }

    private boolean check(boolean valid, EditText field, TextInputLayout layout, int errorId) {
        if (valid) {
            layout.setErrorEnabled(false);
        } else {
            layout.setError(context.getString(errorId));
            field.requestFocus();
        }
        return valid;
    }
}
