/*
 * Mutable holder for one course product; the product stays null until setProduct is called.
 */
package ch.miretec.ilp.vc.messaging;

import ch.miretec.ilp.book.mo.ILPCourseProduct;

public class CourseProductHolder {

    private ILPCourseProduct product;

    public ILPCourseProduct getProduct() {
        return product;
    }

    public void setProduct(ILPCourseProduct product) {
        this.product = product;
    }
}
