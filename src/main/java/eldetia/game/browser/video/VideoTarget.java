/*
 * Callers poll isFrameAvailable before getFrameBitmap, hand getSurface to a decoder, and end the
 * target with dispose.
 */
package eldetia.game.browser.video;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * What the engine draws video into: a surface for the decoder and the latest frame as a bitmap.
 */
public interface VideoTarget {
	void dispose();

	void setX(int x);

	void setY(int y);

	void setWidth(int width);

	void setHeight(int height);

	void addRenderTargetListener(RenderTargetListener listener);

	boolean isFrameAvailable();

	Bitmap getFrameBitmap();

	Surface getSurface();
}
