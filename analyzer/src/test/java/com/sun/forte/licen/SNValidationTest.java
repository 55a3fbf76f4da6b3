/*
 * Runs each malformed serial through SNValidation.validateSer. For each one it checks that the
 * serial is marked invalid and that the status message equals the resource bundle string for the
 * expected key. Each case therefore pins down which check rejects that input.
 */
package com.sun.forte.licen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ResourceBundle;
import org.junit.Test;

/** validateSer refuses malformed serial numbers, each with its own message. No valid serial is built here. */
public class SNValidationTest {
    private static final ResourceBundle RES = ResourceBundle.getBundle("com.sun.forte.licen.SerInstallResource");

    /**
     * A new SerialNumber for each case keeps state from one case out of the next. Passing the
     * serial as the assertion message names the failing case in the report.
     */
    private static void assertRefused(String serial, String key) {
        SerialNumber sn = new SerialNumber();
        sn.setSerialNo(serial);
        SNValidation.validateSer(sn);
        assertFalse(serial, sn.getValid());
        assertEquals(serial, RES.getString(key), sn.getStatusMsg());
    }

    @Test
    public void refusesMalformedSerials() {
        // A null serial must be refused with its own message rather than throwing.
        assertRefused(null, "Error_Serial_null");
        assertRefused("ABC12A-9S1AOISNU-00000", "Error_Serial_number");
        assertRefused("ABC!!!-9S1AOISNU-000000100", "Error_Illegal_version");
        assertRefused("ABC12A-XS1AOISNU-000000100", "Error_Invalid_serial");
        assertRefused("ABC12A+9S1AOISNU-000000100", "Error_Dash_character");
        assertRefused("ABC12A-9S1AOISNU-0000001X0", "Error_Not_a_valid");
    }
}
