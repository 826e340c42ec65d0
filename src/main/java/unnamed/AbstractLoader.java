package unnamed;

import android.os.Bundle;

/**
 * Abstract Loader
 */
public abstract class AbstractLoader {
    /**
     * @return 默认返回false
     */
    public boolean isRetaining() {
        // Loaders report not retaining by default; a subclass that retains state must override
        // this.
        return false;
    }

    /**
     * 接口回调：loader的实例化 以及是否可用
     *
     * @param <D> The data type that this loader is loading.  数据类型
     */
    public interface LoaderCallbacks<D> {
        /**
         * Called with the loader id and its arguments.
         */
        public Loader<D> onCreateLoader(int id, Bundle args);

        public void onLoaderReset(Loader<D> loader);

        public void onLoadFinished(Loader<D> loader, D data);
    }
}
