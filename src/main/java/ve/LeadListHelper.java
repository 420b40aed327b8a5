package ve;

import java.util.ArrayList;
import java.util.HashMap;

public class LeadListHelper {
	/** Adds the finished entry to the list and starts the next one with its id. */
	public static HashMap<String, String> addAndCreate(ArrayList<HashMap<String, String>> list, HashMap<String, String> previous,
			String key, String value) {
		list.add(previous);
		return LeadTypeMapFactory.create(key, value);
	}
}
