package d5;

/** How a permission request explains itself before asking again; DEFAULT asks without an explanation. */
public class RationaleHandlers {
	public static final RationaleHandlers DEFAULT = new RationaleHandlers();
}
