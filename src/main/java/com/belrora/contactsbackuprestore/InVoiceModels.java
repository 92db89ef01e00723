/*
 * Holds the three display strings of one list row, which SmsListAdapter writes into the header,
 * footers and price text views; each field is null until set.
 */
package com.belrora.contactsbackuprestore;

public class InVoiceModels {
    private String header;
    private String footers;
    private String price;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooters() {
        return footers;
    }

    public void setFooters(String footers) {
        this.footers = footers;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
