package unnamed;

public class DialogUtil extends DialogFactory {
}
