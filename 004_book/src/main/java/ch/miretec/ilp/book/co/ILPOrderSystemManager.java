/*
 * Talks to the order system and the license service, reporting results through callbacks.
 * synchForUser runs a user sync whose outcome is only logged. createLicenseOrderAndGetLicense
 * chains three asynchronous steps, each started from the previous step's success callback: create
 * an order for the product, sync the user without forcing, then fetch the user's licenses. A
 * failure at any step goes to the caller's onFailure, and only the license fetch's success reaches
 * onSuccess.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.ia.lima.LicenseSynchronizer;
import ch.miretec.ilp.book.ordersystem.OrderSystemService;
import ch.miretec.ilp.book.mo.ILPEProduct;

public class ILPOrderSystemManager {

    private static ILogger logger = ILPLogManager.getLogger(ILPOrderSystemManager.class);

    /**
     * Neither outcome is passed back to the caller; a failure is only logged together with the
     * result.
     */
    public void synchForUser(boolean force) {
        OrderSystemService orderSystemService = new OrderSystemService();
        orderSystemService.syncUser(force, new OrderSystemService.SyncUserCallback() {

            @Override
            public void onSuccess(AbstractResult result) {
                logger.info("Order system successful synchronized.");
            }

            @Override
            public void onFailure(AbstractResult result) {
                logger.error("Could not synchronize order system for current user. " + result);
            }

        });
    }

    public void createLicenseOrderAndGetLicense(ILPEProduct product, final OnCreateLicenseOrderCallback callback) {
        // Final so the inner callback can reuse the same client for the sync step.
        final OrderSystemService oscClient = new OrderSystemService();
        oscClient.createOrder(product, new OrderSystemService.ProductOrderCallback() {

            @Override
            public void onSuccess(AbstractResult result) {
                logger.info("Successfully created a license order for course product. ");

                // The sync runs only after the order succeeded, so the license fetch that follows
                // sees the new order.
                oscClient.syncUser(false, new OrderSystemService.SyncUserCallback() {
                    @Override
                    public void onSuccess(AbstractResult result) {
                        // The result passed to the caller on success is the license fetch's, not
                        // the order's or the sync's.
                        new LicenseSynchronizer().getLicensesForUser(new LicenseSynchronizer.LicenseCallback() {
                            @Override
                            public void onSuccess(AbstractResult result) {
                                callback.onSuccess(result);
                            }

                            @Override
                            public void onFailure(GlobalResult result) {
                                callback.onFailure(result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(AbstractResult result) {
                        callback.onFailure(result);
                    }
                });

            }

            @Override
            public void onFailure(AbstractResult result) {
                callback.onFailure(result);
            }
        });
    }

    /**
     * Receives the final outcome of createLicenseOrderAndGetLicense; onFailure may carry the
     * result of any of its three steps.
     */
    public interface OnCreateLicenseOrderCallback {
        public void onSuccess(AbstractResult result);

        public void onFailure(AbstractResult result);
    }

}
