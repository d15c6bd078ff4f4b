/*
 * Bean describing one item through a category string, text fields for titles, names, amounts,
 * ratios, lawyer start and end times and record ids, a list of image strings, a list of UserBean
 * entries, and thirty boolean flags, one per known category. The flags do not follow category on
 * their own: init() compares category with thirty distinct literals through the null-tolerant eq()
 * and overwrites every flag, so afterwards at most one is true. Callers therefore set category
 * first and then call init(), and a flag written through its own setter is lost at the next
 * init(). Every amount, ratio and time is held as a raw string that nothing here parses or checks.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain mutable bean with no synchronization; each getter returns the stored reference, so lists
 * passed in or out are shared with the caller, not copied.
 */
public class JsClickInfo implements Serializable {
    /**
     * An explicit version id stops Java serialization from deriving one from the class shape, so
     * adding or removing fields alone does not make older serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Input to init(): only an exact, case-sensitive match against one of its literals turns a
     * flag on; null or an unrecognised value leaves all thirty flags false.
     */
    private String category;
    private String csId;
    private String title;
    /**
     * Numeric-looking values here and below are kept as text; nothing in this class converts them,
     * so callers must parse them and handle blank or malformed strings.
     */
    private String percentVal;
    private String protocol;
    private String publisherId;
    private String realName;
    private String recordCount;
    private String debtComissionRatio;
    /**
     * Start and end times are stored exactly as given; no format or ordering between them is
     * checked, so an end earlier than the start passes through unchanged.
     */
    private String lawyerStartTime;
    private String lawyerEndTime;
    /**
     * Kept apart from debtComissionRatio and commissionAcountRatio; no setter copies one into
     * another, so each must be filled on its own.
     */
    private String commissionRatio; //佣金比率
    private String debteeName; //债务人姓名
    private String debteeCorperationName; //债务人公司名称
    private String bondRatio; //保证金比率
    private String bondAmount; //保证金额
    private String reason; //驳回理由
    /**
     * Null until setUnBond is called; held by reference, and because it is part of the serialized
     * state, the list and its elements must be serializable when the bean is written.
     */
    private List<UserBean> unBond; //退保证记录
    /**
     * Defaults to 0; nothing here checks it against any list size or range.
     */
    private int index;
    private String recordId; //债务人Id 拜访记录Id 转让状态中的 协商记录ID ，寄送协议记录ID，寄送收据记录ID，签发凭证记录ID
    /**
     * From here on the boolean flags are derived state: each stays false until init() runs, and
     * init() sets this one only for category "publish_debt".
     */
    private boolean isOrderEnsure;
    /** 联系客服 */
    private boolean isDebt_contact;
    /** 发布债务图标 */
    private boolean isImage;
    /** 设置债务显示标题 */
    private boolean isSetTitle;
    /** 查看委托协议 */
    private boolean isVisit_protocol;
    /** 联系債務人發佈人 */
    private boolean isContact_publisher;
    /** 接单 */
    private boolean isEntrust_debt_order;
    /** 提供已认证律师 （悬赏债务）*/
    private boolean isReward_debt_deposit;
    /** 我要提供信息（悬赏债务） */
    private boolean isReward_debt_provide;
    /** 进入律师事务所（悬赏债务）*/
    private boolean isEntrust_debt_enter_lawyers;
    /** 驳回（悬赏债务） */
    private boolean isEntrust_debt_cancle;
    /** 拜访记录（悬赏债务） */
    private boolean isReward_debt_visit_record;
    /** 支付保证金（悬赏债务）*/
    private boolean isReward_debt_pay;
    /** 申请解除委托（悬赏债务） */
    private boolean isReward_debt_end;
    /** 债务人退款（悬赏债务） */
    private boolean isReward_debt_unbond;
    /** 评价信息（匿名评价） */
    private boolean isEvaluation_info;
    /** 举报债务（悬赏债务） */
    private boolean isReport_debt;

    /** 申请汇款（佣金委托）*/
    private boolean isEntrust_debt_application_remittance;
    /** 收款记录（佣金委托）*/
    private boolean isEntrust_debt_records;
    /** 确认佣金（佣金委托）*/
    private boolean isEntrust_debt_comfirm_commission;
    /** 追加保证金（佣金委托）*/
    private boolean isEntrust_debt_add_deposit_commission;

