package unnamed;

public class DisplayUtils extends DensityUtil {
}
