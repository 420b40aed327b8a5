/*
 * Shows one image full screen in a zoomable TouchImageView, with a caption in the title bar when
 * one is set. The URL and caption are read from the static fields imageUrl and caption rather than
 * from Intent extras, so they must be set before this activity starts. Both exits clear caption,
 * so a later opening without a caption does not show the old one. imageUrl is left unchanged.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.B_Social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import crash.CrashHandler;
import androidx.core.content.ContextCompat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.TouchImageView;

/**
 * Activity class to display an image in full screen with an optional caption
 *
 */
public class ViewFullScreenImage extends Activity {

    /**
     * Read once in onCreate; an empty value makes the loader show the white placeholder.
     */
    public static String imageUrl = "";
    public static String caption = "";

    public TouchImageView img;
    public Button backButton;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader = null;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.chat_image_full_screen);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        img = (TouchImageView) findViewById(R.id.img_full_screen);
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        titleText = (TextView) findViewById(R.id.textView1);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.white_bg_image);
        builder.showImageForEmptyUri(R.drawable.white_bg_image);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves the
        // decoded bitmap's memory.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new FadeInBitmapDisplayer(300));
        displayOptions = builder.build();
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton that keeps the first configuration it receives;
        // calling init again on later openings does not replace it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // An empty caption leaves the layout's default title text.
        if (!caption.equalsIgnoreCase(""))
            titleText.setText(caption);
        imageLoader.displayImage(imageUrl, img, displayOptions);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the caption here, and in onBackPressed, stops it from carrying over to
                // the next image opened without one.
                caption = "";
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        caption = "";
        finish();
        super.onBackPressed();
    }

}
