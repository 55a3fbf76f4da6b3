package com.sun.forte.licen;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *  Class SNValidation provides methods to validate a serial number of
 *  a product.
 *
 *  @see SerialNumber
 */
public class SNValidation implements SerialConstants {
    /**
     * Loaded once when the class initialises; if the bundle cannot be found, class initialisation
     * fails and every validation method becomes unusable.
     */
    static ResourceBundle snRes = ResourceBundle.getBundle(
        "com.sun.forte.licen.SerInstallResource");

    /*
     *  Days subtracted from a newly generated trial expiration.
     */
    private static int takeoffdays = 0;

    /**
     * Converts a character into an integer based on its place in the
     * alphabet (e.g. A = 0, B = 1, ..., etc.) or its digit value.
     *
     * @param c A character [A-Z] or [0-9]
     * @return An integer [0-25]
     */
    static int charToInt(char c) 
    {
        // Both conversions must agree or the JVM exits. Any other ASCII character, such as a
        // lowercase letter or '-', gives -1 from both and is returned without aborting.
        int retval = -1;
        /* Two independent conversions are cross-checked; the program
         * aborts if they disagree.
         */
        if (Character.isDigit(c)) {
            retval = Character.getNumericValue(c);
        } else if (Character.isUpperCase(c) && Character.isLetter(c)) {
            retval = Character.getNumericValue(c) - 
            Character.getNumericValue('A');
        }

        int temp = -1;
        // Digits and letters overlap: '3' and 'D' both map to 3.
        if ((c <= 'Z') && (c >= 'A')) {
            temp  = c - 65;
        } else if ((c <= '9') && (c >= '0')) {
            temp = c - 48;
        } 

        if (temp != retval) {
            System.out.println("Error: in charToInt(), "
            + "retval:" + retval + "  " 
            + "temp:" + temp);
            System.exit(1);
        }
        return (temp);
    }


    /**
     *  Check word <code>c</code> against a set of words in the 
     *  <code>set</code> variable.  The words in the set variable
     *  are separated by a space.
     *
     * @param c  Word that is checked
     * @param set  Set of words
     * @return true if <code>c</code> is found in the set of words,
     * else return false.
     */
    static boolean checkCode(String c, String set)
    {
        boolean found = false;
        // Only whole space-separated tokens match, so "SUB" matches but "SU" does not. Empty
        // tokens are skipped, so an empty c never matches, and a null c throws.
        StringTokenizer st = new StringTokenizer(set, " "); 
        while (st.hasMoreTokens()) {
            if (c.equals(st.nextToken())) {
                found = true;
                break;
            } 
        }
	    return (found); 
    }


    /**
     * Generate the last two failsafe check digits for the 
     * <code>serial</code> number.
     *
     * @param serial Serial number to be used to generate the check 
     * number.
     * @return Failsafe check number for the <code>serial</code> number.
     */
    static int generateCheck(String serial)
    {
        int check = 0;

        // Uses indexes 0 to 23 except 6 and 16, the dash positions, so the string needs at least
        // 24 characters. Indexes 3-5 and 17-23 are read as digits through the "- 48" offset.
        check = 
            ( (charToInt(serial.charAt(0))+1) +
            ((27 -(charToInt(serial.charAt(1))+1)) + 
            (charToInt(serial.charAt(2))+1))+ 
            ((serial.charAt(3) - 48) + 
            (9 - (serial.charAt(4) - 48)) + 
            (serial.charAt(5) - 48)) +
            ((charToInt(serial.charAt(7)))+ 
            (13 - charToInt(serial.charAt(8))) +
            charToInt(serial.charAt(9))) - 
            ((charToInt(serial.charAt(10)))+
            (27 -charToInt(serial.charAt(11)))+ 
            charToInt(serial.charAt(12))) +
            ((charToInt(serial.charAt(13)))+ 
            (13 -charToInt(serial.charAt(14)))+ 
            charToInt(serial.charAt(15))) +
            ((serial.charAt(17) - 48) + 
            (9 - (serial.charAt(18) - 48)) + 
            (serial.charAt(19) - 48) + (9 - 
            (serial.charAt(20) - 48)) +
            (serial.charAt(21) - 48) + 
            (9 - (serial.charAt(22) - 48)) + 
            (serial.charAt(23) - 48)));

        // Folding the sign and reducing mod 100 keeps the result in 0..99, which fits the two
        // check digits at indexes 24-25.
        if (check < 0) {
            check*=(-1);
        }
        return (check % 100);
    }


    /**
     * Generate a trial number for a serial number without a check 
     * number and expiration date.
     *
     * @param target Serial number to check.
     */
    static void generateTrialNumber(SerialNumber target)
    {
        String serno = null;
        int check = 0, digit = 0, duration = 0;
        int exp = 0;

        // The input is the 16-character prefix; the 26-character serial is this prefix plus "-", 7
        // expiry digits and 2 check digits.
        if ((target.getSerialNo() == null) || 
            (target.getSerialNo().length() != 16)) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_prefix"));
            return;
        }

