package ch.miretec.ilp.base.fo;

/**
 * A point in page coordinates, e.g. where the user tapped or where a note is placed.
 */
public class Point {

	/**
	 * Public and mutable; a Point can change after it is handed on.
	 */
	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
