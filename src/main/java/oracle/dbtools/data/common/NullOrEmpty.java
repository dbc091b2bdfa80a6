package oracle.dbtools.data.common;

public class NullOrEmpty {
	/** True for a null or empty string. */
	public static boolean nullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
