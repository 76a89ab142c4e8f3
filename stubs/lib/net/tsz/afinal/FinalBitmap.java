/*
 * Stand-in for the afinal library's FinalBitmap, which no registry serves: fetches a picture over
 * HTTP on a background thread and shows it in a view on the main thread. Written from this app's
 * callers (create and display).
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/**
	 * Shows the picture at uri in view: as its image for an ImageView, else as its background. A
	 * view that is given another uri meanwhile (a recycled list row) keeps the newer one; the
	 * view's tag holds the uri.
	 */
	public void display(final View view, final String uri) {
		view.setTag(uri);
		if (uri == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(uri).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap == null || !uri.equals(view.getTag())) {
								return;
							}
							if (view instanceof ImageView) {
								((ImageView) view).setImageBitmap(bitmap);
							} else {
								view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
							}
						}
					});
				} catch (Exception e) {
					// The view keeps what it showed.
				}
			}
		});
	}
}
