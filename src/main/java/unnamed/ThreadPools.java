/*
 * One shared cached pool that grows threads on demand and reuses idle ones.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    public static final ExecutorService DEFAULT = Executors.newCachedThreadPool();
}
