package com.norlaza.loginsdk;

/**
 * Callbacks the host game gets from NorlaZaSdk; onInitFinish is only called with true.
 */
public interface NorlaZaDelegate {
    void onInitFinish(boolean success);

    void onLoginFinish(String account, String flag, String oauth);

    void onRegister(String uid);

    void onLogout();
}
