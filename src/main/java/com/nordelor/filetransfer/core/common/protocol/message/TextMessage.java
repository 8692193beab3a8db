package com.nordelor.filetransfer.core.common.protocol.message;

import org.json.JSONObject;

public class TextMessage extends Message {

    public String text;

    public void loadWithJson(JSONObject json) {
        this.text = json.optString("text");
    }

    public TextMessage(String text) {
        this.type = 0;
        this.text = text;
    }

    /**
     * Used before loadWithJson; type keeps the default from Message.
     */
    public TextMessage() {

    }
}
