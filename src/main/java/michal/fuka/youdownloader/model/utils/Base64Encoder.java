/*
 * Encodes the US-ASCII bytes of a string as Base64 with the Android encoder and trims the line
 * break DEFAULT puts at the end; returns an empty string if the charset is unsupported.
 */
package michal.fuka.youdownloader.model.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Encoder {


    public static String encode(String input){
        String encoded = "";
        try {
            encoded = Base64.encodeToString(input.getBytes("US-ASCII"), Base64.DEFAULT).trim();
        } catch (UnsupportedEncodingException e) { }

        return encoded;
    }

}
