/*
 * Reflectively loads a named factory subclass, which then builds a BkEventHandler from a property
 * table.
 */
package org.fenbelia.bkj;

import java.util.Hashtable;

/**
 * Becky!と連動するJavaScriptの動作と同期のとれたJavaスクリプトイベント処理を行うクラス。
 */
public abstract class BkEventHandlerFactory {
	public abstract BkEventHandler createEventHandler(Hashtable properties);

	static BkEventHandlerFactory getFactory(String className) throws Exception {
		Class klass = Class.forName(className);
		// Needs a public no-argument constructor.
		return (BkEventHandlerFactory) klass.newInstance();
	}
}
