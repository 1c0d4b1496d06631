/*
 * Talks to a remote messaging server: it sends, reads and acknowledges messages, and it creates,
 * joins, discovers and lists the members of destinations. configure builds the HTTP ApiClient and
 * the generated MessageApi. Every public operation then wraps its domain objects in a request list
 * with one DTO per item, tags the call with getClientId() as the correlation id, and maps the
 * server's global and per-item results back. Identity fields come from getAuthenticationValue(),
 * except discovery by owner and the members query, which take the subject from their argument.
 * Sync calls report failure by exception, returned result or boolean; the deprecated async send
 * reports through ResultCallback.
 */
package ch.miretec.ilp.book.ia.msg;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.AbstractResult.ResultState;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.IAMessage.MessageStatus;
import ch.miretec.ilp.book.mo.IAMessage.PresentationStatus;
import ch.miretec.ilp.book.msg.ApiCallback;
import ch.miretec.ilp.book.msg.ApiClient;
import ch.miretec.ilp.book.msg.ApiException;
import ch.miretec.ilp.book.msg.DeliveryState;
import ch.miretec.ilp.book.msg.DeliveryStateException;
import ch.miretec.ilp.book.msg.MessageDestination;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.msg.PayloadType;
import ch.miretec.ilp.book.msg.api.MessageApi;
import ch.miretec.ilp.book.msg.auth.ApiKeyAuth;
import ch.miretec.ilp.book.msg.model.DestinationCreateDetail;
import ch.miretec.ilp.book.msg.model.DestinationCreateDetailDto;
import ch.miretec.ilp.book.msg.model.DestinationCreateDto;
import ch.miretec.ilp.book.msg.model.DestinationCreateRequest;
import ch.miretec.ilp.book.msg.model.DestinationCreateResponse;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverDetail;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverDetailDTO;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverDto;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverRequest;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverResponse;
import ch.miretec.ilp.book.msg.model.DestinationDomainAndAlias;
import ch.miretec.ilp.book.msg.model.DestinationJoinDto;
import ch.miretec.ilp.book.msg.model.DestinationJoinRequest;
import ch.miretec.ilp.book.msg.model.DestinationJoinResponse;
import ch.miretec.ilp.book.msg.model.DestinationMember;
import ch.miretec.ilp.book.msg.model.DestinationMembersDetail;
import ch.miretec.ilp.book.msg.model.DestinationMembersDto;
import ch.miretec.ilp.book.msg.model.DestinationMembersRequest;
import ch.miretec.ilp.book.msg.model.DestinationOwnerAndName;
import ch.miretec.ilp.book.msg.model.DestinationUid;
import ch.miretec.ilp.book.msg.model.DetailResultResponse;
import ch.miretec.ilp.book.msg.model.GlobalResultResponse;
import ch.miretec.ilp.book.msg.model.IdentityDTO;
import ch.miretec.ilp.book.msg.model.Message;
import ch.miretec.ilp.book.msg.model.MessageAckDTO;
import ch.miretec.ilp.book.msg.model.MessageAckDetail;
import ch.miretec.ilp.book.msg.model.MessageAckRequest;
import ch.miretec.ilp.book.msg.model.MessageAckResponse;
import ch.miretec.ilp.book.msg.model.MessageCreateDetail;
import ch.miretec.ilp.book.msg.model.MessageCreateDto;
import ch.miretec.ilp.book.msg.model.MessageCreateRequest;
import ch.miretec.ilp.book.msg.model.MessageCreateResponse;
import ch.miretec.ilp.book.msg.model.MessageReadDetail;
import ch.miretec.ilp.book.msg.model.MessageReadDTO;
import ch.miretec.ilp.book.msg.model.MessageReadRequest;
import ch.miretec.ilp.book.msg.model.MessageReadResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;

public class MessageApiGateway extends BaseHttpClient {

  private static ILogger logger = ILPLogManager.getLogger(MessageApiGateway.class);

  /**
   * Generated API facade created in configure; every operation below dereferences it, so configure
   * must have run before any call.
   */
  private MessageApi msgApi;
  /**
   * HTTP client holding the base path, timeout, default headers and API key; msgApi sends all its
   * requests through it.
   */
  private ApiClient client;
  /**
   * Value handed to setReadTimeout in configure; it is static and shared by all gateway instances,
   * so a change reaches every client configured afterwards.
   */
  private static int timeoutMillis2 = 10000;


