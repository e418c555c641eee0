/*
 * Support screen showing a contact address and a button that opens an email chooser, with a back
 * icon that returns to the previous screen; ButterKnife binds the views and clicks in onCreate
 * before initViews fills in the texts.
 */
package com.dalsano.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewtoolbar;

public class HelpAndSupportActivity extends AppCompatActivity {
    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.idTxtSupportEmail)
    TextView txtSupportEmail;

    private void initViews()
    {
        txtSupportEmail.setText("support@app.example");
        tvTitle.setText(R.string.sliderdrawer_helpandsupport);
    }

    private void sendSupportEmail()
    {
        // ACTION_SEND with the subject and recipient filled in; the chooser lets the user pick the
        // sending app, and the body is left for them to write.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Help and Support");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
        startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    @OnClick({R.id.tvBack,R.id.idBtnContactUs})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                super.onBackPressed();
                break;
            case R.id.idBtnContactUs:
                sendSupportEmail();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
        // Must follow setContentView, since the binding looks views up in the window.
        ButterKnife.bind(this);
        initViews();
    }
}
