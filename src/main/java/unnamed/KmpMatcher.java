package unnamed;

public class KmpMatcher {

	/**
	 * next[k] is the length of the longest proper prefix of pattern[0..k-1] that is also its
	 * suffix. next[0] = -1 means "advance the source". The pattern must be non-empty. For example,
	 * "abab" gives [-1, 0, 0, 1].
	 */
	public static int[] buildFailureTable(byte[] pattern) {
		int[] next = new int[pattern.length];
		next[0] = -1;
		if (pattern.length >= 2) {
			next[1] = 0;
		} else {
			return next;
		}
		
		int i = 2, j = 0;
		while (i < pattern.length) {
			if (pattern[i - 1] == pattern[j]) {
				next[i++] = ++j;
				continue;
			}
			j = next[j];
			if (j == -1) {
				next[i++] = ++j;
			}

		}
		
		return next;
	}

	/**
	 * Return the first index at which the specified 'pattern' byte array occurs
	 * within the specified 'source' byte array, starting from 'startIndex' offset.
	 *
	 * @param source - The bytes to search within
	 * @param pattern - Bytes whose occurrence is to found within the source bytes
	 * @param startIndex - The starting offset within the source bytes at which to search for the specified pattern
	 * @return The byte array index at which the specified search bytes occurred within the source bytes, or -1 if the pattern bytes were not found within the source bytes
	 */
	public static int indexOf(byte source[], byte pattern[], int startIndex) {
		int[] next = buildFailureTable(pattern);
		int i = startIndex, j = 0;
		while (j < pattern.length && i < source.length) {
			if (source[i] == pattern[j]) {
				i++;
				j++;
				continue;
			}
			// On a mismatch only j falls back, so i never moves backwards.
			j = next[j];
			if (j == -1) {
				i++;
				j++;
			}
		}
		if (j >= pattern.length) {
			// i is one past the last matched byte, so i - j is where the match starts.
			return i - j;
		}
		return -1;
	}

}
