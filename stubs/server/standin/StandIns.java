// Stand-in servers for this machine: starts the HTTPS stand-in (login, gateway, functions, assets)
// and the game server once per JVM; tests and the start runner call start() first.
package standin;

public final class StandIns {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpsStandIn.start();
        GameServer.start();
        started = true;
    }

    /** Reloads the seed accounts and rooms, so every test starts from the same data. */
    public static synchronized void reset() {
        Accounts.get().reset();
        try {
            GameServer.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
