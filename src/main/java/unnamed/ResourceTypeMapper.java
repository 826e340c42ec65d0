/*
 * Maps types 101 to 104 to type 1 and returns every other type unchanged.
 */
package unnamed;

public class ResourceTypeMapper {
	public static final int normalizeType(int type) {
		switch (type) {
		case 101:
		case 102:
		case 103:
		case 104:
			return 1;
		}
		return type;
	}
}
