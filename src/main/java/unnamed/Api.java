/*
 * Empty subclass that only exposes the inherited URL constants under this name.
 */
package unnamed;

public class Api extends ApiRequestType {
}
