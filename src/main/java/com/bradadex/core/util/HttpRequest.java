/*
 * Holds the outside services' base addresses and a plain GET helper that returns the reply body as
 * text.
 */
package com.bradadex.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 调用基库与微信红包服务; 地址取自系统属性 jiku.url、redpacket.url */
public class HttpRequest {

    /**
     * These are read once, when the class loads, so the system properties must be set before this
     * class is first used.
     */
    private static final String JIKU = System.getProperty("jiku.url", "http://localhost:18090/jiku/");
    public static final String GET_URL_JLXMC = JIKU + "jlxmc";
    public static final String GET_URL_MPHMC = JIKU + "mphmc";
    public static final String GET_URL_LPHMC = JIKU + "lphmc";
    public static final String GET_URL_REDPACKET = System.getProperty("redpacket.url", "http://localhost:18090/redpacket/");

    /** GET url?param, 返回 UTF-8 文本 */
    public static String sendGet(String url, String param) throws IOException {
        // param is appended exactly as given. Connection or read failures reach the caller as
        // IOException.
        try (InputStream in = new URL(url + "?" + param).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
