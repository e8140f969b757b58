package unnamed;

public interface DownloadCallbacks extends ImListener {

	abstract class Stub extends ImListener.Stub implements DownloadCallbacks {
	}
}
