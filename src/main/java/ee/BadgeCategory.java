/*
 * Holds a badge category; toString returns badgeName, which is null until set.
 */
package ee;

public class BadgeCategory {
	public String id, badgeImgUrl, badgeName;

	@Override
	public String toString() {
		return badgeName;
	}
}
