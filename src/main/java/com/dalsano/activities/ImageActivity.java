/*
 * Shows a screen titled with the comment title string. onCreate sets the layout and binds the
 * toolbar, message list, comment field, send button and root layout with ButterKnife, then
 * initViews sets the title.
 */
package com.dalsano.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appbeat.aletrevino.R;
import com.dalsano.widgets.CustomEditText;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;

public class ImageActivity extends AppCompatActivity {
    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.txt_skip)
    TextViewRegular txtSkip;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    @BindView(R.id.et_comment)
    CustomEditText etComment;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    /**
     * Runs after binding; touching tvTitle earlier would hit a null field.
     */
    private void initViews()
    {
        tvTitle.setText(R.string.comment_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Binding must come after setContentView and before initViews, which reads tvTitle.
        ButterKnife.bind(this);
        initViews();
    }
}
