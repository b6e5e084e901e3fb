/*
 * Packaged as a Runnable so the teardown can be posted to the thread that owns the layout.
 */
package eldetia.game.browser.video;

/**
 * Removes the surface's TextureView from the layout and releases its Surface.
 */
final class VideoSurfaceDisposeTask implements Runnable {
	private final VideoSurface surface;

	VideoSurfaceDisposeTask(VideoSurface surface) {
		this.surface = surface;
	}

	@Override
	public final void run() {
		surface.layout.removeView(surface.textureView);
		// The Surface may never have been made; in that case only the view is removed.
		if (surface.surface != null) {
			surface.surface.release();
		}
	}
}