  /**
   * Receiver for the deprecated async send: onFailure gets transport errors and global error
   * states, and onSuccess gets every other outcome, including warnings, with per-message details
   * attached whenever the state is not OK.
   */
  public interface ResultCallback {
    void onSuccess(AbstractResult result);

    void onFailure(AbstractResult result);
  }


  /**
   * Wires the client in a fixed order: base path and timeout, then the version and agent headers
   * sent on every request, then the API key under the "AuthorizationHeader" scheme, and only then
   * the MessageApi bound to this client. The proxy is applied last to the underlying OkHttp
   * client, so it covers all calls made through msgApi. If that scheme is not an ApiKeyAuth the
   * cast throws ClassCastException, and if the lookup returns null, setValue throws
   * NullPointerException.
   */
  @Override protected void configure() {
    client = new ApiClient();
    client.setBasePath(AppConfig.getInstance().getMsgServerUrl());
    client.setReadTimeout(timeoutMillis2);
    client.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
    client.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
    ((ApiKeyAuth) client.getAuthentication("AuthorizationHeader")).setValue(getAuthorizationToken());
    msgApi = new MessageApi();
    msgApi.setApiClient(client);
    applyOkHttpProxy(client.getHttpClient());
  }


  /*********************************************************************** SYNC *******************************************************************************************/


  /**
   * Synchronous message sending.<br> The call blocks until the message is sent or until an error is thrown.
   *
   * @param message a message to be sent
   * @return the global result of the sending, with the detail results if the sending was not OK.
   */
  public AbstractResult sendMessage(final IAMessage message) throws MessageException {
    // Wraps the single message in a one-element list so the batch path does all the mapping and
    // result handling.
    List<IAMessage> l = new ArrayList<>();
    l.add(message);
    return sendMessages(l);
  }

  /**
   * This synchronous sending sends a list of messages in one step. <br> The call blocks until the messages are sent or until an error is thrown.
   *
   * @param messages the messages to be sent
   * @return the global result of the sending, with the detail results if the sending was not OK.
   */
  public AbstractResult sendMessages(final List<IAMessage> messages) throws MessageException {
    final List<MessageCreateDto> messageCreateDtos = new ArrayList<>();
    logger.debug("Sending messages: " + ArrayUtils.toString(messages));
    // Each message becomes one create DTO whose sender is the authenticated subject, not a field
    // of the message; an empty list still sends a request with no DTOs. A message whose delivery
    // policy is null stops here with NullPointerException before anything is sent.
    for (IAMessage msg : messages) {
      final MessageCreateDto messageCreateDto = new MessageCreateDto();
      messageCreateDto.setDestinationUid(msg.getDestinationUid());
      messageCreateDto.setMaxAttempts(Integer.valueOf(msg.getMaxAttempts()));
      messageCreateDto.setDeliveryPolicy(msg.getDeliveryPolicy().getDeliveryPolicyEnum());
      messageCreateDto.setTtl(Integer.valueOf(msg.getTtl()));
      messageCreateDto.setPayloadType(msg.getPayloadType());
      messageCreateDto.setVersion(msg.getVersion());
      messageCreateDto.setProperties(msg.getProperties());
      messageCreateDto.setPayload(msg.getPayload());
      IdentityDTO senderIdentity = new IdentityDTO();
      senderIdentity.setIaSubject(getAuthenticationValue());
      messageCreateDto.setSenderIdentity(senderIdentity);
      messageCreateDtos.add(messageCreateDto);
    }
    MessageCreateRequest messageCreateRequest = new MessageCreateRequest();
    messageCreateRequest.setMessageCreateDtos(messageCreateDtos);
    // The client id doubles as the correlation id, so it is put into the exception text and into
    // the returned GlobalResult, which lets logs and results be matched to this call.
    final String correlationId = getClientId();
    try {
      MessageCreateResponse result = msgApi.sendMessage(correlationId, "", "", messageCreateRequest);
      // A global error is returned, not thrown: the result carries the error state and no details,
      // since buildSendResult receives null.
      if (IaUtils.isError(result.getGlobalResponse().getResultState())) {
        return buildSendResult(result.getGlobalResponse(), null, correlationId);
      }
      final List<DetailResult> details = new ArrayList<>();
      // Details are collected and logged for every message, but buildSendResult attaches them only
      // when the global state is not OK.
      for (MessageCreateDetail detailResult : result.getMessageCreateDetails()) {
        DetailResult dr = toDetailResult(detailResult.getDetailResultResponse());
        details.add(dr);
        logger.debug("Sent message using correlationId: " + correlationId + ", result: " + dr);
      }
      return buildSendResult(result.getGlobalResponse(), details, correlationId);
    } catch (ApiException e) {
      // Only failures of the API call itself (ApiException) become MessageException; errors
      // reported by the server came back as results above.
      throw new MessageException("Could not send messages to msgAPI: " + ArrayUtils.toString(messages) + ". CorrelationId: " + correlationId, e);
    }
  }

