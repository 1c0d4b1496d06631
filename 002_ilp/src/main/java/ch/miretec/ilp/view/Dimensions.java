/*
 * Holds four integer sizes, either read from a WebView or given directly, and checks whether they
 * are all positive.
 */
package ch.miretec.ilp.view;

import ch.miretec.ilp.base.webview.WebView;

public class Dimensions {
	private int width;
	private int height;
	private int depth;
	private int count;

	/**
	 * Reads the four values from the view: width is the size width truncated to int, depth takes
	 * the body width and count takes the fixed-layout page width.
	 */
	public Dimensions(WebView p_WebView) {
		width = (int) p_WebView.getSize().width;
		height = p_WebView.getHeight();
		depth = p_WebView.getBodyWidth();
		count = p_WebView.getFixedLayoutPageWidth();
	}

	public Dimensions(int p_Width, int p_Height, int p_Depth, int p_Count) {
		width = p_Width;
		height = p_Height;
		depth = p_Depth;
		count = p_Count;
	}

	/**
	 * With p_WithCount all four values must be above zero; otherwise count is ignored, so for
	 * example 800, 600, 1, 0 is valid only when p_WithCount is false.
	 */
	public boolean isValid(boolean p_WithCount) {
		if (p_WithCount) {
			if ((width > 0) && (height > 0) && (depth > 0)
					&& (count > 0)) {
				return true;
			}
			return false;
		} else {
			if ((width > 0) && (height > 0) && (depth > 0)) {
				return true;
			}
			return false;
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
