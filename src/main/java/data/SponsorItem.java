/*
 * Plain holder for a sponsor's name, image locations, loaded Bitmap and id. The constructor stores
 * each argument unchanged.
 */
package data;

import android.graphics.Bitmap;

public class SponsorItem {
    public String name, imageName, imageUrl, imagePath, sponsorId;
    public Bitmap bitmap;

    public SponsorItem(String name, String imageName, String imageUrl, String imagePath, Bitmap bitmap, String sponsorId) {
        this.name = name;
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.sponsorId = sponsorId;
    }
}
