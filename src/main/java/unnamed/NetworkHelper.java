/*
 * Singleton subclass of NetworkState with its own static instance; it inherits isConnected
 * unchanged.
 */
package unnamed;

public class NetworkHelper extends NetworkState {

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }
}
