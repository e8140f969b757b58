/*
 * Re-wraps each status as a RequestStatus and calls the RequestStatus overload, which subclasses
 * override; handleResponse is then never reached.
 */
package unnamed;

public class RequestCallback<T> extends ResponseCallback<T> {

    @Override
    public void callback(String url, T object, ResponseStatus status) {
        callback(url, object, new RequestStatus(status.getAjaxStatus()));
    }

    public void callback(String url, T object, RequestStatus status) {
    }
}
