/*
 * Holds one tutorial page's image URL, which is empty until set.
 */
package data;

public class TutorialPage {
    public String imageUrl = "";
}
