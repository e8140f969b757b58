/*
 * Listener for a popup's two outcomes: closed, or confirmed.
 */
package unnamed;

public interface PopupCallback {

    void onDismiss();

    void onConfirm();
}
