package vcardmodel;

import java.util.ArrayList;

/** The cards that VCardParser read from one text, in their order. */
public class VCardCollection {
	public ArrayList<VCard> cards = new ArrayList<>();
}
