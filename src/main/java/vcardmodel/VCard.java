package vcardmodel;

import java.util.ArrayList;

/** One BEGIN:VCARD … END:VCARD block: its properties in the order written. */
public class VCard {
	public ArrayList<VCardProperty> properties = new ArrayList<>();

	@Override
	public String toString() {
		return properties.toString();
	}
}
