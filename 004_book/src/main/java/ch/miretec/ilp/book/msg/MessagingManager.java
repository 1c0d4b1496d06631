/*
 * Runs the app's cloud messaging: destination definitions, taken from eProduct properties and from
 * stored definitions, are turned into joined or newly created remote destinations, and each gets a
 * receiver observer and a config. Outgoing messages are first stored as OUTBOUND_WAITING, and
 * sendPersistedMessages then pushes them through MessageApiGateway, marking each one delivered,
 * postponed with a growing delay, or aborted. Incoming messages take two steps: receiveMessages
 * fetches and stores them for destinations that are due, and deliverMessages hands the stored
 * INBOUND_WAITING ones to the observers and acknowledges them. A single lazily created instance
 * holds the observer map under observerLock, while sendLock makes all sending run one call at a
 * time; start() stops everything and then re-runs initMessaging, which does nothing while the
 * initialized flag is set.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes.ContentState;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.ia.msg.DestinationAccess;
import ch.miretec.ilp.book.ia.msg.DestinationJoin;
import ch.miretec.ilp.book.ia.msg.DestinationMembersQuery;
import ch.miretec.ilp.book.ia.msg.DestinationSetting;
import ch.miretec.ilp.book.ia.msg.MessageAck;
import ch.miretec.ilp.book.ia.msg.MessageApiGateway;
import ch.miretec.ilp.book.ia.msg.MessageReadFilter;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.IAMessage.MessageStatus;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition.ILPDestinationDefinitionStatus;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition.ILPDestinationPermission;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.MessageDestination.DestinationType;
import ch.miretec.ilp.book.msg.MessageDestination.JoinPolicy;
import ch.miretec.ilp.book.msg.fulltopic.FullTopicMessage;
import ch.miretec.ilp.book.msg.im.TopicXmlReader;
import ch.miretec.ilp.book.msg.model.DestinationJoinDto;
import ch.miretec.ilp.book.msg.model.DestinationJoinResolveDto;
import ch.miretec.ilp.book.msg.receive.FullTopicReceiver;
import ch.miretec.ilp.book.msg.receive.NotificationReceiver;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.threeten.bp.OffsetDateTime;

/**
 * Singleton entry point for messaging. A MessageSender thread with a fixed interval and a
 * MessageReader thread with an adaptive interval are created in startPolling and stopped in stop.
 */
public class MessagingManager {

	private static ILogger logger = ILPLogManager.getLogger(MessagingManager.class);
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MessagingManager instance;

	/**
	 * Interval of the sender thread in milliseconds (30 seconds). Unlike the reader intervals, it
	 * is not configurable per destination.
	 */
	private static final int DEFAULT_POLL_INTERVAL_MS = 30000;

	// eProduct properties
	private static final String KEY_ACTIVE = "messagingActive";
	/**
	 * These keys are matched exactly against ILPProperty keys in loadDestinationDefinitions, and
	 * all of them are collected in propertyKeys for the repository query.
	 */
	private static final String KEY_INBOX_NAME = "messagingInboxName";
	private static final String KEY_INBOX_DOMAIN = "messagingInboxDomain";
	private static final String KEY_INBOX_ALIAS = "messagingInboxAlias";
	private static final String KEY_INBOX_SEND_INTERVAL = "messagingInboxSendInterval";
	private static final String KEY_INBOX_RECEIVE_INTERVAL = "messagingInboxReceiveInterval";
	private static final String KEY_POLLING_INITIAL = "messagingPollingInitial";
	private static final String KEY_POLLING_MIN = "messagingPollingMin";
	private static final String KEY_POLLING_MAX = "messagingPollingMax";
	private static final String KEY_SELECTOR = "messagingSelector";
	private static final String KEY_CONTENT_TYPE = "messagingContentType";

	/**
	 * Defaults in seconds, used by startPolling when no definition supplied a non-zero value.
	 * Together they pass the min <= ini <= max check (3600 <= 3600 <= 7200).
	 */
	private static final int DEFAULT_INITIAL_INTERVAL_SEC = 3600;
	private static final int DEFAULT_MIN_INTERVAL_SEC = 3600;
	private static final int DEFAULT_MAX_INTERVAL_SEC = 7200;
	/**
	 * Used by createNewDestination whenever the definition's send interval is null or outside
	 * 1..5.
	 */
	private static final int DEFAULT_SEND_INTERVAL_SEC = 5;
	private static final int DEFAULT_RECEIVE_INTERVAL_SEC = 5;
	/**
	 * Observer interval used when a definition has no sleep interval set.
	 */
	private static final int DEFAULT_SLEEP_INTERVAL_SEC = 30;

	/**
	 * A message is aborted only once its recorded attempt count exceeds this, so it can be
	 * postponed 200 times before the next warning or timeout aborts it.
	 */
	private static final int MAX_DELIVERY_ATTEMPTS = 200;
	/**
	 * Upper bound on the delay computed in postponeMessage, whatever the attempt count.
	 */
	private static final int MAX_POSTPONE_SEC = 900; // 15 minutes

	/**
	 * Maps each observer config to the receivers that get messages for it. Lookups and grouping
	 * use FileOwnerDto's equals/hashCode, and the same hashCode is passed on as the observer hash
	 * when messages are read and queried.
	 */
	private Map<FileOwnerDto, List<MessageFilter>> observers;
	private MessageConverter messageConverter;
	/**
	 * Despite its name this is the sender; it is null until startPolling first runs.
	 */
	private MessageSender fixedPollingThread;
	private MessageReader adaptivePollingThread;
	private List<String> propertyKeys;

	/**
	 * Held by every send path so that persisting and sending outgoing messages never overlap.
	 */
	private final Object sendLock = new Object();
	/**
	 * Guards the observer map and (re)initialization; receive and deliver also hold it, so they
	 * cannot run while the observers are being rebuilt.
	 */
	private final Object observerLock = new Object();

	/**
	 * Set only after polling has started with at least one registered observer, or by
	 * startNotificationMessaging; reset by stop.
	 */
	private boolean initialized;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private MessagingManager() {
		initFields();
	}

	/**
	 * Puts the manager into its not-running state with an empty observer map; threads are created
	 * later by startPolling.
	 */
	private void initFields() {

		messageConverter = new MessageConverter();
		observers = new HashMap<FileOwnerDto, List<MessageFilter>>();
		propertyKeys = new ArrayList<String>();

		this.initPropertyKeys();

		fixedPollingThread = null;
		adaptivePollingThread = null;
		setInitialized(false);
	}

	/**
	 * Lazily creates the single instance on the first call; later calls return the same object.
	 */
	public static MessagingManager getInstance() {

		if (instance == null)
			instance = new MessagingManager();

		return instance;
	}

	/**
	 * Restarts messaging: stop clears the initialized flag first, so the following initMessaging
	 * rebuilds everything instead of returning early. Failures are logged and not rethrown.
	 */
	public synchronized void start() {

		try {

			synchronized (observerLock) {

				this.stop();
				this.initMessaging();
			}
		} catch (Exception ex) {

			logger.error("Could not initialize messaging", ex);
		}
	}

