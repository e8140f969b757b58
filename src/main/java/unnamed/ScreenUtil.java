/*
 * Adds nothing to DensityUtil; its members are reached under this name.
 */
package unnamed;

public class ScreenUtil extends DensityUtil {
}
