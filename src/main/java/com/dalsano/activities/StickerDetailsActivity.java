/*
 * Shows one sticker pack's images in a grid and lets the user install it, buy it through Play
 * in-app billing, or share and save single images. The pack list comes either from an ApiRequest
 * that ContentManager hands to onItemLoaded, which fetches the list and ends in onResponse, or
 * straight from Intent extras. Both paths end in populateViews. The fields stickers, position and
 * stickerFlag are shared by every handler: position picks the pack, and stickerFlag picks which
 * buttons and share actions apply. Server replies from the RequestManager singleton are matched to
 * the request ids stored in this class.
 */
package com.dalsano.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbeat.aletrevino.R;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalsano.adapter.StickerDetailsAdapter;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.content.ContentListener;
import com.dalsano.content.ContentManager;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ApiRequest;
import com.dalsano.model.ArtistResponse;
import com.dalsano.model.StickerPack;
import com.dalsano.model.StickerResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, grid-item, content and network listener, so every callback below
 * runs on this one instance and reads the same fields.
 */
public class StickerDetailsActivity extends ToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ContentListener, ResponseListener {

    public static final String TAG = "StickerDetailsActivity";

    /**
     * Holds the packs, but only the entry at position is ever shown. The whole list is replaced by
     * the Intent extras or by a successful list reply.
     */
    private ArrayList<StickerPack> stickers = new ArrayList<>();
    /**
     * Mode for the shown pack. 1 shows Install to logged-in users and allows sharing only when
     * logged out. 2 shows a priced Buy button unless the pack is owned. 3 hides Install and always
     * allows sharing. With any other value, populateViews changes no button visibility.
     */
    private int stickerFlag;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    /**
     * Set only when the content arrived as an ApiRequest. While it is set, any toolbar menu item
     * finishes the activity with RESULT_OK.
     */
    private ApiRequest stickerSet;
    private SharedPreferences prefs = null;
    private RequestManager requestManager = null;
    /**
     * Stays false until onBillingInitialized runs, and purchaseSticker does nothing until then.
     */
    private boolean billingReady = false;
    private BillingProcessor billingHelper;
    /**
     * Index of the pack in stickers, not of an image. The tapped image index is passed separately
     * to showShareOptions.
     */
    private int position;
    /**
     * These are refilled from the pack and the tapped image each time the share dialog opens. A
     * field keeps its previous value when the matching pack value is empty, and the empty initial
     * values keep the share actions away from null.
     */
    private String shareTitle = "",shareDescription = "",shareUrl = "";
    /**
     * Set once the Facebook share button is tapped and never reset here. From then on
     * onActivityResult forwards every RESULT_OK result to the Facebook callback manager.
     */
    private boolean shared = false;
    /**
     * Each of these stays -1 until its request is sent. onResponse and onError compare a reply's
     * id against these stored values.
     */
    private int purchaseRequestId                   = -1;
    private int consumeRequestId                    = -1;
    private int listRequestId                       = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        // get preferences
        prefs                   = PrefsHelper.getInstance(this).getPreferences();
        requestManager          = RequestManager.getInstance();
        setToolbarTitle(getString(R.string.stickers));

