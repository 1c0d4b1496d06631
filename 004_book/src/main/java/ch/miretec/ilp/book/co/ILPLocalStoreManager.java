/*
 * Reads and writes key/value store items that belong to topics and exercises, grouped by segment,
 * and exchanges them as Base64-encoded JSON. retrieveItemsAsJsonBase64 gathers items through
 * retrieveItemsForModel for each issue in the requested scope and nests them as course, issue,
 * model reference, segment and key. It then adds context, asset links as usermedia and account
 * identity providers from addEnvironment. The two store methods decode a segment-to-key JSON
 * object and create or update items in one database transaction, synchronized on the shared
 * connection source. Localhost URLs in userentry values are stored without a port and read back
 * with the current HTTP port.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ILPLocalStoreManager {

	private static ILogger logger = ILPLogManager.getLogger(ILPLocalStoreManager.class);

	/**
	 * Eagerly created shared instance handed out by instance().
	 */
	private static ILPLocalStoreManager instance = new ILPLocalStoreManager();

	/**
	 * Get all LocalStoreItems for segment and keyPattern
	 *
	 * Possible wildcards in keyPattern are:
	 *
	 * - *: zero or more characters
	 *
	 * - ?: exactly one character
	 *
	 * @param model
	 * @param segment
	 * @param keyPattern
	 * @return
	 */
	public List<ILPLocalStoreItem> retrieveItemsForModel(AbstractCoreDataModel model, String segment, String keyPattern) {

		// retrieve all storeItems from model
		ForeignCollection<ILPLocalStoreItem> storeItems = null;
		// Returned as is for a deleted topic, so callers get an empty list rather than null.
		List<ILPLocalStoreItem> storeItemsMatching = new ArrayList<>();

		// Items come from the model's foreign collection; only topics and exercises are handled
		// here.
		if (model instanceof ILPTopic) {
			if (((ILPTopic) model).isTopicDeleted()) {
				return storeItemsMatching;
			}
			storeItems = ((ILPTopic) model).getLocalStoreItems();
		} else if (model instanceof ILPExercise) {
			storeItems = ((ILPExercise) model).getLocalStoreItems();
		}

		// filter according to params segment and keyPattern
		for (ILPLocalStoreItem storeItem : storeItems) {

			// A null or empty segment accepts every segment; otherwise the match is exact and
			// case-sensitive.
			if (StringUtils.isNotEmpty(segment) && !segment.equals(storeItem.getSegment())) {
				continue;
			}

			// There are three key modes. An empty pattern accepts every key, a pattern containing
			// * or ? is passed to StringHelper.like, and any other pattern must equal the key
			// exactly, so "answer1" does not match "Answer1".
			if (StringUtils.isEmpty(keyPattern)) {
				storeItemsMatching.add(storeItem);
			} else if (keyPattern.contains("*") || keyPattern.contains("?")) {
				if (StringHelper.like(storeItem.getKey(), keyPattern)) {
					storeItemsMatching.add(storeItem);
				}
			} else {
				if (keyPattern.equals(storeItem.getKey())) {
					storeItemsMatching.add(storeItem);
				}
			}
		}

		// sort
		Collections.sort(storeItemsMatching);

		// Collections.sort relies on the natural ordering of ILPLocalStoreItem, so callers receive
		// items in that order.
		return storeItemsMatching;
	}

	/**
	 * @param model
	 * @param scope
	 *            'currentModel', 'currentIssue', 'currentCourse'
	 * @param segment
	 * @param keyPattern
	 * @return
	 */
	public String retrieveItemsAsJsonBase64(AbstractCoreDataModel model, String scope, String segment, String keyPattern) {

		JSONObject json = null;

		List<AbstractCoreDataModel> models = null;
		List<ILPIssueDef> issues = null;

		String modelReference = null;

		ILPIssueDef issue = null;
		String reference = null;

		AbstractCoreDataModel _model;
		ILPIssueDef _issue;

		List<ILPLocalStoreItem> items;

		// determine params
		issues = new ArrayList<>();
		// Any model that is not a topic is cast to ILPExercise; issue and reference describe the
		// calling model and feed the context node.
		if (model instanceof ILPTopic) {
			issue = ((ILPTopic) model).getIssue();
			reference = ((ILPTopic) model).getReference();
		} else {
			issue = ((ILPExercise) model).getIssue();
			reference = ((ILPExercise) model).getReference();
		}

		// The course of the calling model's issue names the root node of the output.
		ILPCourseDef course = issue.getCourse();

		// scope related
		switch (scope) {
		// currentModel and currentIssue both limit the export to the caller's issue. They differ
		// below: currentModel exports only the model itself, while currentIssue exports all of the
		// issue's topics or exercises. An unknown scope leaves issues empty, so only an empty
		// course node and the context are produced.
		case "currentModel":
		case "currentIssue":
			issues.add(issue);
			break;
		case "currentCourse":
			issues.addAll(issue.getCourse().getIssues());
			break;
		default:
			logger.warn("Undefined value in paramater scope: " + scope);
		}

		try {

			json = new JSONObject();
			JSONObject courseNode = new JSONObject();
			JSONObject usermedia = new JSONObject();
			for (Iterator<ILPIssueDef> iterator = issues.iterator(); iterator.hasNext();) {
				_issue = iterator.next();
				JSONObject modelNode;
				models = new ArrayList<>();

				// Exported models are of the caller's kind: a topic caller exports the issue's
				// topics, and an exercise caller exports its exercises.
				if (scope.equals("currentModel")) {
					models = new ArrayList<>();
					models.add(model);
				} else if (model instanceof ILPTopic) {
					models = new ArrayList<>(_issue.getTopics());
				} else {
					models = new ArrayList<>(_issue.getExercises());
				}
				modelNode = new JSONObject();
				for (Iterator<AbstractCoreDataModel> iterator2 = models.iterator(); iterator2.hasNext();) {
					_model = iterator2.next();
					items = retrieveItemsForModel(_model, segment, keyPattern);

					// Models without matching items get no entry in modelNode.
					if (items.isEmpty()) {
						continue;
					}

					if (_model instanceof ILPTopic) {
						modelReference = ((ILPTopic) _model).getReference();
						if (((ILPTopic) _model).isTopicDeleted()) {
							continue;
						}
					} else if (_model instanceof ILPExercise) {
						modelReference = ((ILPExercise) _model).getReference();
					}

					JSONObject segmentNode = new JSONObject();
					JSONObject keyNode = null;
					for (int i = 0; i < items.size(); i++) {
						// segments / keys
						ILPLocalStoreItem item = items.get(i);
						// A key object is created the first time a segment name appears in this
						// model's node, and each following item is written into keyNode, which
						// holds the most recently created key object.
						if (segmentNode.isNull(item.getSegment())) {
							keyNode = new JSONObject();
							segmentNode.put(item.getSegment(), keyNode);
						}

						String key = item.getKey();
						String value = item.getValue();

						// replace 'http://localhost/' with 'http://localhost:xxxx/' for userentries
						// xxxx must match the current port where the app is listening
						if (ILPLocalStoreManager.SEGMENT_USERENTRY.equals(item.getSegment()) && value != null) {
							value = value.replace("http://localhost/", String.format("http://localhost:%d/", AppSettings.getInstance().getHttpPort()));
						}

						keyNode.put(key, value);

						// assets
						List<ILPLink> links = BookRepository.getInstance().findLinksByLocalStoreItemKey(key);
						if (links != null && !links.isEmpty()) {
							JSONObject usermediaNode = new JSONObject();
							for (ILPLink ilpLink : links) {
								if (ilpLink.getLinkType() != ILPLink.LinkType.LINK_TYPE_ASSET_EXCHANGE) {
									continue;
								}
								JSONObject asset = new JSONObject();
								asset.put("mimeType", ilpLink.getMimeType());
								asset.put("linkPk", ilpLink.getPk());
								asset.put("displayName", ilpLink.getDisplayName());
								asset.put("previewSrc", ilpLink.getPreviewImage());
								usermediaNode.put(ilpLink.getAssetExchangeUrl(), asset);
							}
							usermedia.put(key, usermediaNode);
						}
					}
					// Models sharing a reference overwrite each other's segment node.
					modelNode.put(modelReference, segmentNode);
				}

				// add to courseNode
				courseNode.put(_issue.getIssueId_reference(), modelNode);

			}

			// build rootNode
			json.put(course.getCourseId_reference(), courseNode);

			// add context information
			JSONObject context = new JSONObject();
			// Context always describes the calling model, not every exported one; a null segment
			// is sent as an empty string.
			context.put("courseIdReference", course.getCourseId_reference());
			context.put("issueIdReference", issue.getIssueId_reference());
			context.put("modelReference", reference);
			context.put("scope", scope);
			context.put("currentSegment", segment != null ? segment : "");
			context.put("languageCode", course.getLanguageCode());
			context.put("userEmail", ILPProfileManager.instance().getCurrentProfile().getContactEmail());
			// Without a current user the full name is sent as an empty string.
			context.put("userFullname", ILPProfileManager.instance().getCurrentProfile().getCurrentUser() != null
					? ILPProfileManager.instance().getCurrentProfile().getCurrentUser().getFullname() : "");

			json.put("context", context);

			// add usermedia
			json.put("usermedia", usermedia);

			// add environment info
			addEnvironment(json);

			// convert json-object to string and encode in base64
			return AppConfig.getInstance().getResourceHelper().base64EncodeAsString(json.toString().getBytes());

		} catch (Exception e) {
			// Any failure is logged and the method returns null, so callers must handle a null
			// result.
			logger.warn("Could not retrieve localStore items for model: " + model + ", scope: " + scope + ", segment: " + segment + ", key: " + keyPattern, e);
		}

		return null;
	}

	/**
	 * Adds the identity provider identifiers of the current user's accounts under "environment".
	 * On any exception the key is simply left out of json.
	 */
	protected void addEnvironment(JSONObject json) {
		JSONObject environment;

		try {
			environment = new JSONObject();

			// add identity providers
			JSONArray jsonArray = new JSONArray();
			List<ILPAccount> accounts = BookRepository.getInstance().getAccountsByUser(ILPProfileManager.instance().getCurrentProfile().getCurrentUser());

			for (Iterator<ILPAccount> iterator = accounts.iterator(); iterator.hasNext();) {
				ILPAccount account = iterator.next();
				jsonArray.put(account.getIdentityProvider().getIdentityProviderIdentifier());
			}

			environment.put("identityProviders", jsonArray);

			// add into root
			json.put("environment", environment);
		} catch (Exception e) {
			logger.warn("Could not add environment information to localStoreItems", e);
		}
	}

	public static ILPLocalStoreManager instance() {
		return instance;
	}

	/**
	 * userentry is matched case-sensitively; control and response are matched ignoring case in the
	 * standalone-page store.
	 */
	private static final String SEGMENT_USERENTRY = "userentry";
	private static final String SEGMENT_CONTROL = "control";
	private static final String SEGMENT_RESPONSE = "response";
	private static final String KEY_STATE_CHANGED_AT = "stateChangedAt";

	/**
	 * Expects JSON shaped as segment to key to value and writes every key it finds. The literal
	 * text "undefined" means there is nothing to store.
	 */
	public void storeJsonBase64(AbstractCoreDataModel currentModel, String jsonBase64) {

		try {
			// synchronized to avoid concurrent transactions on the same connection source
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						JSONObject json = null;

						try {

							// Decoded bytes become a String with the platform default charset,
							// matching getBytes() on the export side.
							String jsonStr = new String(AppConfig.getInstance().getResourceHelper().base64Decode(jsonBase64));
							if ("undefined".equals(jsonStr)) {
								//nothing to do here
								return null;
							}

							json = new JSONObject(jsonStr);

							JSONArray segments = json.names();
							for (int i = 0; i < segments.length(); i++) {
								String segment = segments.getString(i);
								JSONObject segmentNode = json.getJSONObject(segment);
								JSONArray keys = segmentNode.names();
								for (int j = 0; j < keys.length(); j++) {
									String key = keys.getString(j);
									// Nested objects or arrays are stored as their JSON text and
									// numbers as their digits.
									Object value = segmentNode.get(key);
									ILPLocalStoreItem item = null;

									if (currentModel instanceof ILPTopic) {
										final ILPTopic topic = (ILPTopic) currentModel;
										item = BookRepository.getInstance().getLocalStoreItem(topic, segment, key);
									} else if (currentModel instanceof ILPExercise) {
										final ILPExercise exercise = (ILPExercise) currentModel;
										item = BookRepository.getInstance().getLocalStoreItem(exercise, segment, key);
									}

									String strVal = value.toString();

									// replace 'http://localhost:xxxx/' with 'http://localhost/' for userentries
									if (ILPLocalStoreManager.SEGMENT_USERENTRY.equals(item.getSegment()) && strVal != null) {
										strVal = StringUtils.replacePattern(strVal, "http://localhost:[0-9]*/", "http://localhost/");
									}

									item.setValue(strVal);
									// store item upon db
									if (item.isInDatabase()) {
										PersistenceManager.getInstance().getLocalStoreItemDao().update(item);
									} else {
										PersistenceManager.getInstance().getLocalStoreItemDao().create(item);
									}

								}
							}
						} catch (Exception e) {
							// The exception is swallowed, so the callable returns normally and the
							// transaction commits whatever was written before the failure.
							logger.warn("Could not store json into localStore: " + json, e);
						}

						return null;
					}
				});
			}
		} catch (SQLException e) {
			// Reached only for SQL errors raised by the transaction handling itself.
			logger.warn("Could not store localStoreItems into database", e);
		}

	}

	/**
	 * Treats the model as a topic. The whole JSON is parsed into ordered maps before any write, so
	 * a parse error stores nothing.
	 */
	public void storeJsonBase64ForEditableStandalonePage(AbstractCoreDataModel currentModel, String jsonBase64) {

		try {

			// synchronized to avoid concurrent transactions on the same connection source
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						final ILPTopic topic = (ILPTopic) currentModel;
						JSONObject json = null;

						try {

							String jsonStr = new String(AppConfig.getInstance().getResourceHelper().base64Decode(jsonBase64));
							if ("undefined".equals(jsonStr)) {
								//nothing to do here
								return null;
							}

							json = new JSONObject(jsonStr);
							Map<String, Map<String, String>> keyMap = new LinkedHashMap<>();
							JSONArray segments = json.names();
							if (segments != null) {
								for (int i = 0; i < segments.length(); i++) {
									String segment = segments.getString(i);
									// Null segment values are skipped, and a segment object
									// without names yields no map.
									if (json.isNull(segment)) {
										continue;
									}
									JSONObject segmentNode = json.getJSONObject(segment);
									JSONArray keys = segmentNode.names();
									if (keys != null) {
										Map<String, String> values = new LinkedHashMap<>();
										for (int j = 0; j < keys.length(); j++) {
											String identifier = keys.getString(j);
											Object value = segmentNode.get(identifier);
											String strVal = value != null ? value.toString() : null;
											// Unlike storeJsonBase64, the check uses the segment
											// name from the JSON rather than the stored item's
											// segment.
											if (ILPLocalStoreManager.SEGMENT_USERENTRY.equals(segment) && strVal != null) {
												strVal = StringUtils.replacePattern(strVal, "http://localhost:[0-9]*/", "http://localhost/");
											}
											values.put(identifier, strVal);
										}
										keyMap.put(segment, values);
									}
								}
							}

							logger.debug("Persist PA for topic: " + topic);

							for (Map.Entry<String, Map<String, String>> segmentMap : keyMap.entrySet()) {
								final String segment = segmentMap.getKey();
								final Map<String, String> keys = segmentMap.getValue();

								// The whole control segment is skipped when a stored
								// stateChangedAt exists and the incoming one is not strictly
								// later; equal timestamps are therefore skipped.
								if (ILPLocalStoreManager.SEGMENT_CONTROL.equalsIgnoreCase(segment)) {
									String incomingStateChangedAt = keys.get(ILPLocalStoreManager.KEY_STATE_CHANGED_AT);
									if (incomingStateChangedAt != null) {
										ILPLocalStoreItem stateChangedAtItem = null;
										stateChangedAtItem = BookRepository.getInstance().getLocalStoreItem(topic, segment, ILPLocalStoreManager.KEY_STATE_CHANGED_AT);
										if (stateChangedAtItem != null && stateChangedAtItem.isInDatabase()) {
											String currentStateChangedAt = stateChangedAtItem.getValue();
											if (!ILPLocalStoreManager.this.isIncomingNewer(incomingStateChangedAt, currentStateChangedAt)) {
												logger.debug("Skipping control segment because incoming stateChangedAt is not newer. incoming=" + incomingStateChangedAt
														+ ", existing=" + currentStateChangedAt);
												continue;
											}
										}
									}
								}
								logger.debug("Persist PA data in localstore for segment: " + segment);
								for (Map.Entry<String, String> keySet : keys.entrySet()) {
									final String key = keySet.getKey();
									final String value = keySet.getValue();
									// Response values without the text "translation-logMessage"
									// are not persisted.
									if (ILPLocalStoreManager.SEGMENT_RESPONSE.equalsIgnoreCase(segment) && !value.contains("translation-logMessage")) {
										// only response entries carrying a translation log message are persisted
										logger.debug("skipped response segment");
										continue;
									}
									logger.debug("key: " + key + ", value: " + value);
									final ILPLocalStoreItem item = BookRepository.getInstance().getLocalStoreItem(topic, segment, key);
									// A missing item is skipped here instead of being
									// dereferenced.
									if (item != null) {
										item.setValue(value);
										// store item upon db
										if (item.isInDatabase()) {
											PersistenceManager.getInstance().getLocalStoreItemDao().update(item);
										} else {
											PersistenceManager.getInstance().getLocalStoreItemDao().create(item);
										}
									}
								}
							}

						} catch (Exception e) {
							logger.warn("Could not store json into localStore: " + json, e);
						}

						return null;
					}
				});
			}

		} catch (SQLException e) {
			logger.warn("Could not store localStoreItems into database", e);
		}

	}

	/**
	 * Both values are parsed as ISO-8601 date-times with an offset and compared as instants. For
	 * example, 10:00+01:00 is the same instant as 09:00Z, so it is not newer. A parse failure
	 * throws, which the caller's catch logs and which ends the store.
	 */
	private boolean isIncomingNewer(final String incomingStateChangedAt, final String currentStateChangedAt) {
		if (incomingStateChangedAt == null) {
			return false;
		}
		if (currentStateChangedAt == null || currentStateChangedAt.trim().isEmpty()) {
			// Nothing existing yet: incoming is always considered newer.
			return true;
		}
		OffsetDateTime incomingDate = OffsetDateTime.parse(incomingStateChangedAt);
		OffsetDateTime existingDate = OffsetDateTime.parse(currentStateChangedAt);
		return incomingDate.isAfter(existingDate);
	}
}
