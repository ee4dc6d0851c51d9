// Stand-in for Tencent's YSDK (com.tencent.ysdk), which cannot be had here.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
