// Stands in for the maker's com.weedong.flex ASObject: an AMF object reply read as a map.
package com.weedong.flex.messaging.io;

import java.util.HashMap;

public class ASObject extends HashMap<String, Object> {
}
