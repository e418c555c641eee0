/*
 * Shows the terms or the privacy policy, read as HTML from the app's assets, under a matching
 * toolbar title. The "from" extra chooses the file: "TERMS" in any case gives the terms, any other
 * non-empty value gives the policy, and a missing value leaves the screen empty. The file is read
 * on a background thread while a loading dialog is shown, and the text is posted back to the UI
 * thread. A broadcast receiver turns global notifications into alerts.
 */
package com.dalsano.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends ToolbarActivity {

    private String fromSource;

    public static final String TAG = "TermsActivity";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            fromSource = bundle.getString("from");
        }

        // Without a "from" value no title is set and no content is loaded.
        if (AppUtils.isNullOrEmpty(fromSource)) {
            return;
        }

        String fileName = "";
        if (fromSource.equalsIgnoreCase("TERMS")) {
            setToolbarTitle(getString(R.string.terms));
            fileName = "terms_and_conditions.html";
        } else {
            setToolbarTitle(getString(R.string.policy));
            fileName = "privacy_policy.html";
        }
        loadContent(fileName);
        return;
    }

    private void loadContent(final String fileName) {
        showLoadingDialog();
        final StringBuilder builder = new StringBuilder();
        // Reads off the UI thread; the builder is filled here and read only afterwards, inside the
        // posted runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getAssets().open("files/" + fileName);
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line;
                    // readLine drops the line terminators, so the lines are joined with nothing
                    // between them.
                    while ((line = in.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();
                    inputStream.close();
                    // Views may only be changed on the UI thread, so the text and the closing of
                    // the dialog are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView textView = findViewById(R.id.txtContent);
                            textView.setText(Html.fromHtml(builder.toString()));
                            hideLoadingDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch keeps onStop from failing in that case.
        try {
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra("title");
                String notificationType = intent.getStringExtra("NotificationType");
                // Only "global" notifications are shown, and abortBroadcast stops an ordered
                // broadcast from reaching lower-priority receivers. A missing NotificationType
                // throws and is logged by the catch.
                if (notificationType.equalsIgnoreCase("global")) {
                    showAlert(title, message);
                    abortBroadcast();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLogger.logError(TAG, "BroadcastReceiver : " + ex.toString());
            }
        }
    };

    private void showAlert(String title, String message) {
        // A null or empty message shows no dialog at all.
        if (AppUtils.isNullOrEmpty(message)) {
            return;
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
