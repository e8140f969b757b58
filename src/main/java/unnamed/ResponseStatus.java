/*
 * Read-only view of an AQuery AjaxStatus; getCode and getStatusCode return the same value.
 */
package unnamed;

import com.androidquery.callback.AjaxStatus;

public class ResponseStatus {

    private final AjaxStatus status;

    public ResponseStatus(AjaxStatus status) {
        this.status = status;
    }

    public AjaxStatus getAjaxStatus() {
        return status;
    }

    public int getCode() {
        return status.getCode();
    }

    public int getStatusCode() {
        return getCode();
    }

    public String getMessage() {
        return status.getMessage();
    }

    public String getError() {
        return status.getError();
    }

    public int getSource() {
        return status.getSource();
    }

    /**
     * Comes from AjaxStatus.getRedirect, the redirect address it recorded.
     */
    public String getUrl() {
        return status.getRedirect();
    }
}
