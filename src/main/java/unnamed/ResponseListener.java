/*
 * Forwards network outcomes to a NetworkCallback, tagging each with the request's type; failures
 * also pass the request itself.
 */
package unnamed;

public class ResponseListener {

    private final NetworkCallback callback;

    public ResponseListener(NetworkCallback callback) {
        this.callback = callback;
    }

    public void onResponse(HttpRequest request, String body) {
        callback.onResult(request.getRequestType(), body);
    }

    public void onFailure(HttpRequest request, Throwable e) {
        callback.onError(request.getRequestType(), e, request);
    }
}
