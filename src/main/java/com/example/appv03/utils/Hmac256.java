/*
 * Computes HMAC-SHA256 signatures of text with a fixed secret and returns them as lowercase hex.
 */
package com.example.appv03.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

@SuppressWarnings("deprecation")
public class Hmac256 {

    private Mac _mac;

    public Hmac256(String _secret){
        try {
            String algorithm = "HmacSHA256";
            SecretKeySpec key = new SecretKeySpec(_secret.getBytes("UTF-8"), algorithm);
            _mac = Mac.getInstance(algorithm);
            _mac.init(key);
        } catch (Exception e) {
            // On failure the exception is only printed and _mac stays null.
            e.printStackTrace();
        }
    }
        
    public String signRequest(String postData){
        String encodedRequestData = null;
        try {
            // doFinal resets the Mac, so one instance can sign many strings; the result is 64 hex
            // characters, or null if anything throws.
            encodedRequestData = String.valueOf(Hex.encodeHex(_mac.doFinal(postData.getBytes("UTF-8"))));
        } catch (Exception e) {

        }
        return encodedRequestData;
    }
}
