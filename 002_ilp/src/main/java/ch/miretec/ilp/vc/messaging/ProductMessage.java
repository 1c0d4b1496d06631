/*
 * Pairs an e-product with an enabled flag, the value MessagingCallback.handleMessage receives. The
 * constructor stores both through the setters, and either can be changed later.
 */
package ch.miretec.ilp.vc.messaging;

import ch.miretec.ilp.book.mo.ILPEProduct;

public class ProductMessage {

    private boolean enabled;
    private ILPEProduct product;

    public ProductMessage(ILPEProduct eProduct, boolean enabled) {
        setProduct(eProduct);
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ILPEProduct getProduct() {
        return product;
    }

    public void setProduct(ILPEProduct product) {
        this.product = product;
    }
}
