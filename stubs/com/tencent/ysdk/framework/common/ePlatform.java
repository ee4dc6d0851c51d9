// Stand-in for Tencent's YSDK (com.tencent.ysdk), which cannot be had here.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX
}
