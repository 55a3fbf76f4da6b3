package com.sun.forte.licen;

/**
 * Example of the serial-number check (001_licen): validates the serial number given on the
 * command line with SNValidation.validateSer (package-private, hence this package) and prints
 * whether it is valid, with the status message.
 */
public final class SerialCheck {
    public static void main(String[] args) {
        SerialNumber sn = new SerialNumber();
        // With no argument the serial number is null, and validateSer judges it like any other.
        sn.setSerialNo(args.length > 0 ? args[0] : null);
        SNValidation.validateSer(sn);
        System.out.println((sn.getValid() ? "valid" : "not valid") + ": " + sn.getStatusMsg());
        // The exit status is 0 only for a valid number, so scripts can test it.
        System.exit(sn.getValid() ? 0 : 1);
    }
}
