/*
 * Holds one debt case as plain string fields plus two lists, set and read only through matching
 * getter and setter pairs that do no checking or conversion. Amounts, ratios, times and codes all
 * stay text, so any parsing or arithmetic falls to the caller, and a null or empty value passes
 * through unchanged. The case links to its debtors through a list of DebtorBean. The bean is
 * Serializable, so it can be written out whole, lists included, as long as the list elements
 * serialize too.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaseBean implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read streams written before compatible
     * field changes: added fields come back at their defaults and removed ones are skipped.
     */
    private static final long serialVersionUID = 1L;
    // 案号
    private String judgment_number;
    // 债务类型名称
    private String debt_category;
    // 债务类型编码
    private String debt_category_code;
    // 债务类型补充说明
    private String debt_category_extra;
    // 债务金额
    private String claim;
    // 债务金额本金
    private String debt_principal;
    // 债务金额衍生金额
    private String debt_derivative;
    // 债务发生时间
    private String debt_time;
    // 哪个法院
    private String judgment_court;
    // 法律文书Uri
    private List<String> photo_uri = new ArrayList<String>();
    // 催收佣金金额
    private String debt_commission;
    // 催收佣金比例
    private String debt_commission_ratio;
    // 履行期限信息
    private String fulfil_term;
    // 履行期限数字
    private String fulfil_term_number;
    // 保证金金额
    private String debt_bond;
    // 保证金比例
    private String debt_bond_ratio;
    // 转让金额
    private String transfer_price;
    // 委托预约时间
    private String appoint_time;
    // 指定委托律师
    private String appoint_lawyer;
    /**
     * The lawyer code is stored apart from appoint_lawyer, and nothing here keeps the name and the
     * code consistent with each other.
     */
    private String appoint_lawyer_code;
    /**
     * judgment_status and judgment_status_name are also independent, so changing the status leaves
     * the stored name as it was.
     */
    private String judgment_status;
    private String judgment_status_name;
    // 债务价格
    private String debt_price;

    // 债务人列表
    private List<DebtorBean> debtorBeans;
    /**
     * debt_reward and debt_reward_code form another name and code pair, and the class ties neither
     * value to the other.
     */
    private String debt_reward;
    private String debt_reward_code;

    /**
     * debt_price is separate from claim, debt_principal and debt_derivative, and no getter derives
     * one from the others.
     */
    public String getDebt_price() {
        return debt_price;
    }

    public void setDebt_price(String debt_price) {
        this.debt_price = debt_price;
    }

    public String getJudgment_number() {
        return judgment_number;
    }

    public void setJudgment_number(String judgment_number) {
        this.judgment_number = judgment_number;
    }

    public String getDebt_category() {
        return debt_category;
    }

    public void setDebt_category(String debt_category) {
        this.debt_category = debt_category;
    }

    /**
     * The category code and the category name are set separately, so a caller that changes one
     * must also set the other.
     */
    public String getDebt_category_code() {
        return debt_category_code;
    }

    public void setDebt_category_code(String debt_category_code) {
        this.debt_category_code = debt_category_code;
    }

    public String getDebt_category_extra() {
        return debt_category_extra;
    }

    public void setDebt_category_extra(String debt_category_extra) {
        this.debt_category_extra = debt_category_extra;
    }

    /**
     * The claim is not computed from its parts: setting claim to "1000" leaves debt_principal and
     * debt_derivative null until they are set themselves.
     */
    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getDebt_principal() {
        return debt_principal;
    }

    public void setDebt_principal(String debt_principal) {
        this.debt_principal = debt_principal;
    }

    public String getDebt_derivative() {
        return debt_derivative;
    }

    public void setDebt_derivative(String debt_derivative) {
        this.debt_derivative = debt_derivative;
    }

    public String getDebt_time() {
        return debt_time;
    }

    public void setDebt_time(String debt_time) {
        this.debt_time = debt_time;
    }

    public String getJudgment_court() {
        return judgment_court;
    }

    public void setJudgment_court(String judgment_court) {
        this.judgment_court = judgment_court;
    }


    /**
     * Returns the live list, not a copy, so adding to the result changes the bean. It starts as an
     * empty ArrayList, so a fresh bean returns an empty list here, not null.
     */
    public List<String> getPhoto_uri() {
        return photo_uri;
    }

    /**
     * Stores the caller's list reference, so the caller's later edits show through the getter, and
     * passing null makes getPhoto_uri return null.
     */
    public void setPhoto_uri(List<String> photo_uri) {
        this.photo_uri = photo_uri;
    }

    public String getDebt_commission() {
        return debt_commission;
    }

    public void setDebt_commission(String debt_commission) {
        this.debt_commission = debt_commission;
    }

    /**
     * The ratio is kept beside debt_commission and not used to compute it: a claim of "1000" with
     * ratio "10" leaves debt_commission as whatever was last set.
     */
    public String getDebt_commission_ratio() {
        return debt_commission_ratio;
    }

    public void setDebt_commission_ratio(String debt_commission_ratio) {
        this.debt_commission_ratio = debt_commission_ratio;
    }

    public String getFulfil_term() {
        return fulfil_term;
    }

    public void setFulfil_term(String fulfil_term) {
        this.fulfil_term = fulfil_term;
    }

    /**
     * The numeric term is a string next to the descriptive fulfil_term, and the two are never
     * compared or synced.
     */
    public String getFulfil_term_number() {
        return fulfil_term_number;
    }

    public void setFulfil_term_number(String fulfil_term_number) {
        this.fulfil_term_number = fulfil_term_number;
    }

    public String getDebt_bond() {
        return debt_bond;
    }

    public void setDebt_bond(String debt_bond) {
        this.debt_bond = debt_bond;
    }

    /**
     * debt_bond_ratio and debt_bond are set independently, in the same way as the commission pair.
     */
    public String getDebt_bond_ratio() {
        return debt_bond_ratio;
    }

    public void setDebt_bond_ratio(String debt_bond_ratio) {
        this.debt_bond_ratio = debt_bond_ratio;
    }

    public String getTransfer_price() {
        return transfer_price;
    }

    public void setTransfer_price(String transfer_price) {
        this.transfer_price = transfer_price;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getAppoint_lawyer() {
        return appoint_lawyer;
    }

    public void setAppoint_lawyer(String appoint_lawyer) {
        this.appoint_lawyer = appoint_lawyer;
    }

    public String getAppoint_lawyer_code() {
        return appoint_lawyer_code;
    }

    public void setAppoint_lawyer_code(String appoint_lawyer_code) {
        this.appoint_lawyer_code = appoint_lawyer_code;
    }

    public String getJudgment_status() {
        return judgment_status;
    }

    public void setJudgment_status(String judgment_status) {
        this.judgment_status = judgment_status;
    }

    public String getJudgment_status_name() {
        return judgment_status_name;
    }

    public void setJudgment_status_name(String judgment_status_name) {
        this.judgment_status_name = judgment_status_name;
    }

    /**
     * debtorBeans has no initializer, so unlike photo_uri it is null until set, and callers must
     * check for null before iterating over it.
     */
    public List<DebtorBean> getDebtorBeans() {
        return debtorBeans;
    }

    /**
     * Keeps the given list reference as is, so the bean and the caller share one list.
     */
    public void setDebtorBeans(List<DebtorBean> debtorBeans) {
        this.debtorBeans = debtorBeans;
    }

    public String getDebt_reward() {
        return debt_reward;
    }

    public void setDebt_reward(String debt_reward) {
        this.debt_reward = debt_reward;
    }

    public String getDebt_reward_code() {
        return debt_reward_code;
    }

    public void setDebt_reward_code(String debt_reward_code) {
        this.debt_reward_code = debt_reward_code;
    }

}
