/*
 * Every alias here resolves to either buildUrl or upload, so changing those two changes all
 * callers.
 */
package unnamed;

import android.text.TextUtils;

import com.calnovan.client.bean.PostImageResponse;

import java.io.File;

/**
 * Image addresses on the file server, and uploads to it (one multipart request, answered with the new fid).
 */
public class ImageUrls {

    public static final int DEFAULT_SIZE = 10;

    /** The address of a stored image at a size code (1 avatar … 10 full), rounded when asked; full URLs pass through. */
    public static String buildUrl(int size, boolean rounded, String fid) {
        // A null or empty fid, or an absolute http or https URL, comes back unchanged, so
        // resolving an already resolved address returns it as is.
        if (TextUtils.isEmpty(fid) || fid.startsWith("http:") || fid.startsWith("https:")) {
            return fid;
        }
        // Size 3, rounded, with fid "abc" gives the base URL followed by
        // "/image/abc?size=3&round=1".
        return AppConfig.baseUrl() + "/image/" + fid + "?size=" + size + (rounded ? "&round=1" : "");
    }

    public static String build(int size, boolean rounded, String fid) {
        return buildUrl(size, rounded, fid);
    }

    public static String getUrl(int size, boolean rounded, String fid) {
        return buildUrl(size, rounded, fid);
    }

    public static String getImageUrl(int size, boolean rounded, String fid) {
        return buildUrl(size, rounded, fid);
    }

    public static String getSizedImageUrl(int size, boolean rounded, String fid) {
        return buildUrl(size, rounded, fid);
    }

    public static String buildAvatarUrl(int size, boolean rounded, String fid) {
        return buildUrl(size, rounded, fid);
    }

    public static String getImageUrl(String fid) {
        // Uses DEFAULT_SIZE 10, not rounded.
        return buildUrl(DEFAULT_SIZE, false, fid);
    }

    public static String resolve(String fid) {
        return getImageUrl(fid);
    }

    public static ApiRequest<PostImageResponse> upload(String... paths) {
        ApiRequest<PostImageResponse> request = new ApiRequest<PostImageResponse>("/image/upload", PostImageResponse.class);
        // Three paths give parts named "file", "file1" and "file2", and no paths give a request
        // without a file part. The request is only built here; nothing in this method sends it.
        for (int i = 0; i < paths.length; i++) {
            request.param(i == 0 ? "file" : "file" + i, new File(paths[i]));
        }
        return request;
    }

    public static ApiRequest<PostImageResponse> uploadImages(String... paths) {
        return upload(paths);
    }

    public static ApiRequest<PostImageResponse> postImages(String... paths) {
        return upload(paths);
    }
}
