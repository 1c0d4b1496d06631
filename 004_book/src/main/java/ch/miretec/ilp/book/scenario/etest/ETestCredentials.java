/*
 * Holds a username, password and secure code, all passed to the constructor, plus a note that only
 * its setter fills.
 */
package ch.miretec.ilp.book.scenario.etest;

public class ETestCredentials {
	
  private String username;
  private String password;
  private String secureCode;
  /**
   * Stays null until setNote is called, since the constructor never sets it.
   */
  private String note;

  public ETestCredentials(String username, String password, String secureCode) {
    this.setUsername(username);
    this.setPassword(password);
    this.setSecureCode(secureCode);
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getSecureCode() {
    return secureCode;
  }

  public void setSecureCode(String secureCode) {
    this.secureCode = secureCode;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  @Override
  public String toString() {
    // Prints only the username and secure code; the password and note are left out.
    return "ILPETestCredentials [username=" + username + ", secureCode="
        + secureCode + "]";
  }

}
