/*
 * Holds a colour as integer red, green and blue channels plus a float alpha, and converts it to
 * and from many forms: brace vectors, float CSV, hex with or without '#', packed integers, CSS
 * rgb()/rgba() strings, compact "r..g..b.." text and HTML colour names. Most parsers return null
 * on malformed input, but fromFloatCsv, fromName and fromRgbCompact let number-parsing exceptions
 * escape. Blending composes a translucent colour over another into an opaque one, which toCss uses
 * when alpha is not wanted. Name lookups rely on two static maps that initHtmlNames builds once,
 * on first use.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UIColor {
	private static ILogger log = ILPLogManager.getLogger(UIColor.class);

	/**
	 * 0-255
	 */
	private int red;
	/**
	 * 0-255
	 */
	private int green;
	/**
	 * 0-255
	 */
	private int blue;
	/**
	 * 0..1 (1-opaque)
	 */
	private float alpha = 1f;

	/**
	 * Channels are stored as given, with no range check, so out-of-range values reach every output
	 * unchanged.
	 */
	public UIColor(int red, int green, int blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	/**
	 * Alpha keeps its field default of 1, so the colour is opaque.
	 */
	public UIColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Float channels are fractions scaled to 0-255 and rounded, for example 0.5f becomes
	 * Math.round(127.5f) = 128.
	 */
	public UIColor(float red, float green, float blue, float alpha) {
		this.red = Math.round(red * 255);
		this.green = Math.round(green * 255);
		this.blue = Math.round(blue * 255);
		this.alpha = alpha;
	}

	/**
	 * Same scaling as the four-argument float form, with alpha left at 1.
	 */
	public UIColor(float red, float green, float blue) {
		this.red = Math.round(red * 255);
		this.green = Math.round(green * 255);
		this.blue = Math.round(blue * 255);
	}

	/*
	 *
	 * STATIC HELPERS -----------------------------------------------------------
	 *
	 *
	 */

	public UIColor withAlpha(float alpha) {
		// Builds a new colour, so the receiver keeps its own alpha.
		return new UIColor(getRed(), getGreen(), getBlue(), alpha);
	}

	public static UIColor black() {
		return new UIColor(0, 0, 0, 1f);
	}

	public static UIColor white() {
		return new UIColor(255, 255, 255, 1f);
	}

	public static UIColor yellow() {
		return new UIColor(255, 255, 0, 1f);
	}

	/**
	 * Accepts "{r,g,b,a}", "{r,g,b}" or "{gray,alpha}" with fractional components; after trimming,
	 * the text must start with "{" and end exactly at the closing "}". A null argument throws on
	 * trim.
	 */
	public static UIColor fromVectorString(String s) {
		s = s.trim();
		StringScanner sc = new StringScanner(s);
		if (sc.scanString("{", null)) {
			int count = 0;
			int maxCount = 4;
			// One holder is reused, and each successful scan leaves its number in h.value.
			StringScanner.FloatHolder h = new StringScanner.FloatHolder();
			float[] ar = new float[maxCount];
			// At least one number must follow the opening brace, so "{}" yields null.
			if (sc.scanFloat(h)) {
				ar[count++] = h.value;
			} else {
				return null;
			}

			// Each pass consumes ", number". Once four values are stored, anything but "}" returns
			// null, so a fifth value is rejected before it is read.
			while (!sc.scanString("}", null)) {
				if (count >= maxCount) {
					return null;
					// error count
				}
				if (sc.scanString(",", null)) {
					if (sc.scanFloat(h)) {
						ar[count++] = h.value;
					} else {
						return null;
						// scan float
					}

				} else {
					// scan ,
					return null;
				}
			}
			// Any text after the closing brace rejects the whole string.
			if (!sc.isAtEnd()) {
				return null;
				// premature end
			}

			// A single value gets through the loop but falls to the default branch, giving null.
			switch (count) {
			case 4:
				return UIColor.ofRgba(ar[0], ar[1], ar[2], ar[3]);
			case 3:
				return UIColor.ofRgb(ar[0], ar[1], ar[2]);
			case 2:
				return UIColor.ofGray(ar[0], ar[1]);
			default:
				return null;
				// unknown count
			}
		} else {
			return null;
			// not start
		}

	}

	/**
	 * Needs exactly four comma-separated numbers. Null or empty gives white with a warning,
	 * another count gives null, and a non-number throws NumberFormatException.
	 */
	public static UIColor fromFloatCsv(String s) {
		if (s == null || s.length() == 0) {
			log.warn("Empty color, defaulting to white");
			return UIColor.white();
		}
		String[] ss = s.split(",");
		if (ss.length != 4) {
			return null;
		}
		float r = Float.parseFloat(ss[0]);
		float g = Float.parseFloat(ss[1]);
		float b = Float.parseFloat(ss[2]);
		float a = Float.parseFloat(ss[3]);
		// If any colour channel exceeds 1, all three are read as 0-255 values, so "255,128,0,1"
		// gives 1, about 0.502 and 0. A value of exactly 1 counts as a fraction.
		if (r > 1 || g > 1 || b > 1) {
			r /= 255.0;
			g /= 255.0;
			b /= 255.0;
		}
		// Alpha is scaled on its own test, so "1,1,1,128" keeps its fractional channels and gets
		// alpha of about 0.502.
		if (a > 1) {
			a /= 255.0;
		}
		return UIColor.ofRgba(r, g, b, a);
	}

	/**
	 * Formats the value as at least six lowercase hex digits, so 255 becomes "0000ff", which is
	 * blue. Values above 0xFFFFFF, and negative ones, which format as eight digits, fail fromHex's
	 * length check and give null.
	 */
	public static UIColor fromInteger(Integer code) {
		if (code == null) {
			return null;
		}
		int c = code.intValue();
		return fromHex(String.format(Locale.ENGLISH,"%06x", c));
	}

	public static UIColor fromHex(String s) {
		try {
			if (s == null) {
				return null;
			}
			// Only one leading '#' is removed.
			if (s.length() > 0) {
				if (s.charAt(0) == '#') {
					s = s.substring(1);
				}
			}
			// An empty string also ends here and returns null.
			if (s.length() != 6 && s.length() != 3) {
				return null;
			}

			// two hex digits per channel, or one in the short form
			int xfactor = 2;
			// The divisor is the largest digit value for the width: short form "f80" gives 15/15,
			// 8/15 and 0, which become channels 255, 136 and 0.
			float max = 255f;
			if (s.length() == 3) {
				xfactor = 1;
				max = 15f;
			}

			// Channel n is read from index n*xfactor, which covers both the one-digit and the
			// two-digit layout.
			float r = Integer.parseInt(s.substring(0, 1 * xfactor), 16) / max;
			float g = Integer.parseInt(s.substring(xfactor, 2 * xfactor), 16) / max;
			float b = Integer.parseInt(s.substring(2 * xfactor, 3 * xfactor), 16) / max;
			return new UIColor(r, g, b);
		} catch (Exception e) {
			// Any parse failure, such as a non-hex digit, yields null instead of throwing.
			return null;
		}
	}

	/**
	 * The top byte is ignored and alpha is always 1, so 0x80FF0000 gives opaque red.
	 */
	public static UIColor fromArgb(int code) {
		return new UIColor((code >> 16) & 0xFF,
				(code >> 8) & 0xFF,
				code & 0xFF,
				1f);
	}

	public static UIColor ofRgba(float red, float green, float blue, float alpha) {
		return new UIColor(red, green, blue, alpha);
	}

	public static UIColor ofRgb(float red, float green, float blue) {
		return new UIColor(red, green, blue);
	}

	public static UIColor ofGray(float gray, float alpha) {
		return new UIColor(gray, gray, gray, alpha);
	}

	/**
	 * Null is treated as an empty string, which matches no name and gives null with a warning.
	 */
	public static UIColor fromName(String s) {
		if (s == null) {
			s = "";
		}
		if (s.startsWith("#")) {
			return fromHex(s.substring(1));
		}
		// "rgba" must be tested before "rgb", because "rgb" is a prefix of "rgba" and would
		// capture it.
		if (s.startsWith("rgba")) {
			// Deleting every listed character turns "rgba(10, 20, 30, 0.5)" into "10,20,30,0.5".
			// Fewer than four parts throw ArrayIndexOutOfBoundsException, and non-numbers throw
			// NumberFormatException.
			s = StringUtils.replaceChars(s, "rgba() ", null);
			String[] ss = s.split(",");
			return new UIColor(
					Integer.parseInt(ss[0]),
					Integer.parseInt(ss[1]),
					Integer.parseInt(ss[2]),
					Float.parseFloat(ss[3]));
		}
		if (s.startsWith("rgb")) {
			// Integer channels are taken as 0-255 as they stand, and alpha is fixed at 1.
			s = StringUtils.replaceChars(s, "rgb() ", null);
			String[] ss = s.split(",");
			return new UIColor(
					Integer.parseInt(ss[0]),
					Integer.parseInt(ss[1]),
					Integer.parseInt(ss[2]),
					1f);
		}
		// Matching by name is case-insensitive and uses a name-keyed map, since the hex-keyed map
		// keeps only the last name put when names share a hex value, such as gray and grey.
		initHtmlNames();
		String sl = s.toLowerCase();
		String hex = htmlHexByName.get(sl);
		if (hex != null) {
			return fromHex(hex);
		}
		// Unknown names give null.
		log.warn("No color found for html name: " + s);
		return null;
	}

	/*
	 *
	 * GETTERS -----------------------------------------------------------
	 *
	 *
	 */

	public float getRedFraction() {
		return getRed() / 255f;
	}

	public float getGreenFraction() {
		return getGreen() / 255f;
	}

	public float getBlueFraction() {
		return getBlue() / 255f;
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Drops alpha and writes the rounded channels as lowercase hex after '#', so (255,128,0)
	 * becomes "#ff8000". Scaling the fraction back by 255 and rounding recovers the stored
	 * integer.
	 */
	public String toHexString() {
		float fractions[] = {getRedFraction(), getGreenFraction(), getBlueFraction(), getAlpha()};
		int len = fractions.length;

		if (len == 2) {
			char f = (char) (fractions[0] * 255);
			return String.format(Locale.ENGLISH,"#%02x%02x%02x", f, f, f);
		}
		if (len >= 3) {
			int r = Math.round(fractions[0] * 255);
			int g = Math.round(fractions[1] * 255);
			int b = Math.round(fractions[2] * 255);

			return String.format(Locale.ENGLISH,"#%02x%02x%02x", r, g, b);
		}
		return null;
	}

	/**
	 * Expects the layout written by toRgbCompact, such as "r255g128b0". Each channel text is
	 * trimmed and parsed as an integer, so non-numeric text throws.
	 */
	public static UIColor fromRgbCompact(String s) {
		String r = StringHelper.extractStringFrom_after_until(s, "r", "g");
		String g = StringHelper.extractStringFrom_after_until(s, "g", "b");
		String b = StringHelper.extractStringFrom_after(s, "b");
		return ofRgba(
				(float) (Integer.parseInt(r.trim()) / 255.0),
				(float) (Integer.parseInt(g.trim()) / 255.0),
				(float) (Integer.parseInt(b.trim()) / 255.0),
				1f);
	}

	public String toRgbCompact() {
		return String.format("r%dg%db%d", getRed(), getGreen(), getBlue());
	}

	/**
	 * Uppercases the hex and strips '#', so "#ff8000" becomes "FF8000", the key form used in
	 * htmlNames.
	 */
	public String toUpperHexNoHash() {
		String s = toHexString().toUpperCase();
		if (s != null) {
			return s.substring(1);
		}
		return s;
	}

	/**
	 * Alpha comes first, in ARGB order, so half-transparent red gives "#80ff0000" because
	 * Math.round(127.5f) is 128.
	 */
	public String toHexStringWithAlpha() {
		float fractions[] = { getRedFraction(), getGreenFraction(), getBlueFraction(), getAlpha() };
		int r = Math.round(fractions[0] * 255);
		int g = Math.round(fractions[1] * 255);
		int b = Math.round(fractions[2] * 255);
		int a = Math.round(fractions[3] * 255);

		return String.format(Locale.ENGLISH,"#%02x%02x%02x%02x", a, r, g, b);
	}

	/**
	 * The English locale keeps '.' as the decimal separator, matching the brace form
	 * fromVectorString reads.
	 */
	public String toVectorString() {
		return String.format(Locale.ENGLISH,"{%.3f, %.3f, %.3f, %.3f}",
				getRed() / 255f, getGreen() / 255f, getBlue() / 255f, getAlpha());
	}

	public String toFloatCsvWithAlpha() {
		return String.format(Locale.ENGLISH,"%.3f,%.3f,%.3f,%.3f", getRedFraction(), getGreenFraction(), getBlueFraction(),
				getAlpha());
	}

	public String toFloatCsv() {
		return String.format(Locale.ENGLISH,"%.3f,%.3f,%.3f", getRedFraction(), getGreenFraction(), getBlueFraction());
	}

	/**
	 * Alpha is dropped, so white gives 0xFFFFFF = 16777215, and fromInteger reads the same value
	 * back.
	 */
	public Integer toInteger() {
		return Integer.parseInt(this.toUpperHexNoHash(), 16);
	}

	/**
	 * Alpha uses %f and so prints six decimals, for example "rgba(255,0,0,0.500000)".
	 */
	public String toRgbaString() {
		return String.format(Locale.ENGLISH,"rgba(%d,%d,%d,%f)", (int) (getRedFraction() * 255), (int) (getGreenFraction() * 255),
				(int) (getBlueFraction() * 255), getAlpha());
	}

	public String toRgbString() {
		return String.format(Locale.ENGLISH,"rgb(%d,%d,%d)", (int) (getRedFraction() * 255), (int) (getGreenFraction() * 255),
				(int) (getBlueFraction() * 255));
	}

	/** This colour at an intensity from 0 (white) to 1 (the colour itself), as an opaque colour. */
	public UIColor withIntensity(float intensity) {
		// Red at intensity 0.5 blends with white to (255,128,128), since green is 0.5*255 + 0.5*0
		// = 127.5, which rounds to 128.
		return withAlpha(intensity).flattenOnWhite();
	}

	public UIColor flattenOnWhite() {
		return blendOver(UIColor.white());
	}

	/**
	 * Composites this colour over other using only this colour's alpha; other's alpha is ignored
	 * and the result is opaque. Each channel is rounded to a whole 0-255 value before scaling, so
	 * the constructor's rounding returns the same integer.
	 */
	public UIColor blendOver(UIColor other) {
		float xr = other.getRed();
		float xg = other.getGreen();
		float xb = other.getBlue();
		float fr = getRed();
		float fg = getGreen();
		float fb = getBlue();
		float a = getAlpha();
		float r = Math.round((1 - a) * xr + a * fr) / 255f;
		float g = Math.round((1 - a) * xg + a * fg) / 255f;
		float b = Math.round((1 - a) * xb + a * fb) / 255f;
		return UIColor.ofRgb(r, g, b);
	}

	/**
	 * Sum of absolute differences over the four fractional components, so in-range colours lie
	 * between 0 and 4. A null argument counts as the full distance, 4.
	 */
	public float distance(UIColor other) {
		if (other == null) {
			return 4f;
		}
		return absDiff(getRedFraction(), other.getRedFraction()) +
				absDiff(getGreenFraction(), other.getGreenFraction()) +
				absDiff(getBlueFraction(), other.getBlueFraction()) +
				absDiff(getAlpha(), other.getAlpha());

	}

	/**
	 * Equals Math.abs(a - b), since max minus min is never negative.
	 */
	public float absDiff(float a, float b) {
		return Math.abs(Math.max(a, b) - Math.min(a, b));
	}

	/**
	 * Alpha is truncated, not rounded, so 0.5 becomes 127 (0x7F). Shift binds tighter than '&',
	 * and '&' tighter than '|', so each masked value lands in its own byte.
	 */
	public int toArgbInt() {
		return ((int) (getAlpha() * 255)) << 24 & 0xFF000000
				| getRed() << 16 & 0x00FF0000
				| getGreen() << 8 & 0x0000FF00
				| getBlue() & 0x000000FF;
	}

	/*
	 *
	 * HTML NAMES -----------------------------------------------------------
	 *
	 *
	 */

	private static Map<String, String> htmlNames;
	/**
	 * Name-to-hex map, filled only as a side effect of putting into htmlNames.
	 */
	private static Map<String, String> htmlHexByName;

	public static void initHtmlNames() {
		// The null check on htmlNames guards the one-time fill. htmlHexByName must exist first,
		// because the overriding put writes into it.
		if (htmlNames == null) {
			// HTML COLORCODE + NAME
			htmlHexByName = new HashMap<>();
			// Keys are uppercase hex without '#'. The anonymous subclass copies every put into the
			// name-keyed map, so both maps come from this one list.
			htmlNames = new HashMap<String, String>() {
				@Override
				public String put(String hex, String name) {
					htmlHexByName.put(name, hex);
					return super.put(hex, name);
				}
			};
			htmlNames.put("F0F8FF", "aliceblue");
			htmlNames.put("FAEBD7", "antiquewhite");
			htmlNames.put("00FFFF", "aqua");
			htmlNames.put("7FFFD4", "aquamarine");
			htmlNames.put("F0FFFF", "azure");
			htmlNames.put("F5F5DC", "beige");
			htmlNames.put("FFE4C4", "bisque");
			htmlNames.put("000000", "black");
			htmlNames.put("FFEBCD", "blanchedalmond");
			htmlNames.put("0000FF", "blue");
			htmlNames.put("8A2BE2", "blueviolet");
			htmlNames.put("A52A2A", "brown");
			htmlNames.put("DEB887", "burlywood");
			htmlNames.put("5F9EA0", "cadetblue");
			htmlNames.put("7FFF00", "chartreuse");
			htmlNames.put("D2691E", "chocolate");
			htmlNames.put("FF7F50", "coral");
			htmlNames.put("6495ED", "cornflowerblue");
			htmlNames.put("FFF8DC", "cornsilk");
			htmlNames.put("DC143C", "crimson");
			htmlNames.put("00FFFF", "cyan");
			htmlNames.put("00008B", "darkblue");
			htmlNames.put("008B8B", "darkcyan");
			htmlNames.put("B8860B", "darkgoldenrod");
			htmlNames.put("A9A9A9", "darkgray");
			htmlNames.put("A9A9A9", "darkgrey");
			htmlNames.put("006400", "darkgreen");
			htmlNames.put("BDB76B", "darkkhaki");
			htmlNames.put("8B008B", "darkmagenta");
			htmlNames.put("556B2F", "darkolivegreen");
			htmlNames.put("FF8C00", "darkorange");
			htmlNames.put("9932CC", "darkorchid");
			htmlNames.put("8B0000", "darkred");
			htmlNames.put("E9967A", "darksalmon");
			htmlNames.put("8FBC8F", "darkseagreen");
			htmlNames.put("483D8B", "darkslateblue");
			htmlNames.put("2F4F4F", "darkslategray");
			htmlNames.put("2F4F4F", "darkslategrey");
			htmlNames.put("00CED1", "darkturquoise");
			htmlNames.put("9400D3", "darkviolet");
			htmlNames.put("FF1493", "deeppink");
			htmlNames.put("00BFFF", "deepskyblue");
			htmlNames.put("696969", "dimgray");
			htmlNames.put("696969", "dimgrey");
			htmlNames.put("1E90FF", "dodgerblue");
			htmlNames.put("B22222", "firebrick");
			htmlNames.put("FFFAF0", "floralwhite");
			htmlNames.put("228B22", "forestgreen");
			htmlNames.put("FF00FF", "fuchsia");
			htmlNames.put("DCDCDC", "gainsboro");
			htmlNames.put("F8F8FF", "ghostwhite");
			htmlNames.put("FFD700", "gold");
			htmlNames.put("DAA520", "goldenrod");
			htmlNames.put("808080", "gray");
			htmlNames.put("808080", "grey");
			htmlNames.put("008000", "green");
			htmlNames.put("ADFF2F", "greenyellow");
			htmlNames.put("F0FFF0", "honeydew");
			htmlNames.put("FF69B4", "hotpink");
			htmlNames.put("CD5C5C", "indianred");
			htmlNames.put("4B0082", "indigo");
			htmlNames.put("FFFFF0", "ivory");
			htmlNames.put("F0E68C", "khaki");
			htmlNames.put("E6E6FA", "lavender");
			htmlNames.put("FFF0F5", "lavenderblush");
			htmlNames.put("7CFC00", "lawngreen");
			htmlNames.put("FFFACD", "lemonchiffon");
			htmlNames.put("ADD8E6", "lightblue");
			htmlNames.put("F08080", "lightcoral");
			htmlNames.put("E0FFFF", "lightcyan");
			htmlNames.put("FAFAD2", "lightgoldenrodyellow");
			htmlNames.put("D3D3D3", "lightgray");
			htmlNames.put("D3D3D3", "lightgrey");
			htmlNames.put("90EE90", "lightgreen");
			htmlNames.put("FFB6C1", "lightpink");
			htmlNames.put("FFA07A", "lightsalmon");
			htmlNames.put("20B2AA", "lightseagreen");
			htmlNames.put("87CEFA", "lightskyblue");
			htmlNames.put("778899", "lightslategray");
			htmlNames.put("778899", "lightslategrey");
			htmlNames.put("B0C4DE", "lightsteelblue");
			htmlNames.put("FFFFE0", "lightyellow");
			htmlNames.put("00FF00", "lime");
			htmlNames.put("32CD32", "limegreen");
			htmlNames.put("FAF0E6", "linen");
			htmlNames.put("FF00FF", "magenta");
			htmlNames.put("800000", "maroon");
			htmlNames.put("66CDAA", "mediumaquamarine");
			htmlNames.put("0000CD", "mediumblue");
			htmlNames.put("BA55D3", "mediumorchid");
			htmlNames.put("9370D8", "mediumpurple");
			htmlNames.put("3CB371", "mediumseagreen");
			htmlNames.put("7B68EE", "mediumslateblue");
			htmlNames.put("00FA9A", "mediumspringgreen");
			htmlNames.put("48D1CC", "mediumturquoise");
			htmlNames.put("C71585", "mediumvioletred");
			htmlNames.put("191970", "midnightblue");
			htmlNames.put("F5FFFA", "mintcream");
			htmlNames.put("FFE4E1", "mistyrose");
			htmlNames.put("FFE4B5", "moccasin");
			htmlNames.put("FFDEAD", "navajowhite");
			htmlNames.put("000080", "navy");
			htmlNames.put("FDF5E6", "oldlace");
			htmlNames.put("808000", "olive");
			htmlNames.put("6B8E23", "olivedrab");
			htmlNames.put("FFA500", "orange");
			htmlNames.put("FF4500", "orangered");
			htmlNames.put("DA70D6", "orchid");
			htmlNames.put("EEE8AA", "palegoldenrod");
			htmlNames.put("98FB98", "palegreen");
			htmlNames.put("AFEEEE", "paleturquoise");
			htmlNames.put("D87093", "palevioletred");
			htmlNames.put("FFEFD5", "papayawhip");
			htmlNames.put("FFDAB9", "peachpuff");
			htmlNames.put("CD853F", "peru");
			htmlNames.put("FFC0CB", "pink");
			htmlNames.put("DDA0DD", "plum");
			htmlNames.put("B0E0E6", "powderblue");
			htmlNames.put("800080", "purple");
			htmlNames.put("FF0000", "red");
			htmlNames.put("BC8F8F", "rosybrown");
			htmlNames.put("4169E1", "royalblue");
			htmlNames.put("8B4513", "saddlebrown");
			htmlNames.put("FA8072", "salmon");
			htmlNames.put("F4A460", "sandybrown");
			htmlNames.put("2E8B57", "seagreen");
			htmlNames.put("FFF5EE", "seashell");
			htmlNames.put("A0522D", "sienna");
			htmlNames.put("C0C0C0", "silver");
			htmlNames.put("87CEEB", "skyblue");
			htmlNames.put("6A5ACD", "slateblue");
			htmlNames.put("708090", "slategray");
			htmlNames.put("708090", "slategrey");
			htmlNames.put("FFFAFA", "snow");
			htmlNames.put("00FF7F", "springgreen");
			htmlNames.put("4682B4", "steelblue");
			htmlNames.put("D2B48C", "tan");
			htmlNames.put("008080", "teal");
			htmlNames.put("D8BFD8", "thistle");
			htmlNames.put("FF6347", "tomato");
			htmlNames.put("40E0D0", "turquoise");
			htmlNames.put("EE82EE", "violet");
			htmlNames.put("F5DEB3", "wheat");
			htmlNames.put("FFFFFF", "white");
			htmlNames.put("F5F5F5", "whitesmoke");
			htmlNames.put("FFFF00", "yellow");
			htmlNames.put("9ACD32", "yellowgreen");
		}
	}

	/**
	 * Looks up the exact six-digit uppercase hex, so a colour with no listed name gives null, and
	 * "00FFFF" gives "cyan" because that put comes after "aqua".
	 */
	public String getHtmlName() {
		// get NAME from VALUE
		initHtmlNames();
		String hex = toHexString();
		if (hex == null) {
			log.warn("no color found for: " + this);
			hex = "#DDDDDD";
		}
		String hex2 = hex.substring(1).toUpperCase();
		return htmlNames.get(hex2);
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public String toString() {
		return "UIColor [red=" + red + ", green=" + green + ", blue=" + blue + ", alpha=" + alpha + "]";
	}

	/**
	 * Without alpha, the colour is first flattened on white, so translucency shows as lightening
	 * in the rgb() output.
	 */
	public String toCss(boolean useAlpha) {
		if (useAlpha) {
			return this.toRgbaString();
		} else {
			return this.flattenOnWhite().toRgbString();
		}
	}


}
