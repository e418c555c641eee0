/*
 * A contact record, built directly or by Gson from ID, Name and Number. The getters return empty
 * strings for a null name or number, and the id has no getter here, although Gson still writes it
 * under ID.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class Contact {
    @SerializedName("ID")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Number")
    private String number;

    public Contact(int id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }
}
