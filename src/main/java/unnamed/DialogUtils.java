package unnamed;

public class DialogUtils extends DialogFactory {
}
