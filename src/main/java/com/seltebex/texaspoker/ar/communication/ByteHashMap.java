package com.seltebex.texaspoker.ar.communication;

import java.util.HashMap;

/**
 * A socket message body: byte keys to Byte, Short, Integer, Long, String or ArrayList<ByteHashMap>.
 * A missing key reads as 0 (null for strings).
 */
public class ByteHashMap extends HashMap<Byte, Object> {

    public byte getByte(byte key) {
        return (byte) getLong(key);
    }

    public int getInt(byte key) {
        return (int) getLong(key);
    }

    public long getLong(byte key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public String getString(byte key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }
}