	/**
	 * Stops whichever polling threads are running and clears the initialized flag. The observer
	 * map is kept until the next initMessaging replaces it.
	 */
	public void stop() {

		try {

			logger.info("Stopping messaging");

			if (fixedPollingThread != null && fixedPollingThread.isRunning())
				fixedPollingThread.stop();

			if (adaptivePollingThread != null && adaptivePollingThread.isRunning())
				adaptivePollingThread.stop();

			setInitialized(false);

		} catch (Exception ex) {

			logger.error("Could not stop messaging", ex);
		}
	}

	/**
	 * Re-parses the payload of every stored received FULLTOPIC message with a new TopicXmlReader.
	 * A failing message is logged and the loop goes on with the next one.
	 */
	public void reimportFeedbacks() {

		try {

			List<Integer> contentTypes = new ArrayList<Integer>();
			contentTypes.add(ContentType.CONTENT_TYPE_FULLTOPIC.getCode());
			List<IAMessage> feedbacks = BookRepository.getInstance().getReceivedMessagesByContentTypes(contentTypes);

			if (feedbacks == null || feedbacks.size() == 0) {

				logger.info("No received feedbacks to reimport");
				return;
			}

			logger.info("Found " + feedbacks.size() + " received feedbacks to reimport");

			for (IAMessage fb : feedbacks) {

				try {
					new TopicXmlReader().readExistingTopic(fb.getPayload());
				} catch (Exception ex) {
					logger.error("Could not reimport feedback, feedback: " + fb, ex);
				}
			}
		} catch (Exception ex) {

			logger.error("Could not reimport received feedbacks", ex);
		}
	}

	/**
	 * Builds observers from all destination definitions and starts polling. Returns true at once
	 * if already initialized, and false when no destination could be registered or when
	 * definitions exist while the cloud service is disabled.
	 */
	public boolean initMessaging() {

		try {

			synchronized (observerLock) {

				if (this.isInitialized())
					return true;

				logger.info("Initializing messaging");
				// Replaces the map with an empty one, so no observers from an earlier run remain.
				this.detachAllObservers();

				// Zero means "not yet set"; startPolling later swaps any remaining zero for its
				// default.
				int ini = 0;
				int min = 0;
				int max = 0;

				boolean valid = false;

				List<ILPDestinationDefinition> destinationDefinitions = new ArrayList<ILPDestinationDefinition>();

				// A failure while reading eProduct definitions is logged, and the stored
				// definitions are still used.
				try {
					destinationDefinitions.addAll(loadDestinationDefinitions());
				} catch (Exception e) {
					logger.error("Could not get destination definitions from eproduct properties", e);
				}

				destinationDefinitions.addAll(BookRepository.getInstance().getAllDestinationDefinitions());

				// The cloud check happens only when there is at least one definition; with none,
				// the method goes on and ends uninitialized, without showing the notice.
				if ((destinationDefinitions != null && !destinationDefinitions.isEmpty())) {
					if (!ILPBookRegistry.instance().getCloudService().isCloudEnabled()) {
						logger.error("Could not initialize messaging due to cloud deactivated");
						AppConfig.getInstance().getViewHelper().displayNoticeCode("messaging.service.no.cloud");
						return false;
					}
				}

				// Each definition is handled inside its own try, so one bad definition does not
				// stop the others from being registered.
				for (ILPDestinationDefinition destination : destinationDefinitions) {
					try {

						logger.info("Analyzing destination definition: " + destination + " for polling interval");

						if (destination.getMessageContentType() == ContentType.CONTENT_TYPE_UNDEFINED)
							throw new MessageException("Could not initialize destination from destinationDefintion. MessageContentType from destinationDefintion is UNDEFINED");

						// Each of the three values keeps the smallest one seen, and zero counts as
						// unset, so the next definition overwrites it. For maxima of 7200 and 3600
						// the result is 3600.
						if (destination.getIniPollingIntervalSec() < ini || ini == 0)
							ini = destination.getIniPollingIntervalSec();

						if (destination.getMinPollingIntervalSec() < min || min == 0)
							min = destination.getMinPollingIntervalSec();

						if (destination.getMaxPollingIntervalSec() < max || max == 0)
							max = destination.getMaxPollingIntervalSec();

						MessageDestination writtenDestination = null;

						// online
						if (ConnectivityChecker.getInstance().isNetworkAvailable(true)) {
							if (destination.shouldJoinDestination()) {

								writtenDestination = joinExistingDestination(destination);
								logger.info("Successfully joined destination: " + writtenDestination);

								markJoined(destination, writtenDestination);

							} else if (destination.shouldCreateDestination()) {

								writtenDestination = createNewDestination(destination);
								logger.info("Successfully created destination: " + writtenDestination);

								markCreated(destination, writtenDestination);

							} else {

								writtenDestination = new MessageDestination(destination);
							}

						} else { // offline

							writtenDestination = new MessageDestination(destination);
						}

						String selector = "";
						if (StringUtils.isNotBlank(destination.getSelector()))
							selector = destination.getSelector();

						int pollingInterval = DEFAULT_SLEEP_INTERVAL_SEC;
						if(destination.getSleepIntervalSec() != null)
							pollingInterval = destination.getSleepIntervalSec();
						
						boolean isActive = true;
						if(destination.getConsumeMessages() != null)
							isActive = destination.getConsumeMessages();						

						// A destination that is not identified gets no observer and does not count
						// toward valid, so it never starts polling.
						if(writtenDestination.isIdentified()) {
							createAndRegisterObserver(writtenDestination, destination.getMessageContentType(), selector, pollingInterval, isActive);
							valid = true;
						}

					} catch (Exception ex) {
						logger.error("Could not initialize destination / observer from definition: " + destination, ex);
					}
				}

				// Polling starts and the flag is set only if at least one observer registration
				// returned normally.
				if (valid) {
					logger.info("Starting polling threads for messaging. ini: " + ini + ". min: " + min + ". max: " + max);
					startPolling(ini, min, max);

					setInitialized(true);
				}
			}

		} catch (Exception ex) {
			logger.error("Could not initialize messaging", ex);
		}

		// Reached after normal completion or a caught exception, but not after the early return
		// for a disabled cloud.
		if (initialized)
			logger.info("Messaging successfully started");
		else
			logger.info("Messaging is not initialized. No observers registered");

		return this.isInitialized();
	}

	/**
	 * Stores the successful join on the definition. Definitions with a blank id are skipped and
	 * never updated.
	 */
	private void markJoined(ILPDestinationDefinition destination, MessageDestination writtenDestination) {

		try {

			if (StringUtils.isBlank(destination.getId()))
				return;

			destination.setStatus(ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_JOIN_SUCCESSFUL);
			
			this.updateDefinition(destination, writtenDestination);

		} catch (Exception ex) {
			logger.error("Could not check destinationDefinition used for join needs to be updated", ex);
		}
	}

	/**
	 * Stores a successful creation only for definitions that have an id and no destination uid
	 * yet, so one that already names a destination keeps its status.
	 */
	private void markCreated(ILPDestinationDefinition destination, MessageDestination writtenDestination) {

		try {

			if (StringUtils.isBlank(destination.getId()))
				return;

			if (StringUtils.isBlank(destination.getDestinationUid())) {

				destination.setStatus(ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_CREATE_SUCCESSFUL);
				this.updateDefinition(destination, writtenDestination);
			}

		} catch (Exception ex) {
			logger.error("Could not check destinationDefinition used for create needs to be updated", ex);
		}
	}

