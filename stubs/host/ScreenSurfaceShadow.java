package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's screen behind a SurfaceView (Robolectric gives none): a Robolectric
 * shadow whose holder hands out a valid Surface and, for drawing, a Canvas over a Bitmap of the
 * view's size (the display's while the view is not laid out yet). The last frame posted is kept.
 * It is registered in src/test/resources/robolectric.properties.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceShadow extends ShadowSurfaceView {
	@RealObject private SurfaceView surfaceView;
	private final ScreenHolder holder = new ScreenHolder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame that the view's drawing thread posted, or null before the first. */
	public Bitmap getLastFrame() {
		return holder.lastFrame;
	}

	private class ScreenHolder implements SurfaceHolder {
		// An ImageReader's Surface is valid in both of Robolectric's graphics modes.
		private final Surface surface =
				ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1).getSurface();
		private volatile Bitmap lastFrame;
		private Bitmap drawing;

		@Override
		public synchronized Canvas lockCanvas() {
			DisplayMetrics dm = surfaceView.getResources().getDisplayMetrics();
			int width = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : dm.widthPixels;
			int height = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : dm.heightPixels;
			drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = drawing;
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void addCallback(Callback callback) {}

		@Override
		public void removeCallback(Callback callback) {}

		@Override
		public void setType(int type) {}

		@Override
		public void setFixedSize(int width, int height) {}

		@Override
		public void setSizeFromLayout() {}

		@Override
		public void setFormat(int format) {}

		@Override
		public void setKeepScreenOn(boolean screenOn) {}
	}
}
