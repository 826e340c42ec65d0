/*
 * Callback through which point query results are delivered to listeners.
 */
package unnamed;

public interface UserPointDataListener {
	
	public void onPointDataResult(PointResultEvent event);

}