	/**
	 * Copies the remote destination's data onto the definition and saves it through the
	 * destination definition DAO; failures are only logged.
	 */
	private void updateDefinition(ILPDestinationDefinition destination, MessageDestination writtenDestination) {

		try {

			destination.updateDefintionWithDestination(writtenDestination);
			PersistenceManager.getInstance().getDestinationDefinitionDao().update(destination);

		} catch (Exception ex) {
			logger.error("Could not update DestinationDefinition with ILPDestination", ex);
		}
	}

	/**
	 * Builds one definition per course eProduct from its messaging properties. Products that are
	 * not course products, or not loaded far enough, are skipped, and a product whose properties
	 * fail to parse is dropped with a log entry.
	 */
	private List<ILPDestinationDefinition> loadDestinationDefinitions() {

		List<ILPDestinationDefinition> definitions = new ArrayList<ILPDestinationDefinition>();

		Map<ILPEProduct, List<ILPProperty>> propertiesMap = this.collectPropertiesByProduct();

		if (propertiesMap == null || propertiesMap.isEmpty())
			return new ArrayList<ILPDestinationDefinition>();

		for (Map.Entry<ILPEProduct, List<ILPProperty>> entry : propertiesMap.entrySet()) {

			try {

				// Defaults are applied first, so properties override them: a product with no
				// content type property stays FULLTOPIC, a read-only, public queue.
				ILPDestinationDefinition destination = new ILPDestinationDefinition();
				applyDefaultSettings(destination);

				boolean isActive = true;
				ILPEProduct product = entry.getKey();
				PersistenceManager.getInstance().refreshEProduct(product);

				if (!product.isCourseProduct())
					continue;

				// A fully loaded product always passes the check below. A partially loaded one
				// passes only when its course series is not course based; any other state is
				// skipped.
				boolean isCourseBased = product.getCourseProduct().getCourseSeries().isCourseBased();

				// only if the course is fully loaded,
				// or partially loaded when it is not course based
				if (product.getContentStateEnum() != ContentState.CONTENT_STATE_FULLY_LOADED
						&& (isCourseBased || product.getContentStateEnum() != ContentState.CONTENT_STATE_PARTIALLY_LOADED))
					continue;

				// Each property is matched against every key. If a key appears twice, the later
				// value wins, and non-numeric interval values make Integer.valueOf throw, so the
				// whole product is dropped.
				for (ILPProperty property : entry.getValue()) {

					// active
					if (property.getKey().equals(KEY_ACTIVE))
						isActive = Boolean.valueOf(property.getValue());

					// name
					if (property.getKey().equals(KEY_INBOX_NAME))
						destination.setDestinationName(property.getValue());

					// alias
					if (property.getKey().equals(KEY_INBOX_ALIAS))
						destination.setDestinationAlias(property.getValue());

					// domain
					if (property.getKey().equals(KEY_INBOX_DOMAIN))
						destination.setDestinationDomain(property.getValue());

					// send interval
					if (property.getKey().equals(KEY_INBOX_SEND_INTERVAL))
						destination.setDestinationSendIntervalSec(Integer.valueOf(property.getValue()));

					// receive interval
					if (property.getKey().equals(KEY_INBOX_RECEIVE_INTERVAL))
						destination.setDestinationReceiveIntervalSec(Integer.valueOf(property.getValue()));

					// polling initial
					if (property.getKey().equals(KEY_POLLING_INITIAL))
						destination.setIniPollingIntervalSec(Integer.valueOf(property.getValue()));

					// polling min
					if (property.getKey().equals(KEY_POLLING_MIN))
						destination.setMinPollingIntervalSec(Integer.valueOf(property.getValue()));

					// polling max
					if (property.getKey().equals(KEY_POLLING_MAX))
						destination.setMaxPollingIntervalSec(Integer.valueOf(property.getValue()));

					// selector with placeholders
					if (property.getKey().equals(KEY_SELECTOR)) {
						// Empty or null selectors are ignored, so the definition keeps whatever
						// selector it already has.
						String selector = property.getValue();
						if (selector != null && !selector.isEmpty())
							destination.setSelector(replaceCoursePlaceholders(selector, product));
					}

					// message content type
					if (property.getKey().equals(KEY_CONTENT_TYPE))
						destination.setMessageContentType(ContentType.fromName(property.getValue()));
				}

				// eproduct active -> destination is created or joined in initMessaging
				if (isActive) {

					// Only active products become definitions. Boolean.valueOf turns anything but
					// "true" (in any case) into false, which excludes the product. No alias means
					// the destination must be created; an alias means it must be joined.
					if (destination != null) {

						if (StringUtils.isBlank(destination.getDestinationAlias()))
							destination.setStatus(ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_CREATE_WAITING);
						else
							destination.setStatus(ILPDestinationDefinitionStatus.DESTINATION_DEFINITION_STATUS_JOIN_WAITING);

						definitions.add(destination);
					}
				}
			} catch (Exception ex) {
				// Network failures are logged with their cause only, to keep the log short; other
				// failures are logged with the full exception.
				if (!ExceptionFormatter.isNetworkException(ex))
					logger.error("Could not initialize Inbox and ObserverConfig for eproduct.", ex);
				else
					logger.error("Could not initialize Inbox and ObserverConfig. Request timeout", ex.getCause());
			}
		}

		return definitions;
	}

	/**
	 * Baseline for definitions from eProduct properties: read permission, public join policy,
	 * queue type, FULLTOPIC content, and messages consumed.
	 */
	private void applyDefaultSettings(ILPDestinationDefinition destination) {
		
		destination.setPermission(ILPDestinationPermission.PERMISSION_READ);
		destination.setJoinPolicy(JoinPolicy.JOIN_POLICY_PUBLIC);
		destination.setDestinationType(DestinationType.DESTINATION_TYPE_QUEUE);
		destination.setMessageContentType(ContentType.CONTENT_TYPE_FULLTOPIC);
		destination.setConsumeMessages(true);
	}

	/**
	 * Fills the two course placeholders in a selector. For example, "courseId='${courseId}'" with
	 * course identifier C1 becomes "courseId='C1'".
	 */
	private String replaceCoursePlaceholders(String selector, ILPEProduct product) {
		return selector.replace("${courseId}", product.getCourseProduct().getCourseIdentifier()).replace("${courseReference}", product.getCourseProduct().getCourseReference());
	}