  /**
   * Synchronous message reading. <br> Messages whose detail result is not OK are skipped.
   *
   * @param messageRead the destination and selector of the messages to be read
   * @return list of the inbound messages read.
   */
  public List<IAMessage> readMessages(final MessageReadFilter messageRead) throws DeliveryStateException {
    List<IAMessage> result = new ArrayList<>();
    final List<MessageReadDTO> messageReadDtos = new ArrayList<>();
    // A single read DTO is sent for the filter's destination, with the authenticated subject as
    // receiver and the filter's selector.
    MessageReadDTO mrd = new MessageReadDTO();
    mrd.setDestinationUid(messageRead.getDestinationUid());
    IdentityDTO receiverIdentity = new IdentityDTO();
    receiverIdentity.setIaSubject(getAuthenticationValue());
    mrd.setReceiverIdentity(receiverIdentity);
    mrd.setSelector(messageRead.getSelector());
    messageReadDtos.add(mrd);
    MessageReadRequest messageReadRequest = new MessageReadRequest();
    messageReadRequest.setMessageReadDtos(messageReadDtos);
    final String correlationId = getClientId();
    try {
      final MessageReadResponse messageReadResponse = msgApi.getMessages(correlationId, "", "", messageReadRequest);
      // Unlike sendMessages, a global error here is thrown as DeliveryStateException with the
      // read-error state, so callers get no partial list.
      if (IaUtils.isError(messageReadResponse.getGlobalResponse().getResultState())) {
        throw new DeliveryStateException("Global response from messageReadRequest returned an error. " + messageReadResponse.getGlobalResponse(), DeliveryState.DELIVERY_STATE_READ_ERROR);
      }
      for (MessageReadDetail messageReadDetail : messageReadResponse.getMessageReadDetails()) {
        // Each detail groups several messages. Its result is converted once per message, and a
        // non-OK detail result skips every message of that detail with one warning per message,
        // while messages of other details are still returned.
        for (Message message : messageReadDetail.getMessageReadDetailDto().getMessages()) {
          final DetailResult detailResult = toDetailResult(messageReadDetail.getDetailResultResponse());
          if (detailResult.getResultState() != ResultState.ResultStateOk) {
            logger.warn("Detail response from readMessage returned an error. " + detailResult);
            continue;
          }

          IAMessage m = new IAMessage();
          m.setMessageUid(message.getUid());
          // The destination uid comes from the filter, not from the received message.
          m.setDestinationUid(messageRead.getDestinationUid());

          // Any name that fromName maps to UNDEFINED is stored as XML, so a message of
          // unrecognised type is handed on as XML.
          PayloadType pt = PayloadType.fromName(message.getPayloadType());
          if (pt == PayloadType.PAYLOAD_TYPE_UNDEFINED) {
            pt = PayloadType.PAYLOAD_TYPE_XML;
          }
          m.setPayloadType(pt.name());
          m.setVersion(message.getVersion());
          try {
            // Because generics are erased, the cast only checks that the object is a Map; when it
            // is another type the exception is logged and an empty map is stored, so the message
            // is still returned.
            m.setProperties((Map<String, String>) message.getProperties());
          } catch (ClassCastException e) {
            logger.error("Could not cast received properties to Map<String, String>", e);
            m.setProperties(new HashMap<String, String>());
          }

          m.setPayload(message.getPayload());
          // Every read message starts as waiting inbound and unread, stamped with the local
          // receive time and the filter's observer hash.
          m.setMessageStatus(MessageStatus.MESSAGE_STATUS_INBOUND_WAITING);
          m.setReceivedAt(DateTime.now());
          m.setObserver(messageRead.getObserverHashCode());
          m.setPresentationStatus(PresentationStatus.PRESENTATION_STATUS_UNREAD);

          result.add(m);
        }
      }
    } catch (ApiException e) {
      String msg = "Could not read messages from msgAPI: " + messageReadRequest + ". correlationId: " + correlationId;
      // Failures of the API call are rethrown with the same read-error state as a global error, so
      // callers handle both the same way.
      throw new DeliveryStateException(msg, e, DeliveryState.DELIVERY_STATE_READ_ERROR);
    }
    return result;
  }

