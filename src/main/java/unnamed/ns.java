package unnamed;

public class ns extends ImageLoader {

    private static ns instance;

    public static synchronized ns a() {
        if (instance == null) {
            instance = new ns();
        }
        return instance;
    }

    public void a(nt config) {
        init(config);
    }
}
