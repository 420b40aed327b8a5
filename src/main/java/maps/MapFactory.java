/*
 * Builds a new two-entry HashMap; if key2 equals key1, value2 replaces value1.
 */
package maps;

import java.util.HashMap;

public class MapFactory {
	public static HashMap<String, String> create(String key1, String value1, String key2, String value2) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key1, value1);
		map.put(key2, value2);
		return map;
	}
}
