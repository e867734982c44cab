/*
 * Declares a public class that has no fields or methods.
 */
package com.seltebex.texaspoker.ar.aes;

public class DeviceInfoUtils {
}
