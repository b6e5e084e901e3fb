/*
 * Captures video frames from a TextureView into a reusable ARGB bitmap. The constructor sizes the
 * bitmap to the display and posts a setup task to the UI thread. Once the SurfaceTexture is
 * available, getSurface returns a Surface to draw into, and registered listeners are told. Each
 * frame update sets a ready flag that getFrameBitmap clears as it copies the current frame, so
 * isFrameAvailable means a new frame arrived since the last read.
 */
package eldetia.game.browser.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public final class VideoSurface implements TextureView.SurfaceTextureListener, VideoTarget {
	TextureView textureView;
	Surface surface;
	private ArrayList<RenderTargetListener> listeners = new ArrayList<RenderTargetListener>();
	AbsoluteLayout layout = null;
	Context context;
	private boolean ready;
	Bitmap bitmap;
	int width;
	int height;

	/**
	 * context must be an Activity, because setup and dispose are posted through runOnUiThread; any
	 * other Context fails the cast.
	 */
	public VideoSurface(Context context, AbsoluteLayout parent) {
		this.context = context;
		this.layout = parent;
		this.ready = false;

		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		// Uses four bytes per pixel, so a 1080 by 1920 display gives a bitmap of 8,294,400 bytes.
		this.bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);

		((Activity) this.context).runOnUiThread(new VideoSurfaceSetupTask(this));
	}

	@Override
	public final void dispose() {
		Log.i("LayaVideo", "[Debug][Video] dispose");
		((Activity) this.context).runOnUiThread(new VideoSurfaceDisposeTask(this));
	}

	@Override
	public final void setX(int x) {
	}

	@Override
	public final void addRenderTargetListener(RenderTargetListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final void setY(int y) {
	}

	@Override
	public final boolean isFrameAvailable() {
		return this.ready;
	}

	@Override
	public final Bitmap getFrameBitmap() {
		this.ready = false;
		this.textureView.getBitmap(this.bitmap);
		return this.bitmap;
	}

	@Override
	public final void setWidth(int width) {
		// Allocates a new bitmap on each real change, so setting the width and then the height
		// allocates twice.
		if (this.width != width) {
			this.width = width;
			this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		}
	}

	@Override
	public final Surface getSurface() {
		return this.surface;
	}

	@Override
	public final void setHeight(int height) {
		if (this.height != height) {
			this.height = height;
			this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		}
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
		// getSurface returns null until this runs, and listeners added after this point are not
		// called back.
		this.surface = new Surface(st);
		this.ready = true;
		for (int i = 0; i < this.listeners.size(); i++) {
			this.listeners.get(i).onRenderTargetCreated();
		}
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture st) {
		this.ready = true;
	}
}
