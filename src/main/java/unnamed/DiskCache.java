package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache for images.
 * 
 * @see BaseDiskCache
 * @see LimitedAgeDiskCache
 * @see UnlimitedDiskCache
 */
@Deprecated
public interface DiskCache
{

    /**
     * Returns file object which is mapped as image URI.
     * 
     * @param imageUri Original image URI
     * @return File object which is mapped as image URI
     */
    File getCacheFile(String imageUri);

    /**
     * Saves image stream in the cache.
     * 
     * @param imageUri Image URI
     * @param imageStream Image stream
     * @param listener Listener which can watch the copying process
     * @return <b>true</b> - if image was save successfully; <b>false</b> - if image wasn't saved in cache for some reason
     * @throws IOException
     */
    boolean saveStream(String imageUri, InputStream imageStream, StreamUtils.LoadingListener listener) throws IOException;

    /**
     * Saves image bitmap in the cache.
     * 
     * @param imageUri Image URI
     * @param bitmap Image bitmap
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in cache for some reason
     * @throws IOException
     */
    boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException;

}
