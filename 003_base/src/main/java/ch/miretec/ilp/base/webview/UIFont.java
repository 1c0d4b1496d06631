/*
 * Describes a font as a family name, a style and a point size, all mutable through setters.
 * fromFontName splits a combined name such as "Arial-BoldOblique" into a base name and a
 * FontStyle. equals and hashCode compare all three fields, so equal descriptors can serve as map
 * or set keys.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.he.StringHelper;

public class UIFont {
    public enum FontStyle {Italics, Bold, Normal, BoldItalics}

    ;
    private String fontName;
    private FontStyle style;
    private float pointSize;

    public UIFont(String fontName, FontStyle fontStyle, float pointSize) {
        this.fontName = fontName;
        this.style = fontStyle;
        this.pointSize = pointSize;
    }

    /**
     * Create UIFont from fontName attribute which might be like Arial, Arial-Oblique, Arial Bold Oblique
     */
    public static UIFont fromFontName(String fontName, float fontSize) {
        // Keyword matching is case-insensitive. A null fontName throws here because of
        // toLowerCase. The text after "-" is stripped only when a style keyword appears, and
        // "normal" counts only at the end. A plain "Arial" is kept whole.
        String justName = fontName;
        if (fontName.toLowerCase().contains("oblique") || fontName.toLowerCase().contains("italics") || fontName.toLowerCase().contains("bold") || fontName.toLowerCase().endsWith("normal")) {
            justName = StringHelper.removePostfixAfter(fontName, "-");
        }


        // Oblique or italics together with bold gives BoldItalics, as for "Arial-BoldOblique".
        // Without bold it gives Italics. Bold alone gives Bold, and anything else, including a
        // trailing "Normal", gives Normal.
        FontStyle fontStyle = FontStyle.Normal;
        if (fontName.toLowerCase().contains("oblique") || fontName.toLowerCase().contains("italics")) {
            if (fontName.toLowerCase().contains("bold")) {
                fontStyle = FontStyle.BoldItalics;
            } else {
                fontStyle = FontStyle.Italics;
            }
        } else if (fontName.toLowerCase().contains("bold")) {
            fontStyle = FontStyle.Bold;
        }

        return new UIFont(justName, fontStyle, fontSize);
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public FontStyle getStyle() {
        return style;
    }

    public void setStyle(FontStyle style) {
        this.style = style;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    @Override
    public String toString() {
        return "UIFont [fontName=" + fontName + ", style=" + style
                + ", pointSize=" + pointSize + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fontName == null) ? 0 : fontName.hashCode());
        // floatToIntBits keeps the hash consistent with equals, which compares bit patterns: NaN
        // equals NaN, while 0.0 and -0.0 differ.
        result = prime * result + Float.floatToIntBits(pointSize);
        result = prime * result + ((style == null) ? 0 : style.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UIFont other = (UIFont) obj;
        if (fontName == null) {
            if (other.fontName != null)
                return false;
        } else if (!fontName.equals(other.fontName))
            return false;
        if (Float.floatToIntBits(pointSize) != Float
                .floatToIntBits(other.pointSize))
            return false;
        // Enum constants are singletons, so identity comparison is enough and also handles null.
        if (style != other.style)
            return false;
        return true;
    }


}
