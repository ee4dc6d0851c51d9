// Stand-in for Tencent's QQ connect SDK (com.tencent.tauth), which cannot be had here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
