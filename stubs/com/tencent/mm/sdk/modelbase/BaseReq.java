// Stand-in for the WeChat SDK's request base class (the WeChat SDK is outside code).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
