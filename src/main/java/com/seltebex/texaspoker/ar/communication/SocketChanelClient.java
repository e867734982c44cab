/*
 * Keeps one non-blocking TCP connection and runs a selector thread that passes connect, read and
 * write readiness to a SocketChannelEvent listener. connect() closes any earlier connection, opens
 * a channel and a selector, registers for OP_CONNECT or OP_READ, and then starts the thread. The
 * listener does the actual reading, on that thread. write() sends on the same channel from the
 * caller's thread. close() ends the thread before it closes the selector and the channel, because
 * the loop reads both fields.
 */
package com.seltebex.texaspoker.ar.communication;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class SocketChanelClient {
    private static final String TAG                   = "SocketChanelClient";

    private static final int    DEFAULT_BUF_SIZE      = 1024;

    private SocketChannel       m_chanelClient;
    private Selector            m_selectorClient;
    private Thread              m_threadDaemon;
    /**
     * Loop flag for the selector thread; volatile so a clear made by closeThread on another thread
     * is seen by the loop.
     */
    private volatile boolean    m_bRunning;

    private ByteBuffer          m_bufferOut;

    private SocketChannelEvent  m_eventChanel;

    private String              m_strIP;
    private int                 m_nPort;

    /**
     * False before the first connect and after a close that dropped the channel.
     */
    public boolean isConnected() {
        if (null == m_chanelClient) {
            return false;
        }
        return m_chanelClient.isConnected();
    }

    public SocketChanelClient(SocketChannelEvent event) {
        m_eventChanel = event;
    }

    /**
     * Returns the count of bytes written, or -1 when there is no open, connected channel, when a
     * needed register finds no selector, or when the write throws. On a non-blocking channel the
     * count can be below bytes.length, down to zero when the socket buffer is full, and nothing is
     * retried. Errors are printed, not thrown.
     */
    public int write(byte[] bytes) {
        if (null == m_chanelClient)
            return -1;
        if (!m_chanelClient.isOpen())
            return -1;
        if (!m_chanelClient.isConnected())
            return -1;
        // A channel with no live registration is put back under OP_READ so the selector thread
        // keeps receiving; a failed register is printed and the write still goes ahead.
        if (!m_chanelClient.isRegistered()) {
            if (null == m_selectorClient)
                return -1;

            try {
                m_chanelClient.register(m_selectorClient, SelectionKey.OP_READ);
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int nWrite = -1;
        // The buffer wraps the caller's array without copying, so the bytes must not change until
        // this returns.
        m_bufferOut = ByteBuffer.wrap(bytes);
        try {
            nWrite = m_chanelClient.write(m_bufferOut);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nWrite;
    }

    /**
     * Returns true only if the connection completed at once. A pending connect returns false even
     * though the selector thread is running and onConnect fires later, with a channel that is not
     * connected if the attempt failed. A host that does not resolve returns false.
     */
    public boolean connect(String strIP, int nPort) {
        boolean bConnect = false;
        // The earlier channel, selector and thread are torn down before new ones are made, since
        // each connect opens its own selector.
        close();

        m_strIP = strIP;
        m_nPort = nPort;
        // The constructor resolves the host at once, so an unresolved address returns false before
        // anything is opened.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(strIP, nPort);
        if (inetSocketAddress.isUnresolved())
            return false;
        try {
            m_chanelClient = SocketChannel.open();
            // register rejects a blocking channel, so non-blocking mode must be set first; it also
            // makes connect return at once.
            m_chanelClient.configureBlocking(false);
            m_selectorClient = Selector.open();

            // True means the connection is already made; false means it is pending and is finished
            // on the selector thread.
            boolean bResult = m_chanelClient.connect(inetSocketAddress);
            if (!bResult) {
                m_chanelClient.register(m_selectorClient, SelectionKey.OP_CONNECT);
            } else {
                m_chanelClient.register(m_selectorClient, SelectionKey.OP_READ);
            }

            // If an IOException is thrown before this line, no thread is started, but any channel
            // or selector already opened stays in its field until the next close().
            startThread();
            bConnect = bResult;
        } catch (IOException e) {
            // a failed connection is reported through the return value
        }
        return bConnect;
    }

    /**
     * The thread is stopped first so that it is not selecting while the selector is closed; each
     * step prints and swallows its own errors.
     */
    public void close() {
        closeThread();
        if (null != m_selectorClient) {
            if (m_selectorClient.isOpen()) {
                try {
                    m_selectorClient.close();
                } catch (ClosedSelectorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != m_chanelClient) {
            try {
                Socket socConnect = m_chanelClient.socket();
                // An unconnected socket cannot be shut down, so it is only closed.
                if (null != socConnect && socConnect.isConnected()) {
                    // Output is shut first, so the peer sees end of stream before input is shut.
                    if (!socConnect.isOutputShutdown()) {
                        socConnect.shutdownOutput();
                    }
                    if (!socConnect.isInputShutdown()) {
                        socConnect.shutdownInput();
                    }
                }

                if (m_chanelClient.isOpen()) {
                    m_chanelClient.close();
                }
                m_chanelClient = null;
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // clear() only resets position and limit; the caller's array that write() wrapped is left
        // as it is.
        if (null != m_bufferOut) {
            m_bufferOut.clear();
            m_bufferOut = null;
        }
    }

    /**
     * Any running selector thread is ended first, and the flag is set before start so the new loop
     * does not exit on its first check.
     */
    protected void startThread() {
        closeThread();
        m_bRunning = true;
        m_threadDaemon = new Thread(new DaemonThread());
        m_threadDaemon.start();
    }

    protected void closeThread() {
        // The flag is cleared before the wakeup below; in the other order the woken loop could
        // read the old flag, select again and block, and join would hang.
        m_bRunning = false;
        if (null == m_threadDaemon)
            return;
        // wakeup ends a blocked select, so the loop sees the cleared flag and ends. The selector
        // thread itself (a callback that closes) cannot wait for its own end.
        if (null != m_selectorClient)
            m_selectorClient.wakeup();
        if (Thread.currentThread() != m_threadDaemon) {
            try {
                m_threadDaemon.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Set to null even when the join is skipped or interrupted, so a later startThread makes a
        // fresh thread.
        m_threadDaemon = null;
    }

    /**
     * Blocks in select and dispatches each ready key to the listener on this thread until
     * m_bRunning is cleared, so a slow callback delays every later event.
     */
    protected class DaemonThread implements Runnable {
        @Override
        public void run() {
            int nSelectorRet;
            Iterator<SelectionKey> itr;
            SelectionKey selKeyTmp;

            while (m_bRunning) {
                // With no open selector the loop polls every 100 ms instead of failing, until the
                // flag is cleared.
                if (null == m_selectorClient || !m_selectorClient.isOpen()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    // select() blocks until a key is ready or wakeup() is called; a wakeup returns
                    // 0, so the loop goes back and reads the flag again.
                    nSelectorRet = m_selectorClient.select();
                    if (nSelectorRet <= 0)
                        continue;

                    itr = m_selectorClient.selectedKeys().iterator();
                    while (itr.hasNext()) {
                        selKeyTmp = itr.next();
                        // The selector never removes a key from its selected set, so without this
                        // the same key would be handled again after the next select.
                        itr.remove();

                        if (selKeyTmp.isConnectable()) {

                            // If the connect attempt failed, finishConnect throws and closes the
                            // channel; onConnect still hears of it, with a channel that is not
                            // connected.
                            try {
                                if (m_chanelClient.isConnectionPending()) {
                                    m_chanelClient.finishConnect();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (null != m_eventChanel) {
                                m_eventChanel.onConnect((SocketChannel)selKeyTmp.channel());

                                // Registering again with the same selector replaces the interest
                                // set, so the key now waits for reads. If the failed connect
                                // closed the channel, this throws ClosedChannelException, which
                                // the outer IOException handler catches, and the loop goes on.
                                m_chanelClient.register(m_selectorClient, SelectionKey.OP_READ);
                            }
                        } else if (selKeyTmp.isReadable()) {

                            if (null != m_eventChanel)
                                m_eventChanel.onRead((SocketChannel)selKeyTmp.channel());
                        } else if (selKeyTmp.isWritable()) {

                            if (null != m_eventChanel)
                                m_eventChanel.onWrite((SocketChannel)selKeyTmp.channel());
                        } else {
                            // Any other ready state is only logged.
                            Log.e(TAG, "receive unknow event");
                        }
                    }

                } catch (ClosedSelectorException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