  /**
   * Synchronous message acknowledgement.<br> After having received the message, the application acknowledges it by means of this function.
   */
  public void acknowledgeMessage(final MessageAck iaMessageAck) throws MessageException {
    // A null ack is rejected before any request is built.
    if (iaMessageAck == null) {
      throw new MessageException("Could not acknowledge the message. IAMessageAck is null: " + iaMessageAck);
    }
    logger.debug("Acknowledge message: " + iaMessageAck);
    // One ack DTO carries the message uid, delivery state, reason and consumption time, with the
    // authenticated subject as receiver.
    List<MessageAckDTO> mackMessageAckDtos = new ArrayList<>();
    MessageAckDTO dto = new MessageAckDTO();
    dto.setMessageUid(iaMessageAck.getMessageUid());
    dto.setDeliveryState(iaMessageAck.getDeliveryState());
    dto.setDeliveryReason(iaMessageAck.getDeliveryReason());
    dto.setConsumedAt(iaMessageAck.getConsumedAt());
    IdentityDTO receiverIdentity = new IdentityDTO();
    receiverIdentity.setIaSubject(getAuthenticationValue());
    dto.setReceiverIdentity(receiverIdentity);
    mackMessageAckDtos.add(dto);
    MessageAckRequest messageAckRequest = new MessageAckRequest();
    messageAckRequest.setMessageAckDtos(mackMessageAckDtos);
    final String correlationId = getClientId();
    try {
      final MessageAckResponse messageAckResponse = msgApi.ackMessage(correlationId, "", "", messageAckRequest);
      // Three cases raise MessageException: a global error, no detail at all, and a non-OK first
      // detail; any other outcome returns normally.
      if (IaUtils.isError(messageAckResponse.getGlobalResponse().getResultState())) {
        throw new MessageException("Global response from messageAckRequest returned an error. " + messageAckResponse.getGlobalResponse());
      }
      // Without this check an empty detail list would skip the loop and the method would return as
      // if the ack had succeeded.
      if (messageAckResponse.getMessageAckDetails().isEmpty()) {
        throw new MessageException("Could not acknowledge the message: " + iaMessageAck + ". result: " + messageAckResponse);
      }
      // only the first detail is checked
      for (MessageAckDetail messageAckDetail : messageAckResponse.getMessageAckDetails()) {
        final DetailResult detailResult = toDetailResult(messageAckDetail.getDetailResultResponse());
        if (detailResult.getResultState() != ResultState.ResultStateOk) {
          throw new MessageException("Detail response from ackMessage returned an error. " + detailResult);
        }
        return;
      }
    } catch (ApiException e) {
      throw new MessageException("Could not acknowledge message: " + messageAckRequest + ". correlationId: " + correlationId, e);
    }
  }

