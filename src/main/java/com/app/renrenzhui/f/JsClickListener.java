/*
 * Receives script click events, each carried as a JsClickInfo object.
 */
package com.app.renrenzhui.f;

import com.app.renrenzhui.bean.JsClickInfo;

public interface JsClickListener {
	/**js回调监听*/
	public void onJSClick(JsClickInfo info);
}
