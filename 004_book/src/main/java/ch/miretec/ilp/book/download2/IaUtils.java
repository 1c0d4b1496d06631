/*
 * Static helpers around results and downloads. An enum maps response-code strings to localized
 * messages, and a set of tests checks result states given either as the enum or as a string, each
 * with its own null rule. isTokenizedUrlOk checks an Atma download result's code. Further helpers
 * create random identifiers and convert between Joda, java.time and ThreeTen backport date types.
 */
package ch.miretec.ilp.book.download2;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;

import java.time.Instant;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.RandomStringUtils;
import org.joda.time.DateTime;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

public class IaUtils {
    /**
     * Each constant pairs a code string with a translation key, which getMessage resolves through
     * LocalizedStrings.
     */
    public enum ResponseCode {
        RESPONSE_CODE_UNDEFINED("UNDEFINED", "undefined"),
        RESPONSE_CODE_SHARED_OK("SHARED_OK", "label.response.code.shared.ok"),
        RESPONSE_CODE_SHARED_SYSTEM_ERROR("SHARED_ERROR_SYSTEM_ERROR", "label.response.code.shared.system.error"),
        RESPONSE_CODE_SHARED_ERROR_INVALID_DTO("SHARED_ERROR_INVALID_DTO", "label.response.code.shared.ivalid.dto"),
        RESPONSE_CODE_SHARED_ERROR_PERMISSION_DENIED("SHARED_ERROR_PERMISSION_DENIED", "label.response.code.shared.permission.denied"),
        RESPONSE_CODE_SHARED_ERROR_DTO_ID_USED_MULTIPLE_TIMES("SHARED_ERROR_DTO_ID_USED_MULTIPLE_TIMES", "label.response.code.shared.error.dto.id.used.multiple.times");

        private final String code;
        private final String messageKey;

        ResponseCode(String code, String messageKey) {
            this.code = code;
            this.messageKey = messageKey;
        }

        public String getCode() {
            return code;
        }
        /**
         * Declared before the static block so that the map exists when the block fills it from all
         * constants.
         */
        private static final Map<String, ResponseCode> CODES_BY_CODE = new HashMap<>();
        static {
            for (ResponseCode responseCode: EnumSet.allOf(ResponseCode.class)) {
                    CODES_BY_CODE.put(responseCode.getCode(), responseCode);
            }
        }
        /**
         * Unknown codes map to RESPONSE_CODE_UNDEFINED rather than null; a null code does too,
         * since HashMap allows null lookups.
         */
        public static ResponseCode fromCode(String code) {
            if (CODES_BY_CODE.get(code) != null) {
                return CODES_BY_CODE.get(code);
            } else {
                return RESPONSE_CODE_UNDEFINED;
            }
        }
        public String getMessage() {
            return LocalizedStrings.localize(messageKey);
        }
    }

	public static ILogger LOGGER = ILPLogManager.getLogger(IaUtils.class);

	/**
	 * A null string counts as an error, whereas isWarning and isOk return false for null.
	 */
	public static boolean isError(String resultState) {
		if (resultState == null) {
			return true;
		} else {
			if (AbstractResult.ResultState.fromValue(resultState) == AbstractResult.ResultState.ResultStateError) {
				return true;
			}
			return false;
		}
	}

	public static boolean isError(AbstractResult.ResultState resultState) {
		return AbstractResult.ResultState.ResultStateError.equals(resultState);
	}

	public static boolean isWarning(String resultState) {
		if (resultState == null) {
			return false;
		} else {
			if (AbstractResult.ResultState.fromValue(resultState) == AbstractResult.ResultState.ResultStateWarning) {
				return true;
			}
			return false;
		}
	}

	public static boolean isWarning(AbstractResult.ResultState resultState) {
		return AbstractResult.ResultState.ResultStateWarning.equals(resultState);
	}

	public static boolean isOk(String resultState) {
		if (resultState == null) {
			return false;
		} else {
			if (AbstractResult.ResultState.fromValue(resultState) == AbstractResult.ResultState.ResultStateOk) {
				return true;
			}
			return false;
		}
	}



	/**
	 * Unlike isOk(String), a null enum state counts as OK here.
	 */
	public static boolean isOk(AbstractResult.ResultState resultState) {
		if (resultState == null || AbstractResult.ResultState.ResultStateOk.equals(resultState)) {
			return true;
		}
		return false;
	}

	/**
	 * Only the exact code IA_OK passes; any other code is logged with the file path and returns
	 * false.
	 */
	public static boolean isTokenizedUrlOk(AtmaDownloadResult singleDownloadResult) {
		String code = singleDownloadResult.getAtmaDetailResult().getResultCode();
		if (code.equals("IA_OK")) {
			return true;
		} else {
			LOGGER.warn("Could not get tokenized URL for: " + singleDownloadResult.getFileAccess().getRelativeFilePath() + ", reason: "
					+ code + " detail: " + singleDownloadResult.getAtmaDetailResult());
			return false;
		}
	}

	public static String randomUuid() {
		return UUID.randomUUID().toString();
	}

	public static String randomCode() {
		// Five characters drawn from A-Z, a-z and 0-9.
		return RandomStringUtils.randomAlphanumeric(5);
	}

	/**
	 * Keeps the instant but uses Joda's default time zone, so the original offset is not carried
	 * over.
	 */
	public static DateTime toJodaDateTime(OffsetDateTime offsetDateTime) {
		return new DateTime(offsetDateTime.toInstant().toEpochMilli());
	}

	/**
	 * The date becomes midnight in the default time zone through a java.sql.Date.
	 */
	public static DateTime toJodaDateTime(LocalDate localDate) {
		if (localDate == null) {
			return null;
		}
		return new DateTime(DateTimeUtils.toSqlDate(localDate));
	}

	public static OffsetDateTime toOffsetDateTime(Date date) {
		if (date == null) {
			return null;
		}
		org.threeten.bp.Instant instant = DateTimeUtils.toInstant(date);
		// The offset always comes from Europe/Zurich, whatever the system zone: an instant of
		// 12:00 UTC reads 13:00+01:00 in winter and 14:00+02:00 in summer.
		return OffsetDateTime.ofInstant(instant, ZoneId.of("Europe/Zurich"));
	}

	public static DateTime toJodaDateTime(java.time.OffsetDateTime javaOffsetTime) {
		if (javaOffsetTime == null) {
			return null;
		}
		return new DateTime(Date.from(javaOffsetTime.toInstant()));
	}

	public static java.time.OffsetDateTime toJavaOffsetDateTime(DateTime jodaDateTime) {
		if (jodaDateTime == null) {
			return null;
		}
		// Keeps both the instant and the Joda zone, which is mapped through java.util.TimeZone to
		// a ZoneId.
		return java.time.OffsetDateTime.ofInstant(Instant.ofEpochMilli(jodaDateTime.getMillis()), jodaDateTime.getZone().toTimeZone().toZoneId());
	}
}