  /**
   * Synchronous destination creation. <br> The uid, domain and alias returned by the server are set on the given destination.
   */
  public MessageDestination createDestination(final MessageDestination destination) throws MessageException {
    List<DestinationCreateDto> destinationCreateDtos = new ArrayList<>();
    logger.debug("Creating destination: " + destination);

    DestinationCreateDto dtoCd = new DestinationCreateDto();
    // Join policy and destination type are converted by passing their names to fromValue of the
    // generated enums.
    dtoCd.setJoinPolicy(DestinationCreateDto.JoinPolicy.fromValue(destination.getJoinPolicy().getName()));
    dtoCd.setDestType(DestinationCreateDto.DestType.fromValue(destination.getDestinationType().getName()));
    dtoCd.setTitle(destination.getTitle());
    dtoCd.setName(destination.getName());
    dtoCd.setAlias(destination.getAlias());
    dtoCd.setDomain(destination.getDomain());
    dtoCd.setReceiveInterval(destination.getReceiveIntervalSec());
    dtoCd.setSendInterval(destination.getSendIntervalSec());
    IdentityDTO ownerIdentity = new IdentityDTO();
    ownerIdentity.setIaSubject(getAuthenticationValue());
    // The authenticated subject becomes the owner of the new destination.
    dtoCd.setOwnerIdentity(ownerIdentity);
    destinationCreateDtos.add(dtoCd);
    final DestinationCreateRequest destinationCreateRequest = new DestinationCreateRequest();
    destinationCreateRequest.setDestinationCreateDtos(destinationCreateDtos);

    final String correlationId = getClientId();
    try {
      final DestinationCreateResponse destinationCreateResponse = msgApi.createDestination(correlationId, "", "", destinationCreateRequest);
      if (IaUtils.isError(destinationCreateResponse.getGlobalResponse().getResultState())) {
        throw new MessageException("Global response from destinationCreateRequest returned an error. " + destinationCreateResponse.getGlobalResponse());
      }
      // The first detail decides. A non-OK result throws; an OK result copies the server-assigned
      // uid, domain and alias into the given object, which is changed in place and returned.
      for (final DestinationCreateDetail destinationCreateDetail : destinationCreateResponse.getDestinationCreateDetails()) {
        final DetailResult detailResult = toDetailResult(destinationCreateDetail.getDetailResultResponse());
        if (detailResult.getResultState() != ResultState.ResultStateOk) {
          throw new MessageException("Detail response from readMessage returned an error. " + detailResult);
        }
        final DestinationCreateDetailDto destinationCreateDetailDto = destinationCreateDetail.getDestinationCreateDetailDto();
        destination.setUid(destinationCreateDetailDto.getDestinationUid());
        destination.setDomain(destinationCreateDetailDto.getDomain());
        destination.setAlias(destinationCreateDetailDto.getAlias());
        return destination;
      }
      // Reached only when the server returns no details.
      throw new MessageException("Could not create the destination: " + destination + ". result: " + destinationCreateResponse);
    } catch (ApiException e) {
      throw new MessageException("Could not create the destination: " + destination + ". correlationId: " + correlationId, e);
    }
  }

  /**
   * Joins the destination with the requested permissions for the authenticated subject and reports
   * the outcome as a boolean instead of throwing. A global error, a global warning and an
   * ApiException all give false; per-member detail results are not examined. The correlation id is
   * fetched inline and not logged.
   */
  public boolean joinDestination(final DestinationJoin destinationJoin) {
    List<DestinationJoinDto> djd = new ArrayList<>();
    DestinationJoinDto dtoDj = new DestinationJoinDto();
    dtoDj.setDestinationUid(destinationJoin.getDestinationUid());
    dtoDj.setPermissions(destinationJoin.getPermission());
    IdentityDTO memberIdentity = new IdentityDTO();
    memberIdentity.setIaSubject(getAuthenticationValue());
    dtoDj.setMemberIdentity(memberIdentity);
    djd.add(dtoDj);
    DestinationJoinRequest destinationJoinRequest = new DestinationJoinRequest();
    destinationJoinRequest.setDestinationJoinDtos(djd);

    try {
      final DestinationJoinResponse destinationJoinResponse = msgApi.joinDestination(getClientId(), "", "", destinationJoinRequest);
      if (IaUtils.isError(destinationJoinResponse.getGlobalResponse().getResultState())) {
        logger.warn("Global Result from destinationJoin returned an error: " + destinationJoinResponse.getGlobalResponse());
        return false;
      }
      // A warning counts as failure here, the same as an error.
      if (IaUtils.isWarning(destinationJoinResponse.getGlobalResponse().getResultState())) {
        logger.warn("Global Result from destinationJoin returned a warning: " + destinationJoinResponse.getGlobalResponse());
        return false;
      }
      return true;
    } catch (ApiException e) {
      logger.warn("Could not join the destination: " + destinationJoinRequest.toString(), e);
    }
    return false;
  }