	/**
	 * Fills the key list that collectPropertiesByProduct passes to the repository; if that fails,
	 * the list is replaced with an empty one.
	 */
	private void initPropertyKeys() {

		try {

			this.propertyKeys.add(KEY_ACTIVE);
			this.propertyKeys.add(KEY_INBOX_NAME);
			this.propertyKeys.add(KEY_INBOX_DOMAIN);
			this.propertyKeys.add(KEY_INBOX_ALIAS);				
			this.propertyKeys.add(KEY_INBOX_SEND_INTERVAL);
			this.propertyKeys.add(KEY_INBOX_RECEIVE_INTERVAL);
			this.propertyKeys.add(KEY_POLLING_INITIAL);
			this.propertyKeys.add(KEY_POLLING_MIN);
			this.propertyKeys.add(KEY_POLLING_MAX);
			this.propertyKeys.add(KEY_SELECTOR);
			this.propertyKeys.add(KEY_CONTENT_TYPE);
			
		} catch (Exception ex) {
			logger.error("Could not define messaging properties in propertyKeys List", ex);
			this.propertyKeys = new ArrayList<String>();
		}
	}

	/**
	 * Groups all properties whose keys are in propertyKeys by the eProduct they belong to.
	 * Grouping depends on ILPEProduct's equals/hashCode, since a HashMap is used.
	 */
	private Map<ILPEProduct, List<ILPProperty>> collectPropertiesByProduct() {

		Map<ILPEProduct, List<ILPProperty>> propertiesMap = new HashMap<ILPEProduct, List<ILPProperty>>();

		List<ILPProperty> properties = BookRepository.getInstance().findPropertiesByKeys(propertyKeys);

		for (ILPProperty prop : properties) {

			ILPEProduct product = prop.geteProduct();

			// product is already in the map -> add property to it
			if (propertiesMap.containsKey(product))
				propertiesMap.get(product).add(prop);

			// else put the new product in the map
			else {

				List<ILPProperty> l = new ArrayList<ILPProperty>();
				l.add(prop);
				propertiesMap.put(product, l);
			}
		}

		return propertiesMap;
	}

	/**
	 * Counts as running only if the thread exists and reports running, so a stopped thread is
	 * replaced by startPolling.
	 */
	private boolean isFixedPollingRunning() {

		if (this.fixedPollingThread != null && this.fixedPollingThread.isRunning())
			return true;

		return false;
	}

	private boolean isAdaptivePollingRunning() {

		if (this.adaptivePollingThread != null && this.adaptivePollingThread.isRunning())
			return true;

		return false;
	}

	/**
	 * Swaps zero intervals for defaults and checks min <= ini <= max before starting anything. For
	 * ini 1800, min 3600, max 7200 it throws. Threads that are already running are kept, so new
	 * intervals take effect only after stop.
	 */
	private void startPolling(int ini, int min, int max) throws MessageException {

		if (ini == 0)
			ini = DEFAULT_INITIAL_INTERVAL_SEC;

		if (min == 0)
			min = DEFAULT_MIN_INTERVAL_SEC;

		if (max == 0)
			max = DEFAULT_MAX_INTERVAL_SEC;

		if (min > ini || ini > max)
			throw new MessageException("Could not start polling thread. defined invervals not valid. minInterval: " + min + ". initialInterval: " + ini + ". maxInterval: " + max);

		if (!isFixedPollingRunning()) {

			this.fixedPollingThread = new MessageSender(DEFAULT_POLL_INTERVAL_MS);
			this.fixedPollingThread.start();
		}

		if (!isAdaptivePollingRunning()) {

			// The reader thread takes milliseconds, so the seconds values are multiplied by 1000:
			// 3600 becomes 3600000.
			this.adaptivePollingThread = new MessageReader(ini * 1000, min * 1000, max * 1000);
			this.adaptivePollingThread.start();
		}
	}

	/**
	 * Builds a new remote destination from a definition and lets the gateway create it. With a
	 * blank title, the name plus "Destination" is used, so "inbox" becomes "inboxDestination".
	 */
	private MessageDestination createNewDestination(ILPDestinationDefinition destinationDefinition) throws MessageException {

		MessageDestination destination = new MessageDestination();

		if (StringUtils.isBlank(destinationDefinition.getDestinationTitle()))
			destination.setTitle(destinationDefinition.getDestinationName() + "Destination");
		else
			destination.setTitle(destinationDefinition.getDestinationTitle());

		destination.setName(destinationDefinition.getDestinationName());
		destination.setDomain(destinationDefinition.getDestinationDomain());
		destination.setDestinationType(destinationDefinition.getDestinationType());
		destination.setJoinPolicy(destinationDefinition.getJoinPolicy());

		int sendInterval = DEFAULT_SEND_INTERVAL_SEC;
		int receiveInterval = DEFAULT_RECEIVE_INTERVAL_SEC;

		// Only values from 1 to 5 are used; null, 0 or 8 fall back to the 5-second default.
		if (destinationDefinition.getDestinationSendIntervalSec() != null && destinationDefinition.getDestinationSendIntervalSec() >= 1 && destinationDefinition.getDestinationSendIntervalSec() <= 5)
			sendInterval = destinationDefinition.getDestinationSendIntervalSec();

		if (destinationDefinition.getDestinationReceiveIntervalSec() != null && destinationDefinition.getDestinationReceiveIntervalSec() >= 1 && destinationDefinition.getDestinationReceiveIntervalSec() <= 5)
			receiveInterval = destinationDefinition.getDestinationReceiveIntervalSec();

		destination.setSendIntervalSec(sendInterval);
		destination.setReceiveIntervalSec(receiveInterval);

		return new MessageApiGateway().createDestination(destination);
	}

	/**
	 * Resolves the destination's uid through discovery when the definition lacks one, then joins
	 * with the definition's permission. Throws if no uid is found or the join call returns false.
	 */
	private MessageDestination joinExistingDestination(ILPDestinationDefinition destinationDefinition) throws MessageException {

		MessageDestination destination = new MessageDestination(destinationDefinition);

		if (!destination.hasUid())
			destination = discoverDestination(destination);

		if (destination.hasUid()) {

			boolean result = grantAccess(destination, DestinationJoinDto.Permission.fromValue(destinationDefinition.getPermission().getIaValue()));

			if (!result)
				throw new MessageException("Could not join destination: " + destination);
		} else
			throw new MessageException("Could not discover destination. " + destination);

		return destination;
	}

	/**
	 * Picks the receiver type from the content type: FULLTOPIC gets a FullTopicReceiver, the six
	 * notification types get a NotificationReceiver, and anything else throws, which initMessaging
	 * catches per definition.
	 */
	private void createAndRegisterObserver(MessageDestination destination, ContentType contentType, String selector, int intervalSeconds, boolean isActive) throws MessageException {

		MessageFilter observer = null;

		switch (contentType) {
			case CONTENT_TYPE_FULLTOPIC:
				observer = new FullTopicReceiver();
				break;

			case CONTENT_TYPE_NOTIFICATION_APP_UPDATE:
			case CONTENT_TYPE_NOTIFICATION_NEWSLETTER:
			case CONTENT_TYPE_NOTIFICATION_TIPP:
			case CONTENT_TYPE_NOTIFICATION_SUPPORT_RESPONSE:
			case CONTENT_TYPE_NOTIFICATION_BOOK_UPDATE:
			case CONTENT_TYPE_NOTIFICATION_MAINTENANCE:
				observer = new NotificationReceiver();
				break;

			default:
				throw new MessageException("Could not create MessageObserver for MessageContentType: " + contentType);
		}

		registerObserver(destination, contentType, selector, intervalSeconds, isActive, observer);
	}