    /** 追加佣金（佣金委托）*/
    private boolean isEntrust_debt_add_commission;

    /** 支付佣金（佣金委托）*/
    private boolean isEntrust_debt_pay_commission;
    /** 进入拜访记录（佣金委托）*/
    private boolean isReward_debt_visit_record_process;

    /** 申请解除委托（佣金委托）*/
    private boolean isReward_debt_cancle;

    /** 转让接单*/
    private boolean isTransfer_debt_order;
    /** 推荐律师*/
    private boolean isTransfer_debt_recommend_lawyer;
    /** 协商结束判断购买利息*/
    private boolean isTransfer_debt_buy_interest;
    /** 利息价格*/
    private boolean isTransfer_debt_visit_buy_interest;
    /** 我已还款（转让记录） */
    private boolean isTransfer_debt_end;
    /**
     * Separate from recordId; init() reads neither, and no method links the two.
     */
    private String debtRecordId;
    /**
     * Declared as ArrayList rather than List, so setImageData accepts only that type; null until
     * set.
     */
    private ArrayList<String> imageData;
    private String faceURI;
    private String nickName;
    /** 佣金金额（佣金和悬赏委托） */
    private String commissionAcount;
    /** 佣金占债务总额比例（佣金和悬赏委托）*/
    private String commissionAcountRatio;
    /** 保证金额度（佣金和悬赏委托） */
    private String bondAcount;

    public String getCategory() {
        return category;
    }

    /**
     * Only stores the value; the flags keep what the last init() computed, so after changing the
     * category call init() again or the flags still describe the old one.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getDebteeName() {
        return debteeName;
    }

    public void setDebteeName(String debteeName) {
        this.debteeName = debteeName;
    }

    public String getDebteeCorperationName() {
        return debteeCorperationName;
    }

    public void setDebteeCorperationName(String debteeCorperationName) {
        this.debteeCorperationName = debteeCorperationName;
    }

    public String getLawyerStartTime() {
        return lawyerStartTime;
    }

    public void setLawyerStartTime(String lawyerStartTime) {
        this.lawyerStartTime = lawyerStartTime;
    }

    public String getLawyerEndTime() {
        return lawyerEndTime;
    }

    public void setLawyerEndTime(String lawyerEndTime) {
        this.lawyerEndTime = lawyerEndTime;
    }

    /**
     * Reports the flag init() derives from "publish_debt"; false before any init() unless set
     * directly.
     */
    public boolean isOrderEnsure() {
        return isOrderEnsure;
    }

    /**
     * A direct write like this lasts only until the next init(), which overwrites every flag from
     * category; the same holds for each setIs flag setter below.
     */
    public void setIsOrderEnsure(boolean isOrderEnsure) {
        this.isOrderEnsure = isOrderEnsure;
    }

    public String getDebtComissionRatio() {
        return debtComissionRatio;
    }

