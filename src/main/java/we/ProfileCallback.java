/*
 * Marker interface with no methods.
 */
package we;

public interface ProfileCallback {
}
