/*
 * Carries one report row as six independent strings, each with a getter and a setter and no
 * default. Nothing is parsed or checked here, so amounts and times keep whatever text the caller
 * sets, and a field never set reads back null.
 */
package com.quariro.amany.internetegypt.Model;

public class Report {
    private String amount;
    private String net;
    private String type;
    private String notes;
    private String time;
    private String phone;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