  /**
   * Looks up a destination on the server and fills the given object with the values it returns,
   * changing it in place.
   */
  public MessageDestination discoverDestination(final MessageDestination destination) throws MessageException {
    logger.debug("Discover destination: " + destination);
    List<DestinationDiscoverDto> ddd = new ArrayList<>();
    DestinationDiscoverDto dtoDd = new DestinationDiscoverDto();
    // The lookup key is chosen in priority order: alias and domain, then name and owner, then uid.
    // A destination with both a uid and alias and domain is looked up by alias and domain only.
    // Without any of these keys it throws before a request is made.
    if (destination.hasAliasAndDomain()) {
      DestinationDomainAndAlias d =  new DestinationDomainAndAlias();
      d.setDestinationAlias(destination.getAlias());
      d.setDestinationDomain(destination.getDomain());
      dtoDd.setDomainAndAlias(d);
    } else if (destination.hasNameAndOwner()) {
      DestinationOwnerAndName d =  new DestinationOwnerAndName();
      IdentityDTO id = new IdentityDTO();
      id.setIaSubject(destination.getOwner());
      d.setOwnerIdentity(id);
      d.setDestinationName(destination.getName());
      dtoDd.setOwnerAndName(d);
    } else if (destination.hasUid()) {
      DestinationUid d =  new DestinationUid();
      d.setDestinationUid(destination.getUid());
      dtoDd.setUid(d);
    } else {
      throw new MessageException("Could not discover the destination. ILPDestination has to contain either uid or domain and alias. ILPDestination: " + destination);
    }
    ddd.add(dtoDd);
    DestinationDiscoverRequest destinationDiscoverRequest = new DestinationDiscoverRequest();
    destinationDiscoverRequest.setDestinationDiscoverDtos(ddd);

    final String correlationId = getClientId();
    try {
      final DestinationDiscoverResponse destinationDiscoverResponse = msgApi.discoverDestination(correlationId, "", "", destinationDiscoverRequest);
      if (IaUtils.isError(destinationDiscoverResponse.getGlobalResponse().getResultState())) {
        throw new MessageException("Global response from destinationDiscoverRequest returned an error. " + destinationDiscoverResponse.getGlobalResponse());
      }
      // Each detail overwrites the fields of the same object, so with several details the last one
      // wins; with none, the destination comes back unchanged.
      for (final DestinationDiscoverDetail destinationDiscoverDetail : destinationDiscoverResponse.getDestinationDiscoverDetails()) {
        final DetailResult detailResult = toDetailResult(destinationDiscoverDetail.getDetailResultResponse());
        final DestinationDiscoverDetailDTO destinationDiscoverDetailDto = destinationDiscoverDetail.getDestinationDiscoverDetailDto();
        destination.setUid(destinationDiscoverDetailDto.getUid());
        destination.setAlias(destinationDiscoverDetailDto.getAlias());
        destination.setDomain(destinationDiscoverDetailDto.getDomain());
        destination.setName(destinationDiscoverDetailDto.getDestName());
        destination.setTitle(destinationDiscoverDetailDto.getTitle());
        destination.setOwner(destinationDiscoverDetailDto.getOwnerIaSubject());
        // A null type or join policy leaves the previous value on the destination instead of
        // clearing it.
        if (destinationDiscoverDetailDto.getDestType() != null) {
          destination.setDestinationType(MessageDestination.DestinationType.fromLabel(destinationDiscoverDetailDto.getDestType().getValue()));
        }
        if (destinationDiscoverDetailDto.getJoinPolicy() != null) {
          destination.setJoinPolicy(MessageDestination.JoinPolicy.fromLabel(destinationDiscoverDetailDto.getJoinPolicy().getValue()));
        }
        destination.setReceiveIntervalSec(destinationDiscoverDetailDto.getReceiveInterval());
        destination.setSendIntervalSec(destinationDiscoverDetailDto.getSendInterval());
        destination.setFlag(destinationDiscoverDetailDto.getDiscovered());
        // A warning or error detail is only logged; its fields have already been copied and the
        // method still returns normally.
        if (detailResult.getResultState() == ResultState.ResultStateWarning || detailResult.getResultState() == ResultState.ResultStateError) {
          String message = "Detail response from destinationDiscoverRequest returned an error/warning. " + detailResult;
          logger.warn(message);
        }
      }
    } catch (Exception e) {
      // Because the catch takes any Exception, the MessageException for a global error and runtime
      // errors such as a null detail DTO are wrapped in a new MessageException here.
      throw new MessageException("Could not discover the destination: " + destination + ". CorrelationId: " + correlationId, e);
    }
    return destination;
  }

