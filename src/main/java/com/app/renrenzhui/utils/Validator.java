/*
 * Checks user input formats with regular expressions; every public check goes through matches,
 * which rejects null before String.matches tests the whole string.
 */
package com.app.renrenzhui.utils;

/**
 * 输入格式校验；null 一律不合法
 */
public class Validator {

	/**
	 * 只含中文、数字、字母、下划线、空格和常用中英文标点（不含表情、特殊字符）；空串合法，是否必填由调用处检查
	 */
	public static boolean isValidText(String text) {
		// The trailing * accepts the empty string; the "-" placed last in the class is literal,
		// not a range.
		return matches(text, "[\\u4e00-\\u9fa5a-zA-Z0-9_ ，。！？、；：“”‘’（）《》,.!?;:()#-]*");
	}

	/**
	 * 手机号：11 位，1[3-9] 开头
	 */
	public static boolean isValidPhone(String phone) {
		return matches(phone, "1[3-9]\\d{9}");
	}

	/**
	 * 固定电话：区号 0 加 2-3 位数字，可带 "-"，号码 7-8 位
	 */
	public static boolean isValidLandline(String phone) {
		// Example: "010-1234567" and "07551234567" pass; the hyphen may sit only right after the
		// area code.
		return matches(phone, "0\\d{2,3}-?\\d{7,8}");
	}

	/**
	 * 登录账号：手机号
	 */
	public static boolean isValidAccount(String account) {
		return isValidPhone(account);
	}

	public static boolean isValidEmail(String email) {
		return matches(email, "[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	}

	/**
	 * 真实姓名：2-15 个中文，可含间隔号 "·"
	 */
	public static boolean isValidRealName(String name) {
		return matches(name, "[\\u4e00-\\u9fa5·]{2,15}");
	}

	/**
	 * 身份证号：15 位数字，或 17 位数字加数字/X
	 */
	public static boolean isValidIdCard(String id) {
		// Only uppercase X is accepted in the last position; lowercase x fails.
		return matches(id, "\\d{15}|\\d{17}[\\dX]");
	}

	/**
	 * 登录密码：6-20 位字母或数字
	 */
	public static boolean isValidPassword(String password) {
		return matches(password, "[a-zA-Z0-9]{6,20}");
	}

	/**
	 * 律师执业证号：17 位数字
	 */
	public static boolean isLawyerNumber(String number) {
		return matches(number, "\\d{17}");
	}

	/**
	 * 支付密码：字母或数字（长度由调用处检查）
	 */
	public static boolean isPayPassword(String password) {
		return matches(password, "[a-zA-Z0-9]+");
	}

	/**
	 * 佣金比例：0-100 的整数
	 */
	public static boolean isValidRatio(String ratio) {
		// The regex runs first, so parseInt only sees 1 to 3 digits and cannot throw; "007" is 7
		// and passes, "101" fails.
		return matches(ratio, "\\d{1,3}") && Integer.parseInt(ratio) <= 100;
	}

	/**
	 * 银行卡号：16-19 位数字
	 */
	public static boolean isBankCard(String card) {
		return matches(card, "\\d{16,19}");
	}

	private static boolean matches(String text, String regex) {
		// String.matches must cover the whole string, so the patterns need no ^ or $.
		return text != null && text.matches(regex);
	}
}
