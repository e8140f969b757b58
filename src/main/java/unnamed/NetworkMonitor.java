/*
 * Singleton subclass of NetworkState with its own static instance; it inherits isConnected
 * unchanged.
 */
package unnamed;

public class NetworkMonitor extends NetworkState {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }
}
