/*
 * Runs HTTP GET and POST requests, each on a new background thread, and hands the outcome back
 * through m_handlerPost to an OnHttpPostListener. The public calls go through startPost or
 * startGet, which start an HttpThread; its run picks handlePost or handleGet. Each packs the
 * result, with the command id and listener, into a MessageData sent as a MSG_CONTENT or
 * MSG_EXCEPTION message. The handler is built with the no-argument constructor, so it is tied to
 * the Looper of the thread that creates HttpComm, and the listener callbacks run there. GET
 * requests also copy the client's cookies into AmfService.cookies.
 */
package com.seltebex.texaspoker.ar.util;

import android.os.Handler;
import android.os.Message;

import com.seltebex.texaspoker.ar.communication.AmfService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpComm {
    /**
     * Values of Message.what: MSG_CONTENT carries a byte[] body and MSG_EXCEPTION carries the
     * exception.
     */
    private static final int MSG_CONTENT = 2;
    private static final int MSG_EXCEPTION = 1;
    private static final String TAG = "HttpComm";
    /**
     * Runs on the Looper of the thread that built this HttpComm. A message whose obj is not a
     * MessageData, or whose listener is null, is dropped.
     */
    public Handler m_handlerPost = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.getClass() != MessageData.class) {
                return;
            }
            MessageData dat = (MessageData) msg.obj;
            if (dat.l == null) {
                return;
            }
            if (msg.what == MSG_EXCEPTION) {
                if (dat.object != null && dat.object.getClass() == Exception.class) {
                    dat.l.onException(dat.command, (Exception) dat.object);
                } else {
                    dat.l.onException(dat.command, (Exception) dat.object);
                }
            } else if (msg.what == MSG_CONTENT && dat.object != null && dat.object.getClass() == byte[].class) {
                dat.l.onHttpRespondContent(dat.command, dat.code, (byte[]) dat.object);
            }
        }
    };

    /**
     * Returns 0 at once; the result arrives later through the listener, so the return value says
     * nothing about success. The command id is passed back unchanged so one listener can tell
     * requests apart.
     */
    public int postHttp(int command, String Url, Cookie cookie, List<NameValuePair> pairs, OnHttpPostListener listener) {
        startPost(command, Url, cookie, pairs, listener);
        return 0;
    }

    public int postHttp(int command, String strUrl, Cookie cookie, String strContent, OnHttpPostListener listener) {
        startPost(command, strUrl, cookie, strContent, listener);
        return 0;
    }

    public int getHttp(int command, String Url, Cookie cookie, List<NameValuePair> pairs, OnHttpPostListener listener) {
        startGet(command, Url, cookie, pairs, listener);
        return 0;
    }

    /**
     * Each request gets its own unpooled thread, so requests run concurrently and their callbacks
     * may arrive in any order.
     */
    protected void startPost(int command, String strUrl, Cookie cookie, List<NameValuePair> lstContent, OnHttpPostListener listener) {
        new Thread(new HttpThread(true, command, strUrl, cookie, lstContent, listener)).start();
    }

    protected void startPost(int command, String strUrl, Cookie cookie, String strContent, OnHttpPostListener listener) {
        new Thread(new HttpThread(true, command, strUrl, cookie, strContent, listener)).start();
    }

    protected void startGet(int command, String strUrl, Cookie cookie, List<NameValuePair> lstContent, OnHttpPostListener listener) {
        new Thread(new HttpThread(false, command, strUrl, cookie, lstContent, listener)).start();
    }

    /**
     * Carries one result to the handler. code is the HTTP status, or 0 for exceptions, and object
     * holds either the body bytes or the exception.
     */
    protected class MessageData {
        public int code;
        public int command;
        public OnHttpPostListener l;
        public Object object;

        protected MessageData() {
        }
    }

    /**
     * One request's parameters. The constructor used fills either m_lstContent or m_strContent and
     * leaves the other null, and m_bPost selects POST or GET.
     */
    protected class HttpThread implements Runnable {
        private int m_command = 0;
        private String m_strUrl = null;
        private Cookie m_cookie = null;
        private List<NameValuePair> m_lstContent = null;
        private OnHttpPostListener m_lonPostListener = null;
        private String m_strContent = null;
        private boolean m_bPost = true;

        public HttpThread(boolean bPost, int command, String strUrl, Cookie cookie, String strContent, OnHttpPostListener listener) {
            this.m_command = command;
            this.m_strUrl = strUrl;
            this.m_cookie = cookie;
            this.m_strContent = strContent;
            this.m_lonPostListener = listener;
            this.m_bPost = bPost;
        }

        public HttpThread(boolean bPost, int command, String strUrl, Cookie cookie, List<NameValuePair> lstContent, OnHttpPostListener listener) {
            this.m_command = command;
            this.m_strUrl = strUrl;
            this.m_cookie = cookie;
            this.m_lstContent = lstContent;
            this.m_lonPostListener = listener;
            this.m_bPost = bPost;
        }

        /**
         * Posts an exception result with status 0. It is skipped when the handler field is null.
         */
        protected void pushExceptionMessage(Exception e) {
            if (HttpComm.this.m_handlerPost == null) {
                return;
            }
            Message msg = HttpComm.this.m_handlerPost.obtainMessage();
            MessageData dat = new MessageData();
            dat.code = 0;
            dat.command = this.m_command;
            dat.l = this.m_lonPostListener;
            dat.object = e;
            msg.what = MSG_EXCEPTION;
            msg.obj = dat;
            HttpComm.this.m_handlerPost.sendMessage(msg);
        }

        protected void pushContentMessage(int code, byte[] content) {
            if (HttpComm.this.m_handlerPost == null) {
                return;
            }
            Message msg = HttpComm.this.m_handlerPost.obtainMessage();
            MessageData dat = new MessageData();
            dat.code = code;
            dat.command = this.m_command;
            dat.l = this.m_lonPostListener;
            dat.object = content;
            msg.what = MSG_CONTENT;
            msg.obj = dat;
            HttpComm.this.m_handlerPost.sendMessage(msg);
        }

        /**
         * Sends a form-encoded POST and reports a 200 body as content, and any other status or
         * failure as an exception. No cookies are saved from the response.
         */
        protected void handlePost() {
            HttpPost post = new HttpPost(this.m_strUrl);
            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Turns off Expect: 100-continue, so the body goes out with the headers instead of
            // waiting for a go-ahead from the server.
            post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
            post.setHeader("Connection", "close");
            try {
                // The pair list wins over the string body. An empty list still sends an empty
                // form, while a null or empty string sends no body at all.
                if (this.m_lstContent != null) {
                    post.setEntity(new UrlEncodedFormEntity(this.m_lstContent, "UTF-8"));
                } else if (this.m_strContent != null && this.m_strContent.length() > 0) {
                    post.setEntity(new StringEntity(this.m_strContent, "UTF-8"));
                }
                // Uses a fresh client per request. The given cookie, if any, is its only starting
                // cookie, and its connections are shut down in the finally block.
                DefaultHttpClient client = new DefaultHttpClient();
                if (this.m_cookie != null) {
                    client.getCookieStore().addCookie(this.m_cookie);
                }
                try {
                    HttpResponse res = client.execute(post);
                    int code = res.getStatusLine().getStatusCode();
                    // Non-200 responses reach the listener as an exception.
                    if (code == 200) {
                        byte[] by = EntityUtils.toByteArray(res.getEntity());
                        pushContentMessage(code, by);
                    } else {
                        pushExceptionMessage(new IOException("HTTP status " + code));
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    pushExceptionMessage(e);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    pushExceptionMessage(e2);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    pushExceptionMessage(e3);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                pushExceptionMessage(e4);
            }
        }

        /**
         * Sends a GET with the pairs appended as a query string. After any response, it copies the
         * client's cookies into AmfService.cookies.
         */
        protected void handleGet() {
            StringBuilder builderUrl = new StringBuilder();
            if (this.m_lstContent != null && this.m_lstContent.size() > 0) {
                // Names and values are inserted as given, without URL encoding, so they must
                // already be encoded. Example: pairs a=1 and b=2 on base URL u give u?a=1&b=2.
                builderUrl.append(String.format("%s=%s", this.m_lstContent.get(0).getName(), this.m_lstContent.get(0).getValue()));
                for (int i = 1; i < this.m_lstContent.size(); i++) {
                    NameValuePair nvp = this.m_lstContent.get(i);
                    String urlp = String.format("%s=%s", nvp.getName(), nvp.getValue());
                    builderUrl.append("&");
                    builderUrl.append(urlp);
                }
            }
            // A null or empty list leaves the URL unchanged. Otherwise the query is always joined
            // with '?', even if the URL already has one.
            String url = builderUrl.length() == 0 ? this.m_strUrl : String.format("%s?%s", this.m_strUrl, builderUrl.toString());
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            get.getParams().setBooleanParameter("http.protocol.expect-continue", false);
            get.setHeader("Connection", "close");
            DefaultHttpClient client = new DefaultHttpClient();
            if (this.m_cookie != null) {
                client.getCookieStore().addCookie(this.m_cookie);
            }
            try {
                HttpResponse res = client.execute(get);
                int code = res.getStatusLine().getStatusCode();
                if (res.getStatusLine().getStatusCode() == 200) {
                    byte[] by = EntityUtils.toByteArray(res.getEntity());
                    pushContentMessage(code, by);
                } else {
                    pushExceptionMessage(new IOException("HTTP status " + code));
                }
                // Runs for non-200 statuses too, but not when execute or reading the body throws.
                saveCookies(client);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                pushExceptionMessage(e);
            } catch (IOException e2) {
                e2.printStackTrace();
                pushExceptionMessage(e2);
            } catch (Exception e3) {
                e3.printStackTrace();
                pushExceptionMessage(e3);
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        public void run() {
            if (this.m_bPost) {
                handlePost();
            } else {
                handleGet();
            }
        }
    }

    /**
     * Copies each cookie in the client's store into AmfService.cookies keyed by name, including
     * any cookie added before the request. A later cookie with the same name replaces an earlier
     * value.
     */
    private void saveCookies(HttpClient client) {
        List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
        if (!cookies.isEmpty()) {
            int nSize = cookies.size();
            for (int i = 0; i < nSize; i++) {
                Cookie cookie = cookies.get(i);
                AmfService.cookies.put(cookie.getName(), cookie.getValue());
            }
        }
    }
}
