/*
 * Runs the checks in order and returns false at the first that fails: length and digits, then the
 * birth date, then the weighted check character.
 */
package cn.valnonix.paysdk.servicebase.tools.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident id card number: 18 characters, 17 digits, a real birth date, and the check
 * character of GB 11643.
 */
public class JIdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean validate(String idCard) {
        if (idCard == null || idCard.length() != 18 || !idCard.substring(0, 17).matches("\\d{17}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects a date such as 19990230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            if (birth.after(new Date()) || birth.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // A weighted sum of 24 gives 24 % 11 = 2, so the 18th character must be 'X', and 'x' is
        // also accepted after toUpperCase.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK[sum % 11];
    }
}
