package unnamed;

public class DialogHelper extends DialogFactory {
}
