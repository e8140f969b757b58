/*
 * Inherits everything from RegionApi and adds nothing of its own.
 */
package unnamed;

public class CityApi extends RegionApi {
}
