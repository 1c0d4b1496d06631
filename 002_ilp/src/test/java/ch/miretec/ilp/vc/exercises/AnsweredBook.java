/*
 * Sets up a temporary environment for the tests in a static step and a constructor call. The
 * static initialiser points user.home at a temporary directory once per JVM; the constructor
 * merges the embedded settings into AppConfig unless a database url is already there, installs a
 * SQLite platform factory, recreates the database in the given folder and stores a course product,
 * course, issue product and issue. exercise and question add rows under that issue, and the tests
 * call close after each run to release the database the PersistenceManager singleton holds open.
 */
package ch.miretec.ilp.vc.exercises;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;

import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.cloud.AbstractS3CloudService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPPlatformFactory;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPQuestion.CorrectionType;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * Test fixture (the little of 004's test fixtures the exercise tests need): a temporary home, the
 * database settings and a note colour of application.properties, a new SQLite database opened through ORMLite's
 * JdbcConnectionSource as the desktop platform factory does, and an installed issue with exercises,
 * questions and their solutions as the content import stores them.
 */
public final class AnsweredBook {

	/**
	 * The url is written with placeholders for the database directory and file; the annotation
	 * colour is the value MarkerColourTest expects for marker index 1.
	 */
	private static final String APPLICATION_PROPERTIES = "ILPBook.database.url=jdbc:sqlite:${databaseDir}/${databaseFile}\n"
			+ "ILPBook.database.file=ILPBook.sqlite\n"
			+ "ILPBook.database.files.prefix=ILPBook\n"
			+ "ILPBook.database.version=1\n"
			+ "ILPBook.note.html.colorNames=yellow,green,blue,pink\n"
			+ "ILPBook.annotation.color.2.hex=#A5D6A7\n";

	private static final File HOME;

	static {
		try {
			// Runs once, when the class is first used; the shutdown hook deletes the temporary
			// home when the JVM exits.
			HOME = Files.createTempDirectory("ilp-home").toFile();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(HOME)));
			System.setProperty("user.home", HOME.getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public final ILPIssueDef issue;

	/** Creates a new database in dir and installs one issue in it. */
	public AnsweredBook(File dir) throws Exception {
		// Settings are merged only once: later fixtures in the same JVM find the url and skip
		// this, so the configuration is not layered twice.
		if (!AppConfig.getInstance().hasValue("ILPBook.database.url")) {
			PropertiesConfiguration settings = new PropertiesConfiguration();
			settings.load(new StringReader(APPLICATION_PROPERTIES));
			AppConfig.getInstance().getConfiguration().addConfiguration(settings);
		}
		ILPBookRegistry.instance().setPlatformFactory(new SqlitePlatform());
		AppConfig.getInstance().setWorkspaceDir(new File(HOME, "workspace").getAbsolutePath());
		PersistenceManager db = PersistenceManager.getInstance();
		// Any database still open from an earlier fixture is closed before a new one is created
		// and configured in dir, with the same file name and version 1.
		db.close();
		db.createDatabase(dir.getAbsolutePath(), "ILPBook.sqlite", 1);
		db.configure(dir.getAbsolutePath(), "ILPBook.sqlite", 1);

		// The e-product rows are created first by eProduct, then the products that refer to them,
		// then the course and issue that refer to those.
		ILPCourseProduct product = new ILPCourseProduct();
		product.setEProduct(eProduct("course-c1", ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT));
		product.setCourseIdentifier("c1");
		product.setCourseReference("c1");
		db.getCourseProductDao().create(product);
		ILPCourseDef course = new ILPCourseDef("c1", "c1", product);
		db.getCourseDefDao().create(course);
		issue = new ILPIssueDef("i1", "i1");
		issue.setCourse(course);
		ILPIssueProduct issueProduct = new ILPIssueProduct();
		issueProduct.setEProduct(eProduct("issue-i1", ILPEProduct.ProductType.PRODUCT_TYPE_ISSUE_PRODUCT));
		issueProduct.setCourseProduct(product);
		db.getIssueProductDao().create(issueProduct);
		issue.setIssueProduct(issueProduct);
		db.getIssueDefDao().create(issue);
	}

	private static ILPEProduct eProduct(String reference, ILPEProduct.ProductType type) throws Exception {
		ILPEProduct product = new ILPEProduct();
		product.setProductReference(reference);
		product.setProductType(type.getType());
		PersistenceManager.getInstance().getEProductDao().create(product);
		return product;
	}

	/**
	 * Stores an exercise of the installed issue whose id and reference are both id.
	 */
	public ILPExercise exercise(String id, ExerciseType type) throws Exception {
		ILPExercise exercise = new ILPExercise();
		exercise.setExerciseId(id);
		exercise.setReference(id);
		exercise.setExerciseType(type);
		exercise.setIssue(issue);
		PersistenceManager.getInstance().getExerciseDao().create(exercise);
		return exercise;
	}

	/** A question with its solutions: solution i is stored as number i with the given text. */
	public ILPQuestion question(ILPExercise exercise, String reference, CorrectionType correction, String... solutions) throws Exception {
		ILPQuestion question = new ILPQuestion();
		question.setReference(reference);
		// Every question gets number 0; each solution is marked correct and shares the question's
		// reference, so solutions "a" and "b" are stored as two answers numbered 0 and 1.
		question.setNumber(0);
		question.setExercise(exercise);
		question.setCorrectionTypeEnum(correction);
		PersistenceManager.getInstance().getQuestionDao().create(question);
		for (int i = 0; i < solutions.length; i++) {
			ILPAnswer solution = new ILPAnswer();
			solution.setQuestion(question);
			solution.setAnswerType(AnswerType.ANSWER_TYPE_CORRECT);
			solution.setNumber(i);
			solution.setReference(reference);
			solution.setText(solutions[i]);
			PersistenceManager.getInstance().getAnswerDao().create(solution);
		}
		return question;
	}

	public static void close() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Opens the database through a plain JDBC connection source on the given url, passing on
	 * neither password nor flags, and treats a database as existing when its file exists; the
	 * mail, sharing, web view, event and tab bar hooks do nothing or return null or an empty
	 * string.
	 */
	private static class SqlitePlatform extends ILPPlatformFactory {
		@Override public ConnectionSource createConnectionSource(String databaseUrl, String password, int flags) throws SQLException { return new JdbcConnectionSource(databaseUrl); }
		@Override public void closeConnectionSource() {}
		@Override public boolean isExistingDatabase(File file) { return file.exists(); }
		@Override public MailHelper createMailHelper() { return null; }
		@Override public AbstractS3CloudService getSharingConnector() { return null; }
		@Override public String getScreenResolution() { return ""; }
		@Override public WebView createWebViewWrapper(Object parent) { return null; }
		@Override public void postEvent(String eventName, Map<String, Object> eventMap) {}
		@Override public void setHasUnreadMessages(boolean hasUnreadMessages) {}
		@Override public void updatePoralIcon(boolean completedPortal) {}
		@Override public void updateTabBarOrder() {}
	}
}
