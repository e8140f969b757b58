package unnamed;

import com.calnovan.client.MainApplication;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static File prepareFile(String name) {
        File dir = MainApplication.getInstance().getExternalCacheDir();
        File file = new File(dir != null ? dir : MainApplication.getInstance().getCacheDir(), name);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            return file;
        }
        return file;
    }
}
