package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TopicFinder acts as an engine for topic searches. 
 *
 */
public class TopicFinder
{
	private static ILogger log = ILPLogManager.getLogger(TopicFinder.class);
	/**
	 * Default constructor
	 */
	public TopicFinder()
	{
	}
	/**
	 * Get first topic matching a given keyword string within a course passed as an argument 
	 * @param keyword the keyword
	 * @param sourceCourse the CourseDef where to search
	 * @return First Topic
	 */
	public ILPTopic findFirstTopicInCourse(String keyword, ILPCourseDef sourceCourse)
	{
		CloseableIterator<ILPIssueDef>	sourceIssueIterator = sourceCourse.getIssues().closeableIterator(); // get the course's issues
		try
		{
			// for each issue search its topics
			while(sourceIssueIterator.hasNext())
			{
				ILPIssueDef sourceIssueDef = sourceIssueIterator.next();
				ILPTopic firstTopic=findFirstTopicInIssue(keyword,sourceIssueDef);
				if (firstTopic!=null)
					return firstTopic;
			}
		}
		catch (Exception ex) {
			log.error("Could not fetch first issue in course: " + sourceCourse.getCourseId(), ex);
		}
		finally 
		{
			if (sourceIssueIterator != null) 
			{
				try {
					sourceIssueIterator.close();
				}
				catch(IOException cause) {
					log.warn("Could not close issues: " +cause.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Get first topic of an issue whose resource data matches the keyword pattern
	 * @param keyword the keyword pattern
	 * @param sourceIssueDefForSearch the IssueDef where to search
	 * @return First Topic or null
	 */
	public ILPTopic findFirstTopicInIssue(String keyword, ILPIssueDef sourceIssueDefForSearch)
	{
		ILPTopic 	firstTopic=null;
		// keyword is a regular expression, not a literal; an invalid pattern throws here before
		// the try and reaches the caller.
		Pattern p=Pattern.compile(keyword);

		CloseableIterator<ILPTopic> topics = sourceIssueDefForSearch.getTopics().closeableIterator();
		try {
			while (topics.hasNext()) 
			{
				ILPTopic topic = topics.next();
				ILPResource res = topic.getResource();
				if(res!=null)
				{
					// Matches against getDataString, the raw data, unlike EbookSearch which uses
					// the plain text.
					Matcher m = p.matcher(res.getDataString());
					if(m.find())
					{
						firstTopic=topic;
					}
					if(firstTopic!=null)
					{
						break;
					}	
				}
			}
		} catch (Exception ex) {
			log.error("Could not fetch first topic in issue: " + sourceIssueDefForSearch.getIssueId(), ex);
		} finally {
			if (topics != null) {
				try {
					topics.close();
				}
				catch(IOException cause) {
					log.warn("Could not close topics: " +cause.getMessage());
				}
			}
		}
		return firstTopic;
	}
}
