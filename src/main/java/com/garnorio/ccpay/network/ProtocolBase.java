/*
 * Base64 of the UTF-8 bytes keeps non-ASCII header text within ASCII, for example "ab" encodes to
 * "YWI="; text must not be null.
 */
package com.garnorio.ccpay.network;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ProtocolBase {
    /**
     * The transport encoding of a header value: Base64 of its UTF-8 bytes.
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
