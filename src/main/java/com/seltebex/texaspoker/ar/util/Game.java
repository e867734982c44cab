/*
 * Eager process-wide holder for one HomeModel and one SocketService, both created when the class
 * loads and reached through static accessors on m_gameInstance. setSocketService swaps the service
 * for every later caller. The public constructor can make other instances, but the static methods
 * only read the one in m_gameInstance.
 */
package com.seltebex.texaspoker.ar.util;

import com.seltebex.texaspoker.ar.communication.SocketService;
import com.seltebex.texaspoker.ar.model.HomeModel;

public class Game {
    private static Game m_gameInstance = new Game();
    private HomeModel m_homeModel = null;
    private SocketService m_socketService = null;

    public Game() {
        this.m_homeModel = new HomeModel();
        this.m_socketService = new SocketService();
    }

    public static Game getInstance() {
        return m_gameInstance;
    }

    /**
     * m_gameInstance is never set to null, so this returns null only if the model is null.
     */
    public static HomeModel getHomeModel() {
        if (m_gameInstance == null) {
            return null;
        }
        return m_gameInstance.m_homeModel;
    }

    public static SocketService getSocketService() {
        if (m_gameInstance == null) {
            return null;
        }
        return m_gameInstance.m_socketService;
    }

    public static void setSocketService(SocketService nSocketService) {
        m_gameInstance.m_socketService = nSocketService;
    }
}
