/*
 * Single-method interface, so a lambda or method reference can serve as the listener.
 */
package eldetia.game.browser.video;

/**
 * Told once a render target's surface exists.
 */
public interface RenderTargetListener {
	void onRenderTargetCreated();
}
