package vcardmodel;

/** One vCard line: the upper-case name without group or parameters, and the decoded value. */
public class VCardProperty {
	public String name;
	public String value;

	public VCardProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + ":" + value;
	}
}
