/*
 * Holds the outcome of a server call: a ResultState, a result code, a message key for localized
 * text, an internal message and string attributes. A result is built from its parts, with the
 * state given as an enum or as server text, or from an exception, which marks it as an internal
 * error. parseResultAttributes turns a JSON object string into the attribute map that the
 * five-argument constructors and setAttributes take.
 */
package ch.miretec.ilp.book.download2;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.osc.ApiException;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Common state, code, message and attribute data of a result.
 */
public class AbstractResult {

  /**
   * Server state text resolves to a constant through valueMap, keyed by the exact text "OK",
   * "WARNING" or "ERROR".
   */
  public static enum ResultState {
    ResultStateOk("OK"), ResultStateWarning("WARNING"), ResultStateError("ERROR") ;

    private String value;
    private static final Map<String, ResultState> valueMap = new HashMap<String, ResultState>();

    ResultState(String value) {
      this.value = value;
    }

    static {
      for (ResultState state : EnumSet.allOf(ResultState.class)) {
        valueMap.put(state.value, state);
      }
    }

    /**
     * Only WARN is accepted in any letter case and mapped to WARNING; every other value must match
     * exactly or null is returned, so "warning" gives null. A null val throws NullPointerException
     * from toUpperCase.
     */
    public static ResultState fromValue(final String val) {
      String origValue = val;
      if (val.toUpperCase().equals("WARN")) {
        origValue = "WARNING";
      }
      return valueMap.get(origValue);
    }

    public String getValue() {
      return value;
    }
  }

  protected ResultState     resultState            = null;
  protected String          resultCode             = null;
  private String            messageKey             = null;
  protected String          internalResultMessage  = null;

  /**
   * all additional attributes.
   * 
   */
  protected Map<String,String>  attributes        = new HashMap<String,String>();

  private static ILogger logger = ILPLogManager.getLogger(AbstractResult.class);

  public AbstractResult() {
  }

  /**
   * The attributes map is stored as given, not copied, so later changes by the caller show up
   * here; null is allowed and is handled by getAttributeOrDefault and getAttributes.
   */
  public AbstractResult(ResultState resultState,String resultCode,String messageKey,String internalResultMessage,Map<String,String> attributes) {
    this.resultState = resultState;
    this.resultCode = resultCode;
    this.messageKey = messageKey;
    this.internalResultMessage = internalResultMessage;
    this.attributes = attributes;
  }

  /**
   * An unknown state string leaves resultState null instead of failing.
   */
  public AbstractResult(String state,String resultCode,String messageKey,String internalResultMessage,Map<String,String> attributes) {
    this(ResultState.fromValue(state),resultCode,messageKey,internalResultMessage,attributes);
  }

  /**
   * Exception results carry the fixed code INTERNAL_ERROR and key message.internalError, keep the
   * exception message for logs and have no attributes.
   */
  public AbstractResult(ApiException apiExc) {
    this(ResultState.ResultStateError,"INTERNAL_ERROR","message.internalError",apiExc.getMessage(),null);
  }

  public AbstractResult(Exception e) {
    this(ResultState.ResultStateError,"INTERNAL_ERROR","message.internalError",e.getMessage(),null);
  }

  public ResultState getResultState() {
    return resultState;
  }

  public void setResultState(ResultState resultState) {
    this.resultState = resultState;
  }

  public String getInternalResultMessage() {
    return internalResultMessage;
  }

  public void setInternalResultMessage(String resultMessage) {
    this.internalResultMessage = resultMessage;
  }

  public String getResultCode() {
    return resultCode;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  /**
   * A missing map, a missing key and a null value all yield defaultValue.
   */
  public String getAttributeOrDefault(String key,String defaultValue) {
    if (attributes == null) {
      return defaultValue;
    }
    String value = attributes.get(key);
    return value != null ? value : defaultValue;
  }

  /**
   * Returns the attributes, creating an empty map if none is set.
   * 
   * @return the attributes
   */
  public Map<String,String> getAttributes() {
    if (attributes==null){
      attributes = new HashMap<String,String>();
    }
    return attributes;
  }

  /**
   * @param attributes the attributes to set
   */
  public void setAttributes(Map<String,String> attributes) {
    this.attributes = attributes;
  }

  public String getMessageKey() {
    return messageKey;
  }

  public void setMessageKey(String messageKey) {
    this.messageKey = messageKey;
  }

  /**
   * Each top-level key is read with getString into a new map. Null or empty input returns null;
   * any exception while parsing is logged and also returns null, so callers must handle null.
   * Example: {"count":"3"} gives a map with count=3.
   */
  public static Map<String, String> parseResultAttributes(String resultAttributesString) {

    if (StringUtils.isEmpty(resultAttributesString))
      return null;
    try {
      JSONObject json = new JSONObject(resultAttributesString);
      @SuppressWarnings("unchecked")
      Iterator<String> keys = json.keys();
      Map<String, String> retMap = new HashMap<String, String>();
      while (keys.hasNext()) {
        String key = keys.next();
        retMap.put(key, json.getString(key));
      }
      return retMap;

    }
    catch (Exception e) {
      logger.error("Could not parse resultAttributesString into map",e);
    }
    return null;
  }

  @Override
  public String toString() {
    // messageKey and attributes are left out of this text.
    return "IAAbstractResult [resultState=" + resultState + ", resultCode=" + resultCode + ", internalResultMessage=" + internalResultMessage + "]";
  }

}
