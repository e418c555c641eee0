/*
 * A status code and a list of chat messages, filled by Gson; getMessages returns null when the
 * Messages key is absent, and status reads 0.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MessageListResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Messages")
    private ArrayList<ChatMessage> messages;

    public int getStatus() {
        return status;
    }

    public ArrayList<ChatMessage> getMessages() {
        return messages;
    }
}