	/**
	 * Wraps interval, content type, destination, selector and active flag in a config and attaches
	 * the observer under it.
	 */
	private void registerObserver(MessageDestination destination, ContentType contentType, String selector, int intervalSeconds, boolean isActive, MessageFilter observer) {

		logger.info("Registering observer with contentType " + contentType + " for destination: " + destination + ". with selector: " + selector);

		FileOwnerDto observerConfig = new FileOwnerDto();
		observerConfig.setIntervalSeconds(intervalSeconds);
		observerConfig.setContentType(contentType);
		observerConfig.setDestination(destination);
		observerConfig.setSelector(selector);
		observerConfig.setActive(isActive);

		this.attachObserver(observer, observerConfig);
	}

	/**
	 * Wraps a single non-null observer in a fresh list; a null observer is silently ignored.
	 */
	public void attachObserver(MessageFilter observer, FileOwnerDto config) {

		synchronized (this.observerLock) {

			try {
				if (observer != null) {

					List<MessageFilter> list = new ArrayList<MessageFilter>();
					list.add(observer);
					this.attachObservers(list, config);
				}

			} catch (Exception ex) {
				logger.error("Could not register ILPMessageObserver: " + observer + ". observerConfig: " + config, ex);
			}
		}
	}

	/**
	 * Configs that report not configured are ignored without a log entry. A new config stores the
	 * given list itself, and later additions for an equal config are appended to that list.
	 */
	public void attachObservers(List<MessageFilter> observers, FileOwnerDto config) {

		synchronized (this.observerLock) {

			try {

				if (observers == null || observers.isEmpty() || config == null || !config.isConfigured())
					return;

				if (this.observers.containsKey(config))
					this.observers.get(config).addAll(observers);
				else
					this.observers.put(config, observers);

			} catch (Exception ex) {
				logger.error("Could not register List of observer: " + ArrayUtils.toString(observers) + ". observerConfig: " + config, ex);
			}
		}
	}

	/**
	 * Adds a config with an empty receiver list if it is not present yet. With no receivers,
	 * deliverMessages still treats its messages as delivered, since its success flag starts as
	 * true.
	 */
	public void registerObserverConfig(FileOwnerDto config) {

		synchronized (this.observerLock) {

			try {

				if (config == null || !config.isConfigured())
					return;

				if (!this.observers.containsKey(config)) {

					List<MessageFilter> list = new ArrayList<MessageFilter>();
					this.observers.put(config, list);
				}

			} catch (Exception ex) {
				logger.error("Could not register observerConfig: " + config, ex);
			}
		}
	}

	/**
	 * Removes a config together with all its receivers; unconfigured or unknown configs are
	 * ignored.
	 */
	public void detachObserverConfig(FileOwnerDto config) {

		synchronized (this.observerLock) {

			try {

				if (config == null || !config.isConfigured())
					return;

				if (this.observers.containsKey(config))
					this.observers.remove(config);

			} catch (Exception ex) {
				logger.error("Could not detach observerConfig: " + config, ex);
			}
		}
	}

	/**
	 * Swaps in a new map instead of clearing the old one.
	 */
	private void detachAllObservers() {

		synchronized (this.observerLock) {

			try {

				this.observers = new HashMap<FileOwnerDto, List<MessageFilter>>();

			} catch (Exception ex) {
				logger.error("Could not detach all observerConfig", ex);
			}
		}
	}

	/**
	 * Stores a topic, with its local store items and notes, as an XML FULLTOPIC message addressed
	 * by alias and domain, then tries to send everything pending. Any failure is logged and
	 * rethrown as MessageException.
	 */
	public MessageStatus sendFullTopic(ILPTopic topic, String domain, String alias) throws MessageException {

		synchronized (sendLock) {

			try {

				FullTopicMessage fullTopicMessage = new FullTopicMessage();
				fullTopicMessage.setContentType(ContentType.CONTENT_TYPE_FULLTOPIC);
				fullTopicMessage.setPayloadType(PayloadType.PAYLOAD_TYPE_XML);
				fullTopicMessage.setTopic(topic);
				fullTopicMessage.setLocalStoreItems(ConverterUtil.convertForeignCollectionToList(topic.getLocalStoreItems()));
				fullTopicMessage.setNotes(ConverterUtil.convertForeignCollectionToList(topic.getNotes()));

				Map<String, String> headers = new HashMap<String, String>();

				// These headers come from the topic's issue course, so a topic without an issue or
				// course fails here and is reported as a send failure.
				headers.put("courseId", topic.getIssue().getCourse().getCourseId());
				headers.put("courseReference", topic.getIssue().getCourse().getReference());
				headers.put("messagePurpose", "PRACTICE_JOB_HAND_IN");

				fullTopicMessage.setHeaders(headers);

				MessageDestination destination = new MessageDestination();
				destination.setAlias(alias);
				destination.setDomain(domain);

				if (!destination.isIdentified())
					throw new MessageException("ILPDestination not valid: " + destination);

				DeliveryConfig deliveryConfig = new DeliveryConfig(destination);

				// The message is stored before any network attempt, so it stays queued as
				// OUTBOUND_WAITING even if sending fails or the device is offline.
				IAMessage message = persistMessage(fullTopicMessage, deliveryConfig);

				// sendPersistedMessages locks sendLock again while this thread already holds it.
				// Java monitors are reentrant, so this does not block.
				this.sendPendingIfOnline("message.messaging.noInternet.send.fulltopic");

				return message.getMessageStatus();

			} catch (Exception ex) {

				String message = "Could not send ILPFullTopicMessage. topic: " + topic + ". domain: " + domain + ". alias: " + alias;
				logger.error(message, ex);
				throw new MessageException(message, ex);
			}
		}
	}

	/**
	 * Sends a notification message. A non-empty uid addresses the destination directly and takes
	 * precedence over alias and domain, which are used only when the uid is null or empty.
	 */
	public MessageStatus sendBaseMessage(NotificationMessage baseMessage, String destinationAlias, String destinationDomain, String destinationUid) throws MessageException {

		synchronized (sendLock) {

			try {

				MessageDestination destination = new MessageDestination();

				if (destinationUid != null && !destinationUid.isEmpty()) {

					destination.setUid(destinationUid);

				} else {

					destination.setAlias(destinationAlias);
					destination.setDomain(destinationDomain);
				}

				if (!destination.isIdentified())
					throw new MessageException("ILPDestination not valid: " + destination);

				DeliveryConfig deliveryConfig = new DeliveryConfig(destination);

				IAMessage message = persistMessage(baseMessage, deliveryConfig);

				this.sendPendingIfOnline("message.messaging.noInternet.send.fulltopic");

				return message.getMessageStatus();

			} catch (Exception ex) {

				String message = "Could not send ILPBaseMessage: " + baseMessage;
				logger.error(message, ex);
				throw new MessageException(message, ex);
			}
		}
	}

