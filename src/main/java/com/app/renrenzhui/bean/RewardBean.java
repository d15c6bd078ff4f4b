/*
 * Collects the details of a debt as a serializable bean: amount, judgment number, debtor name,
 * number and category, the claim, up to three debtor addresses each as code, brief and detail
 * text, the repayment term and its count, commission and bond figures with their ratios, and a
 * list of photo URIs. All values are strings that nothing here parses; the commission and bond
 * amounts sit next to their ratios but are never computed from them, so whoever sets debt_price or
 * a ratio must also set the matching amount. photo_uri starts as an empty list, while every other
 * field starts null.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain mutable bean; getters hand back stored references, and nothing validates or links the
 * fields.
 */
public class RewardBean  implements Serializable{

    /**
     * Fixed version id, so Java serialization does not derive one from the class shape and added
     * or removed fields do not on their own break older serialized data.
     */
    private static final long serialVersionUID = 1L;
    //债务金额
    private String debt_price;
    //法院判决书编号
    private String judgment_number;
    //债务人名称
    private String debter_name;
    //债务人编号
    private String debter_number;
    //债务人类别
    private String debter_category;
    //债务人类别Code
    private String debter_category_code;
    //主张权利
    private String claim;
    //债务人联系地址（1）
    private String debter_address_code_1;
    //债务人联系地址（1）简要地址
    private String debter_address_brief_1;
    //债务人联系地址（1）具体地址
    private String debter_address_detail_1;
    //债务人联系地址（2）
    private String debter_address_code_2;
    //债务人联系地址（2）简要地址
    private String debter_address_brief_2;
    //债务人联系地址（2）具体地址
    private String debter_address_detail_2;
    //债务人联系地址（3）
    private String debter_address_code_3;
    //债务人联系地址（3）简要地址
    private String debter_address_brief_3;
    //债务人联系地址（3）具体地址
    private String debter_address_detail_3;
    //预期还款周期
    private String fulfil_term;
    //预期还款周期数
    private String fulfil_term_number;
    //委托佣金比例
    private String debt_commission_ratio;
    //根据债务金额计算的委托佣金
    private String debt_commission;
    //委托律师保证金比例
    private String debt_bond_ratio;
    //根据债务金额计算的委托律师保证金
    private String debt_bond;
    //图片地址
    private List<String> photo_uri = new ArrayList<String>();

    public String getDebt_price() {
        return debt_price;
    }

    /**
     * Stores the price only; debt_commission and debt_bond are not recalculated, so set them again
     * after the price changes.
     */
    public void setDebt_price(String debt_price) {
        this.debt_price = debt_price;
    }

    public String getJudgment_number() {
        return judgment_number;
    }

    public void setJudgment_number(String judgment_number) {
        this.judgment_number = judgment_number;
    }

    public String getDebter_name() {
        return debter_name;
    }

    public void setDebter_name(String debter_name) {
        this.debter_name = debter_name;
    }

    public String getDebter_number() {
        return debter_number;
    }

    public void setDebter_number(String debter_number) {
        this.debter_number = debter_number;
    }

    public String getDebter_category() {
        return debter_category;
    }

    /**
     * The category text and its code are separate fields; setting one leaves the other unchanged,
     * so callers set both.
     */
    public void setDebter_category(String debter_category) {
        this.debter_category = debter_category;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getDebter_address_code_1() {
        return debter_address_code_1;
    }

    /**
     * Three address slots, each as code, brief and detail, are independent and optional; unused
     * slots stay null.
     */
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
     * Returns the live list, never a copy, so URIs can be added in place without calling the
     * setter.
     */
    public List<String> getPhoto_uri() {
        return photo_uri;
    }

    /**
     * Replaces the list reference; passing null drops the empty default, after which getPhoto_uri
     * returns null and adding to it throws NullPointerException.
     */
    public void setPhoto_uri(List<String> photo_uri) {
        this.photo_uri = photo_uri;
    }

    public String getDebt_commission_ratio() {
        return debt_commission_ratio;
    }

    /**
     * Changing the ratio does not update debt_commission; the computed amount is stored separately
     * and must be set by the caller.
     */
    public void setDebt_commission_ratio(String debt_commission_ratio) {
        this.debt_commission_ratio = debt_commission_ratio;
    }

    public String getFulfil_term() {
        return fulfil_term;
    }

    /**
     * The term and its count are separate strings; neither is derived from the other here.
     */
    public void setFulfil_term(String fulfil_term) {
        this.fulfil_term = fulfil_term;
    }

    public String getDebt_bond() {
        return debt_bond;
    }

    public void setDebt_bond(String debt_bond) {
        this.debt_bond = debt_bond;
    }

    public String getDebter_category_code() {
        return debter_category_code;
    }

    public void setDebter_category_code(String debter_category_code) {
        this.debter_category_code = debter_category_code;
    }

    public String getFulfil_term_number() {
        return fulfil_term_number;
    }

    public void setFulfil_term_number(String fulfil_term_number) {
        this.fulfil_term_number = fulfil_term_number;
    }

    public String getDebt_commission() {
        return debt_commission;
    }

    public void setDebt_commission(String debt_commission) {
        this.debt_commission = debt_commission;
    }

    public String getDebt_bond_ratio() {
        return debt_bond_ratio;
    }

    /**
     * Changing the bond ratio leaves debt_bond as it was; both must be set together to stay
     * consistent.
     */
    public void setDebt_bond_ratio(String debt_bond_ratio) {
        this.debt_bond_ratio = debt_bond_ratio;
    }
}
