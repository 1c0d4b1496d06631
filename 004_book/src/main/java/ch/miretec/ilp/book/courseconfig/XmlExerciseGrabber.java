/*
 * Imports XML exercises for each issue that the definition's product covers: its single issue
 * product, or otherwise every issue of its course product. For each issue it passes the URL, the
 * product's exercise group and the definition to SyncManager.importExercises. Exceptions are
 * logged and not thrown to the caller.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.syn.SyncManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class XmlExerciseGrabber extends ExerciseDefinitionStrategy {

	public XmlExerciseGrabber(ILPExerciseDefinition definition) {
		super(definition);
	}

	@Override
	public void load(URL url, DownloadListener listener) {
		try {
			ILPExercise.ExerciseGroup exerciseGroup = getDefinition().getExerciseProduct().getExerciseGroup();
			SyncManager manager = SyncManager.getInstance();

			List<ILPIssueDef> issueList = new ArrayList<ILPIssueDef>();

			// The issue product takes precedence over the course product. If neither is set, the
			// list stays empty and nothing is imported.
			if (getDefinition().getExerciseProduct().getIssueProduct() != null) {
				issueList.add(getDefinition().getExerciseProduct().getIssueProduct().getIssue());
			} else if (getDefinition().getExerciseProduct().getCourseProduct() != null) {
				issueList.addAll(getDefinition().getExerciseProduct().getCourseProduct().getCourse().getIssues());
			}

			for (ILPIssueDef issue : issueList) {
				manager.importExercises(issue, exerciseGroup, url, null, getDefinition());
			}

		} catch (Exception e) {
			Helper.logActionText_withException("Error parsing XML exercises and questions from: " + getDefinition(), e);
		}
	}
}
