/*
 * API_KEY goes into every client header; API_SECRET signs each order, and BUS_API becomes the
 * order's payResultNotifyUrl.
 */
package com.garnorio.ccpay.utils;

/**
 * The pay service's credentials and address: placeholders, to be replaced by the values issued
 * for the game.
 */
public class HttpConstants {
    public static final String API_KEY = "YOUR_CCPAY_API_KEY";
    public static final String API_SECRET = "YOUR_CCPAY_API_SECRET";
    public static final String BUS_API = "YOUR_CCPAY_BUS_API";
}
