/*
 * Callbacks that the selector thread of SocketChanelClient runs for connect, write and read
 * readiness.
 */
package com.seltebex.texaspoker.ar.communication;

import java.nio.channels.SocketChannel;

public interface SocketChannelEvent {
    void onConnect(SocketChannel chanelSocket);

    void onWrite(SocketChannel chanelSocket);

    void onRead(SocketChannel chanelSocket);
}
