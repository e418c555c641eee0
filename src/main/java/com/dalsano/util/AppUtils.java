/*
 * Static helpers shared across screens. They turn server JSON replies into model and adapter
 * updates, decode, scale, save and delete images under a BoomAppImages folder, build dialogs and
 * system intents, and keep login, subscription and purchase state in SharedPreferences. The class
 * holds almost no state of its own: state lives in the SharedPreferences passed in, the image
 * folders on disk and the OneSignal user tag. Readers and writers must agree on the preference
 * keys: saveLoginSession and clearUserPreferences manage the session keys, the purchase helpers
 * share the JSON list under subscriptionPurchased, and saveSubscriptionFlags,
 * clearSubscriptionFlags and hasNoAds share the ad flags.
 */
package com.dalsano.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.CommentsAdapter;
import com.dalsano.adapter.PostListAdapter;
import com.dalsano.billing.Purchase;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.LoginResponse;
import com.dalsano.model.Comment;
import com.dalsano.model.PurchaseRequest;
import com.dalsano.model.QaSettings;
import com.dalsano.model.Subscription;
import com.dalsano.model.SubscriptionBundles;
import com.dalsano.model.SubscriptionResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class AppUtils {
    /**
     * Reads Status and the flag activity id from a flag or unflag reply and stores the id on the
     * comment. A Status read before a failure is still returned. For example, {"Status":1} with no
     * SubscriptionBundlesResultModel object returns 1 and leaves flagId at 0. Unparsable input
     * returns 0.
     */
    public static int handleCommentFlagResponse(CommentsAdapter adapter, Comment comment, String response) {
        int status = 0;
        try {
            JSONObject result = new JSONObject(response);
            status = result.getInt("Status");
            JSONObject flag = result.getJSONObject("SubscriptionBundlesResultModel");
            comment.setFlagId(flag.getInt("PostFlagActivityID"));

        } catch (Exception e) {
            // Any parse failure, including a missing nested object or id, resets the comment to
            // flag id 0, so showPostOptionsDialog-style checks on getFlagId() > 0 treat it as
            // unflagged.
            comment.setFlagId(0);
        }
        // The adapter is refreshed on both success and failure so the row always shows the flag id
        // just stored; a null adapter is allowed.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        return status;
    }

    /**
     * Bumps the post's share count by exactly one, and only when the reply's Status is 1. Any
     * other status or a parse failure leaves the post and the adapter untouched and returns the
     * status, which is 0 on failure.
     */
    public static int handleCountResponse(PostListAdapter adapter, ChatMessage post, String response) {
        int status = 0;
        try {
            JSONObject result = new JSONObject(response);
            status = result.getInt("Status");
            if (status == 1) {
                post.setShareCount(post.getShareCount() + 1);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Loads an image file, scaling it when either side exceeds maxSize. Returns null for a null or
     * missing file or an undecodable image.
     */
    public static Bitmap decodeScaledBitmap(final File imgFile, final int maxSize) {
        Bitmap sourceBitmap = null;
        FileInputStream in = null;
        if (imgFile != null) {
            try {
                if (imgFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, so no pixel memory is allocated
                    // before the sample size is chosen.
                    options.inJustDecodeBounds = true;
                    in = new FileInputStream(imgFile);
                    BitmapFactory.decodeStream(in, null, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    final int srcWidth = width;
                    final int srcHeight = height;
                    int scale = 1;
                    // The target size is always 1280 on the longer side, whatever maxSize is;
                    // maxSize only decides whether scaling happens and sets the sample size.
                    // Example: 4000x3000 with maxSize 1000 gives scale 4 and a target of 1280x960
                    // (3000*1280/4000).
                    if (width > maxSize || height > maxSize) {
                        final int IMG_DIM = 1280;
                        if (width > height) {
                            // Integer division: 1500 / 1000 gives 1, so an image just over maxSize
                            // is decoded at full size and then only resized by the matrix.
                            scale = width / maxSize;
                            width = IMG_DIM;
                            height = options.outHeight * IMG_DIM / options.outWidth;
                        } else {
                            scale = height / maxSize;
                            width = options.outWidth * IMG_DIM / options.outHeight;
                            height = IMG_DIM;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;
                    // The bounds pass consumed the stream, so a fresh stream is opened for the
                    // real decode; the finally block closes this second one.
                    in.close();
                    in = new FileInputStream(imgFile);
                    // With inSampleSize 4 the 4000x3000 example decodes to about 1000x750, which
                    // the matrix below stretches to 1280x960.
                    sourceBitmap = BitmapFactory.decodeStream(in, null, options);
                    // compare the original dimensions against the target size
                    if (srcWidth != width || srcHeight != height) {
                        try {
                            // Scale factors are computed against the decoded bitmap, not the
                            // source file, because sampling has already shrunk it: 1280 / 1000
                            // gives 1.28.
                            float scaleX = (float) width / (float) (sourceBitmap.getWidth());
                            float scaleY = (float) height / (float) (sourceBitmap.getHeight());
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleX, scaleY);
                            Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
                            // The sampled bitmap is released once the scaled copy exists; the
                            // caller owns only the returned bitmap.
                            sourceBitmap.recycle();
                            return scaledBitmap;
                        } catch (OutOfMemoryError | Exception e) {
                            // If the resize runs out of memory or fails, control falls through and
                            // the unscaled sampled bitmap is returned. A null decode throws a
                            // NullPointerException here and ends with null.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sourceBitmap;
    }

    /**
     * Builds a file Uri for a new PNG named from the current millisecond time. Only the folder is
     * created; the file itself is left for whatever writes to the Uri.
     */
    public static Uri createTempImageUri(Activity activity) {
        String timeStamp = System.currentTimeMillis() + "";
        String imageFileName = "img_temp_" + timeStamp + ".png";
        File storageDir = null;

        try {
            String extState = Environment.getExternalStorageState();

            if (extState.equals(Environment.MEDIA_MOUNTED)) {
                // Uses external storage when it is mounted and otherwise the app's private files
                // directory. saveBitmap and clearImageDirectory choose their folder by the same
                // rule.
                storageDir = new File(Environment.getExternalStorageDirectory() + "/BoomAppImages");
            } else {
                storageDir = new File(activity.getFilesDir() + "/BoomAppImages");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when reading the storage state or the files directory threw. The folder
        // then falls back to one under the system data directory.
        if (storageDir == null) {
            storageDir = new File(Environment.getDataDirectory() + "/BoomAppImages");
        }

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File imageFile = new File(storageDir, imageFileName);
        return Uri.fromFile(imageFile);
    }

    /**
     * Abbreviates counts with a decimal-power suffix. The exponent is floor(log base 1000 of
     * count): 1500 gives exp 1 and "1.5 k", and 2,500,000 gives exp 2 and "2.5 M".
     */
    public static String formatCount(long count) {
        // Values below 1000, negatives and zero included, are returned as plain digits, which also
        // keeps Math.log away from zero and negative input.
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        // The largest long is about 9.2e18, so exp is at most 6 and charAt(5) selects 'E', the
        // last suffix. The decimal separator follows the default locale.
        return String.format("%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    private static boolean enabled;

    /**
     * Log tag used by the error logging in saveBitmap and hideKeyboard and the debug line in
     * isPackagePayload.
     */
    public static String TAG = "Utils";

    /**
     * Writes the bitmap as a PNG into the shared image folder, overwriting any file of the same
     * name. Returns the absolute path on success and null on any failure.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        try {
            File dataDirectory = null;
            try {
                String extState = Environment.getExternalStorageState();
                if (extState.equals(Environment.MEDIA_MOUNTED)) {
                    dataDirectory = new File(Environment.getExternalStorageDirectory() + "/BoomAppImages");
                } else {
                    dataDirectory = new File(context.getFilesDir() + "/BoomAppImages");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dataDirectory == null) {
                dataDirectory = new File(Environment.getDataDirectory() + "/BoomAppImages");
            }

            if (!dataDirectory.exists()) {
                dataDirectory.mkdirs();
            }

            File fileToWrite = new File(dataDirectory, fileName);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(fileToWrite);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, os);
                os.flush();
                // The path is returned from inside the try, but the finally block still closes the
                // stream before the caller gets it.
                return fileToWrite.getAbsolutePath();
            } catch (FileNotFoundException e) {
                AppLogger.logError(TAG, "Exception while trying to save file to internal storage: " + fileToWrite + " " + e);
            } catch (IOException e) {
                AppLogger.logError(TAG, "Exception while trying to flush the output stream" + e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        AppLogger.logError(TAG, "Exception wile trying to close file output stream." + e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one string in another language without changing the caller's Resources: a temporary
     * Resources object is built with the requested locale and display metrics.
     */
    public static String getLocalizedString(Resources resources, WindowManager manager, AssetManager assetManager, int resourceId, String locale) {
        // Works on a copy so that setting the locale on it does not change the configuration
        // object held by the caller's Resources.
        Configuration conf = new Configuration(resources.getConfiguration());
        conf.locale = new Locale(locale);

        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        Resources localizedResources = new Resources(assetManager, metrics, conf);
        String text = localizedResources.getString(resourceId);
        // The shared AssetManager was switched to the given locale; switch it back to the caller's.
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        return text;
    }

    /**
     * Returns the text from the last dot to the end, dot included: "photo.jpg" gives ".jpg". The
     * path must contain a dot; with none, lastIndexOf returns -1 and substring throws.
     */
    public static String getFileExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

    /**
     * Chooses the image for a comment in this order: the title image when isTitle is set and
     * present, then the thumbnail, then the full image URL. The last may itself be null or blank.
     * Values such as "null" count as absent through isNullOrEmpty.
     */
    public static String getPreferredImage(boolean isTitle, Comment model) {
        if (isTitle && !AppUtils.isNullOrEmpty(model.getTitleImageUrl())) {
            return model.getTitleImageUrl();
        } else if (!AppUtils.isNullOrEmpty(model.getThumbnailUrl())) {
            return model.getThumbnailUrl();
        } else {
            return model.getImageUrl();
        }
    }

    /**
     * Flattens one level of nesting: each post is followed directly by its own comments. Replies
     * held inside those comments are not expanded. A null or empty comment list adds nothing after
     * the post.
     */
    public static ArrayList<Comment> flattenList(ArrayList<Comment> posts) {
        ArrayList<Comment> flatList = new ArrayList<>();
        for (Comment post : posts) {
            flatList.add(post);
            if (post.getComments() != null && post.getComments().size() > 0) {
                for (Comment comment : post.getComments()) {
                    flatList.add(comment);
                }
            }
        }
        return flatList;
    }

    /**
     * Starts an image picker whose result comes back to the activity under requestCode. KitKat and
     * later use the document picker filtered to image types.
     */
    public static void openImagePicker(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } else {
            try {
                // Before KitKat the media gallery is tried first. If no activity can take the
                // intent, a chooser offers generic content pickers with the gallery as an extra
                // initial option.
                Intent getIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(getIntent, requestCode);
            } catch (Exception e) {
                try {
                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getIntent.setType("image/*");
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickIntent.setType("image/*");
                    getIntent.getPackage();
                    getIntent.getPackage();
                    Intent chooserIntent = Intent.createChooser(getIntent, "Select Image App");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
                    activity.startActivityForResult(chooserIntent, requestCode);
                } catch (Exception e1) {
                    // Shown only when both launch attempts threw, so a user who cannot pick an
                    // image still gets feedback.
                    showAlertDialog(activity, activity.getString(R.string.error), "No App available to pick image.");
                }
            }
        }
    }

    /**
     * Shows a dialog offering camera or gallery. Both choices launch the same caller-supplied
     * intent, and only the TakeImageFrom_KEY extra differs, so the target activity must read that
     * extra to decide the source.
     */
    public static void showImageSourceDialog(final Activity activity, final Intent intent, final int requestCode) {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.dialog_pickimage);
        Button btnCamera = dialog.findViewById(R.id.btnCamera);
        Button btnGallery = dialog.findViewById(R.id.btnGallery);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        View btnDelete = dialog.findViewById(R.id.btnDelete);
        // The shared layout also has a delete button; it is hidden because this dialog only picks
        // new images.
        btnDelete.setVisibility(View.GONE);

        btnCamera.setText(activity.getString(R.string.take_photo));
        btnGallery.setText(activity.getString(R.string.choose_photo));

        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.putExtra("TakeImageFrom_KEY", "TakeImageFromCamera");
                activity.startActivityForResult(intent, requestCode);
                // The dialog is dismissed after the launch, so it is gone when the caller's
                // activity returns with a result.
                dialog.dismiss();
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.putExtra("TakeImageFrom_KEY", "TakeImageFromGallery");
                activity.startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers flag or unflag for a post. The callback's which index is 0 for the flag action and 1
     * for Cancel. The label reads "UnFlag Post" when the post already has a positive flag id.
     */
    public static void showPostOptionsDialog(Activity activity, ChatMessage post, DialogInterface.OnClickListener callback) {
        String flagText = post.getFlagId() > 0 ? "UnFlag Post" : "Flag Post";
        new android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Post Options")
                .setItems(new CharSequence[]{flagText, "Cancel"}, callback)
                .show();
    }

    /**
     * The dialog cannot be cancelled and has only an OK button, so the callback runs on every way
     * out of it.
     */
    public static void showLoginRequiredDialog(Context activity, DialogInterface.OnClickListener callback) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setCancelable(false);
        builder.setMessage("You Must Be Logged In");
        builder.setPositiveButton(R.string.ok, callback);
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a title-less dialog with a single OK that just dismisses it. A null or whitespace-only
     * message shows nothing.
     */
    public static void showAlertDialog(final Context context, String title, String message) {
        if ((message != null) && message.trim().length() > 0) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the user out locally: credentials and ids are blanked, isLogin and the QA keys are
     * reset, and the cached login reply is dropped. login_type is reset to 1, not 0.
     * artist_user_id, QaInfo, MemberProfile, ArtistProfile and the subscription flags are left as
     * they are.
     */
    public static void clearUserPreferences(SharedPreferences sharedPref) {
        sharedPref.edit().putInt("mymusic", 0).apply();
        sharedPref.edit().putInt("similar_app", 0).apply();

        sharedPref.edit().putInt("login_type", 1).apply();
        sharedPref.edit().putString("fb_id", "").apply();
        sharedPref.edit().putString("fb_email", "").apply();
        sharedPref.edit().putString("user_name", "").apply();
        sharedPref.edit().putString("password", "").apply();
        sharedPref.edit().putInt("user_id", 0).apply();
        // Removes the UserID tag that saveLoginSession set, so pushes targeted at the user stop
        // reaching this device.
        OneSignal.deleteTag("UserID");
        sharedPref.edit().putInt("profile_id", 0).apply();
        sharedPref.edit().putBoolean("isLogin", false).apply();
        sharedPref.edit().putInt("IsQa", 0).apply();
        sharedPref.edit().putString("QaType", "").apply();
        sharedPref.edit().putInt("QaName", 0).apply();

        clearLoginResponse(sharedPref);
    }

    /**
     * Stores the bundles as JSON under kSubscriptionBundlesData. Product ids are lowercased first,
     * in place on the passed objects, so the caller's bundle also changes. A null product id
     * throws.
     */
    public static void saveSubscriptionBundles(SharedPreferences sharedPreferences, SubscriptionBundles subscriptionBundles) {
        for (Subscription subscription : subscriptionBundles.getSubscriptions()) {
            subscription.setProductId(subscription.getProductId().toLowerCase());
        }
        String productsJson = new Gson().toJson(subscriptionBundles);
        sharedPreferences.edit().putString("kSubscriptionBundlesData", productsJson).apply();
    }

    /**
     * Adds an id to the JSON string list under subscriptionPurchased, treating it as a set: an id
     * already present is not added again. A missing key starts from an empty list.
     */
    public static void addPurchasedSubscription(SharedPreferences sharedPreferences, String subscriptionId) {
        String listString = sharedPreferences.getString("subscriptionPurchased", "[]");
        if (listString != null) {
            ArrayList<String> purchasedSubscriptions = new Gson().fromJson(listString, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (purchasedSubscriptions == null)
                purchasedSubscriptions = new ArrayList<>();

            if (!purchasedSubscriptions.contains(subscriptionId)) {
                purchasedSubscriptions.add(subscriptionId);
            }
            String listJson = new Gson().toJson(purchasedSubscriptions);
            if (listJson == null) {
                throw new RuntimeException("listJson should not be null");
            }
            sharedPreferences.edit().putString("subscriptionPurchased", listJson).apply();
        }
    }

    /**
     * Re-saves the session from a fresh login reply, reusing the username and password already
     * stored by an earlier saveLoginSession.
     */
    public static void saveLoginInfo(LoginResponse response,
                                     SharedPreferences sharedPreferences) {

        String username = sharedPreferences.getString("user_name", "");
        String password = sharedPreferences.getString("password", "");
        saveLoginSession(response, sharedPreferences, username, password);
    }

    /**
     * Copies a login reply into preferences. The reply must have at least one user, since the
     * first user is read several times, and a non-null QA settings object. A null username or
     * password throws on trim.
     */
    public static void saveLoginSession(LoginResponse response,
                                        SharedPreferences sharedPreferences, String username, String password) {

        // Rewrites the video quality setting with its current value, or true when it has never
        // been set, so the key always exists after login.
        if (!sharedPreferences.getBoolean("video quality", true)) {
            sharedPreferences.edit().putBoolean("video quality", false).apply();
        } else {
            sharedPreferences.edit().putBoolean("video quality", true).apply();
        }

        ActivityTracker.getInstance().update(response.getActivities(), sharedPreferences);

        sharedPreferences.edit().putString("user_name", username.trim()).apply();
        sharedPreferences.edit().putString("password", password.trim()).apply();
        sharedPreferences.edit().putInt("mymusic", response.getUsers().get(0).getMyMusic()).apply();

        sharedPreferences.edit().putInt("similar_app", response.getUsers().get(0).getSimilarApp()).apply();
        sharedPreferences.edit().putInt("user_id", response.getUsers().get(0).getUserId()).apply();
        sharedPreferences.edit().putBoolean("isPost", true).apply();
        sharedPreferences.edit().putInt("IsQa", response.getIsQa()).apply();
        sharedPreferences.edit().putString("QaType", response.getQaType()).apply();
        sharedPreferences.edit().putInt("QaName", response.getQaName()).apply();

        String qaInfo = new Gson().toJson(response.getQaInfo(), QaSettings.class);
        sharedPreferences.edit().putString("QaInfo", qaInfo).apply();
        sharedPreferences.edit().putString("noAdsSubsProductID", response.getQaInfo().getNoAdsSubsProductId()).apply();
        String productType = response.getProductType();
        sharedPreferences.edit().putString("ProductType_Subscription", productType).apply();
        sharedPreferences.edit().putString("ProductSKUID_Subscription", response.getProductSkuId()).apply();
        sharedPreferences.edit().putString("CognitoPoolId", response.getCognitoPoolId()).apply();
        sharedPreferences.edit().putString("BucketName", response.getBucketName()).apply();

        // Reads back the id written above. apply updates the in-memory preferences at once, so
        // this sees the new value. A user id of 0 is treated as not logged in, and the push tag is
        // removed.
        int userId = sharedPreferences.getInt("user_id", 0);
        if (userId != 0) {
            sharedPreferences.edit().putBoolean("isLogin", true).apply();
            OneSignal.sendTag("UserID", String.valueOf(userId));
        } else {
            sharedPreferences.edit().putBoolean("isLogin", false).apply();
            OneSignal.deleteTag("UserID");
        }

        sharedPreferences.edit().putInt("artist_user_id", response.getUsers().get(0).getArtistUserId()).apply();
        sharedPreferences.edit().putInt("profile_id", response.getUsers().get(0).getProfileId()).apply();

        String memberProfile = new Gson().toJson(response.getMemberProfile());
        sharedPreferences.edit().putString("MemberProfile", memberProfile).apply();

        String artistProfile = new Gson().toJson(response.getArtistProfile());
        sharedPreferences.edit().putString("ArtistProfile", artistProfile).apply();
    }

    /**
     * Only ever sets the ad and subscription flags to true for plans marked "1"; a plan marked
     * otherwise leaves them as they were. clearSubscriptionFlags is the only reset here. Null
     * markers throw.
     */
    public static void saveSubscriptionFlags(Subscription plan, SharedPreferences sharedPreferences) {
        if (plan.getIsNoAds().equals("1")) {
            sharedPreferences.edit().putBoolean("isNoAdsSubsActive", true).apply();
        }
        if (plan.getIsSubscription().equals("1")) {
            sharedPreferences.edit().putBoolean("isSubscription", true).apply();
        }
    }

    /**
     * Merges one purchase into the stored subscriptiondata JSON. Every entry with the same product
     * id takes the new purchase time and message count, and the order of entries is kept. Throws
     * when nothing has been stored yet.
     */
    public static void updateSubscriptionData(PurchaseRequest modified, SharedPreferences sharedPreferences) {
        String saveSubscriptionData = sharedPreferences.getString("subscriptiondata", null);
        if (saveSubscriptionData == null) {
            throw new RuntimeException("subscriptiondata" + " should not be null");
        }
        SubscriptionResponse saveSubscriptionDataObject = new Gson().fromJson(saveSubscriptionData, SubscriptionResponse.class);
        ArrayList<PurchaseRequest> modifiedList = new ArrayList<>();
        for (PurchaseRequest request : saveSubscriptionDataObject.getPurchases()) {
            if (request.getProductId().equals(modified.getProductId())) {
                request.setPurchaseTime(modified.getPurchaseTime());
                request.setMessageCount(modified.getMessageCount());
            }
            modifiedList.add(request);
        }
        saveSubscriptionDataObject.setPurchases(modifiedList);
        String modifiedJson = new Gson().toJson(saveSubscriptionDataObject);
        sharedPreferences.edit().putString("subscriptiondata", modifiedJson).apply();
    }

    /**
     * Caches the raw login reply text; getLoginResponse returns it unchanged and
     * clearLoginResponse drops it.
     */
    public static void saveLoginResponse(String response, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putString("kLoginResponseCache", response).apply();
    }

    /**
     * Returns true only when an active network is both available and connected. A false result
     * also shows a short no-internet toast, so this is called from code that can show UI.
     */
    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity.getActiveNetworkInfo() != null) {
                if (connectivity.getActiveNetworkInfo().isAvailable() &&
                        connectivity.getActiveNetworkInfo().isConnected()) {
                    return true;
                }
            }

            AppLogger.debug("", "Internet Connection Not Available");
            Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the purchase's developer payload is exactly "package", case included. A null
     * payload throws.
     */
    public static boolean isPackagePayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        Log.d(TAG, "payload : " + payload);
        if (payload.equals("package")) {
            return true;
        } else
            return false;
    }

    /*To check package is installed or not  */
    public static boolean isPackageInstalled(String packagename, Context context) {
        // The flag only decides what extra data is loaded; the answer comes from whether the
        // lookup throws NameNotFoundException.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The context must be an Activity, since it is cast to reach the window manager; any other
     * context throws ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Fallback order differs from getPreferredImage: the full image first, then the title image
     * when isTitle is set, then the thumbnail. Returns null when all are blank or "null".
     */
    public static String getFallbackImage(boolean isTitle, Comment post) {
        if (!isNullOrEmpty(post.getImageUrl())) {
            return post.getImageUrl();
        } else if (isTitle && !isNullOrEmpty(post.getTitleImageUrl())) {
            return post.getTitleImageUrl();
        } else if (!isNullOrEmpty(post.getThumbnailUrl())) {
            return post.getThumbnailUrl();
        } else {
            return null;
        }
    }

    /**
     * Changes the process-wide default locale and the resources of the given context. Only the
     * locale is set on the new Configuration, so other fields are not copied from the current one.
     */
    public static void setAppLocale(Context context, String locale) {
        Locale myLocale = new Locale(locale);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Opens an SMS composer. On KitKat and later the intent is limited to the default SMS app when
     * one is set. A null phone sends plain text to any app that accepts shares. Nothing here
     * catches a missing handler, so startActivity can throw ActivityNotFoundException.
     */
    public static void sendSms(final Context context, final String phone, final String text) {
        Intent sendIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (phone != null) {
                sendIntent = new Intent(Intent.ACTION_SENDTO);
            } else {
                sendIntent = new Intent(Intent.ACTION_SEND);
            }
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (phone != null) {
                // The number is Uri-encoded so characters such as + or spaces survive in the
                // smsto: address. The body is added as sms_body as well as EXTRA_TEXT for apps
                // that read only one of them.
                sendIntent.setData(Uri.parse("smsto:" + Uri.encode(phone)));
                sendIntent.putExtra("sms_body", text);
            }

            if (defaultSmsPackage != null) {
                sendIntent.setPackage(defaultSmsPackage);
            }
        } else {
            Uri smsToUri = Uri.parse("smsto:" + ((phone == null) ? "" : phone));
            sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            sendIntent.setType("vnd.android-dir/mms-sms");
            if (phone != null) {
                sendIntent.putExtra("address", phone);
            }
            sendIntent.putExtra("sms_body", text);
        }
        context.startActivity(sendIntent);
    }

    /**
     * Removes one occurrence of the id from the stored purchase list. Since
     * addPurchasedSubscription prevents duplicates, that is the only one. With nothing stored
     * there is nothing to remove, and no key is written.
     */
    public static void removePurchasedSubscription(SharedPreferences sharedPreferences, String subscriptionId) {
        String listString = sharedPreferences.getString("subscriptionPurchased", null);
        if (listString != null) {
            ArrayList<String> purchasedSubscriptions = new Gson().fromJson(listString, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (purchasedSubscriptions == null)
                purchasedSubscriptions = new ArrayList<>();

            purchasedSubscriptions.remove(subscriptionId);
            String listJson = new Gson().toJson(purchasedSubscriptions);
            if (listJson == null) {
                throw new RuntimeException("listJson should not be null");
            }
            sharedPreferences.edit().putString("subscriptionPurchased", listJson).apply();
        }
    }

    /**
     * The result depends only on isNoAdsSubsActive, which saveSubscriptionFlags sets and
     * clearSubscriptionFlags resets.
     */
    public static boolean hasNoAds(SharedPreferences sharedPreferences) {
        boolean hasSubs = sharedPreferences.getBoolean("isSubscription", false);
        boolean hasNoAdsSubs = sharedPreferences.getBoolean("isNoAdsSubsActive", false);
        return hasNoAdsSubs;
    }

    /**
     * Compares the last four characters case-insensitively, so "a.GIF" matches. A path shorter
     * than four characters throws.
     */
    public static boolean isGifFile(String imagePath) {
        String ext = imagePath.substring(imagePath.length() - 4);
        return ext.equalsIgnoreCase(".gif");
    }

    /**
     * Deletes the files directly inside a folder, chosen by the same storage rule as saveBitmap.
     * directoryName is appended without a separator, so it must begin with "/", as in
     * "/BoomAppImages".
     */
    public static void clearImageDirectory(Context context, String directoryName) {
        try {
            File dataDirectory = null;
            try {
                String extState = Environment.getExternalStorageState();
                if (extState.equals(Environment.MEDIA_MOUNTED)) {
                    dataDirectory = new File(Environment.getExternalStorageDirectory() + directoryName);
                } else {
                    dataDirectory = new File(context.getFilesDir() + directoryName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dataDirectory == null) {
                dataDirectory = new File(Environment.getDataDirectory() + directoryName);
            }

            if (dataDirectory.exists()) {
                // Only the top level is cleared: a non-empty subfolder is not deleted. A null
                // listing, as when the path is not a folder, throws and is swallowed by the outer
                // catch.
                for (File file : dataDirectory.listFiles()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both flags that saveSubscriptionFlags can set, so hasNoAds returns false afterwards.
     */
    public static void clearSubscriptionFlags(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putBoolean("isNoAdsSubsActive", false).apply();
        sharedPreferences.edit().putBoolean("isSubscription", false).apply();
    }

    /**
     * Counts both the large and the extra-large screen size classes as tablets, since the masked
     * size value is compared with >=.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Treats as empty a null, blank or whitespace-only string, and the literal text "null" or
     * "(null)" in any case. For example, "  " and "NULL" both give true.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty() ||
                value.equalsIgnoreCase("null") || value.trim().length() <= 0 || value.equalsIgnoreCase("(null)");
    }

    /**
     * Applies each pattern in turn with replaceAll, so the patterns are read as regular
     * expressions. A null or empty string is returned unchanged.
     */
    public static String stripEmoji(String someText) {
        if (!TextUtils.isEmpty(someText)) {
            someText = someText.replaceAll("\\\\ud83c\\\\udffb", "")
                    .replaceAll("\\\\ud83c\\\\udffc", "")
                    .replaceAll("\\\\ud83c\\\\udffd", "")
                    .replaceAll("\\\\ud83c\\\\udffe", "")
                    .replaceAll("\\\\ud83c\\\\udfff", "")
                    .replaceAll("\\\\ud83d\\\\udd75", "")
                    .replaceAll("\\\\ud83c\\\\udffd", "")
                    .replaceAll("\\\\ud83e\\\\udd16", "")
                    .replaceAll("\\\\ud83d\\\\udd76", "")
                    .replaceAll("\\\\ud83e\\\\udd81", "")
                    .replaceAll("\\\\ud83e\\\\udd84", "")
                    .replaceAll("\\\\ud83d\\\\udd77", "")
                    .replaceAll("\\\\ud83e\\\\udd82", "")
                    .replaceAll("\\\\ud83d\\\\udd4a", "")
                    .replaceAll("\\\\ud83e\\\\udd83", "")
                    .replaceAll("\\\\ud83d\\\\udc3f", "")
                    .replaceAll("\\\\ud83d\\\\udd78", "")
                    .replaceAll("\\\\ud83e\\\\udd80", "");
        }
        return someText;
    }

    /**
     * Returns an empty list when nothing has been stored, because the default is "[]".
     */
    public static ArrayList<String> getPurchasedSubscriptions(SharedPreferences sharedPreferences) {
        String listString = sharedPreferences.getString("subscriptionPurchased", "[]");
        ArrayList<String> purchasedSubscriptions = new Gson().fromJson(listString, new TypeToken<ArrayList<String>>() {
        }.getType());
        return purchasedSubscriptions;
    }

    /**
     * Needs an Activity whose window has a focused view. Otherwise the cast or getCurrentFocus
     * fails, and the exception is only logged.
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLogger.logError(TAG, "Sigh, cant even hide keyboard " + e.getMessage());
        }
    }

    /**
     * Turns the EXIF orientation into degrees for 90, 180 and 270. Any other value, including
     * mirrored orientations, and any read error gives 0.
     */
    public static int getExifRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int rotationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = 0;
            if (rotationInt == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (rotationInt == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (rotationInt == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            return rotationAngle;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the stored purchase with the largest purchase time, or null when nothing is stored.
     * Times are parsed as int, so a non-numeric time throws. Entries with a time of 0 or less are
     * never chosen, and on a tie the earlier entry wins.
     */
    public static PurchaseRequest getLatestSubscription(SharedPreferences sharedPreferences) {
        PurchaseRequest purchase = null;
        String saveSubscriptionData = sharedPreferences.getString("subscriptiondata", null);
        if (saveSubscriptionData != null && !saveSubscriptionData.isEmpty()) {
            SubscriptionResponse subscriptionData = new Gson().fromJson(saveSubscriptionData,
                    SubscriptionResponse.class);
            int latestTime = 0;
            for (PurchaseRequest request : subscriptionData.getPurchases()) {
                int id = Integer.parseInt(request.getPurchaseTime());
                if (id > latestTime) {
                    latestTime = id;
                    purchase = request;
                }
            }
        }
        return purchase;
    }

    /**
     * The only button opens this app's system details page, where the storage permission can be
     * granted. The dialog cannot be dismissed any other way.
     */
    public static void showStoragePermissionDialog(final Context context) {
        new android.support.v7.app.AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(context.getString(R.string.error))
                .setMessage(context.getString(R.string.error_permission_storage))
                .setNegativeButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Returns the top-level Status, for example 1 for {"Status":1}.
     */
    public static int getStatusCode(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject.getInt("Status");
        } catch (Exception e) {
            // unparsable response or missing status: report 0
        }
        return 0;
    }

    public static String getLoginResponse(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString("kLoginResponseCache", null);
    }

    public static void clearLoginResponse(SharedPreferences sharedPreferences) {
        // Storing null removes the key, so getLoginResponse returns null afterwards.
        sharedPreferences.edit().putString("kLoginResponseCache", null).apply();
    }

}
