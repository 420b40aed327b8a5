/*
 * Appends a name-value pair to the given list, the form used for Apache HTTP request parameters.
 */
package de;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NameValuePairUtils {
	public static void addPair(String name, String value, List<NameValuePair> list) {
		list.add(new BasicNameValuePair(name, value));
	}
}
