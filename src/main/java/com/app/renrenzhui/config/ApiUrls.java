/*
 * Builds every server endpoint string at class load by appending a path to one of two bases:
 * apiBase for API calls and webBase for hosted pages. A third base points at files packaged in the
 * app's assets. Each base comes from a builder that uses the renrenzhui.server system property
 * plus a suffix when it is set. Otherwise the builder returns a fixed environment chosen by a
 * constant switch. Fields are grouped by the part of the app that calls them.
 */
package com.app.renrenzhui.config;

public class ApiUrls {

    // android文件使用 assets 访问，格式如file:///android_asset/sample/sample_1.html
    // 其中：sample 位于assets文件夹下
    public static String assetBase = "file:///android_asset/";

    /**
     * Static fields initialize in textual order, and these two bases come from method calls rather
     * than compile-time constants. They must therefore stay above every field that uses them, or
     * those fields would be built from null and begin with "null".
     */
    public static final String apiBase = buildApiBase();// 现网环境
    public static String webBase = buildWebBase();// 主要用于访问网络资源时使用

    /**
     * Concatenated once at class load, so reassigning webBase later leaves these page URLs
     * unchanged. The trailing ? lets callers append query parameters directly.
     */
    public static final String publishedDebtDetailPage = webBase + "published_debt_detail.html?"; // 已发布债权详情页面

    public static final String confirmRewardDebtPage = webBase + "confirm_reward_debt.html?"; // 确认邀请债权详情页面

    public static final String rewardContractsDetailPage = webBase + "reward_contracts_detail.html?"; // 委托债权详情页面

    /*
     * 系统模块 URL
     */
    public static String userLogin = apiBase + "system_user_login"; // 用户登陆
    /**
     * Each API endpoint is apiBase followed by a method name, such as "system_user_auto_login"
     * right after the base's "api:" suffix. The fields in this group are not final and can be
     * reassigned while the app runs.
     */
    public static String userAutoLogin = apiBase + "system_user_auto_login"; // 用户自动登陆
    public static String userIntegration = apiBase + "system_user_integration"; // 委托人认证
    public static String verifyCode = apiBase + "system_verify_code"; // 发送验证码
    public static String checkIntegration = apiBase + "system_check_integration"; // 委托人认证规则校验
    public static String resetPassword = apiBase + "system_reset_password"; // 重置登录密码（忘记）
    public static String publishCustomDebtReward = apiBase + "custom_debt_reward_publish"; // 委托人手工债权发布
    public static String rewardDebtList = apiBase + "reward_debt_list"; // 邀请中的债权列表
    public static String rewardDebtRecordList = apiBase + "reward_debt_record_list"; // 赏账请求列表
    public static String rewardDebtRecordInfo = apiBase + "reward_debt_record_info"; // 赏账接单信息
    public static String acceptRewardDebtRecord = apiBase + "reward_debt_record_accept"; // 赏账接单
    /**
     * Uses the same path as rewardDebtRecordInfo, so both names reach one endpoint.
     */
    public static String rewardDebtRecordDetail = apiBase + "reward_debt_record_info"; // 工单明细
    public static String feedback = apiBase + "system_feedback"; // 意见反馈
    public static String huanxinUserDetail = apiBase + "user_huanxin_detail"; // 环信用户详情信息
    /**
     * Group of calls about the account: bills, frozen bills, bank cards, payment password and cash
     * withdrawal.
     */
    public static String zhuipayAccount = apiBase + "custom_zhuipay_account"; // 账户详情
    public static String zhuipaySend = apiBase + "custom_zhuipay_send"; // 下发统一入口
    public static String zhuipayBill = apiBase + "custom_zhuipay_bill"; // 账单
    public static String zhuipayBankAdd = apiBase + "custom_zhuipay_bank_add"; // 添加提现卡
    public static String zhuipayBankRemove = apiBase + "custom_zhuipay_bank_remove"; // 删除提现卡
    public static String zhuipayBankAccount = apiBase + "custom_zhuipay_bank_account"; // 我的提现卡列表
    public static String zhuipayFrozenBill = apiBase + "custom_zhuipay_frozen_bill"; // 冻结账单
    public static String zhuipayPasswordReset = apiBase + "custom_zhuipay_password_reset"; // 重置支付密码
    public static String zhuipayPasswordSet = apiBase + "custom_zhuipay_password_set"; // 设置支付密码
    public static String zhuipayCashEntry = apiBase + "custom_zhuipay_cash_entry"; // 提现入口
    public static String zhuipayCash = apiBase + "custom_zhuipay_cash"; // 提现
    public static String zhuipayRrzBankInfo = apiBase + "custom_zhuipay_rrz_bank_info"; // 平台预留账号

