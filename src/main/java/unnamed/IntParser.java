/*
 * Parses decimal text to an int, returning Integer.MIN_VALUE for null or unparseable input.
 */
package unnamed;

public class IntParser {

	public static int parseIntSafe(String str) {
		int result = Integer.MIN_VALUE;
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return result;
	}
}
