/*
 * Adds nothing to QuickPayLauncher and only gives it another type name.
 */
package unnamed;

public class UmpPayHelper extends QuickPayLauncher {
}
