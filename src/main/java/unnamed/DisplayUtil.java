package unnamed;

public class DisplayUtil extends DensityUtil {
}
