package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache which deletes files if <b>cache time</b> is expired. Cache size is unlimited.
 */
public class LimitedAgeDiskCache extends BaseDiskCache
{

    /**
     * Stored in milliseconds. A maxAge of 3600 seconds becomes 3,600,000.
     */
    private final long maxAgeMillis;

    /**
     * Loading time of each cached file
     */
    private final Map<File, Long> loadingDates = Collections.synchronizedMap(new HashMap<File, Long>());

    /**
     * @param cacheDir Directory for file caching. <b>Important:</b> Specify separate folder for cached files. It's needed
     *            for right cache limit work.
     * @param maxAge Max time for cache files age in seconds
     */
    public LimitedAgeDiskCache(File cacheDir, long maxAge)
    {
        this(cacheDir, null, DefaultFileNames.createFileNameGenerator(), maxAge);
    }

    /**
     * @param cacheDir Directory for file caching. <b>Important:</b> Specify separate folder for cached files. It's needed
     *            for right cache limit work.
     * @param reserveCacheDir Reserve directory for file caching.
     * @param fileNameGenerator Generator of cache file names
     * @param maxAge Max time for cache files age in seconds
     */
    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAge)
    {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
        this.maxAgeMillis = maxAge * 1000;
    }

    @Override
    public File getCacheFile(String imageUri)
    {
        File file = super.getCacheFile(imageUri);
        if (file != null && file.exists())
        {
            boolean cached;
            // The synchronized map makes each call atomic, but not this get followed by put. On
            // the first lookup, the file's own modification time is used, so files written in an
            // earlier run keep their age.
            Long loadingDate = loadingDates.get(file);
            if (loadingDate == null)
            {
                cached = false;
                loadingDate = file.lastModified();
            }
            else
            {
                cached = true;
            }

            // Files older than maxAgeMillis are removed, while a file exactly that old is kept.
            // The File is returned even after deletion, so callers must check exists().
            if (System.currentTimeMillis() - loadingDate > maxAgeMillis)
            {
                file.delete();
                loadingDates.remove(file);
            }
            else if (!cached)
            {
                // Remembering the date lets later calls skip reading lastModified.
                loadingDates.put(file, loadingDate);
            }
        }
        return file;
    }

    @Override
    public boolean saveStream(String imageUri, InputStream imageStream, StreamUtils.LoadingListener listener) throws IOException
    {
        boolean saved = super.saveStream(imageUri, imageStream, listener);
        // Runs whether or not the save succeeded, which resets the file's age to zero.
        updateModifiedTime(imageUri);
        return saved;
    }

    @Override
    public boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException
    {
        boolean saved = super.saveBitmap(imageUri, bitmap);
        updateModifiedTime(imageUri);
        return saved;
    }

    private void updateModifiedTime(String imageUri)
    {
        File file = getFile(imageUri);
        long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
        loadingDates.put(file, currentTime);
    }

}
