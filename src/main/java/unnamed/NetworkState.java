/*
 * Singleton whose isConnected asks NetworkUtil through the application context each time it is
 * called. No result is cached.
 */
package unnamed;

public class NetworkState {

    private static final NetworkState INSTANCE = new NetworkState();

    public static NetworkState getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return NetworkUtil.isNetworkAvailable();
    }
}
