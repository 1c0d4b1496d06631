/*
 * Stores new tab orders for courses, then picks which course and issue the current profile shows.
 * applyTabOrder first writes each course's tab order inside one database transaction while holding
 * the lock on the shared connection source. Only afterwards does it read back the courses that
 * have a tab order and choose the current course from them. The write has to come first so that
 * the read sees the new orders. Failures on a single course, on the transaction or on the read are
 * logged rather than thrown, so the selection step still runs when the write partly or wholly
 * fails.
 */
package ch.miretec.ilp.book.view;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CourseSelectionUpdater {

	private static ILogger LOG = ILPLogManager.getLogger(CourseSelectionUpdater.class);
	/**
	 * Each entry maps a tab order, given as the key's text, to a value that holds the course id
	 * and reference split at the "$#$" marker. A key that is not a number falls back to tab order
	 * 0 through the default passed to the converter.
	 */
	public static void applyTabOrder(ExtendedHashMap<String, String> tabOrders) {
		try {
			// Locking the connection source keeps out other code that synchronizes on the same
			// object while the updates run in one transaction.
			synchronized(PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					
					@Override
					public Void call() throws Exception {
						
						for(Map.Entry<String, String> entry : tabOrders.entrySet()) {
							int tabOrder = ConverterUtil.convertToInteger_defaultValue(entry.getKey(), 0);
							String courseId = StringHelper.extractStringFrom_until(entry.getValue(), "$#$");
							String courseReference = StringHelper.extractStringFrom_after(entry.getValue(), "$#$");
							
							// An exception while loading or updating one course is logged and the
							// loop goes on. The callable still returns normally, so the
							// transaction commits the other updates.
							try {
								ILPCourseDef course = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
								course.setTabOrder(tabOrder);
								PersistenceManager.getInstance().getCourseDefDao().update(course);
							} catch(Exception e) {
								LOG.error(String.format("Course not found with id: %s and ref: %s for tabOrder: %s", courseId, courseReference, tabOrder), e);
							}
						}
						
						return null;
					}
				});	
			}
		
		} catch (SQLException e) {
			// A failed transaction is only logged, and the method goes on to reselect the current
			// course with whatever orders are stored.
			LOG.error("Could not create transaction.", e);
		}
		
		// The current course is read before the reselection so that a course with a valid tab
		// order stays selected.
		ILPCourseDef currentCourse = ILPBookRegistry.instance().getCurrentCourse();
		
		List<ILPCourseDef> selectedCourses = new ArrayList<ILPCourseDef>();
		// If the query fails with a MigrationException, the list stays empty, and the current
		// course is then cleared below.
		try {
			selectedCourses = BookRepository.getInstance().getCoursesWithTabOrder();
		} catch (MigrationException e) {
			LOG.warn("Could not fetch slected courses, reason: " + e);
		}
		
		if(selectedCourses.isEmpty()) {
			ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(null);
		} else {
			
			// The current course is kept only when it has a tab order of 0 or more. With no order,
			// or a negative one, the first course of the list replaces it. Example: with current
			// order -1 and list [A, B], A is selected.
			if(currentCourse == null) {
				currentCourse = selectedCourses.get(0);
			} else if(currentCourse.getTabOrder() == null || currentCourse.getTabOrder() < 0) {
				currentCourse = selectedCourses.get(0);
			}
			
			ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(currentCourse);
			
			// The issue is looked up for the chosen course's id and reference and set on the
			// profile, so the course and issue change together.
			ILPIssueDef currentIssue = ILPProfileManager.instance().getCurrentProfile().currentIssueForCourseId_courseReference(currentCourse.getCourseId(), currentCourse.getReference(), true);
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(currentIssue);
		}
	}
}