    /**
     * Lists, account and favourites calls; like the group above, these fields are not final.
     */
    public static String recommendDebt = apiBase + "recommend_debt";// 推荐列表
    public static String home = apiBase + "home";// 首页
    public static String searchDebt = apiBase + "search_debt";// 查询债权列表
    public static String nearDebtList = apiBase + "near_debt_list";// 附近债权列表
    public static String orderDebtList = apiBase + "order_debt_list";// 预约债权列表
    public static String appointDebtList = apiBase + "appoint_debt_list";// 即预约债权列表
    public static String userDetail = apiBase + "user_detail";// 获取账号信息
    public static String userUpdate = apiBase + "user_update";// 修改账号信息
    public static String systemUpdatePassword = apiBase + "system_update_password";// 修改密码
    public static String favoriteList = apiBase + "system_favorite_list";// 收藏列表
    public static String addFavorite = apiBase + "system_add_favorite";// 添加收藏
    public static String removeFavorite = apiBase + "system_remove_favorite";// 取消收藏
    public static String appointDebtStatus = apiBase + "appoint_debt_status";// 预约债权状态
    public static String redGet = apiBase + "system_red_get";// 领取红包

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // 公共模块URL
    public static final String commonProperty = apiBase + "system_common_property"; // 公共参数
    /**
     * From this group down, the fields are final and cannot be reassigned after class load.
     */
    public static final String ossToken = apiBase + "system_oss_token"; // 获取OSS授权
    public static final String userAttest = apiBase + "system_user_attest"; // 会员认证

    // //////////////////////////////////////////////////////////////////////////////////////
    // 债主端URL
    public static final String cancelDebt = apiBase + "cancel_debt";// 撤销债权
    /**
     * Calls used by the debt-owner side, such as cancelling or finishing a debt and paying or
     * adding bond and commission amounts.
     */
    public static final String finishDebt = apiBase + "finish_debt";// 完结债权
    public static final String debtEvaluation = apiBase + "debt_evaluation";// 债权评价信息
    public static final String reportDebterInfo = apiBase + "report_debter_info";// 已爆帖债主信息
    public static final String confirmEntrustDebtPayment = apiBase + "confirm_entrust_debt_payment";// 确认付款
    public static final String requireBond = apiBase + "require_bond";// 委托需付款金额
    public static final String addDebtBond = apiBase + "add_debt_bond";// 申请委托
    public static final String addDebtCommission = apiBase + "add_debt_comission";// 追加债权赏金
    public static final String confirmEntrustDebtReceivables = apiBase + "confirm_entrust_debt_receivables";// 追账赏金确认收款
    public static final String payDebtBond = apiBase + "pay_debt_bond";// 支付托管赏金（追加托管佣金）
    public static final String reportDebt = apiBase + "report_debt";// 举报不实信息

    // //////////////////////////////////////////////////////////////////////////////////////
    // 讨债者端URL
    public static final String userConsultPlatform = apiBase + "system_user_consult_platform";// 平台详情
    /**
     * Calls used by the collector side, such as ordering debts, payment declarations and accepting
     * invitations.
     */
    public static final String recommendLawyerList = apiBase + "recommend_lawyer_list";// 推荐委托人
    public static final String orderDebt = apiBase + "order_debt";// 预约债权
    public static final String declarePaymentList = apiBase + "declare_payment_list";// 银行回款申报记录
    /**
     * Uses the same path as rewardDebtRecordList above, so both names reach one endpoint.
     */
    public static final String rewardDebtRecordListAlt = apiBase + "reward_debt_record_list";// 中转站债权列表
    public static final String confirmCluePayment = apiBase + "confirm_clue_payment";// 委托付款
    public static final String confirmClueAmount = apiBase + "confirm_clue_amount";// 选择委托金额
    public static final String inviteRewardDebtRecord = apiBase + "invite_reward_debt_record";// 接受邀请工单
    public static final String cancelOrderDebt = apiBase + "cancel_order_debt"; //取消预约
    public static final String addDeclarePayment = apiBase + "add_declare_payment"; //声明回款

    private static String buildApiBase() {
        String ret = null;
        // When the property is set, its value plus "api:" is returned and the switch is skipped; a
        // value V gives V + "api:". The property is read twice, once for the test and once for the
        // result.
        if (System.getProperty("renrenzhui.server") != null) return System.getProperty("renrenzhui.server") + "api:";// 本机替身服务器
        // 1: 开发环境, 2: 现网环境, 3: 测试环境
        switch (2) {
            case 1:
                ret = "http://192.168.1.105:8080/mobile/api:";// 开发环境
                break;
            case 2:
                ret = "http://mobile.service.example/api:";// 现网环境
                break;
            case 3:
                ret = "http://mtest.service.example:8886/api:";// 测试环境
                break;
            default:
                ret = "http://mobile.service.example/api:";// 现网环境
                break;
        }
        return ret;
    }

    private static String buildWebBase() {
        String ret = null;
        // Uses the same property as buildApiBase but adds "app/", so one value V yields both
        // bases: V + "api:" and V + "app/".
        if (System.getProperty("renrenzhui.server") != null) return System.getProperty("renrenzhui.server") + "app/";// 本机替身服务器
        // 1: 开发环境, 2: 现网环境, 3: 测试环境
        switch (2) {
            case 1:
                ret = "http://192.168.1.105:8080/web/app/";// 开发环境
                break;
            case 2:
                ret = "http://www.service.example/app/";// 现网环境
                break;
            case 3:
                ret = "http://wtest.service.example:8886/app/";// 测试环境
                break;
            default:
                ret = "http://mobile.service.example/api:";// 现网环境
                break;
        }
        return ret;
    }
}