  /**
   * Lists the members of a destination as DestinationSetting entries built from subject,
   * permissions and state. The owner subject comes from the query, not from the authenticated
   * subject, and the global result state is not checked.
   */
  public List<DestinationSetting> getDestinationMembers(final DestinationMembersQuery destinationMembersQuery) {
    List<DestinationMembersDto> dmd = new ArrayList<>();
    DestinationMembersDto dtoMem = new DestinationMembersDto();
    dtoMem.setDestinationUid(destinationMembersQuery.getDestinationUid());
    IdentityDTO idDto = new IdentityDTO();
    idDto.setIaSubject(destinationMembersQuery.getIaSubject());
    dtoMem.setOwnerIdentity(idDto);
    dmd.add(dtoMem);
    DestinationMembersRequest destinationMembersRequest = new DestinationMembersRequest();
    destinationMembersRequest.setDestinationMembersDtos(dmd);

    final List<DestinationSetting> destinationSettings = new ArrayList<>();
    try {
      // Members of all details are flattened into one list, in response order.
      for (final DestinationMembersDetail destinationMembersDetail : msgApi.getDestinationMembers(getClientId(), "", "", destinationMembersRequest).getDestinationMembersDetails()) {
        for (final DestinationMember destinationMember : destinationMembersDetail.getDestinationMembersDetailDto().getMembers()) {
          destinationSettings.add(new DestinationSetting(destinationMember.getIaSubject(), destinationMember.getPermissions(), destinationMember.getState()));
        }
      }
    } catch (ApiException e) {
      // The ApiException is logged and swallowed; since the call throws before the loop starts,
      // the caller gets an empty list rather than an error.
      logger.warn("Could not get destination members: " + destinationMembersRequest.toString(), e);
    }
    return destinationSettings;
  }

  /**
   * Converts the server's global response into a GlobalResult tagged with the correlation id.
   * Details are attached only for non-OK states and only when given: state OK with three details
   * yields a result without details, while a warning with three details yields all three.
   */
  private AbstractResult buildSendResult(final GlobalResultResponse globalResultResponse, final List<DetailResult> details, final String correlationId) {
    final ResultState resultState = ResultState.fromValue(globalResultResponse.getResultState());
    final GlobalResult result = new GlobalResult(correlationId, resultState, globalResultResponse.getResultCode(), globalResultResponse.getLocalizableCode(), globalResultResponse.getResultMessage(),
        globalResultResponse.getResultAttributes());
    if (resultState == ResultState.ResultStateOk) {
      return result;
    }
    if (details != null) {
      result.addDetails(details);
    }
    return result;
  }

  /**
   * Single-message wrapper that delegates to sendMessagesAsync, so both share one mapping and
   * callback path.
   */
  @Deprecated public void sendMessageAsync(final IAMessage message, final ResultCallback resultCallback) {
    List<IAMessage> l = new ArrayList<>();
    l.add(message);
    sendMessagesAsync(l, resultCallback);
  }

  /**
   * This asynchronous method sends the messages in one request. The result is passed to the callback's onSuccess or onFailure.
   *
   * @param messages the messages to be sent
   * @param resultCallback receives the global result of the sending
   */

