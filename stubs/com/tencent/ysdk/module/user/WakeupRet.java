// Stand-in for Tencent's YSDK (com.tencent.ysdk), which cannot be had here.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
}
