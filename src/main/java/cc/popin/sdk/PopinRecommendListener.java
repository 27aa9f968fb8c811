/*
 * Callbacks from PopinRecommendView: size changes, clicked links, and the loaded page reported
 * after resizing settles.
 */
package cc.popin.sdk;

public interface PopinRecommendListener 
{
	public void onViewSizeChanged(int width, int height);
	public void onUrlChanged(String url);
	public void onPopinLoad(String url);
}
