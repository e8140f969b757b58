/*
 * Subclass that only reaches NetworkUtil's static checks under another class name.
 */
package unnamed;

public class NetworkUtils extends NetworkUtil {
}
