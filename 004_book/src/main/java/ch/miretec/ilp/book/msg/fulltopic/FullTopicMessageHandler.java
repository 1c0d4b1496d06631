/*
 * Converts full-topic messages between FullTopicMessage and the transport IAMessage form. On the
 * way out, populateMessage copies headers, version and payload type and stores the XML that
 * serialize builds with FullTopicXmlBuilder. On the way in, toMessage parses the XML payload back
 * into a topic and its two lists. process hands a decoded message to DestinationMembersDetailDto
 * under the transport message uid. Failures in either direction are wrapped in checked exceptions
 * that carry the message or payload involved.
 */
package ch.miretec.ilp.book.msg.fulltopic;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.AbstractPayloadStrategy;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.DeliveryState;
import ch.miretec.ilp.book.msg.DeliveryStateException;
import ch.miretec.ilp.book.msg.DestinationMembersDetailDto;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.msg.PayloadType;
import ch.miretec.ilp.book.msg.ex.FullTopicXmlBuilder;
import ch.miretec.ilp.book.msg.im.TopicXmlReader;

import java.util.Map;

/**
 * ILPFullTopicMessageHandler
 * <p/>
 * Handler for messages holding a complete Topic payload.
 */
public class FullTopicMessageHandler extends AbstractPayloadStrategy implements AbstractPayloadStrategy.Observer {
  private static ILogger LOGGER = ILPLogManager.getLogger(FullTopicMessageHandler.class);

  public static final int TYPE_ID = 1;

  @Override
  public boolean accepts(IAMessage iaMessage) {
    // Returns false for every input, so this handler never claims an incoming message through
    // accepts.
    return false;
  }

  @Override
  public void process(IAMessage iaMessage, AbstractMessage ilpAbstractMessage) {
    // The cast throws a ClassCastException if another message subclass is passed in.
    FullTopicMessage ftm = (FullTopicMessage) ilpAbstractMessage;
    DestinationMembersDetailDto.getInstance().saveFullTopicNews(iaMessage.getMessageUid(), ftm);
  }

  @Override
  protected IAMessage populateMessage(AbstractMessage message, IAMessage imessage) throws MessageException {
    try {
      Map<String, String> properties = message.getHeaders();
      // The version is stored as the float's string form, e.g. 1.0F becomes "1.0".
      imessage.setVersion("" + message.getVersion());
      imessage.setPayloadType(message.getPayloadType().name());

      imessage.setProperties(properties);

      // A serialization failure arrives here as a MessageException and is wrapped again by the
      // catch below, together with both messages.
      imessage.setPayload(serialize(message));

    } catch (Exception e) {
      throw new MessageException("Could not map data from ILPFullTopicMessage to IAMessage. " + "ILPMessage: " + message + ". " + "IAMessage: " + imessage, e);
    }

    return imessage;
  }

  @Override
  public AbstractMessage toMessage(IAMessage iaMessage) throws DeliveryStateException {
    try {
      // The default constructor supplies version 1.0 and the full-topic content type; only the
      // headers and the payload type are taken from the transport message.
      FullTopicMessage result = new FullTopicMessage();
      result.setHeaders(iaMessage.getProperties());
      result.setPayloadType(PayloadType.fromName(iaMessage.getPayloadType()));

      TopicXmlReader reader = new TopicXmlReader();
      ILPTopic topic = reader.readTopic(iaMessage.getPayload());
      result.setTopic(topic);

      // Both lists come from the parsed topic's own collections; a null topic throws here and ends
      // in the catch below.
      result.setLocalStoreItems(ConverterUtil.convertForeignCollectionToList(topic.getLocalStoreItems()));
      result.setNotes(ConverterUtil.convertForeignCollectionToList(topic.getNotes()));

      return result;
    } catch (Exception e) {
      String message = "";
      // The payload text is included in the error when it is present, and every failure maps to
      // the conversion-error delivery state.
      if (iaMessage != null && iaMessage.getPayload() != null) {
        message = "Could not convert data from IAMessage to ILPFullTopicMessage. " + "Payload: " + iaMessage.getPayload();
      } else {
        message = "Could not convert data from IAMessage to ILPFullTopicMessage. " + "Payload is null";
      }
      throw new DeliveryStateException(message, e, DeliveryState.DELIVERY_STATE_CONVERSION_ERROR);
    }
  }

  @Override
  protected void applyContent(String payload, AbstractMessage ilpAbstractMessage) {
    // do nothing
  }

  @Override
  protected String serialize(AbstractMessage ilpAbstractMessage) throws MessageException {
    try {
      FullTopicMessage ilpFullTopicMessage = (FullTopicMessage) ilpAbstractMessage;
      ContentType ct = ilpFullTopicMessage.getContentType();
      // The document version is the content type's version plus 0.1, e.g. a version of 1.0 gives
      // about 1.1 as a float.
      float docVersion = ct.getVersion() + .1F;

      FullTopicXmlBuilder builder = new FullTopicXmlBuilder();
      return builder.buildXml(ilpFullTopicMessage.getTopic(), ilpFullTopicMessage.getLocalStoreItems(), ilpFullTopicMessage.getNotes(), ilpFullTopicMessage.getContentType(), docVersion);
    } catch (Exception exception) {
      throw new MessageException("Could not convert the ILPFullTopicMessage to XML. " + ilpAbstractMessage, exception);
    }
  }
}
