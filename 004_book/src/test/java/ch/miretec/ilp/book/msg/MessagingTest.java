/*
 * Sends one raw notification between two users through MessageApiGateway and checks both delivery
 * and acknowledgement. Bob creates a public queue with a unique alias. Alice looks the queue up by
 * alias and domain and sends to it. Bob reads the message and acknowledges it, after which a
 * second read returns nothing. Each step runs after a Backend.signIn as the user who acts in it.
 */
package ch.miretec.ilp.book.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.threeten.bp.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.download2.AbstractResult.ResultState;
import ch.miretec.ilp.book.ia.msg.MessageAck;
import ch.miretec.ilp.book.ia.msg.MessageApiGateway;
import ch.miretec.ilp.book.ia.msg.MessageReadFilter;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.MessageDestination.DestinationType;
import ch.miretec.ilp.book.msg.MessageDestination.JoinPolicy;

/**
 * One user sends a message to another user's inbox on MSG (found by its alias), the other
 * reads it until acknowledging it.
 */
public class MessagingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each test gets a fresh platform folder and a started backend.
	 */
	@Before
	public void setUp() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder());
		Backend.start();
	}

	@Test
	public void aMessageReachesTheReceiverUntilAcknowledged() throws Exception {
		Backend.signIn("bob");
		MessageDestination inbox = new MessageDestination();
		inbox.setName("inbox");
		inbox.setTitle("Bob's inbox");
		inbox.setDomain("test.msg");
		// The nanoTime suffix makes the alias new on each run, so the lookup below finds this
		// run's queue.
		inbox.setAlias("bob-" + System.nanoTime());
		inbox.setDestinationType(DestinationType.DESTINATION_TYPE_QUEUE);
		inbox.setJoinPolicy(JoinPolicy.JOIN_POLICY_PUBLIC);
		// The destination is created on the server while bob is signed in.
		new MessageApiGateway().createDestination(inbox);

		Backend.signIn("alice");
		// The lookup takes a destination that holds only the alias and the domain; the one found
		// carries the uid the read filter needs.
		MessageDestination found = new MessageApiGateway().discoverDestination(new MessageDestination(inbox.getAlias(), "test.msg"));
		NotificationMessage notice = new NotificationMessage(PayloadType.PAYLOAD_TYPE_RAW, ContentType.CONTENT_TYPE_NOTIFICATION_NEWSLETTER);
		notice.setContent("Chapter 2 is out");
		// Map.of gives an immutable map, so it is copied into a HashMap that can still be changed.
		notice.setHeaders(new HashMap<>(Map.of("contentType", ContentType.CONTENT_TYPE_NOTIFICATION_NEWSLETTER.name())));
		// The converter builds the wire message addressed to the found destination.
		IAMessage sent = new MessageConverter().toIAMessage(notice, new DeliveryConfig(found));
		assertEquals(ResultState.ResultStateOk, new MessageApiGateway().sendMessage(sent).getResultState());

		Backend.signIn("bob");
		MessageReadFilter filter = new MessageReadFilter();
		filter.setDestinationUid(found.getUid());
		// The filter names the queue by its uid and has an empty selector.
		filter.setSelector("");
		List<IAMessage> received = new MessageApiGateway().readMessages(filter);
		assertEquals(1, received.size());
		// The received message is converted back and cast to NotificationMessage; the cast fails
		// if another type comes back.
		assertEquals("Chapter 2 is out", ((NotificationMessage) new MessageConverter().toMessage(received.get(0))).getContent());

		// The acknowledgement carries the message uid, the current time, the OK delivery state's
		// result level and an empty text.
		new MessageApiGateway().acknowledgeMessage(new MessageAck(received.get(0).getMessageUid(), OffsetDateTime.now(), DeliveryState.DELIVERY_STATE_OK.getResultLevel(), ""));
		// Once the message is acknowledged, the same filter reads nothing.
		assertTrue(new MessageApiGateway().readMessages(filter).isEmpty());
	}
}
