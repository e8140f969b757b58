package unnamed;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class og extends RoundedBitmapDisplayer {

	public og(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
