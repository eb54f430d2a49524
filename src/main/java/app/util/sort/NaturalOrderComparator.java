package app.util.sort;

import app.util.HafasUtils;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Compares two strings in a natural way so that numbers like 1, 2, and 10 are recognized as such and
 * sorted in the intuitively correct order.
 * <p>
 * For example, Java will sort ["10", "9", "1"] to ["1", "10", "9"] (alphabetical ascending) instead of
 * ["1", "9", "10"] (numeric ascending)
 */
public class NaturalOrderComparator implements Comparator<Object> {

    @Override
    public int compare(Object x, Object y) {
        // Both arguments must be non-null. Any object is compared by its toString() form.
        String s1 = x.toString();
        String s2 = y.toString();

        int noOfChars1 = s1.length();
        int noOfChars2 = s2.length();

        int index1 = 0; // current index in s1
        int index2 = 0; // current index in s2

        // compare both strings block by block until one of them has no characters left
        while (index1 < noOfChars1 && index2 < noOfChars2) {
            // get next block of characters of the same char type
            String subset1 = HafasUtils.substringOfCharType(s1, noOfChars1, index1);
            index1 += subset1.length();

            String subset2 = HafasUtils.substringOfCharType(s2, noOfChars2, index2);
            index2 += subset2.length();

            // Example: "file9" and "file10" split into "file"/"9" and "file"/"10". The text blocks
            // tie, then 9 compared with 10 gives a negative result.
            int result;
            // numeric blocks are compared by their numeric value
            if (HafasUtils.isDigit(subset1.charAt(0)) && HafasUtils.isDigit(subset2.charAt(0))) {
                // Numeric blocks such as "07" and "7" compare equal here, so only the final length
                // difference separates those strings.
                BigInteger num1 = new BigInteger(subset1);
                BigInteger num2 = new BigInteger(subset2);
                result = num1.compareTo(num2); // both sets are numeric
            } else {
                result = HafasUtils.compareStrings(subset1, subset2);
            }
            if (result != 0) {
                return result;
            }
        }
        // all compared blocks were equal -> the shorter string comes first
        return noOfChars1 - noOfChars2;
    }
}
