package com.seltebex.texaspoker.ar.communication;

import java.io.InputStream;

/**
 * Receives what SocketClient reads; null means the connection was lost or a send failed.
 */
public interface OnSocketReader {
    void onReceive(InputStream in);
}
