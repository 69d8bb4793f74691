package org.fenbelia.bkj;

/**
 * beforeFilter、beforeFilter2がBecky!へ返すフィルタ動作。
 */
public class FilterActionValue {

	/**
	 * Immutable: the constructor fixes all three values and there are no setters.
	 */
	private int result;
	private int action;
	private String param;

	/**
	 * @param result BKC.FILTER_XXXX 定数
	 * @param action BKC.ACTION_XXXX 定数
	 * @param param アクションの付随情報
	 */
	public FilterActionValue(int result, int action, String param) {
		this.result = result;
		this.action = action;
		this.param = param;
	}

	/** @return BKC.FILTER_XXXX 定数 */
	public int getResult() {
		return result;
	}

	/** @return BKC.ACTION_XXXX 定数 */
	public int getAction() {
		return action;
	}

	/** @return アクションの付随情報 */
	public String getParam() {
		return param;
	}
}
