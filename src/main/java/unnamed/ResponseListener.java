package unnamed;

public class ResponseListener {

    private final NetworkCallback callback;

    public ResponseListener(NetworkCallback callback) {
        this.callback = callback;
    }

    public void onResponse(HttpRequest2 request, String body) {
        callback.onResult(request.getRequestType(), body);
    }

    public void onFailure(HttpRequest2 request, Throwable e) {
        callback.onError(request.getRequestType(), e, request);
    }
}
