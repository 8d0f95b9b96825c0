/*
 * Holds one update record that Gson fills by reflection: the @SerializedName keys text, url,
 * version and type name the JSON fields, the no-argument constructor lets Gson create the object,
 * and callers read it only through the getters.
 */
package com.zaldeto.vuqio.config.data.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateEntity {
    @SerializedName("text")
    private String text;

    @SerializedName("url")
    private String url;

    @SerializedName("version")
    private String version;

    @SerializedName("type")
    private String type;

    public UpdateEntity() {}

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVersion() {
        return this.version;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump for logging; a missing field prints as null because string
        // concatenation turns a null reference into that text.
        String string = "***** Update Entity Details *****\n";
        String text = "text=" + this.getText() + "\n";
        String url = "url=" + this.getUrl() + "\n";
        String version = "version=" + this.getVersion() + "\n";
        String type = "type=" + this.getType() + "\n";
        string += text+url+version+type;
        string += "*******************************";
        return string;
    }
}
