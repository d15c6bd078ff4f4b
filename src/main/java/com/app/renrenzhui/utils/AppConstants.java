package com.app.renrenzhui.utils;

/**
 * 公共常量
 */
public class AppConstants {

	/** 验证码类别：注册 */
	public static final String REGISTER_CODE_CATEGORY = "1";
	/** 验证码类别：忘记密码 */
	public static final String FORGET_PWD_CODE_CATEGORY = "2";
	/** 验证码类别：更换手机号/邮箱 */
	public static final String CHANGE_ACCOUNT_CODE_CATEGORY = "3";
	/** 验证码类别：提现 */
	public static final String WITHDRAW_CODE_CATEGORY = "4";
	/** 验证码类别：绑定银行卡 */
	public static final String CODE_CATEGORY_BANK = "5";

	/** 发布悬赏最多可选图片张数 */
	public static int maxPhotoCount = 9;
	/** 发布悬赏图片表格已刷新的张数 */
	public static int imageCount = 0;
	/** 悬赏草稿状态 */
	public static int rewardState = 0;
}
