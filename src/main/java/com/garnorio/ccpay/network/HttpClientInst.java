/*
 * Sends the SDK's HTTP requests through the loopj client and passes each outcome to an
 * OnRequestAction listener. post is the main path. It builds a fresh client for each call and adds
 * identity headers from the stored token and machine info. It swaps the hostname for an IP when
 * HttpDns has one, and after each response it asks HttpDns to refresh or re-resolve that host. get
 * and uploadImg are simpler variants without those headers or the IP swap. The token and the
 * logout listener live on the shared instance from getIns, so every caller sees the same values.
 */
package com.garnorio.ccpay.network;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.AppManager;
import com.garnorio.ccpay.utils.AsyncRun;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MD5Util;
import com.garnorio.ccpay.utils.MachineInfoUtil;
import com.garnorio.ccpay.utils.NetworkUtils;
import com.garnorio.ccpay.utils.http.HttpDns;
import com.garnorio.ccsdk.SdkLogoutListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientInst {

    /**
     * Created lazily by getIns and never reset, so the token and logout listener last for the
     * whole process.
     */
    private static HttpClientInst mIns;

    public static final String API_SECRET = HttpConstants.API_SECRET;
    public static final String API_KEY = HttpConstants.API_KEY;

    public static final String BUS_API = HttpConstants.BUS_API;

    /**
     * Creates the instance on the first call while holding the class lock; later calls take the
     * same lock and return the same object.
     */
    public static HttpClientInst getIns() {
        synchronized (HttpClientInst.class) {
            if (mIns == null) {
                mIns = new HttpClientInst();
            }
        }
        return mIns;
    }

    /**
     * Sent as authorization_token inside the X-Client-User header of posts that ask for headers.
     * It is null until setToken runs, and org.json drops a key whose value is null, so the header
     * is then the empty object {}.
     */
    private String mToken;

    /**
     * Set by setSdkLogoutListener and called only through onLoginOut.
     */
    private SdkLogoutListener mSdkLogoutListener;

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * @param isUseSynchronousMode 是否同步
     * @param needHeader           是否需要设置请求头
     */
    public void post(final Context context, String url, RequestParams params, boolean isUseSynchronousMode, boolean needHeader, final OnRequestAction<String> listener) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("authorization_token", mToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client;
        // In sync mode the request and all callbacks run on the calling thread, which blocks until
        // onFinish. Async mode returns at once and calls back later. Each call gets a new client,
        // so the Host interceptor added in checkRealIpForHost never stacks up across requests.
        if (isUseSynchronousMode) {
            client = new SyncHttpClient(true, 80, 443);
        } else {
            client = new AsyncHttpClient(true, 80, 443);
        }
        // Ten seconds, used by the library for both the connect timeout and the read timeout.
        client.setTimeout(10 * 1000);
        // These are JVM-wide system properties, overwritten on every post, so the change also
        // reaches any other code in the process that reads proxy settings.
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "0");
        System.setProperty("https.proxyHost", "");
        System.setProperty("https.proxyPort", "0");
        Logger.i("isUseSynchronousMode:" + isUseSynchronousMode);
        Logger.i("client:" + client);
        if (needHeader) {
            client.addHeader("X-Client-User", obj.toString());
            // On success the encoded machine info goes out with an encode: true marker. If
            // encoding throws, neither header has been added yet, so the raw value is sent instead
            // and the marker is left out.
            try {
                client.addHeader("X-Client-Event", ProtocolBase.encode(MachineInfoUtil.getInstance(context).getClientHeader()));
                client.addHeader("encode", "true");
            } catch (Exception e) {
                client.addHeader("X-Client-Event", MachineInfoUtil.getInstance(context).getClientHeader());
            }
        }

        // realUrl may hold an IP in place of the host. The callbacks below pass the original url
        // to parseHostIfNeed, so HttpDns is always given the hostname.
        final String realUrl = checkRealIpForHost(url, client);
        client.post(context, realUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // 成功，需要置为成功状态
                parseHostIfNeed(url, statusCode);
                // The listener is skipped when AppManager reports the context as finished, but
                // onStart and onFinish are still forwarded. The DNS feedback above runs before
                // this check.
                if (AppManager.isActivityFinish(context)) {
                    return;
                }
                // Only 200 reaches the listener. Other success codes give no callback apart from
                // onFinish; a decode error is reported as a failure.
                if (statusCode == 200) {
                    try {
                        // getCharset is the handler's response charset. A null body or a decode
                        // error lands in the catch below.
                        String content = new String(response, getCharset());
                        if (listener != null) {
                            // Response headers are never passed on; the listener's first argument
                            // is always null.
                            listener.onSuccess(null, content);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onFailure(statusCode, "网络请求错误");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // 请求出错，需要解析一下host
                parseHostIfNeed(url, -1);
                if (AppManager.isActivityFinish(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onFailure(statusCode, "网络请求错误");
                }
            }
        });
    }

    /**
     * Plain asynchronous GET with no auth headers, no IP swap and no DNS feedback, and onStart and
     * onFinish are not forwarded. Every listener call goes through AsyncRun, and every failure
     * reports -1, decode errors included.
     */
    public void get(final String url, final String charsetName, final OnRequestAction<String> listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] response) {
                try {
                    // An unknown charsetName throws UnsupportedEncodingException here, which is
                    // reported as a -1 failure just like a network error.
                    final String content = new String(response, charsetName);
                    AsyncRun.run(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(null, content);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.i("HttpClientInst", "onResponse failure " + url);
                    e.printStackTrace();
                    AsyncRun.run(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(-1, "网络请求错误");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, final Throwable e) {
                Logger.v("HttpClientInst", "onFailure " + url);
                e.printStackTrace();
                AsyncRun.run(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(-1, "网络请求错误");
                        }
                    }
                });
            }

        });
    }

    /**
     * Uploads file as a multipart form with the fields key (set to md5), token and file. It uses a
     * SyncHttpClient, so the call and every callback run on the calling thread, which blocks until
     * the upload ends.
     */
    public void uploadImg(final Context context, String md5, String token, File file, final OnRequestAction<String> listener) {
        String url = "https://upload.qiniu.com/";
        AsyncHttpClient client = new SyncHttpClient();
        client.setTimeout(10 * 1000);
        RequestParams params = new RequestParams();
        params.put("key", md5);
        params.put("token", token);
        // A missing file fails at once with -1 and returns before any request, so onStart and
        // onFinish are never called in that case.
        try {
            params.put("file", file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            if (listener != null) {
                listener.onFailure(-1, "文件不存在~");
            }
            return;
        }
        client.post(context, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (AppManager.isActivityFinish(context)) {
                    return;
                }
                // Unlike post, any non-200 success code here is reported to the listener as a
                // failure that carries that code.
                try {
                    String content = new String(response, getCharset());
                    // The body is decoded before the status is checked; a decode error is reported
                    // as a failure.
                    if (statusCode == 200) {
                        if (listener != null) {
                            listener.onSuccess(null, content);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(statusCode, "上传失败~");
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure(statusCode, "上传失败~");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (AppManager.isActivityFinish(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onFailure(statusCode, "网络请求错误");
                }
            }

            // Forwards the raw byte counts; for example, 512000 of 1024000 means half the body has
            // been sent.
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalSize);
                }
                Logger.i("totalSize:" + totalSize);
                Logger.i("bytesWritten:" + bytesWritten);
            }
        });
    }

    public void setSdkLogoutListener(SdkLogoutListener sdkLogoutListener) {
        mSdkLogoutListener = sdkLogoutListener;
    }

    /**
     * Forwards to the registered logout listener, if there is one. Being protected, it can be
     * called from subclasses and from this package.
     */
    protected void onLoginOut() {
        if (mSdkLogoutListener != null) {
            mSdkLogoutListener.onLoginOut();
        }
    }

    /**
     * 清空token
     */
    public void removeCookie() {
        // Later posts send an empty string as authorization_token. Unlike a null token, this keeps
        // the key in the header.
        mToken = "";
    }

    private String checkRealIpForHost(String url, AsyncHttpClient client) {
        try {
            URL httpUrl = new URL(url);
            final String host = httpUrl.getHost();
            String realIp = HttpDns.getInstance().getHostIp(host);
            Logger.i("HttpClientInst", "checkRealIpForHost " + host, realIp, MD5Util.string2MD5(host));
            if (!TextUtils.isEmpty(realIp)) {
                String realUrl = url.replaceFirst(host, realIp);
                httpUrl = new URL(realUrl);

                // Needs the underlying client to be a DefaultHttpClient. A ClassCastException
                // would fall to the catch, and the original url would be used.
                DefaultHttpClient defaultHttpClient = (DefaultHttpClient) client.getHttpClient();
                defaultHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
                    @Override
                    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
                        // The Host header is replaced rather than added, so only one Host header
                        // goes out, naming the real hostname and not the IP.
                        httpRequest.removeHeaders("Host");
                        httpRequest.addHeader("Host", host);
                    }
                });
                return httpUrl.toString();
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Feeds request outcomes back to HttpDns. A status of 400 or more, or -1, triggers a fresh
     * resolution, 200 triggers a one-time IP check, and other codes do nothing. With no network it
     * does nothing, and every exception is swallowed.
     */
    private void parseHostIfNeed(String url, int statusCode) {
        try {
            URL httpUrl = new URL(url);
            String host = httpUrl.getHost();

            boolean isNet = NetworkUtils.isNetworkAvailable(SDK.getInstance().getApplication());
            if (!isNet) {
                return;
            }
            // 请求出错
            if (statusCode >= 400 || statusCode == -1) {
                HttpDns.getInstance().parseHost(host);
            } else if (statusCode == 200) {
                HttpDns.getInstance().parseIpOnce(host);
            }
        } catch (Exception e) {
        }
    }


}
