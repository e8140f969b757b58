package unnamed;

public class lf<T> extends ResponseCallback<T> {

    @Override
    public void callback(String url, T object, ResponseStatus status) {
        callback(url, object, new lg(status.getAjaxStatus()));
    }

    public void callback(String url, T object, lg status) {
    }
}
