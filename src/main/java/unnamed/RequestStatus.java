/*
 * ResponseStatus under another name, built from the same AjaxStatus.
 */
package unnamed;

import com.androidquery.callback.AjaxStatus;

public class RequestStatus extends ResponseStatus {

    public RequestStatus(AjaxStatus status) {
        super(status);
    }
}
