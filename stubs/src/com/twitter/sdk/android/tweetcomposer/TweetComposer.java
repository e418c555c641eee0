// Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android.tweetcomposer.TweetComposer).
// Builder.show() opens the web tweet page with the text and the url (ACTION_VIEW), as the kit does when the Twitter app is absent.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public final class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {

        private final Context context;
        private String text = "";
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /**
         * Unlike the kit, this never checks for the Twitter app; it always opens the web page.
         */
        public void show() {
            String link = "https://twitter.com/intent/tweet?text=" + encode(text)
                    + "&url=" + encode(url == null ? "" : url.toString());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
