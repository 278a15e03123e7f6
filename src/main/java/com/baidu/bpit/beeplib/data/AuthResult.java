package com.baidu.bpit.beeplib.data;

/**
 * A risk answer of the server: type is the risk code (1411 or 1412), message the server's text, which carries the
 * URL of the dialog to open.
 */
public class AuthResult {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The dialog URL is the message exactly as stored, so setMessage must get the server's text
     * that carries it.
     */
    public String getDialogUrl() {
        return message;
    }
}
