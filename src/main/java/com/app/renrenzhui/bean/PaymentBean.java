/*
 * Holds one payment record as five strings: declaration time, receipt date, amount received, and
 * the receiving and paying names. Fields are set only through setters, never parsed or checked,
 * and stay null until assigned.
 */
package com.app.renrenzhui.bean;

/**
 * Not Serializable, unlike the other beans here.
 */
public class PaymentBean {
    private String declare_time;
    private String receive_date;
    private String receive_amount;
    private String receive_name;
    private String pay_name;
    /**
     * The no-argument constructor sets nothing, so all five fields start null.
     */
    public PaymentBean() {

    }
    public String getDeclare_time() {
        return declare_time;
    }
    public void setDeclare_time(String declare_time) {
        this.declare_time = declare_time;
    }
    public String getReceive_date() {
        return receive_date;
    }
    public void setReceive_date(String receive_date) {
        this.receive_date = receive_date;
    }
    public String getReceive_amount() {
        return receive_amount;
    }
    public void setReceive_amount(String receive_amount) {
        this.receive_amount = receive_amount;
    }
    public String getReceive_name() {
        return receive_name;
    }
    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }
    public String getPay_name() {
        return pay_name;
    }
    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }
}
