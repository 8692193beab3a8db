package com.nordelor.filetransfer.core.common.protocol.message;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nordelor.filetransfer.core.common.UserDefault;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ProfileMessage extends Message {

    public String portrait;

    public String name;

    public ProfileMessage() {
        this.type = 1;
    }

    public void loadWithJson(JSONObject json) {
        this.portrait = json.optString("portrait");
        this.name = json.optString("name");
    }

    /**
     * portrait stays null when the user has no portrait bitmap.
     */
    public static ProfileMessage fromUserDefault() {
        ProfileMessage msg = new ProfileMessage();
        msg.name = UserDefault.get().name;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Bitmap bitmap = UserDefault.get().getPortraitBitmap();
            if (bitmap != null) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                // The bitmap is recycled right after encoding and must not be used again.
                bitmap.recycle();
                os.flush();
                byte[] bytes = os.toByteArray();
                os.close();
                // NO_WRAP keeps the Base64 text on one line so it embeds in JSON without line
                // breaks.
                msg.portrait = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }

}
