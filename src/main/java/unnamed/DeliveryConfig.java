/*
 * Holds one global, mutable flag, showTimeline, which starts as true.
 */
package unnamed;

public class DeliveryConfig {

    public static boolean showTimeline = true;
}
