/*
 * Turns a camera activity result into a file path. A file-scheme URI in the result wins; otherwise
 * the output file given at construction is used.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** The result of a camera capture into a file, read from onActivityResult. */
public class ImageCapture {

    private final File output;
    private String path;

    public ImageCapture(File output) {
        this.output = output;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset first, so a cancelled or failed capture leaves getPath() null rather than an
        // earlier path.
        path = null;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // A content URI, or no URI at all, falls back to the output file.
        path = uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : output.getAbsolutePath();
    }

    public String getPath() {
        return path;
    }
}
