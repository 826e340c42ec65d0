package unnamed;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class r
{

    /**
     * Helper for generating CREATOR objects for your class.
     * 
     * @param callbacks Creation callbacks.
     */
    public static <T> Parcelable.Creator<T> createCreator(ParcelCreator<T> callbacks)
    {
        if (Build.VERSION.SDK_INT >= 13)
        {
            return ParcelCompatHelper.newCreator(callbacks);
        }
        return new CallbacksCreator<T>(callbacks);
    }

    static class CallbacksCreator<T> implements Parcelable.Creator<T>
    {

        final ParcelCreator<T> callbacks;

        public CallbacksCreator(ParcelCreator<T> callbacks)
        {
            this.callbacks = callbacks;
        }

        @Override
        public T createFromParcel(Parcel source)
        {
            return callbacks.createFromParcel(source, null);
        }

        @Override
        public T[] newArray(int size)
        {
            return callbacks.newArray(size);
        }

    }

}
