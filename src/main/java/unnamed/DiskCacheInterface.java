package unnamed;

/**
 * The disk cache interface
 */
public interface DiskCacheInterface extends DiskCache
{
}
