// Stands in for the maker's com.weedong.flex AMF3Object: a value (a picture's bytes) sent as AMF3.
package com.weedong.flex.amf;

public class AMF3Object {
    private final Object value;

    public AMF3Object(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
