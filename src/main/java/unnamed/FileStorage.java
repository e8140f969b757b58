package unnamed;

import android.content.Context;

import java.io.File;

public class FileStorage {

	private static FileStorage instance;

	private final Context context;
	private final File root;

	private FileStorage(Context context) {
		this.context = context;
		root = new File(context.getFilesDir(), "im");
	}

	public static synchronized void init(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new FileStorage(context.getApplicationContext());
		}
	}

	public static FileStorage getInstance() {
		return instance;
	}

	public File getFile(String fileId, boolean thumbnail) {
		File dir = new File(root, thumbnail ? "thumb" : "file");
		dir.mkdirs();
		return new File(dir, fileId);
	}
}
