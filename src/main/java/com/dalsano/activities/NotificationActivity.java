/*
 * Shows the notification screen and sets its title. The back icon and the skip text both feed one
 * click handler. Views are filled by ButterKnife right after the layout is inflated.
 */
package com.dalsano.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;

public class NotificationActivity extends AppCompatActivity {

    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.txt_skip)
    TextViewRegular txtSkip;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_mobile)
    ImageView ivMobile;
    @BindView(R.id.txt_desc)
    TextView txtDesc;
    @BindView(R.id.btn_notification)
    Button btnNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Must follow setContentView because binding searches the inflated layout; initTitle must
        // follow binding because tvTitle is null until then.
        ButterKnife.bind(this);
        initTitle();

    }

    private void initTitle() {
        tvTitle.setText(R.string.Notification_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only these two ids reach this method, so the switch has no default case.
     */
    @OnClick({R.id.tvBack, R.id.txt_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                // The toolbar back icon takes the same path as the system back key.
                onBackPressed();
                break;
            case R.id.txt_skip:
                // MainActivity is started without finishing this activity, so pressing back there
                // returns to this screen.
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }
}
