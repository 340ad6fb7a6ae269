/*
 * Callback interface whose single method signals that the next speech text is due.
 */
package com.eltedor.morallite;

public interface INextSpeechListener {

    void onNextSpeechText();

}
