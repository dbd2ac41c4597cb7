/*
 * Callbacks through which a TTS presenter reports loading, engine start, errors, stop, completion
 * and timer minutes, and fetches the next page's text.
 */
package com.soltetec.diskpanda.utils.tts;

public interface OnTTSReadListener {
    void showLoadingView();

    void hideLoadingView();

    void onTTSInitStart(int ttsType);

    void onTTSInitSuccess(int ttsType);

    void onTTSInitError(int ttsType, int errorCode, String errorInfo);

    void onTTSReadError(int ttsType, int errorCode, String errorInfo);

    void onTTsStop();

    void onTTSReadComplete(int ttsType);

    String getNextPageContent();

    void onTTSTimerTick(int minutes);
}