  @Deprecated public void sendMessagesAsync(final List<IAMessage> messages, final ResultCallback resultCallback) {
    // Maps messages exactly as sendMessages does, with the authenticated subject as sender.
    final List<MessageCreateDto> messageCreateDtos = new ArrayList<>();
    for (IAMessage msg : messages) {
      final MessageCreateDto messageCreateDto = new MessageCreateDto();
      messageCreateDto.setDestinationUid(msg.getDestinationUid());
      messageCreateDto.setMaxAttempts(Integer.valueOf(msg.getMaxAttempts()));
      messageCreateDto.setDeliveryPolicy(msg.getDeliveryPolicy().getDeliveryPolicyEnum());
      messageCreateDto.setTtl(Integer.valueOf(msg.getTtl()));
      messageCreateDto.setPayloadType(msg.getPayloadType());
      messageCreateDto.setVersion(msg.getVersion());
      messageCreateDto.setProperties(msg.getProperties());
      messageCreateDto.setPayload(msg.getPayload());
      IdentityDTO senderIdentity = new IdentityDTO();
      senderIdentity.setIaSubject(getAuthenticationValue());
      messageCreateDto.setSenderIdentity(senderIdentity);
      messageCreateDtos.add(messageCreateDto);
    }
    MessageCreateRequest messageCreateRequest = new MessageCreateRequest();
    messageCreateRequest.setMessageCreateDtos(messageCreateDtos);

    final String correlationId = getClientId();
    try {
      // The call returns at once; the anonymous ApiCallback later receives the response and
      // forwards it to resultCallback, capturing the correlation id so every reported result still
      // carries it.
      msgApi.sendMessageAsync(correlationId, "", "", messageCreateRequest, new ApiCallback<MessageCreateResponse>() {
        @Override
        public void onFailure(final ApiException e, final int statusCode, final Map<String, List<String>> responseHeaders) {
          // Transport failures are logged and reported through a GlobalResult built from the
          // exception.
          final GlobalResult r = new GlobalResult(correlationId, e);
          logger.warn("Could not send Message. CommunicationError with message broker. " + r.toString() + ". CorrelationId: " + correlationId, e);
          resultCallback.onFailure(r);
        }

        @Override
        public void onSuccess(final MessageCreateResponse messageCreateResponse, final int statusCode, final Map<String, List<String>> responseHeaders) {
          // A global error goes to onFailure without details, matching the null-details result of
          // the sync path.
          if (IaUtils.isError(messageCreateResponse.getGlobalResponse().getResultState())) {
            resultCallback.onFailure(buildSendResult(messageCreateResponse.getGlobalResponse(), null, correlationId));
            return;
          }
          final List<DetailResult> details = new ArrayList<>();
          for (final MessageCreateDetail messageDetail : messageCreateResponse.getMessageCreateDetails()) {
            final DetailResult detailResult = toDetailResult(messageDetail.getDetailResultResponse());
            details.add(detailResult);
          }
          final AbstractResult result = buildSendResult(messageCreateResponse.getGlobalResponse(), details, correlationId);
          // Every non-error global state, including a warning, is delivered as success; callers
          // must check the result state to see per-message failures.
          resultCallback.onSuccess(result);
        }

        // Progress events are ignored.
        @Override
        public void onUploadProgress(final long bytesWritten, final long contentLength, final boolean done) {
        }

        @Override
        public void onDownloadProgress(final long bytesRead, final long contentLength, final boolean done) {
        }
      });
    } catch (ApiException e) {
      // Errors raised while starting the call go through the same onFailure path, so the caller
      // sees a failure result rather than a thrown exception.
      logger.warn("Could not send messages to msgAPI: " + ArrayUtils.toString(messages) + ". CorrelationId: " + correlationId, e);
      resultCallback.onFailure(new GlobalResult(correlationId, e));
    }
  }

  /**
   * Copies state, code, localizable code, message and attributes from the generated response into
   * the domain DetailResult. The state is passed through here, whereas buildSendResult converts
   * the global state with ResultState.fromValue.
   */
  private DetailResult toDetailResult(final DetailResultResponse detailResultResponse) {
    return new DetailResult(detailResultResponse.getResultState(), detailResultResponse.getResultCode(), detailResultResponse.getLocalizableCode(), detailResultResponse.getResultMessage(),
        detailResultResponse.getResultAttributes());
  }

}
