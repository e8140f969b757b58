/*
 * Makes the same calls as CleannessApi under another name, adding nothing.
 */
package unnamed;

public class CleaningApi extends CleannessApi {
}
