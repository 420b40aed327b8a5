package parsing;

import java.util.ArrayList;

/** The fields read from one vCard: the names as written, the other fields as lists in their order. */
public class ParsedContact {
	public String fullName;
	public String structuredName;
	public ArrayList<String> phones = new ArrayList<>();
	public ArrayList<String> emails = new ArrayList<>();
	public ArrayList<String> urls = new ArrayList<>();
	public ArrayList<String> organizations = new ArrayList<>();
	public ArrayList<String> titles = new ArrayList<>();
	public ArrayList<String> addresses = new ArrayList<>();
	public ArrayList<String> notes = new ArrayList<>();
	public ArrayList<String> zipCodes = new ArrayList<>();
}
