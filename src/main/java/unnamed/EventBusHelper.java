package unnamed;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public static EventBus get() {
        return getInstance();
    }
}
