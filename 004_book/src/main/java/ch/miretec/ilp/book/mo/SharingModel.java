/*
 * Contract for models that hold a sharing direction, stored as an integer code, and a collection
 * of ILPSharing rows. Implementations convert between the code and the SharingType enum, add and
 * remove sharings, find the sharing for a transaction, and report whether the model was sent or
 * received.
 */
package ch.miretec.ilp.book.mo;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface SharingModel {

  /**
   * Codes 0, 1 and 2 stand for none, sent and received. Both get methods return null for any other
   * code.
   */
  public static enum SharingType {

    SHARING_TYPE_NONE(0), SHARING_TYPE_SENT(1), SHARING_TYPE_RECEIVED(2);

    private int code;

    private SharingType(int code) {
      this.code = code;
    }

    public int getCode() {
      return this.code;
    }

    public static SharingType get(int code) {
      return lookup.get(code);
    }

    /**
     * Integer.parseInt throws NumberFormatException on text that is not a number, so "2" gives
     * SHARING_TYPE_RECEIVED and "x" throws.
     */
    public static SharingType get(String code) {
      int codeAsInt = Integer.parseInt(code);
      return lookup.get(codeAsInt);
    }

    private static final Map<Integer, SharingType> lookup = new HashMap<Integer, SharingType>();
    static {
      for (SharingType type : EnumSet.allOf(SharingType.class))
        lookup.put(type.getCode(), type);
    }

  }

  public Integer getSharingType();

  public void setSharingType(Integer sharingType);

  public SharingType getSharingTypeEnum();

  public void setSharingTypeEnum(SharingType type);

  public ForeignCollection<ILPSharing> getSharings();

  public void setSharings(ForeignCollection<ILPSharing> sharings);

  public void addSharingsObject(ILPSharing sharingTransaction);

  public void removeSharingsObject(ILPSharing sharingTransaction);

  public ILPSharing sharingInTransaction(ILPSharingTransaction transaction);

  public boolean isReceived();

  public boolean isSent();

}
