/*
 * Keeps one blocking TCP connection to a fixed host and port. A background thread polls the input
 * stream every 100 ms and passes it to an OnSocketReader once bytes are waiting. The same reader
 * gets null when a receive or a send fails, or when send is called without a usable connection.
 * connect(), close() and send() share the object's lock. connect() always closes first, so each
 * connect uses a new socket, and a successful one starts a new receiver thread.
 */
package com.seltebex.texaspoker.ar.communication;

import com.seltebex.texaspoker.ar.util.CommonTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {

    private static final String TAG = "SocketClient";

    /**
     * The listener does the reading on this thread; the loop only checks that bytes are waiting,
     * so a listener that reads fewer than are available is called again 100 ms later.
     */
    public class DaemonThread implements Runnable {
        @Override
        public void run() {
            // Once close() has dropped this thread it ends, even if a later connect() has set the
            // flag again, so only one thread reads at a time.
            while (mIsReceiveRunning && m_thdDaemon == Thread.currentThread()) {
                try {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!isConnected()) {
                        continue;
                    }

                    if (null == m_inReader) {
                        continue;
                    }

                    // A socket whose input is shut down is skipped rather than ending the loop;
                    // the loop ends through close().
                    if (m_sockSocket.isInputShutdown()) {
                        continue;
                    }

                    // available() returns at once, so the poll itself never waits on the socket.
                    if (m_inReader.available() > 0) {
                        CommonTools.DebugLog(TAG, "onReceive");
                        m_cSocketReader.onReceive(m_inReader);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from available() or from the listener is reported as
                    // onReceive(null), and the loop keeps polling.
                    m_cSocketReader.onReceive(null);
                }
            }
        }
    }

    /**
     * Connect timeout: 10 * 1000 = 10000 ms, so connect() waits at most ten seconds for the
     * handshake; the host lookup in the InetSocketAddress constructor comes before it and is not
     * counted.
     */
    public static final int TIME_OUT_MIL_SECONDS = 10 * 1000;

    private String          mHost;
    private int             mPort;
    private OnSocketReader m_cSocketReader;

    private Socket          m_sockSocket;
    private OutputStream    m_osWriter;
    private InputStream     m_inReader;
    /**
     * Both volatile so the receiver thread sees terminateThread clear the flag and drop the
     * thread.
     */
    private volatile Thread m_thdDaemon;

    private volatile boolean mIsReceiveRunning;

    public SocketClient(String host, int port, OnSocketReader socketReader) {
        mHost = host;
        mPort = port;
        m_cSocketReader = socketReader;
    }

    /**
     * Synchronized, so the receiver thread's check waits while connect, send or close holds the
     * lock, including up to the full connect timeout.
     */
    public synchronized boolean isConnected() {
        if (null == m_sockSocket) {
            return false;
        }
        return !m_sockSocket.isClosed() && m_sockSocket.isConnected();
    }

    public synchronized boolean connect() {
        boolean bRet = false;

        close();

        // A new socket is made each time, because a closed Socket cannot be connected again.
        m_sockSocket = new Socket();
        InetSocketAddress address = new InetSocketAddress(mHost, mPort);
        try {
            if (null == m_sockSocket) {
                return bRet;
            }

            m_sockSocket.setKeepAlive(true);

            m_sockSocket.connect(address, TIME_OUT_MIL_SECONDS);

            // A connect that throws, a timeout included, leaves bRet false with no thread started;
            // the unconnected socket stays in the field until the next close().
            bRet = isConnected();
            if (bRet) {
                m_osWriter = m_sockSocket.getOutputStream();
                m_inReader = m_sockSocket.getInputStream();

                startThread();
            }
        } catch (IOException e) {
            // a failed connection is reported through the return value
        }
        return bRet;
    }

    /**
     * The receiver is stopped before the socket is closed; closing the socket also closes the
     * streams taken from it in connect().
     */
    public synchronized void close() {
        terminateThread();
        try {
            if (null != m_sockSocket) {
                m_sockSocket.close();
                m_sockSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first sz bytes of cmd and returns sz, or returns -1 when not connected, when
     * output is shut, or when the write fails; each -1 case also calls onReceive(null). An sz
     * above cmd.length makes write throw IndexOutOfBoundsException, which reaches the caller.
     */
    public synchronized int send(byte[] cmd, int sz) {
        CommonTools.DebugLog(TAG, "send==============");
        if (!isConnected()) {
            m_cSocketReader.onReceive(null);
            return -1;
        }
        if (m_sockSocket.isOutputShutdown()) {
            m_cSocketReader.onReceive(null);
            return -1;
        }
        int nWriteSz = sz;
        try {
            m_osWriter.write(cmd, 0, sz);
            m_osWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The connection is closed on a write error, so later sends return -1 until connect()
            // is called again.
            close();
            nWriteSz = -1;
            CommonTools.DebugLog(TAG, "send IOException==============");
           //由于网络中断的跳回操作，立马所有数据作废
            m_cSocketReader.onReceive(null);
        }
        return nWriteSz;
    }

    private synchronized void startThread() {
        // connect() has closed first, and close() ends the earlier receiver thread, so a new one
        // starts here.
        mIsReceiveRunning = true;

        // A live thread is kept as it is; one that has ended is dropped and replaced.
        if (null != m_thdDaemon) {
            if (m_thdDaemon.isAlive()) {
                return;
            }
            m_thdDaemon = null;
        }

        m_thdDaemon = new Thread(new DaemonThread(), DaemonThread.class.getSimpleName());
        m_thdDaemon.start();
    }

    /**
     * interrupt() cuts the 100 ms sleep short so the thread ends soon, but it is not joined, so it
     * may still be running when close() returns.
     */
    private synchronized void terminateThread() {
        if (null != m_thdDaemon) {
            mIsReceiveRunning = false;
            m_thdDaemon.interrupt();
            m_thdDaemon = null;
        }
    }
}
