/*
 * Loads exercises for one exercise definition from an external URL by delegating to a
 * CsvExerciseGrabber, which receives the inherited encrypter and the definition before loading.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;

import java.net.URL;

public class ExternalExerciseLoader extends ExerciseDefinitionStrategy {
	private final static ILogger logger = ILPLogManager.getLogger(ExternalExerciseLoader.class);

	public ExternalExerciseLoader(ILPExerciseDefinition exerciseDefinition) {
		super(exerciseDefinition);
	}

	/**
	 * Any exception while creating or running the grabber is logged with the definition and not
	 * rethrown.
	 */
	@Override
	public void load(URL sourceURL, DownloadListener listener) {
		CsvExerciseGrabber grabber;
		try {
			grabber = new CsvExerciseGrabber();
			grabber.setEncrypter(super.getEncrypter());
			grabber.setExerciseDefinition(getDefinition());
			grabber.loadUrl(getDefinition(), sourceURL);
		} catch (Exception e) {
			logger.error("Could not grab external exercises with exerciseDefinition: " + getDefinition(), e);
		}
	}
}
