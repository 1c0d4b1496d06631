/*
 * Prints an image or a PDF document through the Java print service API, letting the user pick a
 * printer in a dialog placed at a given screen position. printItem_jobName picks a document
 * flavour by item type, gets the bytes, and hands them to printData. printData does the service
 * lookup, the dialog and the job submission. If a PDF cannot be printed, the document is opened in
 * an external viewer instead, using the existing file or a temporary copy.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.exception.TransportException;
import ch.miretec.ilp.base.webview.FileContent;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.PrintHelper;
import ch.miretec.ilp.base.he.SystemHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;

import org.apache.commons.lang3.ArrayUtils;

public class RCPPrintHelper extends PrintHelper {
	/**
	 * Shared by all instances; it logs both failures and finished data transfers.
	 */
	private static ILogger logger = ILPLogManager.getLogger(RCPPrintHelper.class);
	
	/**
	 * Images print as PNG; content documents print only when their MIME type is exactly
	 * "application/pdf", other types do nothing. Unknown items are logged, not thrown. Every
	 * failure ends as a TransportException (the print helper contract).
	 */
	public void printItem_jobName(Object aItem, final String aJobName, int positionX,
			int positionY) throws TransportException {
		try {
			if(aItem instanceof PlatformImage){
				PlatformImage imageToPrint = (PlatformImage) aItem;
				DocFlavor.INPUT_STREAM docFlavour = DocFlavor.INPUT_STREAM.PNG;
				printData(imageToPrint.getImageData(), docFlavour,aJobName,positionX,positionY);
			}else if(aItem instanceof FileContent){
				FileContent docToPrint = (FileContent) aItem;
				DocFlavor.INPUT_STREAM docFlavour = DocFlavor.INPUT_STREAM.PDF;
				if(docToPrint.getMimeType().equals("application/pdf")){
					byte[] pdfData = docToPrint.getData();
					// Content that is held only as a file has no byte array, so the bytes are read
					// from that file.
					if(pdfData == null){
						pdfData = FileHelper.readFile(docToPrint.getFile());						
					}
					try {
						printData(pdfData, docFlavour, aJobName, positionX, positionY);						
					} catch (TransportException e) {
						// printing failed: fall back to opening the document in an external viewer
						if(docToPrint.getFile() != null && docToPrint.getFile().exists()){
							logger.warn("Could not print pdf, trying to open: "+e.getLocalizedMessage());							
							if (AppConfig.getInstance().getResourceHelper().openFileExternally(docToPrint.getFile()) == false) {
								// The viewer could not open the file either, so the print error is
								// rethrown; the outer catch wraps it in a new TransportException.
								throw e;
							}	
						}else{
							logger.warn("Could not print pdf, trying to open temporary file: "+e.getLocalizedMessage());							
							// Named after the job, so for the job "invoice" the file is
							// "invoice.pdf" in the temporary directory; a file of that name from
							// an earlier job is overwritten.
							File targetTemp = new File(SystemHelper.tmpDirectory(), aJobName+".pdf");
							FileHelper.writeFile(targetTemp, pdfData);
							if (AppConfig.getInstance().getResourceHelper().openFileExternally(targetTemp) == false) {
								throw e;
							}	
						}
					}
				}
			}else{
				logger.error("Unrecognized item to print: "+aItem+" for job: "+aJobName);
			}
		} catch (Exception e) {
			// Catches failures from the fallback path too, so the caller only ever sees a
			// TransportException.
			logger.error("Could not print job: "+aJobName, e);
			throw new TransportException("Unable to print job: "+aJobName, e);
		}	
	}

	/**
	 * Returns without printing when the user cancels the dialog. Failures are raised as
	 * TransportException.
	 */
	private void printData(byte[] aData, DocFlavor.INPUT_STREAM aDocFlavour, final String aJobName, int positionX, int positionY) throws TransportException {
		try {
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			aset.add(new Copies(1));
			// Only services able to accept this flavour are offered; a null attribute set means no
			// further filtering.
			PrintService[] services = PrintServiceLookup.lookupPrintServices(aDocFlavour, null);
			if(services.length == 0){
				throw new TransportException("No printerService found for flavour: "+aDocFlavour);
			}
			PrintService defaultPS = PrintServiceLookup.lookupDefaultPrintService();
			// The default printer may not list the flavour, so it is appended to keep it
			// selectable and preselected in the dialog; ArrayUtils.add returns a new array.
			if(defaultPS != null && ArrayUtils.contains(services, defaultPS) == false){
				services = ArrayUtils.add(services, defaultPS);
			}
			// Shows a modal dialog with no owner window at the given coordinates; it returns null
			// when the user cancels.
			PrintService service = ServiceUI.printDialog(null,
					positionX, positionY,
					services, defaultPS,
					aDocFlavour, aset);		
			if(service != null){
				DocPrintJob job = service.createPrintJob();
				// The listener only logs; job.print does not wait for this event.
				job.addPrintJobListener(new PrintJobAdapter() {
				    @Override
				    public void printDataTransferCompleted(PrintJobEvent pje) {
				    	logger.info("Completed printing: "+aJobName);
				    }
				});
				InputStream printData = new ByteArrayInputStream(aData);
				DocAttributeSet das = new HashDocAttributeSet();
				Doc doc = new SimpleDoc(printData, aDocFlavour, das);					
				job.print(doc,aset);
				printData.close();
			}
		} catch (TransportException e) {
			// Passed on unchanged so that the missing-service error is not wrapped a second time.
			throw e;
		} catch (Throwable t) {
			logger.warn("Could not print: "+aJobName+". Reason: "+t.getMessage(), t);
			throw new TransportException("Could not print", t);
		}
	}

}
