/*
 * Runnable that builds the surface's view on whatever thread runs it, so view creation can be
 * posted to the UI thread.
 */
package eldetia.game.browser.video;

import android.view.TextureView;
import android.widget.AbsoluteLayout;

/**
 * Makes the surface's TextureView and adds it to the layout at 0,0 at the surface's size.
 */
@SuppressWarnings("deprecation")
final class VideoSurfaceSetupTask implements Runnable {
	private final VideoSurface surface;

	VideoSurfaceSetupTask(VideoSurface surface) {
		this.surface = surface;
	}

	@Override
	public final void run() {
		surface.textureView = new TextureView(surface.context);
		// The VideoSurface itself is the listener, so texture availability and frame updates go
		// back to it.
		surface.textureView.setSurfaceTextureListener(surface);
		surface.layout.addView(surface.textureView, new AbsoluteLayout.LayoutParams(surface.width, surface.height, 0, 0));
	}
}
