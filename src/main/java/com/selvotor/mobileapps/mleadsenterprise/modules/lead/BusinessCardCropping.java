/*
 * Lets the user crop a captured business card image and passes the result on for correction.
 * onCreate loads OCRYES.jpg from the application's storage directory into the crop view. The Crop
 * button stores the crop in croppedBitmap, previews it and only then reveals Save. Save overwrites
 * the same file as a JPEG, starts BusinessCardCorrection with that path under OCR_IMAGE_PATH, and
 * finishes this screen.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BusinessCardCropping extends Activity {

	public CropImageView cropView = null;
	public Button cropButton = null;
	public Button saveButton = null;
	public Bitmap croppedBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.business_card_cropping);
		cropView = (CropImageView) findViewById(R.id.cropImageView);
		ImageView croppedView = (ImageView) findViewById(R.id.croppedImageView);
		cropButton = (Button) findViewById(R.id.Button_crop);
		saveButton = (Button) findViewById(R.id.SaveButton);
		// Hidden until the first crop, so Save cannot be pressed before croppedBitmap is set.
		saveButton.setVisibility(View.GONE);
		cropView.setFixedAspectRatio(false);
		cropView.setAspectRatio(10, 10);
		// The same path is read here and overwritten on save, so the next screen finds the cropped
		// image under the original name.
		String imagePath=((AppUtils) getApplication()).storageDir+"OCRYES.jpg";
		File f=new File(imagePath);
		cropView.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));

		cropButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveButton.setVisibility(View.VISIBLE);
				// Each press recrops from the current selection and replaces the previous bitmap;
				// Save writes whichever crop is latest.
				croppedBitmap = cropView.getCroppedImage();
				System.out.println("Croped Image Size : "
						+ croppedBitmap.getByteCount());
				
				ImageView croppedView = (ImageView) findViewById(R.id.croppedImageView);
				croppedView.setImageBitmap(croppedBitmap);

			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					String file_path = imagePath;
					File dir = new File(file_path);
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(dir);
						// Quality 100 is the highest JPEG setting, so the least detail is lost
						// when the crop is written back.
						croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fOut);
						fOut.flush();
						fOut.close();
					} catch (FileNotFoundException e) {
						System.out.println("fsrr : " + e);
						e.printStackTrace();
					} catch (IOException e) {
						System.out.println("ffsdf : " + e);
						e.printStackTrace();
					} finally {
						// Closing again here covers the paths where an exception skipped the close
						// above.
						if (fOut != null) {
							try {
								fOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					String imgPath = imagePath;
					// The next screen starts even when writing failed, since both write exceptions
					// are caught above.
					Intent cropIntent=new Intent(BusinessCardCropping.this, BusinessCardCorrection.class);
					cropIntent.putExtra("OCR_IMAGE_PATH", imgPath);

			        startActivity(cropIntent);
					
					AddLeadActivity.navigatedAway = false;
					BusinessCardCropping.this.finish();

				} catch (Exception e) {
					System.out.println("Error in Scan card : " + e);
				}
			}

		});
	}

}
