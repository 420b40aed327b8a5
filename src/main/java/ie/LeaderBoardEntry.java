/*
 * A leaderboard row of four public strings, shown in lists by the user's name alone.
 */
package ie;

public class LeaderBoardEntry {
	public String userId, userName, profileUrl, count;

	@Override
	public String toString() {
		return userName;
	}
}
