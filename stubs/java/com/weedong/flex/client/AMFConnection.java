// Stands in for the maker's com.weedong.flex AMF client: hands each call on to BlazeDS's AMF client,
// with the given cookies, and returns the reply as com.weedong ASObject maps and ArrayList lists.
package com.weedong.flex.client;

import com.weedong.flex.amf.AMF3Object;
import com.weedong.flex.messaging.io.ASObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Unwraps AMF3Object arguments to their bare values before each call, and rebuilds nested maps,
 * arrays and collections in the reply as ASObject and ArrayList, with every map key turned into a
 * string.
 */
public class AMFConnection {
    private final flex.messaging.io.amf.client.AMFConnection amf = new flex.messaging.io.amf.client.AMFConnection();

    public void connect(String url) throws Exception {
        amf.connect(url);
    }

    public void setCookies(Map<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : cookies.entrySet()) {
            sb.append(sb.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue());
        }
        if (sb.length() > 0) {
            amf.addHttpRequestHeader("Cookie", sb.toString());
        }
    }

    public Object call(String service, Object... args) throws Exception {
        Object[] sent = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            sent[i] = args[i] instanceof AMF3Object ? ((AMF3Object) args[i]).getValue() : args[i];
        }
        return convert(amf.call(service, sent));
    }

    public void close() {
        amf.close();
    }

    private static Object convert(Object o) {
        if (o instanceof Map) {
            ASObject as = new ASObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                as.put(String.valueOf(e.getKey()), convert(e.getValue()));
            }
            return as;
        }
        if (o instanceof Object[]) {
            o = Arrays.asList((Object[]) o);
        }
        if (o instanceof Collection) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : (Collection<?>) o) {
                list.add(convert(item));
            }
            return list;
        }
        return o;
    }
}
