/*
 * Supplies the English status and error messages for serial number handling as a list resource
 * bundle keyed by message name. SNValidation loads it by its full class name and reads each
 * message with getString. The messages for an expired or expiring trial end with a space because
 * the caller appends a formatted date, as in "This serial number will expire on " followed by the
 * date.
 */
package com.sun.forte.licen;

import java.util.ListResourceBundle;

public class SerInstallResource extends ListResourceBundle {

    /**
     * Each row pairs a key with its message. The array's runtime type is String[][], so storing a
     * non-String element would throw ArrayStoreException.
     */
    static final Object[][] contents = new String[][]
    {
	{"Error_Serial_null", "Error: Serial number is null"}, 
	{"Error_Trial_error", "Warning: Serial number already installed "
	    + "for this product"},
	{"Error_Serial_number", "Error: Serial number doesn't contain "
	    + "the correct number of characters"},
	{"Error_Dash_character", "Error: Dash character(s), '-', either "
	    + "missing or in incorrect position"},
	{"Error_Not_a_valid", "Error: Not a valid serial number"},
	{"Error_This_serial", "Error: This serial number expired on "},
	{"This_serial_number", "This serial number will expire on "},
	{"Valid_permanent", "Valid permanent serial number"},
	{"Error_Invalid_prefix", "Error: Invalid serial prefix, can't generate"
	    + " trial serial number"},
	{"Error_Invalid_serial", "Error: Invalid serial number"},
	{"Error_Illegal_version", "Error: Illegal version code (4th thru 6th "
	    + "characters of serial number)"},
	{"Error_File_name", "Error: File name required, this is a directory: "},
	{"Error_Unable_to_write", "Error: Unable to write to license file: "},
	{"Error_Unable_to", "Error: Unable to create directory path for "
	    + "license file: "},
	{"Error_Unable_to_read", "Error: Unable to read existing license "
	    + "file: "},
	{"Error_Unable_to_write1", "Error: Unable to write to this directory: "},
	{"Error_Unable_to_open", "Error: Unable to open license file"},
	{"Serial_number_has", "Serial number has been installed."},
	{"Error_Error_occurred", "Error: Error occurred attempting to write"
	    + " to license file"},
	{"Error_already_installed", "Warning: This serial number has already "
	    + "been installed."},
	{"Error_Error_read", "Error: Error occurred attempting to"
	    + " read license file: "},
    };

    /**
     * Returns the shared static array itself rather than a copy, so callers must not modify it.
     */
    public Object[][] getContents() {
	return contents;
    }
}
