package com.sun.forte.licen;

/**
 *  Class SerialNumber holds a serial number of a product together with
 *  the result of its validation.
 *
 *  @see SNValidation
 */
public class SerialNumber {
    /**
     * The serial number as given; valid and statusMsg hold the outcome of checking it.
     */
    private String serialNo;
    private boolean valid;
    /**
     * valid starts false, so an unchecked serial number reads as invalid.
     */
    private String statusMsg;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
