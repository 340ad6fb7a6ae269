/*
 * Contract for a speech player driven by a TextToSpeech engine, with prepare, play and stop, plus
 * the utterance-completion callback it inherits.
 */
package com.eltedor.morallite;

import android.speech.tts.TextToSpeech;

public interface ISpeechPlayer extends TextToSpeech.OnUtteranceCompletedListener {

    void prepare(TextToSpeech textToSpeech);

    void play(TextToSpeech textToSpeech);

    void stop();
}
