/*
 * Drives one VideoSurface through its life on a real layout: the setup and dispose tasks only take
 * effect once the main looper is idled, and the texture callbacks are called by hand because
 * nothing renders under test.
 */
package eldetia.game.browser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class VideoSurfaceTest {

    @Test
    public void surfaceLifecycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        activity.setContentView(layout);
        VideoSurface surface = new VideoSurface(activity, layout);
        AtomicInteger created = new AtomicInteger();
        surface.addRenderTargetListener(created::incrementAndGet);
        // The view is added by a posted task, so the layout stays empty until the looper runs.
        ShadowLooper.idleMainLooper();

        TextureView view = (TextureView) layout.getChildAt(0);
        assertSame(surface, view.getSurfaceTextureListener());
        assertFalse(surface.isFrameAvailable());
        // Reporting a 100×50 texture must notify the listener exactly once and yield a valid
        // Surface.
        surface.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 50);
        assertEquals(1, created.get());
        assertTrue(surface.getSurface().isValid());

        assertTrue(surface.isFrameAvailable());
        // Reading the bitmap consumes the frame flag; a texture update sets it again.
        surface.getFrameBitmap();
        assertFalse(surface.isFrameAvailable());
        surface.onSurfaceTextureUpdated(null);
        assertTrue(surface.isFrameAvailable());

        Bitmap before = surface.getFrameBitmap();
        // Setting the current width keeps the same bitmap; a new 64×32 size makes a fresh one on
        // the next read.
        surface.setWidth(before.getWidth());
        assertSame(before, surface.getFrameBitmap());
        surface.setWidth(64);
        surface.setHeight(32);
        assertEquals(64, surface.getFrameBitmap().getWidth());
        assertEquals(32, surface.getFrameBitmap().getHeight());
        assertNotSame(before, surface.getFrameBitmap());

        surface.dispose();
        ShadowLooper.idleMainLooper();
        assertEquals(0, layout.getChildCount());
    }
}
