package y3;

/** What a permission request does when a permission is denied; DEFAULT leaves it denied. */
public class DeniedHandlers {
	public static final DeniedHandlers DEFAULT = new DeniedHandlers();
}
