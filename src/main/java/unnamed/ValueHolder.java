/*
 * Pairs an int status, set at construction, with a string value that starts null.
 */
package unnamed;

public class ValueHolder {
	public String value;
	public int status = 0;

	public ValueHolder(int status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
