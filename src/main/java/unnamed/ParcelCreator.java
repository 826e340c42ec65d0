/*
 * Factory contract that rebuilds T instances from a Parcel with a supplied ClassLoader.
 */
package unnamed;

import android.os.Parcel;

public interface ParcelCreator<T>
{
    public T createFromParcel(Parcel in, ClassLoader loader);
    
    public T[] newArray(int size);
}
