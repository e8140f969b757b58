/*
 * Callback pair for network requests: one method reports an error with its request object, the
 * other a response, each tagged with an int request type.
 */
package unnamed;

public interface NetworkCallback {

    void onError(int requestType, Throwable e, Object request);

    void onResult(int requestType, Object response);
}
