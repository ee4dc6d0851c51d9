package com.norlaza.loginsdk;

/**
 * Answer to the exit dialog shown by NorlaZaSdk.exit.
 */
public interface NorlaZaExit {
    void oncancel();

    void onsuccessful();
}
