/*
 * Offers null-tolerant money arithmetic on BigDecimal.
 */
package com.app.renrenzhui.utils;

import java.math.BigDecimal;

/**
 * 金额计算工具
 */
public class DecimalUtils {

	/**
	 * a - b，null 按 0 计
	 */
	public static BigDecimal subtractSafe(BigDecimal a, BigDecimal b) {
		// Example: subtractSafe(null, 5) returns -5.
		return (a == null ? BigDecimal.ZERO : a).subtract(b == null ? BigDecimal.ZERO : b);
	}
}
