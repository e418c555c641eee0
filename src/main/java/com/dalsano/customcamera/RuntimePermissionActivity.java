package com.dalsano.customcamera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.appbeat.aletrevino.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for runtime permissions on behalf of a fragment and reports whether all of them ended up
 * granted. The outcome is the boolean extra "requested_permission".
 */
public class RuntimePermissionActivity extends AppCompatActivity {

    /**
     * Keeps only permissions not yet granted, in their original order.
     */
    private ArrayList<String> filterDeniedPermissions(ArrayList<String> requestedPermission) {
        ArrayList<String> filtered = new ArrayList<>(requestedPermission.size());

        for (String permission : requestedPermission) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                filtered.add(permission);
            }
        }

        return filtered;
    }

    /**
     * The first permission is required, and a null varargs array counts as none. The fragment
     * receives the outcome in onActivityResult under requestCode.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String permission, String... permissions) {
        Intent intent = new Intent(fragment.getActivity(), RuntimePermissionActivity.class);

        int length = permissions != null ? permissions.length : 0;
        ArrayList<String> requestedPermission = new ArrayList<>(length + 1);
        requestedPermission.add(permission);
        if (permissions != null) {
            requestedPermission.addAll(Arrays.asList(permissions));
        }

        intent.putStringArrayListExtra("requested_permission", requestedPermission);

        fragment.startActivityForResult(intent, requestCode);
    }
    private void showRationaleDialog(String message, final String[] permissions) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        dialogBuilder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The answer comes from the permission request, so closing this dialog
                        // must not finish with false.
                        ((Dialog) dialogInterface).setOnDismissListener(null);
                        requestPermissionsFromUser(permissions);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finishWithResult(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finishWithResult(false);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finishWithResult(false);
                    }
                })
                .create()
                .show();
    }

    /**
     * The result code is always RESULT_OK, so callers must read the boolean extra to learn whether
     * access was granted.
     */
    private void finishWithResult(boolean granted) {
        Intent intent = new Intent();
        intent.putExtra("requested_permission", granted);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void requestPermissionsFromUser(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * Keeps permissions for which the platform reports that an explanation should be shown.
     */
    private ArrayList<String> filterRationaleNeeded(ArrayList<String> permissions) {
        ArrayList<String> filtered = new ArrayList<>(permissions.size());

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                filtered.add(permission);
            }
        }

        return filtered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> requestedPermission = getIntent().getStringArrayListExtra("requested_permission");
        requestedPermission = filterDeniedPermissions(requestedPermission);

        ArrayList<String> permissionsNeedRationale = filterRationaleNeeded(requestedPermission);
        // The message starts with the string resource and appends every rationale permission after
        // the first, separated by commas. Choosing Ok requests all still-denied permissions, not
        // only those needing rationale.
        if (!permissionsNeedRationale.isEmpty()) {
            String message = getString(R.string.squarecamera__request_write_storage_permission_text);
            for (int i = 1, len = permissionsNeedRationale.size(); i < len; i++) {
                message += ", " + permissionsNeedRationale.get(i);
            }
            showRationaleDialog(message, requestedPermission.toArray(new String[requestedPermission.size()]));
        } else if (!requestedPermission.isEmpty()) {
            requestPermissionsFromUser(requestedPermission.toArray(new String[requestedPermission.size()]));
        } else {
            // Everything is already granted, so the activity finishes at once with true and the
            // user sees no prompt.
            finishWithResult(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the default handling and leave the activity open.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // A single denial makes the result false; so does an empty array, an interrupted request.
        boolean result = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        finishWithResult(result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setVisible(true);
    }
}