	/**
	 * Checks message and delivery config, converts them to an IAMessage with zero delivery
	 * attempts, and stores it as OUTBOUND_WAITING. Every failure, the validation ones included,
	 * comes out wrapped in one MessageException.
	 */
	private IAMessage persistMessage(AbstractMessage message, DeliveryConfig deliveryConfig) throws MessageException {

		try {

			if (message == null || !message.isValid()) {

				String string = "Could not persist message. ILPMessage invalid." + message;
				throw new MessageException(string);
			}

			if (deliveryConfig == null || !deliveryConfig.isValid()) {

				String string = "Could not persist message. ILPDeliveryConfig invalid. " + deliveryConfig;
				throw new MessageException(string);
			}

			IAMessage persistedMessage = this.messageConverter.toIAMessage(message, deliveryConfig);
			persistedMessage.setDeliveryAttempts(0);

			saveMessageStatus(persistedMessage, MessageStatus.MESSAGE_STATUS_OUTBOUND_WAITING);

			return persistedMessage;

		} catch (Exception ex) {

			String string = "Could not persist message: " + message;
			throw new MessageException(string, ex);
		}
	}

	/**
	 * Sends each stored OUTBOUND_WAITING message whose next attempt is due. Ok marks it delivered;
	 * a warning postpones it, or aborts it once attempts exceed the limit; an error aborts it. A
	 * summary of the results is shown at the end.
	 */
	public void sendPersistedMessages(boolean showNoInternetNotice) {

		synchronized (this.sendLock) {

			try {

				int deliveredCount = 0;
				int postponedCount = 0;
				int abortedCount = 0;
				int noInternetCount = 0;

				List<IAMessage> persistedMessages = BookRepository.getInstance().getMessagesByStatus(MessageStatus.MESSAGE_STATUS_OUTBOUND_WAITING);

				if (persistedMessages == null || persistedMessages.isEmpty())
					return;

				logger.info("Sending " + persistedMessages.size() + " persisted message(s)");

				for (IAMessage message : persistedMessages) {

					try {

						// Messages postponed by postponeMessage are left alone until their
						// nextDeliveryAttempt has passed.
						if (message.getNextDeliveryAttempt() != null && message.getNextDeliveryAttempt().isAfter(DateTime.now())) {
							logger.info("Skipped sending postponed message, nextDeliveryAttempt is at: " + message.getNextDeliveryAttempt());
							continue;
						}

						// Messages addressed only by alias and domain get their uid from discovery
						// before sending; if discovery fails, the exception path below decides
						// what happens.
						if (!message.hasDestinationUid()) {

							MessageDestination discoveryDestination = new MessageDestination(message.getAlias(), message.getDomain());
							String uid = resolveDestinationUid(discoveryDestination);
							message.setDestinationUid(uid);
						}

						AbstractResult detailResultResponse = new MessageApiGateway().sendMessage(message);

						switch (detailResultResponse.getResultState()) {

							case ResultStateOk:
								updateMessageStatus(message, MessageStatus.MESSAGE_STATUS_OUTBOUND_DELIVERED);
								deliveredCount++;
								break;

							case ResultStateWarning:
								if (message.getDeliveryAttempts() > MAX_DELIVERY_ATTEMPTS) {
									abortMessage(message, MessageStatus.MESSAGE_STATUS_OUTBOUND_ABORTED, "Max delivery attempts(" + MAX_DELIVERY_ATTEMPTS + ") reached");
									abortedCount++;
								} else {
									postponeMessage(message);
									postponedCount++;
								}
								break;

							case ResultStateError:
								abortMessage(message, MessageStatus.MESSAGE_STATUS_OUTBOUND_ABORTED, detailResultResponse.getInternalResultMessage());
								abortedCount++;
								break;

							default:
								throw new MessageException("Could not read resultState from detailResultResponse. result: " + detailResultResponse);
						}

					} catch (Exception ex) {

						// With showNoInternetNotice true, a network failure only increases the
						// notice count: the message stays waiting and its attempt count is
						// unchanged. Otherwise it is postponed or aborted like a warning result.
						if (ExceptionFormatter.isNetworkException(ex)) {

							if (showNoInternetNotice) {
								noInternetCount++;
							} else {
								logger.warn("Timeout during send message");
								if (message.getDeliveryAttempts() > MAX_DELIVERY_ATTEMPTS) {
									abortMessage(message, MessageStatus.MESSAGE_STATUS_OUTBOUND_ABORTED, "Max delivery attempty(" + MAX_DELIVERY_ATTEMPTS + ") reached");
									abortedCount++;
								} else {
									postponeMessage(message);
									postponedCount++;
								}
							}

						} else {

							logger.error("Could not send persisted message: " + message, ex);
							abortMessage(message, MessageStatus.MESSAGE_STATUS_OUTBOUND_ABORTED, "Internal Exception. ExceptionMessage: " + ex.getMessage());
							abortedCount++;
						}
					}
				}

				displaySendSummary(deliveredCount, postponedCount, abortedCount, noInternetCount);

			} catch (Exception ex) {

				logger.error("Could not send persisted messages", ex);
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.messaging.error.send.fulltopic");
			}
		}
	}

	/**
	 * Sends all pending messages when the network is reachable; otherwise it only shows the given
	 * warning, and the messages stay stored for a later run.
	 */
	private void sendPendingIfOnline(String noInternetNoticeKey) {

		if (ConnectivityChecker.getInstance().isNetworkAvailable(true))
			getInstance().sendPersistedMessages(true);
		else
			AppConfig.getInstance().getViewHelper().displayWarningCode(noInternetNoticeKey);
	}

	/**
	 * Postponed and aborted counts are reported together as errors. For example, 2 delivered, 1
	 * postponed and 1 aborted give the plural success notice with 2 and the plural error warning
	 * with 2.
	 */
	private void displaySendSummary(int deliveryCount, int postponeCount, int abortCount, int noInternetCount) {

		int errorCount = postponeCount + abortCount;

		if (noInternetCount > 0)
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.messaging.noInternet.send.fulltopic");

		if (deliveryCount == 1)
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.messaging.send.fulltopic");
		else if (deliveryCount > 1)
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.messaging.send.fulltopics", deliveryCount);

		if (errorCount == 1)
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.messaging.error.send.fulltopic");
		else if (errorCount > 1)
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.messaging.error.send.fulltopics", errorCount);
	}

	/**
	 * Fetches messages for every config that is due and stores each one. Messages without a
	 * matching content type are stored as well but are not counted. Returns the matching count, or
	 * 0 when initialization fails or an error escapes the loop.
	 */
	public int receiveMessages() {

		synchronized (this.observerLock) {

			try {

				// If messaging is not initialized yet, it is initialized here first, so calling
				// receive alone is enough to start it.
				if (!this.isInitialized())
					if (!this.initMessaging())
						return 0;

				int receivedCount = 0;

				for (Map.Entry<FileOwnerDto, List<MessageFilter>> entry : this.observers.entrySet()) {

					try {

						FileOwnerDto config = entry.getKey();

						if (!config.isDue())
							continue;

						MessageDestination destination = config.getDestination();
						// A missing uid is resolved and stored on the config's destination, so
						// later calls skip discovery.
						if (!destination.hasUid()) {
							String uid = resolveDestinationUid(destination);
							destination.setUid(uid);
						}

						List<IAMessage> messages = fetchMessages(config);

						if (messages == null || messages.isEmpty())
							continue;

						for (IAMessage message : messages) {

							ContentType contentType = messageConverter.toContentType(message);
							// The derived content type is written onto the message before it is
							// stored, so deliverMessages and repository queries can rely on it.
							message.setContentType(contentType.getCode());

							if (!config.matchesContentType(contentType)) {
								logger.warn("Received message with no matching observer. messageContentType: " + contentType.name());
							} else {
								logger.info("Received message with matching contentType: " + message);
								receivedCount++;
							}

							saveMessage(message);
						}
					} catch (Exception ex) {

						// Network failures for a config are dropped silently; the next due run
						// retries it.
						if (!ExceptionFormatter.isNetworkException(ex))
							logger.error("Could not read and process message", ex);
					}
				}

				return (receivedCount > 0) ? receivedCount : 0;

			} catch (Exception ex) {
				logger.error("Could not read and store messages", ex);
			}

			return 0;
		}
	}

