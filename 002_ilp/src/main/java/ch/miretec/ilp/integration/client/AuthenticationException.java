/*
 * Exception for an unauthorised answer from the integration server, which the HTTP client throws
 * on status 401. Its state enum maps numeric codes to constants, and describeState looks up a
 * state's code in the "Authentication" bundle. The exception itself stores no state.
 */
package ch.miretec.ilp.integration.client;

import ch.miretec.ilp.base.core.LocalizedStrings;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthenticationException extends Exception{

    public enum AuthenticationState {
        AUTHENTICATION_STATE_NO_CONNECTION(1);

        private int code;

        /**
         * Reverse index filled once by the static block. fromCode returns null for any unlisted
         * code, and fromCodeString also throws NumberFormatException for non-numeric text.
         */
        private static final Map<Integer, AuthenticationState> byCode = new HashMap<Integer, AuthenticationState>();
        static {
            for (AuthenticationState c : EnumSet.allOf(AuthenticationState.class)) {
                byCode.put(c.getCode(), c);
            }
        }

        AuthenticationState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static AuthenticationState fromCode(final int code) {
            return byCode.get(code);
        }

        public static AuthenticationState fromCodeString(final String code) {
            return byCode.get(Integer.parseInt(code));
        }

        @Override
        public String toString() {
            return AuthenticationState.class.getSimpleName() + ". " + name() + '(' + code + ')';
        }
    }

    private static final String messageKey = "Authentication";

    public String describeState(AuthenticationState state) {
        // A null state gives key "0"; NO_CONNECTION gives key "1".
        String mask = String.format(Locale.ENGLISH, "%d", (state != null) ? state.getCode() : 0);
        return LocalizedStrings.getBundle(messageKey).getString(mask);
    }
}
