/*
 * Walks the text one logical line at a time. Continuation lines are joined first. The line is then
 * split into name, parameters and value, and a quoted-printable value is decoded. The result opens
 * a card, closes it, or becomes a property of the open card. Only one card can be open at a time,
 * and finished cards are counted. Parsing fails on a nested BEGIN, a stray END, a card left open,
 * or text with no card at all.
 */
package vcardparser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import vcardmodel.VCard;
import vcardmodel.VCardCollection;
import vcardmodel.VCardProperty;

/**
 * Reads vCard text (versions 2.1 and 3.0, as QR codes and OCR replies carry it) into a VCardCollection.
 * Folded lines are joined, QUOTED-PRINTABLE values are decoded, and a structured value keeps its ';'
 * separators without the empty components at its end ("N:Doe;John;;;" gives "Doe;John").
 */
public class VCardParser {

	/**
	 * The mode argument is not stored. parse keeps all its state in locals, so one parser can be
	 * reused.
	 */
	public VCardParser(int mode) {
	}

	/**
	 * charset is the default for QUOTED-PRINTABLE values that have no CHARSET parameter (UTF-8
	 * when null). Each card is added to builder as soon as its END:VCARD is read, so after an
	 * exception builder may already hold the earlier cards.
	 */
	public void parse(String text, String charset, VCardCollection builder) throws VCardParseException, IOException {
		BufferedReader reader = new BufferedReader(new StringReader(text));
		VCard card = null;
		int found = 0;
		String line = reader.readLine();
		while (line != null) {
			// Reading one line ahead lets any following lines that start with a space or tab be
			// folded into this one; only the single leading whitespace character is dropped.
			String next = reader.readLine();
			while (next != null && (next.startsWith(" ") || next.startsWith("\t"))) {
				line = line + next.substring(1);
				next = reader.readLine();
			}
			int colon = line.indexOf(':');
			// Blank lines are skipped anywhere. Text without ':' is skipped only outside a card,
			// so stray text around the cards is tolerated.
			if (line.trim().length() == 0 || (card == null && colon < 0)) {
				line = next;
				continue;
			}
			// Inside a card, a line without ':' is an error.
			if (colon < 0) {
				throw new VCardParseException("No ':' in vCard line: " + line);
			}
			// Example: "item1.TEL;TYPE=CELL" gives head {"item1.TEL", "TYPE=CELL"} and the name
			// "TEL"; everything up to the last '.' is dropped.
			String[] head = line.substring(0, colon).split(";");
			String name = head[0].substring(head[0].lastIndexOf('.') + 1).trim().toUpperCase(Locale.US);
			String value = line.substring(colon + 1);
			boolean quotedPrintable = false;
			String valueCharset = charset;
			// Both the bare "QUOTED-PRINTABLE" form and "ENCODING=QUOTED-PRINTABLE" are
			// recognised. The CHARSET value keeps the case it was written in.
			for (int i = 1; i < head.length; i++) {
				String param = head[i].trim().toUpperCase(Locale.US);
				if (param.equals("QUOTED-PRINTABLE") || param.equals("ENCODING=QUOTED-PRINTABLE")) {
					quotedPrintable = true;
				} else if (param.startsWith("CHARSET=")) {
					valueCharset = head[i].trim().substring(8);
				}
			}
			if (quotedPrintable) {
				// A trailing '=' is a soft line break: it is removed and the next raw line is
				// appended. For example, "Jo=" followed by "hn" gives "John".
				while (value.endsWith("=") && next != null) {
					value = value.substring(0, value.length() - 1) + next;
					next = reader.readLine();
				}
				value = decodeQuotedPrintable(value, valueCharset);
			}
			// BEGIN and END are matched only when the value is VCARD, in any case. Other BEGIN or
			// END lines fall through and are stored as properties while a card is open.
			if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
				if (card != null) {
					throw new VCardParseException("BEGIN:VCARD inside a vCard");
				}
				card = new VCard();
			} else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				if (card == null) {
					throw new VCardParseException("END:VCARD without BEGIN:VCARD");
				}
				builder.cards.add(card);
				card = null;
				found++;
			} else if (card != null) {
				// Backslash escapes are undone after quoted-printable decoding. Property lines
				// outside a card are dropped.
				card.properties.add(new VCardProperty(name, unescape(value)));
			}
			line = next;
		}
		if (card != null) {
			throw new VCardParseException("vCard without END:VCARD");
		}
		if (found == 0) {
			throw new VCardParseException("No vCard in the text");
		}
	}

	/**
	 * \n or \N becomes a newline, and \, or \\ becomes the escaped character. Any other escape,
	 * such as \;, is kept as written, so escaped separators survive. A lone backslash at the end
	 * is kept as well.
	 */
	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				if (n == 'n' || n == 'N') {
					sb.append('\n');
				} else if (n == ',' || n == '\\') {
					sb.append(n);
				} else {
					sb.append(c).append(n);
				}
			} else {
				sb.append(c);
			}
		}
		int end = sb.length();
		// Unescaped trailing ';' are cut, but a ';' right after a backslash stops the trim. For
		// example, "A\;;" ends as "A\;".
		while (end > 0 && sb.charAt(end - 1) == ';' && (end < 2 || sb.charAt(end - 2) != '\\')) {
			end--;
		}
		return sb.substring(0, end);
	}

	/**
	 * Each =XX pair becomes one raw byte, and every other character is encoded in the charset. The
	 * bytes are decoded together at the end, so a character written as several =XX bytes is
	 * rebuilt as one. An unknown charset name throws UnsupportedEncodingException, which is an
	 * IOException.
	 */
	private static String decodeQuotedPrintable(String value, String charset) throws IOException {
		String cs = charset == null ? "UTF-8" : charset;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// The i + 2 check makes sure both hex digits exist. For example, "a=4" keeps "=4" as
			// literal text, as does '=' followed by a non-hex character.
			if (c == '=' && i + 2 < value.length() && Character.digit(value.charAt(i + 1), 16) >= 0 && Character.digit(value.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(String.valueOf(c).getBytes(cs));
			}
		}
		return out.toString(cs);
	}
}
