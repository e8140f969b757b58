/*
 * AQuery callback that, on failure, tries to read the error body as the expected result type. It
 * then hands the result and a wrapped status to callback and on to handleResponse, which
 * subclasses override.
 */
package unnamed;

import android.app.Dialog;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.lang.reflect.Type;

public class ResponseCallback<T> extends AjaxCallback<T> {

    private Type resultType;
    private boolean aborted;

    void setResultType(Type resultType) {
        this.resultType = resultType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void callback(String url, T object, AjaxStatus status) {
        // Runs only when AQuery gave no object but kept an error body, and the type is known and
        // not String; a JSON error body of the result type then still arrives as an object.
        if (object == null && status.getError() != null && resultType != null && resultType != String.class) {
            try {
                object = ApiRequest.GSON.fromJson(status.getError(), resultType);
            } catch (RuntimeException e) {
                // A body that is not JSON of that type leaves the object null rather than
                // throwing.
                object = null;
            }
        }
        callback(url, object, new ResponseStatus(status));
    }

    public void callback(String url, T object, ResponseStatus status) {
        handleResponse(url, object, status);
    }

    public void handleResponse(String url, T object, ResponseStatus status) {
    }

    @Override
    public ResponseCallback<T> progress(Dialog dialog) {
        super.progress(dialog);
        return this;
    }

    @Override
    public void abort() {
        aborted = true;
        super.abort();
    }

    public boolean getAbort() {
        return aborted;
    }
}