        /*
         * generate expiration number and check number and concatenate
         * them to the serial number passed in.
         */
        NumberFormat expire = NumberFormat.getInstance();
        NumberFormat checkCodes = NumberFormat.getInstance();

        // Zero-pads the expiry to exactly 7 digits so the check digits land at index 24. For
        // example, 473732 hours formats as "0473732".
        expire.setMaximumIntegerDigits(7);
        expire.setMinimumIntegerDigits(7);
        expire.setGroupingUsed(false);
        // Pads a check value such as 7 to "07".
        checkCodes.setMaximumIntegerDigits(2);
        checkCodes.setMinimumIntegerDigits(2);
 
        digit = 10;
        String tmpSerNo = (target.getSerialNo()).substring(digit,digit+1);

        // Index 10 selects the trial length. It must be A to G; 'P' marks a permanent serial and
        // cannot be given an expiry.
        if ((!checkCode(tmpSerNo,"A B C D E F G P")) || 
          tmpSerNo.equals("P")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_prefix"));
            return;
        }

        /*  Convert A to 0, B to 1,..., G to 6, ...  */ 
        duration = SN_DURATION_TIMES[tmpSerNo.charAt(0) - 65];

        // The index is letter minus 'A', so 0..6.
        exp = getExpireCode(duration);

        /* create the string for the serial number */
        serno = target.getSerialNo() + '-' + expire.format(exp);

