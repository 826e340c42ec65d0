/*
 * Single-method callback that receives left, top, right and bottom coordinates as ints.
 */
package unnamed;

public interface LayoutListener {

    public void onLayoutChanged(int left, int top, int right, int bottom);
}