    public void setDebtComissionRatio(String debtComissionRatio) {
        this.debtComissionRatio = debtComissionRatio;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRecordCount() {
        return recordCount;
    }

    /**
     * The count is text, so an empty or non-numeric string is accepted; nothing here turns it into
     * a number.
     */
    public void setRecordCount(String recordCount) {
        this.recordCount = recordCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCsId() {
        return csId;
    }

    public void setCsId(String csId) {
        this.csId = csId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPercentVal() {
        return percentVal;
    }

    public void setPercentVal(String percentVal) {
        this.percentVal = percentVal;
    }

    public String getDebtRecordId() {
        return debtRecordId;
    }

    public void setDebtRecordId(String debtRecordId) {
        this.debtRecordId = debtRecordId;
    }

    public String getFaceURI() {
        return faceURI;
    }

    public void setFaceURI(String faceURI) {
        this.faceURI = faceURI;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommissionAcount() {
        return commissionAcount;
    }

    /**
     * Stores the amount alone; commissionAcountRatio and bondAcount are not recomputed, so the
     * three can disagree unless the caller sets them together.
     */
    public void setCommissionAcount(String commissionAcount) {
        this.commissionAcount = commissionAcount;
    }

    public String getBondAcount() {
        return bondAcount;
    }

    public void setBondAcount(String bondAcount) {
        this.bondAcount = bondAcount;
    }

    public String getCommissionAcountRatio() {
        return commissionAcountRatio;
    }

    public void setCommissionAcountRatio(String commissionAcountRatio) {
        this.commissionAcountRatio = commissionAcountRatio;
    }

    /**
     * Returns the stored list itself, possibly null, so edits by the caller change this bean's
     * images.
     */
    public ArrayList<String> getImageData() {
        return imageData;
    }

    /**
     * Keeps the caller's list by reference; later changes to it show through getImageData.
     */
    public void setImageData(ArrayList<String> imageData) {
        this.imageData = imageData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSetTitle() {
        return isSetTitle;
    }

    public void setIsSetTitle(boolean isSetTitle) {
        this.isSetTitle = isSetTitle;
    }

    public boolean isVisit_protocol() {
        return isVisit_protocol;
    }

    public void setIsVisit_protocol(boolean isVisit_protocol) {
        this.isVisit_protocol = isVisit_protocol;
    }

    public boolean isContact_publisher() {
        return isContact_publisher;
    }

    public void setIsContact_publisher(boolean isContact_publisher) {
        this.isContact_publisher = isContact_publisher;
    }

    public boolean isEntrust_debt_order() {
        return isEntrust_debt_order;
    }

    public void setIsEntrust_debt_order(boolean isEntrust_debt_order) {
        this.isEntrust_debt_order = isEntrust_debt_order;
    }

    public boolean isDebt_contact() {
        return isDebt_contact;
    }

    public void setIsDebt_contact(boolean isDebt_contact) {
        this.isDebt_contact = isDebt_contact;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public boolean isReward_debt_deposit() {
        return isReward_debt_deposit;
    }

    public void setIsReward_debt_deposit(boolean isReward_debt_deposit) {
        this.isReward_debt_deposit = isReward_debt_deposit;
    }

    public boolean isReward_debt_provide() {
        return isReward_debt_provide;
    }

    public void setIsReward_debt_provide(boolean isReward_debt_provide) {
        this.isReward_debt_provide = isReward_debt_provide;
    }

    public boolean isEntrust_debt_enter_lawyers() {
        return isEntrust_debt_enter_lawyers;
    }

    public void setIsEntrust_debt_enter_lawyers(boolean isEntrust_debt_enter_lawyers) {
        this.isEntrust_debt_enter_lawyers = isEntrust_debt_enter_lawyers;
    }

    public boolean isEntrust_debt_cancle() {
        return isEntrust_debt_cancle;
    }

    public void setIsEntrust_debt_cancle(boolean isEntrust_debt_cancle) {
        this.isEntrust_debt_cancle = isEntrust_debt_cancle;
    }

    public boolean isReward_debt_visit_record() {
        return isReward_debt_visit_record;
    }

    public void setIsReward_debt_visit_record(boolean isReward_debt_visit_record) {
        this.isReward_debt_visit_record = isReward_debt_visit_record;
    }

    public boolean isReward_debt_pay() {
        return isReward_debt_pay;
    }

    public void setIsReward_debt_pay(boolean isReward_debt_pay) {
        this.isReward_debt_pay = isReward_debt_pay;
    }

    public boolean isReward_debt_end() {
        return isReward_debt_end;
    }

    public void setIsReward_debt_end(boolean isReward_debt_end) {
        this.isReward_debt_end = isReward_debt_end;
    }

    public boolean isReward_debt_unbond() {
        return isReward_debt_unbond;
    }

    public void setIsReward_debt_unbond(boolean isReward_debt_unbond) {
        this.isReward_debt_unbond = isReward_debt_unbond;
    }

    public boolean isEvaluation_info() {
        return isEvaluation_info;
    }

    public void setIsEvaluation_info(boolean isEvaluation_info) {
        this.isEvaluation_info = isEvaluation_info;
    }

    public boolean isReport_debt() {
        return isReport_debt;
    }

    public void setIsReport_debt(boolean isReport_debt) {
        this.isReport_debt = isReport_debt;
    }

    public boolean isEntrust_debt_application_remittance() {
        return isEntrust_debt_application_remittance;
    }

    public void setIsEntrust_debt_application_remittance(boolean isEntrust_debt_application_remittance) {
        this.isEntrust_debt_application_remittance = isEntrust_debt_application_remittance;
    }

    public boolean isEntrust_debt_records() {
        return isEntrust_debt_records;
    }

    public void setIsEntrust_debt_records(boolean isEntrust_debt_records) {
        this.isEntrust_debt_records = isEntrust_debt_records;
    }

    public boolean isEntrust_debt_comfirm_commission() {
        return isEntrust_debt_comfirm_commission;
    }

    public void setIsEntrust_debt_comfirm_commission(boolean isEntrust_debt_comfirm_commission) {
        this.isEntrust_debt_comfirm_commission = isEntrust_debt_comfirm_commission;
    }

    public boolean isEntrust_debt_add_deposit_commission() {
        return isEntrust_debt_add_deposit_commission;
    }

    public void setIsEntrust_debt_add_deposit_commission(boolean isEntrust_debt_add_deposit_commission) {
        this.isEntrust_debt_add_deposit_commission = isEntrust_debt_add_deposit_commission;
    }

    public boolean isEntrust_debt_add_commission() {
        return isEntrust_debt_add_commission;
    }

    public void setIsEntrust_debt_add_commission(boolean isEntrust_debt_add_commission) {
        this.isEntrust_debt_add_commission = isEntrust_debt_add_commission;
    }

    public boolean isEntrust_debt_pay_commission() {
        return isEntrust_debt_pay_commission;
    }

    public void setIsEntrust_debt_pay_commission(boolean isEntrust_debt_pay_commission) {
        this.isEntrust_debt_pay_commission = isEntrust_debt_pay_commission;
    }

    public boolean isReward_debt_visit_record_process() {
        return isReward_debt_visit_record_process;
    }

    public void setIsReward_debt_visit_record_process(boolean isReward_debt_visit_record_process) {
        this.isReward_debt_visit_record_process = isReward_debt_visit_record_process;
    }

    public boolean isReward_debt_cancle() {
        return isReward_debt_cancle;
    }

    public void setIsReward_debt_cancle(boolean isReward_debt_cancle) {
        this.isReward_debt_cancle = isReward_debt_cancle;
    }

    public boolean isTransfer_debt_order() {
        return isTransfer_debt_order;
    }

    public void setIsTransfer_debt_order(boolean isTransfer_debt_order) {
        this.isTransfer_debt_order = isTransfer_debt_order;
    }

    public boolean isTransfer_debt_recommend_lawyer() {
        return isTransfer_debt_recommend_lawyer;
    }

    public void setIsTransfer_debt_recommend_lawyer(boolean isTransfer_debt_recommend_lawyer) {
        this.isTransfer_debt_recommend_lawyer = isTransfer_debt_recommend_lawyer;
    }

    public boolean isTransfer_debt_end() {
        return isTransfer_debt_end;
    }

    public void setIsTransfer_debt_end(boolean isTransfer_debt_end) {
        this.isTransfer_debt_end = isTransfer_debt_end;
    }

    public boolean isTransfer_debt_buy_interest() {
        return isTransfer_debt_buy_interest;
    }

    public void setIsTransfer_debt_buy_interest(boolean isTransfer_debt_buy_interest) {
        this.isTransfer_debt_buy_interest = isTransfer_debt_buy_interest;
    }

    public boolean isTransfer_debt_visit_buy_interest() {
        return isTransfer_debt_visit_buy_interest;
    }

    public void setIsTransfer_debt_visit_buy_interest(boolean isTransfer_debt_visit_buy_interest) {
        this.isTransfer_debt_visit_buy_interest = isTransfer_debt_visit_buy_interest;
    }

    /**
     * Returns the stored reference, null if setUnBond was never called.
     */
    public List<UserBean> getUnBond() {
        return unBond;
    }

    public void setUnBond(List<UserBean> unBond) {
        this.unBond = unBond;
    }

    public String getBondAmount() {
        return bondAmount;
    }

    /**
     * Independent of bondRatio; neither is derived from the other here.
     */
    public void setBondAmount(String bondAmount) {
        this.bondAmount = bondAmount;
    }

    public String getCommissionRatio() {
        return commissionRatio;
    }

    public void setCommissionRatio(String commissionRatio) {
        this.commissionRatio = commissionRatio;
    }

    public String getBondRatio() {
        return bondRatio;
    }

    public void setBondRatio(String bondRatio) {
        this.bondRatio = bondRatio;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Overwrites the single id slot; the value kept is whatever was set last, whatever the
     * category.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Recomputes all thirty flags in one pass. Each line compares category with its own literal,
     * so statement order does not matter, and because every literal differs at most one flag is
     * true afterwards. Example: category "reward_debt_visit_record_process" sets
     * isReward_debt_visit_record_process true while isReward_debt_visit_record stays false, since
     * eq() needs the whole string, not a prefix. Calling it again with the same category gives the
     * same result.
     */
    public void init() {
        // isOrderEnsure is keyed to "publish_debt", so its name does not follow its literal as the
        // other flags do.
        isOrderEnsure = eq(category, "publish_debt");
        isDebt_contact = eq(category, "contact_custom_service");
        // A category of "publish_debt_visit_image" turns on only isImage; the "publish_debt" test
        // above fails because the strings differ in full.
        isImage = eq(category, "publish_debt_visit_image");
        isSetTitle = eq(category, "set_title");
        isVisit_protocol = eq(category, "visit_protocol");
        isContact_publisher = eq(category, "contact_publisher");
        isEntrust_debt_order = eq(category, "entrust_debt_order");
        isReward_debt_deposit = eq(category, "reward_debt_deposit");
        isReward_debt_provide = eq(category, "reward_debt_provide");
        isEntrust_debt_enter_lawyers = eq(category, "entrust_debt_enter_lawyers");
        // The literal is spelled "cancle"; a category spelled "cancel" matches neither this line
        // nor the reward_debt_cancle line.
        isEntrust_debt_cancle = eq(category, "entrust_debt_cancle");
        isReward_debt_visit_record = eq(category, "reward_debt_visit_record");
        isReward_debt_end = eq(category, "reward_debt_end");
        isReward_debt_unbond = eq(category, "reward_debt_unbond");
        isEvaluation_info = eq(category, "evaluation_info");
        isReport_debt = eq(category, "report_debt");
        // The commission keys are each checked as whole strings, so "entrust_debt_add_commission"
        // does not also turn on isEntrust_debt_add_deposit_commission.
        isEntrust_debt_application_remittance = eq(category, "entrust_debt_application_remittance");
        isEntrust_debt_records = eq(category, "entrust_debt_records");
        isEntrust_debt_comfirm_commission = eq(category, "entrust_debt_comfirm_commission");
        isEntrust_debt_add_deposit_commission = eq(category, "entrust_debt_add_deposit_commission");
        isEntrust_debt_add_commission = eq(category, "entrust_debt_add_commission");
        isEntrust_debt_pay_commission = eq(category, "entrust_debt_pay_commission");
        isReward_debt_visit_record_process = eq(category, "reward_debt_visit_record_process");
        isReward_debt_cancle = eq(category, "reward_debt_cancle");
        isTransfer_debt_order = eq(category, "transfer_debt_order");
        isTransfer_debt_recommend_lawyer = eq(category, "transfer_debt_recommend_lawyer");
        // transfer_debt_buy_interest and transfer_debt_visit_buy_interest are distinct keys; the
        // longer one never sets the shorter one's flag.
        isTransfer_debt_buy_interest = eq(category, "transfer_debt_buy_interest");
        isTransfer_debt_visit_buy_interest = eq(category, "transfer_debt_visit_buy_interest");
        isTransfer_debt_end = eq(category, "transfer_debt_end");
        // reward_debt_pay is tested last though its field is declared earlier; since each line
        // writes a different flag, the position has no effect.
        isReward_debt_pay = eq(category, "reward_debt_pay");
    }

    /**
     * Null-tolerant exact comparison: false when either argument is null instead of throwing,
     * otherwise String.equals, which is case-sensitive, so "Report_debt" does not match
     * "report_debt". With the literals init() passes, only a null category reaches the null
     * branch.
     */
    private boolean eq(String value, String expected) {
        return value == null || expected == null ? false : value.equals(expected);
    }
}
