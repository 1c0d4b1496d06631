/*
 * Wizard action that gives the wizard handler the e-products that have a license and leaves the
 * answer to confirm or decline. The session and handler are kept from execute, so those two
 * methods must follow execute; before it, both fields are still null.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import java.util.ArrayList;
import java.util.List;

public class InstallEbooksAction extends DitAction {
	
	private static ILogger logger = ILPLogManager.getLogger(InstallEbooksAction.class);
	
	private AbstractWizardSession answerSink;
	private WizardHandler wizardControl;
	
	@Override
	public void execute(final AbstractWizardSession answerSink, final WizardHandler wizardControl) {
	    try{
	        this.answerSink = answerSink;
	        this.wizardControl = wizardControl;
	        
	        // No answer is submitted here, even on the success path.
	        this.wizardControl.setProducts(fetchEProducts());
	        
		} catch (Exception e) {
			logger.error("Could not execute installEbooksAction", e);
		}
	}
	
	private List<ILPEProduct> fetchEProducts() {
	    List<ILPEProduct> eProducts = new ArrayList<ILPEProduct>();
	    // If the repository throws, the error is logged and the empty list created above is
	    // returned.
	    try{
            eProducts = BookRepository.getInstance().findEProductsWithLicense();
        }catch(Exception e){
            logger.error("Could not fetch eProducts with license.", e);
        }
	    return eProducts;
	}
	
	public void confirm() {
		this.answerSink.submitActionResult(this, true);
	}
	
	public void decline() {
	    this.answerSink.submitActionResult(this, false);
	}
}
