package ch.miretec.ilp.book.exs.corr;

import java.math.BigDecimal;

class DecimalParser {

    /**
     * Parses a decimal value, accepting both comma and period as decimal separator.
     *
     * @param value value to be parsed
     * @return BigDecimal
     * @throws NumberFormatException if the value is not a valid decimal
     */
    static BigDecimal parseDecimal(String value) throws NumberFormatException {
        // we just remove the apostrophe, which could be used as mille separator
        value = value.replace(',', '.').replace("'", "");
        // Commas become periods and apostrophes are dropped, so "1'234,5" parses as 1234.5; blank
        // or other malformed text throws NumberFormatException.
        return new BigDecimal(value);

    }

}
