package unnamed;

import org.apache.http.Header;

public abstract class DownloadResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable error, String content);

	public void onProgress(int current, int total) {
	}
}
