package ee;

/** A time zone offered by the demo request form; the spinner shows its zone name. */
public class TimeZoneItem {
	public String zone = "";

	@Override
	public String toString() {
		return zone;
	}
}
