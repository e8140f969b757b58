/*
 * Two-way result callback: success with no data, or failure carrying a message.
 */
package unnamed;

public interface CardBinCallback {

    void onSuccess();

    void onFailure(String message);
}
