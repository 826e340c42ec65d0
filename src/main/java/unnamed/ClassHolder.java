/*
 * Wraps one Class reference that is fixed at construction and returned by getClazz.
 */
package unnamed;

public class ClassHolder {
	public ClassHolder(Class<?> pFrom) {
		mClazz = pFrom;
	}

	public Class<?> getClazz() {
		return mClazz;
	}

	private Class<?> mClazz;
}
