/*
 * Lists contacts in a RecyclerView, showing each contact's name and number. Tapping a row sends an
 * SMS invite to that number through AppUtils.sendSms. The invite text is built at tap time from
 * string resources plus a Play Store link to this app's package. setContacts swaps in a new list
 * and redraws every row.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appbeat.aletrevino.R;
import com.dalsano.model.Contact;
import com.dalsano.util.AppUtils;
import com.dalsano.widgets.TextViewRegular;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyviewHolder> {
    private List<Contact> contacts;
    private Context context;

    public ContactAdapter(List<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);
        return new MyviewHolder(itemview);
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user)
        ImageView ivUser;
        @BindView(R.id.txt_username)
        TextViewRegular txtUsername;
        @BindView(R.id.txt_contactNo)
        TextViewRegular txtContactNo;
        @BindView(R.id.ll_contactRow)
        LinearLayout llContactRow;

        public MyviewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {
        // Declared final so the click listener can capture this row's contact.
        final Contact contact = contacts.get(position);
        holder.txtUsername.setText(contact.getName());
        holder.txtContactNo.setText(contact.getNumber());

        // A new listener replaces the old one on each bind, so a recycled row texts its current
        // contact.
        holder.llContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link ends in the running package name. A package "a.b", for example, gives
                // "...details?id=a.b".
                String appLink = "https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName();
                // The invite is built as: greeting, line break, one sentence of resource strings
                // joined by spaces around the app name, line break, call to action, blank line,
                // link, blank line, sign-off.
                String shareContent = context.getString(R.string.hey) + "\n"
                        + context.getString(R.string.download_1) + " "
                        + context.getString(R.string.app_name) + " "
                        + context.getString(R.string.download_2) + " "
                        + context.getString(R.string.like_it) + " "
                        + context.getString(R.string.to_downloadapp) + "\n"
                        + context.getString(R.string.click_below) + "\n" + "\n"
                        + appLink + "\n" + "\n"
                        + context.getString(R.string.regard);

                AppUtils.sendSms(context, contact.getNumber(), shareContent);
            }
        });
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged rebinds every visible row rather than
     * animating individual changes.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, both here and after setContacts.
        return contacts.size();
    }
}
