// Stand-in for Umeng update (not served): the description of an available update.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String path;
}
