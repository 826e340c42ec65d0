package unnamed;

import java.io.File;

/**
 * Disk cache with no size limit and cache files count limit.
 */
public class UnlimitedDiskCache extends BaseDiskCache
{

    /**
     * @param cacheDir Directory for file caching. <b>Important:</b> Specify separate folder for cached files. It's needed
     *            for right cache limit work.
     */
    public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator)
    {
        // Adds nothing to BaseDiskCache. This class neither ages files out nor evicts them.
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
