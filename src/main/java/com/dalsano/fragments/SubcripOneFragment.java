/*
 * Shows one subscription plan as a card. newInstance packs the plan's JSON, a flag for hiding the
 * right-hand indicator and the card's position into the arguments. onCreateView binds the views,
 * loads preferences and calls bindData, which decodes the plan and fills the name, price, feature
 * rows and tier icon. The subscribe button either opens MainActivity for the free plan or starts a
 * purchase through the billing helper of the host, so the host must be a SubscriptionActivity.
 */
package com.dalsano.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.billing.BillingHelper;
import com.dalsano.model.Subscription;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SubcripOneFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.txt_baseName)
    TextView txtBaseName;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.txt_add)
    TextView txtAdd;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.txt_message)
    TextView txtMessage;
    @BindView(R.id.iv_post)
    ImageView ivPost;
    @BindView(R.id.txt_post)
    TextView txtPost;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.btn_subscribe)
    Button btnSubscribe;
    @BindView(R.id.iv_base)
    ImageView ivBase;
    private Subscription subscription;
    private SharedPreferences prefs = null;


    /**
     * Card position taken from the arguments; 0 marks the free tier and also picks the tier icon.
     */
    private int index;

    /**
     * Shorthand that keeps the right-hand indicator visible.
     */
    public static SubcripOneFragment newInstance(String data, int index) {
        return newInstance(data, false, index);
    }

    /**
     * The three argument keys set here are the ones bindData reads back.
     */
    public static SubcripOneFragment newInstance(String text, boolean hideRightIndicator, int index) {
        Log.d("SubcripOneFragment", "init_view: " + text);
        SubcripOneFragment fragment = new SubcripOneFragment();
        Bundle args = new Bundle();
        args.putString("resultdata", text);
        args.putBoolean("keyHideRightIndicator", hideRightIndicator);
        args.putInt("keyIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on the arguments from newInstance and on prefs, which onCreateView sets just before
     * calling this method.
     */
    private void bindData() {
        Type subcriptionType = new TypeToken<Subscription>() {
        }.getType();

        if (getArguments().getBoolean("keyHideRightIndicator", false)) {
            llRight.setVisibility(View.INVISIBLE);
        }

        index = getArguments().getInt("keyIndex", 0);

        subscription = new Gson().fromJson(getArguments().getString("resultdata"), subcriptionType);

        // A product id already in the purchased list turns the button green and changes its text.
        if (AppUtils.getPurchasedSubscriptions(prefs).contains(subscription.getProductId())) {
            btnSubscribe.setText(R.string.subscription_subscribe);
            btnSubscribe.setBackgroundColor(Color.GREEN);
        }

        txtBaseName.setText(subscription.getName());
        // Joins a "$ " prefix, the raw price and the per-month string. For example, a price of
        // "4.99" shows as "$ 4.99" followed by the month suffix.
        txtPrice.setText("$ " + subscription.getPrice() + getString(R.string.subscription_mounth));

        // In each feature row, "0" means the feature is not included and the plain text is shown.
        // Any other value selects the filled wording. A non-zero message count also fills the
        // ad-free icon, and non-zero posts fill all three icons.
        if (subscription.getIsNoAds().equalsIgnoreCase("0")) {
            txtAdd.setText(getResources().getString(R.string.subscrip_add_free));
        } else {
            txtAdd.setText(getResources().getString(R.string.subscrip_add_free_other));
            ivAdd.setImageResource(R.drawable.sub_ad_free_icon_fill);
        }

        if (subscription.getMessages().equalsIgnoreCase("0")) {
            txtMessage.setText(getResources().getString(R.string.subscrip_message));
        } else {
            txtMessage.setText(subscription.getMessages() + " " + getResources().getString(R.string.subscrip_message_other));
            ivAdd.setImageResource(R.drawable.sub_ad_free_icon_fill);
            ivMessage.setImageResource(R.drawable.sub_messages_icon_fill);
        }

        if (subscription.getPosts().equalsIgnoreCase("0")) {
            txtPost.setText(getResources().getString(R.string.subscrip_post));
        } else {
            txtPost.setText(getResources().getString(R.string.subscrip_post_other));
            ivAdd.setImageResource(R.drawable.sub_ad_free_icon_fill);
            ivMessage.setImageResource(R.drawable.sub_messages_icon_fill);
            ivPost.setImageResource(R.drawable.sub_exclusive_icon_fill);
        }

        // Reset to visible first because only the free tier below hides it.
        llLeft.setVisibility(View.VISIBLE);

        // Index 0 replaces the name, price and button text with free-tier values. Indexes 1 and 2
        // only change the icon, and any other value, such as 3 or -1, gets the diamond icon.
        switch (index) {
            case 0: {
                llLeft.setVisibility(View.INVISIBLE);
                ivBase.setImageResource(R.drawable.sub_nodollar_icon);
                txtBaseName.setText("");
                txtPrice.setText(getString(R.string.BaseFreePrice));
                btnSubscribe.setText(R.string.subscriptionActivity_select);
            }
            break;
            case 1: {
                ivBase.setImageResource(R.drawable.sub_silver_icon);
            }
            break;
            case 2: {
                ivBase.setImageResource(R.drawable.sub_gold_icon);
            }
            break;
            default:
                ivBase.setImageResource(R.drawable.sub_diamond_icon);
                break;
        }
    }

    @OnClick(R.id.btn_subscribe)
    public void onClick() {

        Log.e("-->>", " package name : " + subscription.getProductId() + "  " + subscription.getMessages());
        if (subscription.getName().equalsIgnoreCase("Free Access")) {
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
            return;
        }

        try {
            BillingHelper h = ((SubscriptionActivity) getActivity()).iabHelper;
            // A purchase starts only when the helper exists, has finished setup and has no async
            // operation running. Otherwise an alert is shown and nothing else happens.
            if (h == null || !h.isSetupDone() || h.isAsyncInProgress()) {
                AppUtils.showAlertDialog(getContext(),
                        getString(R.string.error),
                        getString(R.string.post_error));
                return;
            }

            // The purchase uses request code 1001 and the extra string "package". Its outcome goes
            // to the activity's purchaseListener, not to this fragment.
            h.launchPurchaseFlow(getActivity(),
                    subscription.getProductId(), 1001,
                    ((SubscriptionActivity) getActivity()).purchaseListener, "package");

        } catch (BillingHelper.BillingException e) {
            ((SubscriptionActivity) getActivity()).showError("Error launching purchase flow. Another async operation in progress.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before bindData because bindData writes to the bound views.
        View view = inflater.inflate(R.layout.subscrip_card_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        prefs = PrefsHelper.getInstance(getActivity()).getPreferences();
        prefs.getInt("user_id", 0);
        Log.d("SubcripOneFragment", "this is user id: " + prefs.getInt("user_id", 0));
        bindData();

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. The unbinder throws if this runs a second time.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
