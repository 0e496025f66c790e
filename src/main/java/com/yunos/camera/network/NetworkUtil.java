package com.yunos.camera.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The scan look-up server's addresses and the query that sends a scan to it.
 */
public class NetworkUtil {

    /** The look-up server (a setting: a run may point it elsewhere); ends with "/". */
    public static String sServer = "https://scanapi.example/";
    /** The look-up page on the server. */
    public static final String LOOKUP_PAGE = "camera/bc.htm";

    /**
     * The scan as the look-up page's query: code, longitude, latitude, device id, network type
     * and code type ("qrcode" or "barcode"), each URL-encoded.
     */
    public static String getPostData(String code, double longitude, double latitude, String uuid,
            String networkType, String codeType) {
        return "code=" + encode(code) + "&lon=" + longitude + "&lat=" + latitude + "&uuid=" + encode(uuid)
                + "&net=" + encode(networkType) + "&type=" + encode(codeType);
    }

    /** The look-up page of a scanned code, to share with others. */
    public static String getShareUrl(String code) {
        return sServer + LOOKUP_PAGE + "?code=" + encode(code);
    }

    /** The look-up page of a barcode with the whole query, to open in a browser. */
    public static String getBarcodeGetUrl(String code, double longitude, double latitude, String uuid,
            String networkType, String codeType) {
        return sServer + LOOKUP_PAGE + "?" + getPostData(code, longitude, latitude, uuid, networkType, codeType);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
