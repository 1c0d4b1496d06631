/*
 * Holds a topic and its local store items and notes as a message payload; every constructor fixes
 * the message version at 1.0, and isValid also requires a topic. The list getters never return
 * null, because a missing list is replaced by an empty one that is stored, so items added to it
 * stay in the message.
 */
package ch.miretec.ilp.book.msg.fulltopic;

import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.PayloadType;

import java.util.ArrayList;
import java.util.List;

/**
 * ILPFullTopicMessage
 * <p/>
 * This entity class represents a Message holding a complete Topic payload.
 */
public class FullTopicMessage extends AbstractMessage {

  private ILPTopic topic;

  private List<ILPLocalStoreItem> localStoreItems;
  private List<ILPNote> notes;

  /**
   * The no-argument form defaults to an XML payload with the full-topic content type, and
   * toMessage in the handler relies on these defaults when decoding.
   */
  public FullTopicMessage() {
    super(1.0F, PayloadType.PAYLOAD_TYPE_XML, ContentType.CONTENT_TYPE_FULLTOPIC);
  }

  public FullTopicMessage(PayloadType payloadType, ContentType contentType) {
    super(1.0F, payloadType, contentType);
  }

  public FullTopicMessage(PayloadType payloadType, ContentType contentType, ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes) {
    super(1.0F, payloadType, contentType);

    this.topic = topic;
    this.localStoreItems = localStoreItems;
    this.notes = notes;
  }

  @Override
  public boolean isValid() {
    return (super.isValid() && topic != null);
  }

  public ILPTopic getTopic() {
    return topic;
  }

  public void setTopic(ILPTopic topic) {
    this.topic = topic;
  }

  public List<ILPLocalStoreItem> getLocalStoreItems() {
    if (localStoreItems == null) {
      localStoreItems = new ArrayList<ILPLocalStoreItem>();
    }
    return localStoreItems;
  }

  public void setLocalStoreItems(List<ILPLocalStoreItem> localStoreItems) {
    this.localStoreItems = localStoreItems;
  }

  public List<ILPNote> getNotes() {
    if (notes == null) {
      notes = new ArrayList<ILPNote>();
    }
    return notes;
  }

  public void setNotes(List<ILPNote> notes) {
    this.notes = notes;
  }

  @Override
  public String toString() {
    // Only the topic and the base class's text are printed; the local store items and notes are
    // left out.
    return "ILPFullTopicMessage [topic=" + topic + ", toString()=" + super.toString() + "]";
  }

}
