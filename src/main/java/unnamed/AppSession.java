/*
 * Adds nothing to AppConfig and only gives it another type name.
 */
package unnamed;

public class AppSession extends AppConfig {
}
