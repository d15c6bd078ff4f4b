/*
 * Describes one debtor, person or company, with a telephone number and up to three addresses. Each
 * address is stored as a region code, a region name and a detail line. Every value is a string
 * stored as given, and toString prints all fourteen fields in declaration order. The class is
 * Serializable, so a CaseBean's debtor list can be serialized along with the case.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;

public class DebtorBean implements Serializable {
    /**
     * The fixed version id matters because DebtorBean objects are serialized inside CaseBean's
     * list.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The corporation fields sit beside the personal debter fields, and nothing marks which set
     * applies, so a debtor may carry either, both or neither.
     */
    private String corporation_name;
    private String corporation_number;
    /**
     * telephone is free text, and no format or length is enforced.
     */
    private String telephone;

    // 债务人姓名
    private String debter_name;
    // 债务人证件号
    private String debter_number;


    // 地址1 信息
    // 地址1 省市地区Code
    private String debter_address_code_1;
    // 地址1 省市地区名称
    private String debter_address_brief_1;
    // 地址1 具体地址名称
    private String debter_address_detail_1;

    // 地址2 信息
    // 地址2 省市地区Code
    private String debter_address_code_2;
    // 地址2 省市地区名称
    private String debter_address_brief_2;
    // 地址2 具体地址名称
    private String debter_address_detail_2;

    // 地址3 信息
    // 地址3 省市地区Code
    private String debter_address_code_3;
    // 地址3 省市地区名称
    private String debter_address_brief_3;
    // 地址3 具体地址名称
    private String debter_address_detail_3;

    public String getCorporation_name() {
        return corporation_name;
    }

    public void setCorporation_name(String corporation_name) {
        this.corporation_name = corporation_name;
    }

    public String getCorporation_number() {
        return corporation_number;
    }

    public void setCorporation_number(String corporation_number) {
        this.corporation_number = corporation_number;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDebter_name() {
        return debter_name;
    }

    public void setDebter_name(String debter_name) {
        this.debter_name = debter_name;
    }

    /**
     * debter_number is kept separate from corporation_number, and either may be null.
     */
    public String getDebter_number() {
        return debter_number;
    }

    public void setDebter_number(String debter_number) {
        this.debter_number = debter_number;
    }

    /**
     * In address slot 1 the code and brief name are stored separately, and nothing checks that the
     * name matches the code.
     */
    public String getDebter_address_code_1() {
        return debter_address_code_1;
    }

    public void setDebter_address_code_1(String debter_address_code_1) {
        this.debter_address_code_1 = debter_address_code_1;
    }

    public String getDebter_address_brief_1() {
        return debter_address_brief_1;
    }

    public void setDebter_address_brief_1(String debter_address_brief_1) {
        this.debter_address_brief_1 = debter_address_brief_1;
    }

    public String getDebter_address_detail_1() {
        return debter_address_detail_1;
    }

    public void setDebter_address_detail_1(String debter_address_detail_1) {
        this.debter_address_detail_1 = debter_address_detail_1;
    }

    /**
     * Slot 2 repeats the code, brief and detail layout of slot 1. It may stay entirely null, so
     * read each slot on its own.
     */
    public String getDebter_address_code_2() {
        return debter_address_code_2;
    }

    public void setDebter_address_code_2(String debter_address_code_2) {
        this.debter_address_code_2 = debter_address_code_2;
    }

    public String getDebter_address_brief_2() {
        return debter_address_brief_2;
    }

    public void setDebter_address_brief_2(String debter_address_brief_2) {
        this.debter_address_brief_2 = debter_address_brief_2;
    }

    public String getDebter_address_detail_2() {
        return debter_address_detail_2;
    }

    public void setDebter_address_detail_2(String debter_address_detail_2) {
        this.debter_address_detail_2 = debter_address_detail_2;
    }

    /**
     * Slot 3 follows the same layout, and any slot may be filled while an earlier one is empty,
     * since the class keeps no order or count.
     */
    public String getDebter_address_code_3() {
        return debter_address_code_3;
    }

    public void setDebter_address_code_3(String debter_address_code_3) {
        this.debter_address_code_3 = debter_address_code_3;
    }

    public String getDebter_address_brief_3() {
        return debter_address_brief_3;
    }

    public void setDebter_address_brief_3(String debter_address_brief_3) {
        this.debter_address_brief_3 = debter_address_brief_3;
    }

    public String getDebter_address_detail_3() {
        return debter_address_detail_3;
    }

    public void setDebter_address_detail_3(String debter_address_detail_3) {
        this.debter_address_detail_3 = debter_address_detail_3;
    }

    /**
     * Builds the string by plain concatenation, so any unset field appears as the text null. For
     * example, a debtor with only debter_name set to "X" prints debter_name=X and null for the
     * other thirteen fields.
     */
    @Override
    public String toString() {
        // The output holds every value, including telephone, debter_number and all addresses, so
        // anything that logs it receives those too.
        return "DebtorBean [corporation_name=" + corporation_name + ", corporation_number=" + corporation_number + ", telephone=" + telephone + ", debter_name=" + debter_name + ", debter_number=" + debter_number + ", debter_address_code_1=" + debter_address_code_1 + ", debter_address_brief_1=" + debter_address_brief_1 + ", debter_address_detail_1=" + debter_address_detail_1 + ", debter_address_code_2=" + debter_address_code_2 + ", debter_address_brief_2=" + debter_address_brief_2 + ", debter_address_detail_2=" + debter_address_detail_2 + ", debter_address_code_3=" + debter_address_code_3 + ", debter_address_brief_3=" + debter_address_brief_3 + ", debter_address_detail_3=" + debter_address_detail_3 + "]";
    }
}
