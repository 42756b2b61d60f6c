// Stand-in for Tuya's DecryptImageView (cloud event thumbnails): shows a local image URI, first decrypting it (AES) with the cloud secret when a key is given.
package com.tuya.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DecryptImageView extends ImageView {
    public DecryptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String url) {
        setImageURI(url == null ? null : Uri.parse(url));
    }

    public void setImageURI(String url, byte[] key) {
        try {
            File f = new File(Uri.parse(url).getPath());
            byte[] data = new byte[(int) f.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                in.readFully(data);
            }
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            data = c.doFinal(data);
            setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } catch (Exception e) {
            setImageDrawable(null);
        }
    }
}
