/*
 * Scans the HTML of an issue's topics, exercises, questions and answers for tags that point at
 * resources, resolves each reference to stored resources or to a new web resource, and links the
 * result to the owning topic or exercise with a reference kind and a running order number. Each
 * public entry point first loads the issue's linker settings into instance fields, then runs the
 * per-element link methods inside database transactions synchronized on the connection source. The
 * link methods share the lookup in findReferencingResourcesInHtml_regex_issue_resourceGroups,
 * which drops images judged to be artefacts by isArtefactResource.
 */
package ch.miretec.ilp.book.co;

import static ch.miretec.ilp.base.he.StringHelper.extractString_after;
import static ch.miretec.ilp.base.he.StringHelper.isBlank;
import static ch.miretec.ilp.base.he.StringHelper.lastPathComponent;
import static ch.miretec.ilp.base.he.StringHelper.pruneRelativePath;
import static ch.miretec.ilp.book.mo.ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT;
import static ch.miretec.ilp.book.mo.ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE;
import static ch.miretec.ilp.book.mo.ILPAnswer.AnswerType.ANSWER_TYPE_USER;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceGroup.RESOURCE_GROUP_HTML;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_CORRECT;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_UNDEFINED;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.mo.ILPResource.ResourceLocation;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ILPResourceReferenceLinker
{
	private static final ILogger logger = ILPLogManager.getLogger(ILPResourceReferenceLinker.class);

	/**
	 * Group 1 is the tag, group 2 the attribute and group 3 the quoted value; for <img class="x"
	 * src="images/a.png"> they are img, src and images/a.png. The lazy quantifiers stop at the
	 * first closing quote.
	 */
	private static final String REFERENCE_REGEX                = "<(iframe|image|img|source|a)[^>]*?(xlink:href|href|src)=['\"]([^>]*?)['\"].*?>";
	/**
	 * Group 1 captures the value of a data-title attribute inside one matched tag.
	 */
	private static final String REFERENCE_DATA_TITLE_REGEX     = "data-title=['\"]([^>]*?)['\"]";
	/**
	 * Images whose stored size is below this many bytes, or unknown, are decoded to check their
	 * dimensions; larger images are never measured.
	 */
	private static final int    DEFAULT_THRESHOLD_IMAGE_SIZE_BYTES = 200;
	private static final int DEFAULT_MIN_IMAGE_WIDTH  = 30;
	private static final int DEFAULT_MIN_IMAGE_HEIGHT = 30;

	/**
	 * These four settings are overwritten from the issue's properties by each public entry point
	 * before any linking, and are read later by isArtefactResource.
	 */
	private int thresholdImageSizeBytes;
	private float minImageHeight;
	private float minImageWidth;
	/**
	 * StringUtils.split drops empty tokens but does not trim, so the property value "a.png, b.png"
	 * yields "a.png" and " b.png", and an empty property yields an empty array.
	 */
	private String[] excludeFilenameList = new String[0];

	/**
	 * Running order given to each newly linked resource; only linkResourcesOfCourse resets it to
	 * zero, so the topic and exercise entry points continue counting from the previous run.
	 */
	private long order;

	/**
	 * Links every issue of the course in turn; a null course does nothing, and any exception
	 * escaping one issue is logged and stops the remaining issues.
	 */
	public void linkResourcesOfCourse(ILPCourseDef course, DownloadListener downloadListener, final ResourceGroup[] resourceGroups)
	{
		if (course == null)
		{
			return;
		}
		logger.info("Starting to link referenced resources of course: " + course.getCourseId());
		// A float, so job++ / jobs is a floating division: with 4 issues the listener receives
		// 0.25, 0.5, 0.75 and 1.0.
		float jobs = 0;
		int job = 1;

		jobs = course.getIssues().size();

		order = 0;
		try
		{
			for (final ILPIssueDef issue : course.getIssues())
			{
				if (downloadListener != null)
				{
					// Progress is reported before the issue is linked, so 1.0 arrives before the
					// last issue starts.
					downloadListener.onProgress(job++ / jobs);
				}

				linkResourcesOfIssue(issue, resourceGroups);
			}

			logger.info("Finished linking referenced resources of course: " + course.getCourseId());
		}
		catch (Exception e)
		{
			logger.error("Could not link referenced resources of course: " + course, e);
		}
	}

	/**
	 * Uses two separate transactions, topics first and then exercises with their questions and
	 * answers; a failing commit of the first is logged and the second still runs.
	 */
	public void linkResourcesOfIssue(final ILPIssueDef issue, final ResourceGroup[] resourceGroups)
	{
		// Refreshes the issue through the persistence manager before its properties and children
		// are read.
		PersistenceManager.getInstance().refreshIssueDef(issue);

		thresholdImageSizeBytes = issue.propertyIntWithName_defaultValue("resourceLinkerThresholdSizeBytes",
				DEFAULT_THRESHOLD_IMAGE_SIZE_BYTES);

		minImageWidth = issue.propertyIntWithName_defaultValue("resourceLinkerMinImageWidth", DEFAULT_MIN_IMAGE_WIDTH);
		minImageHeight = issue.propertyIntWithName_defaultValue("resourceLinkerMinImageHeight", DEFAULT_MIN_IMAGE_HEIGHT);

		excludeFilenameList = StringUtils.split(issue.propertyStringWithName_defaultValue("resourceLinkerExcludeFilenames", ""), ",");

		try
		{
			// Locking the shared connection source makes concurrent linkers run their transactions
			// one after another.
			synchronized (PersistenceManager.getInstance().getConnectionSource())
			{
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{
						// Link resources in topics
						for (ILPTopic topic : issue.getTopics())
						{
							try
							{
								// Alias topics are skipped and get no links of their own.
								if (topic.isAliasTopic())
								{
									continue;
								}

								linkTopic_regex_issue_resourceGroups(topic, REFERENCE_REGEX, issue, resourceGroups);
							}
							catch (Throwable e)
							{
								// Catching Throwable per topic keeps one bad topic from aborting
								// the transaction, so the other topics' links are still committed.
								logger.warn("Could not link referenced resources of topic: " + topic, e);
							}
						}
						return null;
					}
				});
			}
		}
		catch (SQLException e)
		{
			logger.error("Error linking referenced resources of topics in issue: " + issue, e);
		}

		try
		{
			synchronized (PersistenceManager.getInstance().getConnectionSource())
			{
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{

						// Link resources in exercises, questions and answers
						for (ILPExercise exercise : issue.getExercises())
						{
							try
							{
								// Exercise, question and answer are wrapped separately, so a
								// failure in the exercise text still lets its questions and
								// answers be linked.
								linkExercise_regex_issue_resourceGroups(exercise, REFERENCE_REGEX, issue, resourceGroups);
							}
							catch (Throwable e)
							{
								logger.warn("Could not link referenced resources of exercise: " + exercise, e);
							}

							// Link resources in questions
							for (ILPQuestion question : exercise.getQuestions())
							{
								try
								{
									linkQuestion_regex_issue_resourceGroups(question, REFERENCE_REGEX, issue, resourceGroups);
								}
								catch (Throwable e)
								{
									logger.warn("Could not link referenced resources of question: " + question, e);
								}

								// Link resources in answers
								for (ILPAnswer answer : question.getAnswers())
								{
									try
									{
										linkAnswer_regex_issue_resourceGroups(answer, REFERENCE_REGEX, issue, resourceGroups);
									}
									catch (Throwable e)
									{
										logger.warn("Could not link referenced resources of answer: " + answer, e);
									}
								}
							}
						}
						return null;
					}
				});
			}
		}
		catch (SQLException e)
		{
			logger.error("Error linking referenced resources of exercises in issue: " + issue, e);
		}
	}

	/**
	 * Links only the given topics; the first topic's issue supplies the settings and the search
	 * scope for all of them, and the order counter is not reset.
	 */
	public void linkResourcesOfTopics(final List<ILPTopic> topics, final ResourceGroup[] resourceGroups)
	{
		if (topics == null || topics.isEmpty())
		{
			return;
		}

		// The list is known to be non-empty here, so get(0) cannot fail.
		final ILPIssueDef issue = topics.get(0).getIssue();

		PersistenceManager.getInstance().refreshIssueDef(issue);

		thresholdImageSizeBytes = issue.propertyIntWithName_defaultValue("resourceLinkerThresholdSizeBytes",
				DEFAULT_THRESHOLD_IMAGE_SIZE_BYTES);

		minImageWidth = issue.propertyIntWithName_defaultValue("resourceLinkerMinImageWidth", DEFAULT_MIN_IMAGE_WIDTH);
		minImageHeight = issue.propertyIntWithName_defaultValue("resourceLinkerMinImageHeight", DEFAULT_MIN_IMAGE_HEIGHT);

		excludeFilenameList = StringUtils.split(issue.propertyStringWithName_defaultValue("resourceLinkerExcludeFilenames", ""),
				",");

		try
		{
			synchronized (PersistenceManager.getInstance().getConnectionSource())
			{
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{

						// Link resources in topics
						for (ILPTopic topic : topics)
						{
							try
							{
								if (topic.isAliasTopic())
								{
									continue;
								}

								linkTopic_regex_issue_resourceGroups(topic, REFERENCE_REGEX, issue, resourceGroups);
							}
							catch (Throwable e)
							{
								logger.warn("Could not link referenced resources of topic: " + topic, e);
							}
						}

						return null;
					}
				});
			}
		}
		catch (SQLException e)
		{
			logger.error("Error linking referenced resources of topics in issue: " + issue, e);
		}
	}

	/**
	 * Same as the exercise half of linkResourcesOfIssue, limited to the given exercises, with
	 * settings taken from the first exercise's issue and no reset of the order counter.
	 */
	public void linkResourcesOfExercises(final List<ILPExercise> exercises, final ResourceGroup[] resourceGroups)
	{
		if (exercises == null || exercises.isEmpty())
		{
			return;
		}

		final ILPIssueDef issue = exercises.get(0).getIssue();

		PersistenceManager.getInstance().refreshIssueDef(issue);

		thresholdImageSizeBytes = issue.propertyIntWithName_defaultValue("resourceLinkerThresholdSizeBytes",
				DEFAULT_THRESHOLD_IMAGE_SIZE_BYTES);

		minImageWidth = issue.propertyIntWithName_defaultValue("resourceLinkerMinImageWidth", DEFAULT_MIN_IMAGE_WIDTH);
		minImageHeight = issue.propertyIntWithName_defaultValue("resourceLinkerMinImageHeight", DEFAULT_MIN_IMAGE_HEIGHT);

		excludeFilenameList = StringUtils.split(issue.propertyStringWithName_defaultValue("resourceLinkerExcludeFilenames", ""),
				",");

		try
		{
			synchronized (PersistenceManager.getInstance().getConnectionSource())
			{
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{

						// Link resources in exercises, questions and answers
						for (ILPExercise exercise : exercises)
						{
							try
							{
								linkExercise_regex_issue_resourceGroups(exercise, REFERENCE_REGEX, issue, resourceGroups);
							}
							catch (Throwable e)
							{
								logger.warn("Could not link referenced resources of exercise: " + exercise, e);
							}

							// Link resources in questions
							for (ILPQuestion question : exercise.getQuestions())
							{
								try
								{
									linkQuestion_regex_issue_resourceGroups(question, REFERENCE_REGEX, issue, resourceGroups);
								}
								catch (Throwable e)
								{
									logger.warn("Could not link referenced resources of question: " + question, e);
								}

								// Link resources in answers
								for (ILPAnswer answer : question.getAnswers())
								{
									try
									{
										linkAnswer_regex_issue_resourceGroups(answer, REFERENCE_REGEX, issue, resourceGroups);
									}
									catch (Throwable e)
									{
										logger.warn("Could not link referenced resources of answer: " + answer, e);
									}
								}
							}
						}
						return null;
					}
				});
			}
		}
		catch (SQLException e)
		{
			logger.error("Error linking referenced resources of exercises in issue: " + issue, e);
		}

	}

	/**
	 * Searches for resources referenced by the topic in the specified resource groups.
	 * @throws MigrationException
	 */
	protected void linkTopic_regex_issue_resourceGroups(final ILPTopic topic, String regex, ILPIssueDef issue,
			ResourceGroup[] resourceGroups) throws SQLException, MigrationException
	{
		// Topics without a resource have no HTML to scan, so they are logged and skipped.
		if (topic.getResource() == null)
		{
			logger.warn("Could not link topic without having a resource: " + topic);
			return;
		}

		String data = topic.getResource().getDataString();
		List<ILPResource> resourceList = findReferencingResourcesInHtml_regex_issue_resourceGroups(data, regex, issue,
				resourceGroups);

		for (ILPResource resource : resourceList)
		{
			// The reference kind is set on every match, even one already linked, and the update
			// below persists it.
			resource.setResourceReference(topic.isUserTopic() ? RESOURCE_REFERENCE_USER_TOPIC : RESOURCE_REFERENCE_TOPIC);

			// Reference the resources to the topic
			if (!topic.hasReferencedResource(resource))
			{
				topic.addReferencedResourceObject(resource);
				resource.setOrder(order++);
			}
			// Web resources were just created by the lookup, so this update stores their reference
			// kind and order.
			PersistenceManager.getInstance().getResourceDao().update(resource);

			logger.debug("Linked resource " + resource.getHref() + " to topic " + topic);
		}
	}

	/**
	 * Searches for resources referenced by the exercise in the specified resource groups.
	 * @throws MigrationException
	 */
	protected void linkExercise_regex_issue_resourceGroups(final ILPExercise exercise, String regex, ILPIssueDef issue,
			ResourceGroup[] resourceGroups) throws SQLException, MigrationException
	{
		ResourceReference resourceReference = RESOURCE_REFERENCE_EXERCISE_TEXT;

		// Empty or null text returns before the HTML is scanned.
		String data = exercise.getText();
		if (isEmpty(data))
		{
			return;
		}

		List<ILPResource> resourceList = findReferencingResourcesInHtml_regex_issue_resourceGroups(data, regex, issue,
				resourceGroups);

		for (ILPResource resource : resourceList)
		{
			resource.setResourceReference(resourceReference);

			// Reference the resources to the exercise
			if (!exercise.hasReferencedResource(resource, resourceReference))
			{
				exercise.addReferencedResourceObject(resource);
				resource.setOrder(order++);
			}
			PersistenceManager.getInstance().getResourceDao().update(resource);

			logger.debug("Linked resource " + resource.getHref() + " to exercise "
					+ (exercise.getTitle() != null ? exercise.getTitle() : exercise.getExerciseId()));
		}
	}

	/**
	 * Searches for resources referenced by the question in the specified resource groups.
	 * @throws MigrationException
	 */
	protected void linkQuestion_regex_issue_resourceGroups(final ILPQuestion question, String regex, ILPIssueDef issue,
			ResourceGroup[] resourceGroups) throws SQLException, MigrationException
	{
		// Resources found in a question's text are linked to the parent exercise, not to the
		// question; the reference kind tells them apart.
		ILPExercise exercise = question.getExercise();

		ResourceReference resourceReference = RESOURCE_REFERENCE_QUESTION_TEXT;

		String data = question.getText();
		if (isEmpty(data))
		{
			return;
		}

		List<ILPResource> resourceList = findReferencingResourcesInHtml_regex_issue_resourceGroups(data, regex, issue,
				resourceGroups);

		for (ILPResource resource : resourceList)
		{
			resource.setResourceReference(resourceReference);

			// Reference the resources to the exercise
			if (!exercise.hasReferencedResource(resource, resourceReference))
			{
				exercise.addReferencedResourceObject(resource);
				resource.setOrder(order++);
			}
			PersistenceManager.getInstance().getResourceDao().update(resource);

			logger.debug("Linked resource " + resource.getHref() + " to question of exercise "
					+ (exercise.getTitle() != null ? exercise.getTitle() : exercise.getExerciseId()));
		}
	}

	protected void linkAnswer_regex_issue_resourceGroups(final ILPAnswer answer, String regex, ILPIssueDef issue,
			ResourceGroup[] resourceGroups) throws SQLException, MigrationException
	{
		// Answers are linked to the exercise reached through their question, like questions.
		ILPExercise exercise = answer.getQuestion().getExercise();

		ResourceReference resourceReference;

		// Maps the answer type to a reference kind; an unknown or missing type is logged and still
		// linked as undefined. The type is checked before the text, so an untyped answer with
		// empty text logs the error too.
		if (ANSWER_TYPE_TEMPLATE.equals(answer.getAnswerType()))
		{
			resourceReference = RESOURCE_REFERENCE_ANSWER_TEMPLATE;
		}
		else if (ANSWER_TYPE_CORRECT.equals(answer.getAnswerType()))
		{
			resourceReference = RESOURCE_REFERENCE_ANSWER_CORRECT;
		}
		else if (ANSWER_TYPE_USER.equals(answer.getAnswerType()))
		{
			resourceReference = RESOURCE_REFERENCE_ANSWER_USER;
		}
		else
		{
			logger.error("Answer has no answer type");
			resourceReference = RESOURCE_REFERENCE_UNDEFINED;
		}

		String data = answer.getText();
		if (isEmpty(data))
		{
			return;
		}

		List<ILPResource> resourceList = findReferencingResourcesInHtml_regex_issue_resourceGroups(data, regex, issue,
				resourceGroups);

		for (ILPResource resource : resourceList)
		{
			resource.setResourceReference(resourceReference);

			// Reference the resources to the exercise
			if (!exercise.hasReferencedResource(resource, resourceReference))
			{
				exercise.addReferencedResourceObject(resource);
				resource.setOrder(order++);
			}
			PersistenceManager.getInstance().getResourceDao().update(resource);

			logger.debug("Linked resource " + resource.getHref() + " to answer of exercise "
					+ (exercise.getTitle() != null ? exercise.getTitle() : exercise.getExerciseId()));
		}
	}

	/**
	 * Parses the specified HTML to find resources of the specified type. This is done by matching both alias and actual issue
	 * resources.
	 * @throws MigrationException
	 */
	protected List<ILPResource> findReferencingResourcesInHtml_regex_issue_resourceGroups(String html, String regex,
			ILPIssueDef issue, ResourceGroup[] resourceGroups) throws SQLException, MigrationException
	{
		// Returns matches in document order; a stored resource can appear more than once if it is
		// referenced repeatedly, while web links are deduplicated within this call by
		// processedHrefList.
		List<ILPResource> resourceListFound = new ArrayList<ILPResource>();

		Pattern referencePattern = Pattern.compile(regex);
		Matcher referenceMatcher = referencePattern.matcher(html);

		List<ResourceGroup> resourceGroupList = Arrays.asList(resourceGroups);

		List<String> processedHrefList = new ArrayList<>();

		while (referenceMatcher.find())
		{
			String fullText = StringHelper.substringWithRange(html, referenceMatcher.start(0), referenceMatcher.end(0));
			String tag = StringHelper.substringWithRange(html, referenceMatcher.start(1), referenceMatcher.end(1));
			String attr = StringHelper.substringWithRange(html, referenceMatcher.start(2), referenceMatcher.end(2));
			// The value is percent-decoded and trimmed, so "images/my%20pic.png" becomes
			// "images/my pic.png".
			String href = StringHelper.decodeFromPercentEscapeString(StringHelper.substringWithRange(html,
					referenceMatcher.start(3), referenceMatcher.end(3))).trim();

			if (isEmpty(href))
			{
				continue;
			}

			// Skip embedded PNG data
			if (href.startsWith("data:image/png"))
			{
				continue;
			}

			boolean isWebResource = false;
			boolean isAliasResource = false;
			String identifier = null;

			ResourceGroup[] possibleResourceGroups = null;

			if ("img".equals(tag) && "src".equals(attr) && resourceGroupList.contains(RESOURCE_GROUP_IMAGE))
			{
				if (href.startsWith("http://localhost/"))
				{
					href = extractString_after(href, "http://localhost/");
				}
				possibleResourceGroups = new ResourceGroup[] { RESOURCE_GROUP_IMAGE };
			}
			else if ("source".equals(tag) && "src".equals(attr) && (resourceGroupList.contains(RESOURCE_GROUP_VIDEO)
					|| resourceGroupList.contains(RESOURCE_GROUP_AUDIO)))
			{
				possibleResourceGroups = new ResourceGroup[] { RESOURCE_GROUP_AUDIO, RESOURCE_GROUP_VIDEO };

				if (href.startsWith("http://localhost/asset"))
				{
					isAliasResource = true;
					identifier = extractString_after(href, "http://localhost/asset/");
				}
			}
			else if (("a".equals(tag) && "href".equals(attr)) || ("iframe".equals(tag) && "src".equals(attr)))
			{
				// For a href and iframe src, a localhost asset is an alias and any other http or
				// https URL is a web resource; the two cases cannot both hold.
				if (href.startsWith("http://localhost/asset"))
				{
					isAliasResource = true;
					identifier = extractString_after(href, "http://localhost/asset/");
					possibleResourceGroups = new ResourceGroup[] { RESOURCE_GROUP_AUDIO, RESOURCE_GROUP_VIDEO,
							RESOURCE_GROUP_DOCUMENT };
				}
				if (href.startsWith("http") && !href.startsWith("http://localhost"))
				{
					isWebResource = true;
					possibleResourceGroups = new ResourceGroup[] { RESOURCE_GROUP_AUDIO, RESOURCE_GROUP_VIDEO,
							RESOURCE_GROUP_DOCUMENT, RESOURCE_GROUP_HTML, RESOURCE_GROUP_IMAGE };
				}
			}

			{
				// Backslash separators are normalised, so "img\a.png" is looked up as "img/a.png".
				href = href.replace("\\", "/");
				if (identifier != null)
				{
					identifier = identifier.replace("\\", "/");
				}

				if (isWebResource)
				{
					// Skip already processed hrefs
					if (processedHrefList.contains(href))
					{
						continue;
					}
					ILPResource resource = new ILPResource(ResourceLocation.RESOURCE_LOCATION_WEB);
					resource.setHref(href);

					// The media type is resolved here; only links with a known media type become
					// resources.
					ResourceManager.getInstance().resolveResourceLocation(resource);

					if (isNotEmpty(resource.getMediaType()))
					{
						Pattern referenceDataTitlePattern = Pattern.compile(REFERENCE_DATA_TITLE_REGEX);
						Matcher referenceDataTitleMatcher = referenceDataTitlePattern.matcher(fullText);
						String title = null;
						while (referenceDataTitleMatcher.find())
						{
							title = StringHelper.substringWithRange(fullText, referenceDataTitleMatcher.start(1),
									referenceDataTitleMatcher.end(1));
						}
						if (isBlank(title))
						{
							title = lastPathComponent(href);
						}
						if (isNotBlank(title))
						{
							resource.setTitle(title);
						}
						resource.setIdentifier(href);
						resource.setIssue(issue);

						// Web resources are created immediately and bypass the group and artefact
						// filter applied to stored resources below.
						PersistenceManager.getInstance().getResourceDao().create(resource);

						resourceListFound.add(resource);

						// Remember processed
						processedHrefList.add(href);
						continue;
					}

					// Warn about links with a path whose media type is unknown, except anchors and plain http(s) links
					if (!href.contains("?external=")
							&& StringHelper.extractString_after_ifNotFound(href, "://", "").contains("/")
							&& !href.startsWith("#") && !href.startsWith("http://") && !href.startsWith("https://"))
					{
						logger.warn("Could not detect mediaType from link: " + href + ". "
								+ "Add known patterns to ILPResourceTopicLinker.detectUrlMimetype");
					}
				}
				else
				{
					// Only search for resource groups that have been specified
					List<ILPResource> resourcesFound = null;
					// possibleResourceGroups may still be null here when the tag and attribute
					// matched none of the cases above, and is passed on as is.
					if (isAliasResource)
					{
						resourcesFound = BookRepository.getInstance().getResourcesByIdentifier(identifier, issue, possibleResourceGroups);
					}
					else
					{
						resourcesFound = BookRepository.getInstance().getResourcesByHref(href, issue, possibleResourceGroups);

						// Retry with relative path segments pruned
						if (resourcesFound == null || resourcesFound.isEmpty())
						{
							// Retries the lookup with the href passed through pruneRelativePath,
							// which lets relative paths still find the stored resource.
							resourcesFound = BookRepository.getInstance().getResourcesByHref(pruneRelativePath(href), issue,
									possibleResourceGroups);
						}
					}

					// Fall back to the first issue of the course
					if (resourcesFound == null || resourcesFound.size() == 0)
					{
						ILPIssueDef firstIssue = issue.getCourse().firstIssue();

						// Only courses that are not issue based look in the first issue, and only
						// when the current issue is not that first issue.
						if (!issue.getCourse().isIssueBased() && !firstIssue.equals(issue))
						{
							if (isAliasResource)
							{
								resourcesFound = BookRepository.getInstance().getResourcesByIdentifier(identifier, firstIssue,
										possibleResourceGroups);
							}
							else
							{
								resourcesFound = BookRepository.getInstance().getResourcesByHref(href, firstIssue, possibleResourceGroups);

								// Retry with relative path segments pruned
								if (resourcesFound == null || resourcesFound.isEmpty())
								{
									resourcesFound = BookRepository.getInstance().getResourcesByHref(pruneRelativePath(href), firstIssue,
											possibleResourceGroups);
								}
							}
						}
					}
					if (resourcesFound != null && resourcesFound.size() > 0)
					{
						for (ILPResource resource : resourcesFound)
						{
							// The repository may return resources of several groups; only
							// requested groups are kept, and artefact images are dropped.
							if (resourceGroupList.contains(resource.getResourceGroup()) && !isArtefactResource(resource))
							{
								resourceListFound.add(resource);
							}
						}
					}
					else
					{
						// The configured application URL scheme is one of the prefixes that
						// suppress the warning below.
						String scheme = AppConfig.getInstance().getString("ILPBase.application.url.scheme");

						// Warn only about links that are expected to refer to a resource
						if (!(href.contains(".html") || href.contains(".xhtml") || href.startsWith("http://localhost")
								|| href.startsWith("data:image/") || href.startsWith("#") || href.startsWith("“")
								|| href.startsWith("mailto:") || href.startsWith("database/resource/pk")
								|| href.startsWith(scheme + "://")))
						{
							logger.warn("No resource found for link: " + href + " in issue: " + issue);
						}
					}
				}
			}
		}
		return resourceListFound;
	}

	/**
	 * Determines whether the image is excluded by its file name or is smaller than the configured minimum dimensions.
	 */
	private boolean isArtefactResource(ILPResource resource)
	{
		// Only images can be artefacts; every other group returns false.
		if (RESOURCE_GROUP_IMAGE.equals(resource.getResourceGroup()))
		{
			// Matches either the full href or its file name, so an exclude entry "spacer.gif" also
			// excludes "img/spacer.gif".
			if (ArrayUtils.contains(excludeFilenameList, resource.getHref()) || ArrayUtils.contains(excludeFilenameList,
					lastPathComponent(resource.getHref())))
			{
				return true;
			}
			else if (resource.getData() != null)
			{
				// Check the dimensions of images without a known size or below the size threshold
				if (resource.getSizeBytes() == null || resource.getSizeBytes() < thresholdImageSizeBytes)
				{
					PlatformImage embeddedImage = null;
					try
					{
						embeddedImage = PlatformImage.fromData(resource.getData());
						if (embeddedImage == null)
						{
							logger.warn("Could not detect size on: " + resource.getHref() + ", " + " in: " + resource.getIssue());
							// An undecodable image is kept rather than dropped, as are images with
							// unknown dimensions and decoding errors below.
							return false;
						}
						PageSize size = embeddedImage.getImageSize();
						if (size == null || size.height <= 0 || size.width <= 0)
						{
							logger.warn("Could not detect size on: " + resource.getHref() + ", " + " in: " + resource.getIssue()
									+ " for determining artefact");
							return false;
						}
						else
						{
							if (size.height < minImageHeight || size.width < minImageWidth)
							{
								logger.debug("Ignoring resource " + resource.getHref() + " with size: " + size);
								return true;
							}
						}
					}
					catch (Throwable e)
					{
						logger.error("Could not detect size on: " + resource.getHref() + ", " + " in: " + resource.getIssue()
								+ " for determining artefact, reason: " + e, e);
						return false;
					}
					finally
					{
						if (embeddedImage != null)
						{
							// The decoded image is disposed on every path, including the early
							// returns.
							embeddedImage.dispose();
						}
					}
				}
			}
		}
		return false;
	}
}
