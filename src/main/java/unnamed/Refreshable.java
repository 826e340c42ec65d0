/*
 * Contract for a screen that can reload its own data on request.
 */
package unnamed;

public interface Refreshable {
    /**
     * * 刷新数据
     */
    public void refresh();
}
