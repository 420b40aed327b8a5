/*
 * Builds a new mutable HashMap holding a single key-value pair.
 */
package ve;

import java.util.HashMap;

public class LeadTypeMapFactory {
	public static HashMap<String, String> create(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}
}
