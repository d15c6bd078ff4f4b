/*
 * Carries one debt record: clue amount, bond, commission ratio, amount paid and time paid, status
 * and ids. Each value is a string that its getter and setter pass through untouched. Unlike the
 * other beans here it does not implement Serializable, so Java serialization of it throws
 * NotSerializableException.
 */
package com.app.renrenzhui.bean;

public class DebtRecordBean {
    /**
     * 标的额
     */
    private String clue_amount;
    /**
     * 保证金额
     */
    private String clue_bond_amount;
    /**
     * No computation links the ratio, the amounts and the payment: a clue_amount of "5000" with a
     * ratio of "10" leaves clue_pay_amount null until it is set itself.
     */
    private String clue_comission_ratio;
    private String clue_pay_amount;
    private String clue_simple_content;
    private String clue_type;
    private String last_time;
    /**
     * pay_time is independent of last_time, and neither one is set from the other.
     */
    private String pay_time;
    /**
     * 标的物价值
     */
    private String property_value;
    private String record_id;
    private String record_status;
    /**
     * user_id is the only field here naming a user, and it is stored as the text given.
     */
    private String user_id;

    public String getRecord_status() {
        return record_status;
    }

    public void setRecord_status(String record_status) {
        this.record_status = record_status;
    }

    public String getClue_type() {
        return clue_type;
    }

    public void setClue_type(String clue_type) {
        this.clue_type = clue_type;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getClue_simple_content() {
        return clue_simple_content;
    }

    public void setClue_simple_content(String clue_simple_content) {
        this.clue_simple_content = clue_simple_content;
    }

    public String getProperty_value() {
        return property_value;
    }

    public void setProperty_value(String property_value) {
        this.property_value = property_value;
    }

    public String getClue_amount() {
        return clue_amount;
    }

    public void setClue_amount(String clue_amount) {
        this.clue_amount = clue_amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getClue_pay_amount() {
        return clue_pay_amount;
    }

    public void setClue_pay_amount(String clue_pay_amount) {
        this.clue_pay_amount = clue_pay_amount;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClue_comission_ratio() {
        return clue_comission_ratio;
    }

    public void setClue_comission_ratio(String clue_comission_ratio) {
        this.clue_comission_ratio = clue_comission_ratio;
    }

    /**
     * The bond amount is not derived from clue_amount, so it must be set in its own right.
     */
    public String getClue_bond_amount() {
        return clue_bond_amount;
    }

    public void setClue_bond_amount(String clue_bond_amount) {
        this.clue_bond_amount = clue_bond_amount;
    }

}