        /* check code is first calc'd based on serno */
        check = generateCheck(serno);
        // The check is computed over the 24 characters that already include the expiry, then
        // appended as the final two.
        serno += checkCodes.format(check);
        target.setSerialNo(serno);
    }


    /**
     * Compute the expiration time, in hours since the epoch, for a
     * trial lasting <code>duration</code> days.
     */
    static int getExpireCode(int duration)
    {
        long begin = 0;

        // Integer division truncates to whole hours. For example, 473000 hours plus a 30-day
        // duration gives 473000 + 720 + 12 = 473732.
        begin = (System.currentTimeMillis() /1000 /60 /60);
        begin += (24 * (long)duration)+12;
        begin -= (24 * takeoffdays);

        return ((int)begin);
    }


    /**
     * Get expiration date for trial serial number.
     *
     * @param serNo Serial number to check
     * @return Date that serial number is no longer valid.
     */
    static Date getExpireDate(String serNo)
    {
        int digit = 0;
        long expire = 0;
        digit = 17;
        String exp = serNo.substring(digit,digit+7);
        // Throws NumberFormatException if indexes 17-23 are not digits; validateSer checks them
        // first.
        expire = (new Integer(exp)).intValue();
        // Converts hours since the epoch to milliseconds. expire is a long, so the product does
        // not overflow int.
        expire *= 60 * 60 * 1000;

        return (new Date(expire));  
    }

    
    /**
     * See if trial serial number has expired.
     *
     * @param serNo Serial number to check.
     * @return true if expired.
     */
    static boolean isExpired(String serNo) 
    {
        int digit = 0;
        boolean expired = false;
        long expire = 0, now = 0;
 
        now = (System.currentTimeMillis() /1000 /60 /60);
        digit = 17;
        String exp = serNo.substring(digit,digit+7);
        expire = (new Integer(exp)).intValue();

        // The serial stays valid through the stored hour and counts as expired only once the
        // current hour passes it.
        if (expire < now ) {
            expired = true;
        }
        return (expired);
    }


    /** 
     * See if serial number is something like 60A.
     * 
     * @param serNo Serial number to check.
     * @return true if it is something like 60A.
     */
    static boolean isProdSpec(String serNo)
    {
        boolean isProd = false;

        if (Character.isDigit(serNo.charAt(3)) &&
            Character.isDigit(serNo.charAt(4)) &&
            Character.isLetter(serNo.charAt(5)) ) {
            isProd = true;
        }
        return (isProd);
    }


    /**
     * See if it is a trial serial number.
     *
     * @param serNo  Serial number to check.
     * @return true if it is a trial serial number.
     */
    static boolean isTrialSer(String serNo)
    {
        boolean trial = false;

        if (serNo == null) {
            return trial;
        }

        // Only full 26-character serials are classified. Index 10 is not checked against A to G
        // here; validateSerialInfo does that.
        if (serNo.length() != 26) {
            return trial;
        }
        if (!serNo.substring(10, 11).equals("P")) {
            /* Trial license number */
            trial = true;
        } else {
            /* Permanent license number */
            trial = false;
        }
        return trial;
    }


    /**
     * Validate the version string (i.e. characters 4, 5, and 6).
     *
     * @param target Serial number to check.
     */
    static void validateProdVersion(SerialNumber target)
    {

        String prod = (target.getSerialNo()).substring(0,3);
        String version = (target.getSerialNo()).substring(3,6);

        // Marked valid first so that a caller sees true unless the version test fails.
        target.setValid(true);

        // Indexes 3-5 must be two digits plus a letter or digit (e.g. "60A"), or one of the listed
        // three-letter codes.
        if (!((Character.isDigit(version.charAt(0)) &&
            Character.isDigit(version.charAt(1)) &&
            Character.isLetterOrDigit(version.charAt(2)))) && 
            !(checkCode(version,
            "SUB MNT REN SUS SUX SUC SUM SUP"))) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString(
                "Error_Illegal_version"));
            return;
        }
    }


    /**
     * Validate serial number and check length and version.
     *
     * @param target SerialNumber class to validate.
     */
    static void validateSer(SerialNumber target)
    {
        boolean isTrial=false;
        int digit = 0;

        // The checks run in this order so that later substring, charAt and Integer parsing calls
        // never see a short string or non-digits.
        if (target.getSerialNo() == null) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Serial_null"));
            return;
        }

        if ((target.getSerialNo()).length() != 26) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Serial_number"));
            return;
        }

        /*  
         *  Validate the version string
         */
        validateProdVersion(target);
        if (target.getValid() == false) {
            return;
        }
 
        /*
         * Validate the rest of the characters.  checkCode
         * validates the alpha characters.
         */
        validateSerialInfo(target);
        if (target.getValid() == false) {
            return;
        }


        isTrial = (boolean)SNValidation.isTrialSer(target.getSerialNo());  

        /* check '-' characters */
        if (!((target.getSerialNo().charAt(6) == '-') && 
            (target.getSerialNo().charAt(16) == '-'))) {
            target.setValid(false);
            target.setStatusMsg( snRes.getString("Error_Dash_character"));
            return;
        }
 
        // Indexes 17-25 (expiry and check) must all be digits before they are parsed below.
        if (!(Character.isDigit(target.getSerialNo().charAt(17)) &&
            Character.isDigit(target.getSerialNo().charAt(18)) &&
            Character.isDigit(target.getSerialNo().charAt(19)) &&
            Character.isDigit(target.getSerialNo().charAt(20)) &&
            Character.isDigit(target.getSerialNo().charAt(21)) &&
            Character.isDigit(target.getSerialNo().charAt(22)) &&
            Character.isDigit(target.getSerialNo().charAt(23)) &&
            Character.isDigit(target.getSerialNo().charAt(24)) &&
            Character.isDigit(target.getSerialNo().charAt(25)))) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Not_a_valid"));
            return;
        }

        /* TEST - for valid check digits */
        int check = SNValidation.generateCheck(target.getSerialNo());
        // The last two characters are parsed as an int, so "07" compares equal to 7.
        if (check != (new Integer( (
            target.getSerialNo()).substring(24))).intValue()) {
            target.setValid(false);
            target.setStatusMsg( snRes.getString("Error_Not_a_valid")); 
            return;
        }


        /* TEST - if it is a evaluation serial number */
        if (isTrial) {
            // Only trial serials carry a meaningful expiry. Permanent ones ('P' at index 10) skip
            // this test.
            boolean expired = (boolean)SNValidation.isExpired(
                target.getSerialNo());  
            if (expired) {
                target.setValid(false);
                DateFormat myFormat = new SimpleDateFormat(
                    "MMMM d, yyyy");
                target.setStatusMsg(snRes.getString(
                    "Error_This_serial") + myFormat.format(
                    SNValidation.getExpireDate(target.getSerialNo())));
                return;
            } else {
                target.setValid(true);
                DateFormat myFormat = new SimpleDateFormat(
                    "MMMM d, yyyy");
                target.setStatusMsg(snRes.getString("This_serial_number") 
                    + myFormat.format(SNValidation.getExpireDate(
                    target.getSerialNo())));
                return;
            }
        } else {
            target.setValid(true);
            target.setStatusMsg(snRes.getString("Valid_permanent"));
        }
    }


    /**
     * Validate the 8th through 16th characters in the serial 
     * to make sure it "makes sense".
     *
     * @param target SerialNumber class to validate
     */
    static void validateSerialInfo(SerialNumber target)
    {
        // Each of indexes 7 to 15 must be one of the listed single characters. Index 10 allows the
        // same letters that generateTrialNumber accepts, plus 'P'.
        int digit = 0;
        String serNo = null;

        serNo = target.getSerialNo();

        target.setValid(true);
        digit = 7;
        if (!checkCode(
            serNo.substring(digit, digit + 1),
            "9 A B C D E F G H J K L M N P Q R S")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 1, digit + 2),
            "S I L J N W B H V E 9")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 2, digit + 3),
            "1 2 3 9")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        /* prefix for auto-generated serial numbers */
        if (!checkCode(
            serNo.substring(digit + 3, digit + 4),
            "A B C D E F G P")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 4, digit + 5),
            "O E K I L R P D C T G 9")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 5, digit + 6),
            "I X Y L T C E F U G H J K N S A M B D")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 6, digit + 7),
            "S E 9")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 7, digit + 8),
            "N U T S 9")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }

        if (!checkCode(
            serNo.substring(digit + 8, digit + 9),
            "U E S G 9")) {
            target.setValid(false);
            target.setStatusMsg(snRes.getString("Error_Invalid_serial"));
            return;
        }
    }

}