	/**
	 * Hands stored INBOUND_WAITING messages for each config to its receivers. Delivered messages
	 * are marked so and, for active configs, acknowledged to the server; a message that fails to
	 * convert or process is marked INBOUND_ABORTED and not acknowledged.
	 */
	public void deliverMessages() {

		synchronized (this.observerLock) {

			try {

				for (Map.Entry<FileOwnerDto, List<MessageFilter>> entry : this.observers.entrySet()) {

					try {

						FileOwnerDto config = entry.getKey();

						// Configs whose uid has not been resolved yet are skipped; receiveMessages
						// resolves it first.
						if (!config.getDestination().hasUid())
							continue;

						String destinationUid = config.getDestination().getUid();

						// Messages are queried by destination uid and by the config's hashCode,
						// the same value fetchMessages sent with the read filter.
						List<IAMessage> messages = BookRepository.getInstance().getMessagesByDestination(destinationUid, MessageStatus.MESSAGE_STATUS_INBOUND_WAITING, config.hashCode());

						if (messages == null || messages.isEmpty())
							continue;

						for (IAMessage persistedMessage : messages) {

							try {

								ContentType contentType = this.messageConverter.toContentType(persistedMessage);

								// Messages of another content type are left waiting for a config
								// that matches them.
								if (!config.matchesContentType(contentType))
									continue;

								AbstractMessage message = this.messageConverter.toMessage(persistedMessage);

								if (message == null)
									throw new MessageException("Could not deliver message. converted ILPMessage is null");

								boolean deliveredSuccessfully = true;

								// every observer gets the message, the last result counts
								for (MessageFilter observer : entry.getValue()) {

									deliveredSuccessfully = observer.matches(message);
								}

								if (deliveredSuccessfully) {
									
									// After the receivers succeed, the payload strategy may
									// process the message further; a failure there reaches the
									// catch, and the message is aborted.
									AbstractPayloadStrategy.Observer payloadObserver = this.messageConverter.toPayloadStrategy(persistedMessage).asObserver();
									
									if (payloadObserver!= null)
										payloadObserver.process(persistedMessage, message);
																		
									updateMessageStatus(persistedMessage, MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED);
									// Recorded on the config after each successful delivery.
									config.markAwake();
								}
							} catch (Exception ex) {

								logger.error("Could not convert and deliver IAMessage. IAMessage " + persistedMessage, ex);
								abortMessage(persistedMessage, MessageStatus.MESSAGE_STATUS_INBOUND_ABORTED, "Error during delivery");
							}

							// An acknowledgement failure throws past the per-message catch and
							// ends the rest of this config's batch; it is logged by the outer
							// catch.
							if (persistedMessage.getMessageStatus() == MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED && config.isActive())
								acknowledgeMessage(persistedMessage, DeliveryState.DELIVERY_STATE_OK);
						}
					} catch (Exception ex) {
						logger.error("Could not read messages. observerConfig: " + entry, ex);
					}
				}
			} catch (Exception ex) {
				logger.error("Could not deliver messages to the corresponding observers", ex);
			}
		}
	}

	/**
	 * Rejects a null or unidentified destination before calling the gateway. Any failure comes
	 * back wrapped in MessageException.
	 */
	private MessageDestination discoverDestination(MessageDestination incomingDestination) throws MessageException {

		try {
			if (incomingDestination == null || !incomingDestination.isIdentified())
				throw new MessageException("Could not discover destination: " + incomingDestination);

			return new MessageApiGateway().discoverDestination(incomingDestination);

		} catch (Exception ex) {
			throw new MessageException("Could not discover destination. ILPDestination: " + incomingDestination, ex);
		}
	}

	private void saveMessage(IAMessage message) throws SQLException {

		PersistenceManager.getInstance().getMessageDao().create(message);
	}

	/**
	 * Sets the status and creates a new database row, which is why persistMessage uses it for
	 * newly converted messages.
	 */
	private void saveMessageStatus(IAMessage message, MessageStatus status) throws SQLException {

		message.setMessageStatus(status);
		PersistenceManager.getInstance().getMessageDao().create(message);
	}

	@SuppressWarnings("unused")
	private boolean saveMessages(List<IAMessage> messages) {

		try {

			PersistenceManager.getInstance().getMessageDao().create(messages);
			return true;

		} catch (SQLException ex) {

			logger.error("Could not persist List of IAMessages: " + ArrayUtils.toString(messages));
			return false;
		}
	}

	/**
	 * Updates an existing row; failures are logged, not thrown, so callers go on with the
	 * in-memory status.
	 */
	private void updateMessageStatus(IAMessage message, MessageStatus status) {

		try {

			message.setMessageStatus(status);
			PersistenceManager.getInstance().getMessageDao().update(message);

		} catch (Exception ex) {
			logger.error("Could not update message status: " + status + " from message " + message, ex);
		}
	}

	/**
	 * Increments the attempt count and schedules the next attempt 30 seconds per attempt, capped
	 * at 900. The 3rd attempt waits 90 s; the 30th and every later one wait 900 s.
	 */
	private void postponeMessage(IAMessage message) {

		try {

			int attemptCount = message.getDeliveryAttempts();
			attemptCount++;

			int postponeTime = attemptCount * 30; // 30 seconds times count of attempts

			if (postponeTime > MAX_POSTPONE_SEC)
				postponeTime = MAX_POSTPONE_SEC;

			DateTime postponedTime = DateTime.now().plusSeconds(postponeTime);
			message.setDeliveryAttempts(attemptCount);
			message.setNextDeliveryAttempt(postponedTime);

			logger.info("Postpone message: " + message + ", nextDeliveryAt: " + postponedTime + ", currentAttempts: " + attemptCount);

			PersistenceManager.getInstance().getMessageDao().update(message);

		} catch (Exception ex) {
			logger.error("Could not postpone message: " + message, ex);
		}
	}

	/**
	 * Sets a final status and logs the reason; the reason itself is not stored.
	 */
	private void abortMessage(IAMessage message, MessageStatus status, String reason) {

		try {

			logger.info("Abort message: " + message + ". reason: " + reason);
			message.setMessageStatus(status);
			PersistenceManager.getInstance().getMessageDao().update(message);

		} catch (Exception ex) {
			logger.error("Could not abort IAMessage in db. " + message, ex);
		}
	}

