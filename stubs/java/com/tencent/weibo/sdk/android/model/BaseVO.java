// Stand-in for com.tencent.weibo.sdk.android.model.BaseVO of the Tencent Weibo Android SDK, which no
// registry serves.
package com.tencent.weibo.sdk.android.model;

/**
 * 解析结果的基类（请求的 mTargetClass）。
 */
public abstract class BaseVO {
}
