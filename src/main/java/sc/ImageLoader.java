/*
 * The file name is the cache key, so two URLs given the same name share one cached file, and a
 * name already present is decoded with no network access.
 */
package sc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Loads a picture from the web once into the app's cache under the given file name and shows it on the view. */
public class ImageLoader {
	public final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void load(final String url, final String fileName, final Activity activity, final ImageView view, int placeholder) {
		// Zero is never a valid resource id, so it means no placeholder.
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		// Download and decode run on a new thread because Android forbids network access on the
		// main thread; only setImageBitmap goes back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				File file = new File(context.getCacheDir(), fileName);
				try {
					if (!file.exists()) {
						try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
							in.transferTo(out);
						}
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					// A file that doesn't decode leaves the placeholder in place.
					if (bitmap != null) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Deleting on any failure drops a partial download, which the exists() check
					// would otherwise treat as cached next time.
					file.delete();
				}
			}
		}).start();
	}
}
