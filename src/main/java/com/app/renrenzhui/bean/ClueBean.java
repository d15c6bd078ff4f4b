/*
 * Holds one clue record as nine string fields with plain getters and setters. Values are kept
 * exactly as set, so the amount, times and status stay unparsed text and a null stays null. The
 * bean is Serializable with a fixed version id.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;

public class ClueBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 标的额
     */
    private String clue_amount;
    /**
     * clue_content and clue_simple_content are separate fields, and setting one never fills in the
     * other.
     */
    private String clue_content;
    private String clue_province;
    private String clue_simple_content;
    private String clue_type;
    private String last_time;
    /**
     * property_value is kept apart from clue_amount, and nothing relates the two values.
     */
    private String property_value;
    private String record_id;
    private String record_status;

    public String getClue_amount() {
        return this.clue_amount;
    }

    public void setClue_amount(String clue_amount) {
        this.clue_amount = clue_amount;
    }

    public String getProperty_value() {
        return this.property_value;
    }

    public void setProperty_value(String property_value) {
        this.property_value = property_value;
    }

    public String getClue_province() {
        return this.clue_province;
    }

    public void setClue_province(String clue_province) {
        this.clue_province = clue_province;
    }

    public String getLast_time() {
        return this.last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getClue_simple_content() {
        return this.clue_simple_content;
    }

    public void setClue_simple_content(String clue_simple_content) {
        this.clue_simple_content = clue_simple_content;
    }

    public String getClue_type() {
        return this.clue_type;
    }

    public void setClue_type(String clue_type) {
        this.clue_type = clue_type;
    }

    public String getRecord_status() {
        return this.record_status;
    }

    public void setRecord_status(String record_status) {
        this.record_status = record_status;
    }

    /**
     * The record id is a String, so compare ids with equals, since == only matches the same
     * object.
     */
    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getClue_content() {
        return clue_content;
    }

    public void setClue_content(String clue_content) {
        this.clue_content = clue_content;
    }

}
