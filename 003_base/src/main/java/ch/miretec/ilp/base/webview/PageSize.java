/*
 * Holds a width and height plus an optional unit, which is stored in lower case so that "PT" also
 * counts as points.
 */
package ch.miretec.ilp.base.webview;

/**
 * A width and height with an optional unit, printed like a CGSize.
 */

public class PageSize {
    public float width;
    public float height;
    public String unit;

    public PageSize(float w, float h) {
        this.width = w;
        this.height = h;
    }
    public PageSize(float w, float h, String u) {
        this.width = w;
        this.height = h;

        // A null unit becomes an empty string. The two-argument constructor leaves the unit null,
        // so isPoints is false in both cases.
        this.unit = u != null ? u.toLowerCase() : new String();
    }

    @Override
    public String toString() {
        // The unit is left out of the text, so 3 by 4 pt prints as CGSize(3.0, 4.0).
        return new StringBuilder().append("CGSize(").append(this.width).append(", ").append(this.height).append(")").toString();
    }

    public boolean isPoints() {
        return this.unit != null && this.unit.equals("pt");
    }
}
