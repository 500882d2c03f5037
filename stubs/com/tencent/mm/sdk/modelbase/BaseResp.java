// Stand-in for the WeChat SDK's response: WeChat's result code and text, and the request type.
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here, with the type fixed when it is built; the WeChat SDK's BaseResp is abstract.
 */
public class BaseResp {
	public int errCode;
	public String errStr;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
