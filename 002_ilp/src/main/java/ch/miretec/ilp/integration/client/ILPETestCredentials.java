/*
 * Holds the login data passed to the integration client, together with the origin and names that
 * the server returns.
 */
package ch.miretec.ilp.integration.client;

public class ILPETestCredentials {
    private String username;
    private String password;
    private String secureCode;
    /**
     * Not set by the constructor and null until setOrigin is called. retrieveETests and
     * transmitETest send it, and it is part of the cache key.
     */
    private String origin;
    /**
     * These start empty rather than null; login overwrites them with the server's values or with
     * empty strings.
     */
    private String firstName = "";
    private String lastName = "";

    public ILPETestCredentials(String username, String password, String secureCode) {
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

    /**
     * The password is left out of this text; the username and secure code are included.
     */
    @Override
    public String toString() {
        return "ILPETestCredentials [username=" + username + ", secureCode=" + secureCode + "]";
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * The names the integration server gives with the login answer; empty after an offline login.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