        // The Facebook SDK is set up first, then the callback manager and share dialog. Share
        // results reach the registered callback only through callbackManager in onActivityResult.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // A successful share goes to handleResult, which has an empty body. A cancel is ignored,
        // and an error is shown as a toast with the SDK's message.
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Sharer.Result) o);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.showToast(StickerDetailsActivity.this,error.getMessage());
            }

            public void handleResult(Sharer.Result result) {

            }
        });

        // This only warns. The billing processor is still built, so a later purchase depends on
        // billingReady and on the return value of purchase().
        if (!BillingProcessor.isIabServiceAvailable(this))
            AppUtils.showAlertDialog(this,"","In-app billing service is unavailable, please upgrade Android Market/Play store");

        // billing helper
        billingHelper           = new BillingProcessor(this, "YOUR_BASE64_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                if(details != null) {
                    AppLogger.debug(TAG,"orderId: "+ details.orderId);
                    AppLogger.debug(TAG,"productId: "+ details.productId);
                    AppLogger.debug(TAG,"purchaseTime: "+ details.purchaseTime);
                    AppLogger.debug(TAG,"items:: "+ billingHelper.getPurchaseTransactionDetails(productId));


                    // For any stickerFlag other than 1, 2 or 3, consumed stays false and the
                    // server report is skipped entirely.
                    boolean consumed = false;
                    switch (stickerFlag){
                        case 1:
                        case 2:
                        case 3:
                            consumed = billingHelper.isPurchased(stickers.get(position).getProductId()) ? true:false;
                            break;

                    }

                    if(consumed) {
                        Toast.makeText(StickerDetailsActivity.this, "Successfully consumed", Toast.LENGTH_SHORT).show();

                        JSONObject data = new JSONObject();
                        JSONObject receipt_data = new JSONObject();

                        // put can throw JSONException. If it does, the rest of the block,
                        // including the server request, is skipped and only the stack trace is
                        // printed.
                        try {
                            receipt_data.put("SKU", details.productId);
                            receipt_data.put("TRANSACTIONID", details.orderId);
                            receipt_data.put("TOKEN", details.purchaseToken);
                            receipt_data.put("TIME", details.purchaseTime);

                            data.put("SKU", details.productId);
                            data.put("TRANSACTIONID", details.orderId);
                            data.put("RECEIPTDATA", receipt_data);

                            // Stays -1 if stickerFlag matches no case. For flags 1 to 3 it becomes
                            // the id of the pack at position.
                            int stickerId = -1;

                            switch(stickerFlag){
                                case 1:
                                    StickerPack stickerPack = stickers.get(position);
                                    stickerId = stickerPack.getId();
                                    break;
                                case 2:
                                    StickerPack stickerPack2 = stickers.get(position);
                                    stickerId = stickerPack2.getId();
                                    break;
                                case 3:
                                    StickerPack stickerPack3 = stickers.get(position);
                                    stickerId = stickerPack3.getId();
                                    break;
                            }

                            // The report is sent only when isLogin is true and profile_id is
                            // nonzero. Zero is the default when no id is stored. The constant 2
                            // and the language value (default "english") are passed to
                            // RequestBuilder as given.
                            if (prefs.getBoolean("isLogin", false)){
                                if (prefs.getInt("profile_id",0) != 0) {
                                    requestManager.setShowProgress(true);
                                    consumeRequestId = requestManager.sendRequest(RequestBuilder.buildStickerParams(prefs.getInt("profile_id", 0),
                                            stickerId,
                                            2,
                                            prefs.getString("language_param", "english")
                                    ), StickerDetailsActivity.this, TAG, HttpMethod.POST, "user/purchasesticker");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onBillingInitialized() {
                // Opens the gate checked at the top of purchaseSticker.
                billingReady = true;
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String productId : billingHelper.listOwnedProducts())
                    AppLogger.info(TAG,"Owned Managed Product: " + productId);
                for (String productId : billingHelper.listOwnedSubscriptions())
                    AppLogger.info(TAG,"Owned Subscription: " + productId);
            }
        });

        // load content
        ContentManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        // Releases the billing service connection before the base class tears the activity down.
        if (billingHelper != null)
            billingHelper.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Network replies are listened for only while the activity is started. The listener is
        // removed again in onStop.
        requestManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        requestManager.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results other than RESULT_OK are dropped. Otherwise, if shared is still false, the
        // billing helper gets first look, and the result goes on to the Facebook callback manager
        // when the helper claims it. Once shared is true, the || short-circuits, the billing
        // helper is no longer asked, and every result goes to Facebook.
        if(resultCode == RESULT_OK) {
            // Pass on the activity result to the helper for handling
            if (shared || billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } else
                AppLogger.debug(TAG,"Called");
        }
    }

    @Override
    public void onClick(View view) {
        // Install posts the same user/purchasesticker request that a finished billing purchase
        // sends, but tracks the reply with purchaseRequestId. Buy starts the Play purchase flow.
        switch (view.getId()){
            case R.id.btnInstall:
            {
                // Only mode 1 fills in a real pack id. In other modes -1 is sent, although the
                // Install button is visible only in mode 1.
                int blobId = -1;

                if (stickerFlag == 1) {
                    StickerPack stickerPack = stickers.get(position);
                    blobId = stickerPack.getId();
                }
                if (prefs.getBoolean("isLogin", false)){
                    if (prefs.getInt("profile_id",0) != 0) {
                        requestManager.setShowProgress(true);
                        purchaseRequestId = requestManager.sendRequest(RequestBuilder.buildStickerParams(prefs.getInt("profile_id", 0),
                                blobId,
                                2,
                                prefs.getString("language_param", "english")
                        ), StickerDetailsActivity.this, TAG, HttpMethod.POST, "user/purchasesticker");
                    }
                }


            }
            break;
            case R.id.btnBuy:
                purchaseSticker();
                break;
        }
    }

    /**
     * Returns silently until billing is ready. Only stickerFlag 2 yields a product id, so in other
     * modes productId stays empty and the invalid-product alert appears. A false return from
     * purchase means the purchase flow could not be started.
     */
    private void purchaseSticker(){

        if(!billingReady)
            return;

        String productId = "";
        switch(stickerFlag){
            case 2:
                productId = stickers.get(position).getProductId();
                break;
        }

        if(!AppUtils.isNullOrEmpty(productId)) {
            AppLogger.debug(TAG,"isPurchased: "+ billingHelper.isPurchased(productId));
            if (!billingHelper.purchase(this, productId))
                AppUtils.showAlertDialog(this,"",getString(R.string.billing_unavailable));
        } else
            AppUtils.showAlertDialog(this,"",getString(R.string.invalid_productId));
    }

    @Override
    public void onResponse(int id, String response) {
        try {
            if (!AppUtils.isNullOrEmpty(response)) {
                if (id == purchaseRequestId) {
                    Gson gson = new Gson();

                    StickerResponse stickerResponse = gson.fromJson(response, StickerResponse.class);
                    if (stickerResponse != null) {
                        // Status 1 marks the activity's result as RESULT_OK for its caller. Any
                        // other status is ignored without a message.
                        switch (stickerResponse.getStatus()){
                            case 1:
                            {
                                Intent intent = new Intent();
                                intent.putExtra("position",position);
                                intent.putExtra("stickerFlag",stickerFlag);
                                setResult(RESULT_OK);
                            }
                            break;

                        }
                    }
                } else if(id == consumeRequestId) {
                    if(!AppUtils.isNullOrEmpty(response)) {
                        Gson gson = new Gson();

                        StickerResponse stickerResponse = gson.fromJson(response, StickerResponse.class);
                        if (stickerResponse != null) {
                            switch (stickerResponse.getStatus()) {
                                case 1: {
                                    Intent intent = new Intent();
                                    intent.putExtra("position", position);
                                    intent.putExtra("stickerFlag", stickerFlag);
                                    setResult(RESULT_OK);
                                    break;
                                }
                            }
                        }
                    }
                } else if (id == listRequestId) {
                    // A list reply with status 1 replaces the packs and shows the first one in
                    // mode 1. Any other status leaves the views untouched.
                    ArtistResponse artistResponse = new ArtistResponse(response);
                    if(artistResponse.getStatus() == 1){
                        stickers                = artistResponse.getStickers();
                        position                = 0;
                        stickerFlag             = 1;
                        populateViews();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int id, String response) {
        if (id == purchaseRequestId || id == consumeRequestId)
            AppUtils.showAlertDialog(this,getString(R.string.error),response);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (stickerFlag){
            case 1:{
                if(!prefs.getBoolean("isLogin", false)){
                    showShareOptions(position);
                }
            }
            break;
            case 3:{
                showShareOptions(position);
            }
            break;

        }
    }

    /**
     * The parameter position is the tapped image's index inside the current pack, while
     * this.position is the pack's index in stickers. Both are used below. For example, pack 0 and
     * image 5 give stickers.get(0).getImages().get(5).
     */
    private void showShareOptions(final int position){
        final Dialog dialog                 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setTitle(R.string.select_image_options);

        Button btnShareFacebook             = (Button)dialog.findViewById(R.id.btnShareFacebook);
        Button btnShareTwitter              = (Button)dialog.findViewById(R.id.btnShareTwitter);
        Button btnShareWhatsApp             = (Button)dialog.findViewById(R.id.btnShareWhatsApp);
        Button btnShareSms                  = (Button)dialog.findViewById(R.id.btnShareSms);
        Button btnShareEmail                = (Button)dialog.findViewById(R.id.btnShareEmail);
        Button btnsave                      = (Button)dialog.findViewById(R.id.btnSave);
        btnsave.setVisibility(View.VISIBLE);
        Button btnCancel                    = (Button)dialog.findViewById(R.id.btnCancel);


        // The pack type decides whether any share buttons are wired. Types 3 and 4 hide them all,
        // leaving only Save and Cancel.
        int type                            = stickers.get(this.position).getType();
        if(!AppUtils.isNullOrEmpty(this.stickers.get(this.position).getTitle()))
            shareTitle                  = this.stickers.get(this.position).getTitle();

        if(!AppUtils.isNullOrEmpty(this.stickers.get(this.position).getDescription()))
            shareDescription            = this.stickers.get(this.position).getDescription();

        // The shared link is the tapped image's URL, not a link to the pack.
        if(!AppUtils.isNullOrEmpty(stickers.get(this.position).getImages().get(position).getImageUrl()))
            shareUrl                    = this.stickers.get(this.position).getImages().get(position).getImageUrl();

        if (type != 3 && type != 4) {
            btnShareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the dialog is shown, so the share result that comes back in
                    // onActivityResult is forwarded to callbackManager. Nothing is shown if the
                    // SDK cannot present link content.
                    shared = true;
                    dialog.dismiss();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(shareTitle)
                                .setContentDescription(shareDescription)
                                .setContentUrl(Uri.parse(shareUrl))
                                .build();
                        shareDialog.show(linkContent);
                    }
                }
            });
            btnShareTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    URL url         = null;
                    TweetComposer.Builder build      = null;
                    try {
                        // Backslashes and double quotes are stripped before the URL is parsed. If
                        // it is still malformed, build stays null and no tweet composer appears.
                        url             = new URL(shareUrl.replaceAll("\\\\","").replaceAll("\"",""));
                        build           = new TweetComposer.Builder(StickerDetailsActivity.this).text(shareDescription).url(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    if(build != null) {
                        build.show();
                    }
                }
            });

            btnShareSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        // From KitKat on, a text/plain send is aimed at the default SMS app when
                        // one exists. Older versions open the messaging view by MIME type instead.
                        // Any failure to launch shows the not-supported alert.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            String defaultSmsPackageName         = Telephony.Sms.getDefaultSmsPackage(StickerDetailsActivity.this);
                            Intent sendIntent                    = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

                            if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose any app that supports this intent.
                            {
                                sendIntent.setPackage(defaultSmsPackageName);
                            }
                            // Extra read by messaging apps that honour it, so they close after the
                            // message is sent.
                            sendIntent.putExtra("exit_on_sent",true);
                            startActivity(sendIntent);
                        }
                        else //For early versions
                        {
                            Intent smsIntent                     = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            smsIntent.putExtra("exit_on_sent",true);

                            startActivity(smsIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlertDialog(StickerDetailsActivity.this,null, getResources().getString(R.string.share_sms_not_supported));
                    }
                }
            });

            btnShareWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The intent is aimed at the WhatsApp package only when it is installed.
                    // Otherwise an alert is shown and no intent is sent.
                    if(AppUtils.isPackageInstalled("com.whatsapp", StickerDetailsActivity.this)){
                        Intent intent           = new Intent();
                        intent.setPackage("com.whatsapp");
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        intent.setType("text/plain");
                        StickerDetailsActivity.this.startActivity(intent);
                    }else {
                        AppUtils.showAlertDialog(StickerDetailsActivity.this, null, getResources().getString(R.string.whatsapp_not_installed));
                    }
                }
            });

            btnShareEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The subject starts with the stored user_name. When none is stored it starts
                    // with a space.
                    String subject = prefs.getString("user_name", "") +" "+ "thought you will find this interesting";
                    Intent i 			= new Intent(Intent.ACTION_SEND);
                    i.setType("plain/text");
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The URL is passed through Html.fromHtml, so the text sent is styled text
                    // rather than a plain String.
                    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareUrl));
                    startActivity(Intent.createChooser(i, "Send mail..."));
                }
            });
        } else {
            btnShareFacebook.setVisibility(View.GONE);
            btnShareTwitter.setVisibility(View.GONE);
            btnShareEmail.setVisibility(View.GONE);
            btnShareSms.setVisibility(View.GONE);
            btnShareWhatsApp.setVisibility(View.GONE);
        }

        // Save downloads the tapped image from the current pack, in every pack type, including
        // types 3 and 4 where sharing is hidden.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int flag   = stickerFlag;
                String url = stickers.get(StickerDetailsActivity.this.position).getImages().get(position).getImageUrl();
               downloadSticker(url);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    /**
     * Any menu item, not only Up, finishes the activity with RESULT_OK once stickerSet exists.
     * Otherwise the base toolbar handling applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(stickerSet != null){
            this.setResult(RESULT_OK);
            finish();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemLoaded(ApiRequest apiRequest) {
        if (apiRequest != null) {
            stickerSet = apiRequest;
            listRequestId = ContentManager.getInstance().requestContent(this, apiRequest, this);
        } else {
            // The defaults are position 0 and stickerFlag 0. With mode 0, populateViews fills the
            // text and grid but changes no button visibility.
            stickers = getIntent().getParcelableArrayListExtra("data");
            position = getIntent().getIntExtra("position", 0);
            stickerFlag = getIntent().getIntExtra("stickerFlag", 0);
            populateViews();
        }
    }

    /**
     * Fills the description, image count, buttons and grid for the pack at position. If the list
     * is empty, nothing is filled, but the click listeners are still attached.
     */
    private void populateViews(){
        // get views
        GridView gvStickers             = findViewById(R.id.gvStickers);
        TextView tvDesc                 = (TextView)findViewById(R.id.tvDesc);
        TextView tvCount                = (TextView)findViewById(R.id.tvCount);
        TextView btnInstall             = findViewById(R.id.btnInstall);
        TextView btnBuy                 = findViewById(R.id.btnBuy);
        View viewTransparent            = findViewById(R.id.viewTransparent);

        if (stickers.size() > 0) {
            if (!AppUtils.isNullOrEmpty(stickers.get(position).getDescription())) {
                tvDesc.setText(stickers.get(position).getDescription());
            }

            if (stickers.get(position).getImages() != null) {
                // The count is wrapped in spaced parentheses. For example, 12 images gives "( 12
                // )".
                tvCount.setText(String.format("%s %s %s", "(", String.valueOf(stickers.get(position).getImages().size()), ")"));
            }

            if (stickerFlag == 1) {
                viewTransparent.setVisibility(View.GONE);
                if (PrefsHelper.getInstance(this).getPreferences().getBoolean("isLogin", false)){
                    btnInstall.setVisibility(View.VISIBLE);
                } else {
                    btnInstall.setVisibility(View.GONE);
                }
                btnBuy.setVisibility(View.GONE);

            } else if (stickerFlag == 2) {

                // An owned paid pack hides both the Buy button and the transparent overlay. An
                // unowned one shows both, and the Buy button's text is the pack's price string.
                if (stickers.get(position).isOwned()) {
                    viewTransparent.setVisibility(View.GONE);
                    btnBuy.setVisibility(View.GONE);
                } else {
                    viewTransparent.setVisibility(View.VISIBLE);
                    btnBuy.setVisibility(View.VISIBLE);
                }

                btnInstall.setVisibility(View.GONE);
                btnBuy.setText(stickers.get(position).getPrice());
            }else if(stickerFlag == 3){
                btnInstall.setVisibility(View.GONE);
                viewTransparent.setVisibility(View.GONE);
            }
            gvStickers.setAdapter(new StickerDetailsAdapter(this, stickers.get(position).getImages()));
        }

        btnInstall.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        gvStickers.setOnItemClickListener(this);
    }


    /**
     * Makes sure the folder exists at the external storage root, then hands the download to the
     * system DownloadManager. The download runs in the background over Wi-Fi or mobile data but
     * not while roaming, and the app name is its title. Every save targets the same file name
     * under the public Pictures directory.
     */
    public void downloadSticker(String url){

            File file                   = new File(Environment.getExternalStorageDirectory() + "/BoomStickers");
            if (!file.exists())
                file.mkdirs();

            DownloadManager downloadmanager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
            Uri uri                         = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(getString(R.string.app_name))
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,"BoomStickers/Sticker.jpg");
            downloadmanager.enqueue(request);
    }
}
