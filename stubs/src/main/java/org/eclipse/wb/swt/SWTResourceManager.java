package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Stands in for org.eclipse.wb.swt.SWTResourceManager, the resource cache that WindowBuilder
 * generates into projects (no registry serves it). Keeps one SWT Color per RGB value and one Font per
 * name, height and style, so callers may ask for the same resource again and again; dispose() frees them.
 */
public class SWTResourceManager {

	private static final Map<RGB, Color> colorMap = new HashMap<>();

	private static final Map<String, Font> fontMap = new HashMap<>();

	/** Returns one of the display's system colours, e.g. SWT.COLOR_WHITE. */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static Color getColor(RGB rgb) {
		Color color = colorMap.get(rgb);
		if (color == null || color.isDisposed()) {
			color = new Color(Display.getCurrent(), rgb);
			colorMap.put(rgb, color);
		}
		return color;
	}

	public static Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fontMap.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(Display.getCurrent(), new FontData(name, height, style));
			fontMap.put(key, font);
		}
		return font;
	}

	/** Frees every colour and font this cache created. */
	public static void dispose() {
		for (Color color : colorMap.values()) {
			color.dispose();
		}
		colorMap.clear();
		for (Font font : fontMap.values()) {
			font.dispose();
		}
		fontMap.clear();
	}
}