	/**
	 * Reads messages for the config's destination uid, filtered by its selector and tagged with
	 * the config's hashCode.
	 */
	private List<IAMessage> fetchMessages(FileOwnerDto observerConfig) throws DeliveryStateException {

		MessageReadFilter messageReadFilter = new MessageReadFilter();
		messageReadFilter.setDestinationUid(observerConfig.getDestination().getUid());
		messageReadFilter.setSelector(observerConfig.getSelector());
		messageReadFilter.setObserverHashCode(observerConfig.hashCode());

		return new MessageApiGateway().readMessages(messageReadFilter);
	}

	/**
	 * Acknowledges each message with DELIVERY_STATE_OK and returns only those whose
	 * acknowledgement succeeded; the failed ones are logged and left out.
	 */
	private List<IAMessage> acknowledgeMessages(List<IAMessage> messages) {

		List<IAMessage> messagesToStore = new ArrayList<IAMessage>();

		for (IAMessage message : messages) {

			try {

				acknowledgeMessage(message, DeliveryState.DELIVERY_STATE_OK);
				messagesToStore.add(message);

			} catch (MessageException ex) {

				if (!ExceptionFormatter.isNetworkException(ex))
					logger.error("Could not acknowledge message: " + message, ex);
				else
					logger.error("Could not acknowledge message. Timeout during request. message: " + message);
			}
		}

		return messagesToStore;
	}

	/**
	 * Sends an acknowledgement with the message uid, the current time and the result level and
	 * text of the given delivery state. A null state throws.
	 */
	private void acknowledgeMessage(IAMessage message, DeliveryState deliveryState) throws MessageException {

		try {

			if (deliveryState == null) {

				String string = "ILPDeliveryState is null";
				logger.error(string);
				throw new MessageException(string);
			}

			MessageAck ack = new MessageAck(message.getMessageUid(), OffsetDateTime.now(), deliveryState.getResultLevel(), deliveryState.getMessage());
			new MessageApiGateway().acknowledgeMessage(ack);

		} catch (Exception ex) {

			String string = "Could not acknowledge message. IAMessage: " + message + ". deliveryState: " + deliveryState;
			throw new MessageException(string, ex);
		}
	}

	/**
	 * Discovers the destination and returns its uid. Throws unless the result is non-null, flagged
	 * and identified.
	 */
	private String resolveDestinationUid(MessageDestination searchEntity) throws MessageException {

		MessageDestination entityFound = discoverDestination(searchEntity);

		if (entityFound == null || !entityFound.getFlag() || !entityFound.isIdentified())
			throw new MessageException("No valid destination found. searched destination: " + searchEntity + ". received destination: " + entityFound);

		return entityFound.getUid();
	}

	/**
	 * Asks the gateway to join the destination with the given permission and returns its success
	 * result.
	 */
	private boolean grantAccess(MessageDestination destination, DestinationJoinDto.Permission permission) throws MessageException {

		DestinationJoin join = new DestinationJoin();
		join.setDestinationUid(destination.getUid());
		join.setPermission(permission);

		return new MessageApiGateway().joinDestination(join);
	}

	/**
	 * Queries the gateway for the destination's members with the given permission.
	 */
	private List<DestinationSetting> findDestinations(String uid, String permission) {

		DestinationMembersQuery query = new DestinationMembersQuery(uid, permission);

		return new MessageApiGateway().getDestinationMembers(query);
	}

	private void registerDestinationSubscription(String destUid, String subscriptionUid, String subscriptionFilter, DestinationJoinResolveDto.Decision decision) {

		@SuppressWarnings("unused")
		DestinationAccess access = new DestinationAccess(destUid, subscriptionUid, subscriptionFilter, decision);
	}

	private boolean isInitialized() {
		return initialized;
	}

	private void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Creates a public topic destination with fixed name, domain and 1-second intervals, logs its
	 * uid, and returns the alias the server assigned.
	 */
	public String createServerInboxAlias() throws MessageException {

		MessageDestination destination = new MessageDestination();
		destination.setTitle("environment destination 2");
		destination.setName("environment destination 2");
		destination.setDomain("it.msg.beook");
		destination.setDestinationType(DestinationType.DESTINATION_TYPE_TOPIC);
		destination.setJoinPolicy(JoinPolicy.JOIN_POLICY_PUBLIC);
		destination.setReceiveIntervalSec(1);
		destination.setSendIntervalSec(1);

		MessageDestination d = new MessageApiGateway().createDestination(destination);
		logger.info("_Create Server Inbox: " + d);
		logger.info("_YOUR DESTINATION UID: " + d.getUid());

		return d.getAlias();
	}

	/**
	 * Attaches NotificationReceivers for four notification content types to one destination and
	 * starts polling with ini 30, min 10 and max 60, which passes 10 <= 30 <= 60.
	 */
	public void startNotificationMessaging(String destinationAlias) {

		try {

			synchronized (this.observerLock) {

				int ini = 30;
				int min = 10;
				int max = 60;

				MessageDestination destination = new MessageDestination();
				destination.setAlias(destinationAlias);
				destination.setDomain("beook.debug");

				// These configs have a 1-second interval and no selector. A config that reports
				// not configured is skipped by attachObservers without a log entry.
				FileOwnerDto appUpdateObserverConfig = new FileOwnerDto();
				appUpdateObserverConfig.setIntervalSeconds(1);
				appUpdateObserverConfig.setContentType(ContentType.CONTENT_TYPE_NOTIFICATION_APP_UPDATE);
				appUpdateObserverConfig.setDestination(destination);

				this.attachObserver(new NotificationReceiver(), appUpdateObserverConfig);

				FileOwnerDto newsletterObserverConfig = new FileOwnerDto();
				newsletterObserverConfig.setIntervalSeconds(1);
				newsletterObserverConfig.setContentType(ContentType.CONTENT_TYPE_NOTIFICATION_NEWSLETTER);
				newsletterObserverConfig.setDestination(destination);

				this.attachObserver(new NotificationReceiver(), newsletterObserverConfig);

				FileOwnerDto supportResponseConfig = new FileOwnerDto();
				supportResponseConfig.setIntervalSeconds(1);
				supportResponseConfig.setContentType(ContentType.CONTENT_TYPE_NOTIFICATION_SUPPORT_RESPONSE);
				supportResponseConfig.setDestination(destination);

				this.attachObserver(new NotificationReceiver(), supportResponseConfig);

				FileOwnerDto bookUpdateResponseConfig = new FileOwnerDto();
				bookUpdateResponseConfig.setIntervalSeconds(1);
				bookUpdateResponseConfig.setContentType(ContentType.CONTENT_TYPE_NOTIFICATION_BOOK_UPDATE);
				bookUpdateResponseConfig.setDestination(destination);

				this.attachObserver(new NotificationReceiver(), bookUpdateResponseConfig);

				this.startPolling(ini, min, max);

				// The flag is set even if no receiver was attached, so a later initMessaging
				// returns early until stop clears the flag.
				setInitialized(true);

				logger.info("_Messaging for notifications started");
			}
		} catch (Exception ex) {
			logger.error("Could not start messaging for notifications", ex);
		}
	}
}
