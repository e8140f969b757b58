package unnamed;

import com.androidquery.callback.AjaxStatus;

public class lg extends ResponseStatus {

    public lg(AjaxStatus status) {
        super(status);
    }
}
