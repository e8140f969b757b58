/*
 * Gives every caller one lazily created xUtils HttpUtils, built under the class lock.
 */
package unnamed;

import com.lidroid.xutils.HttpUtils;

public class HttpClientHelper {

	private static HttpUtils httpUtils;

	public static synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}
