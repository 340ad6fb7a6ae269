package com.eltedor.morallite;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

/**
 * Speaks one run of a page's text. When its utterance completes it hands on to the listener,
 * which plays the next part of the page; once stopped, it hands on nothing.
 */
public class TextPlayer implements ISpeechPlayer {

    final String text;
    private final INextSpeechListener listener;
    private boolean stopped;

    public TextPlayer(String text, INextSpeechListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void prepare(TextToSpeech textToSpeech) {
    }

    @Override
    public void play(TextToSpeech textToSpeech) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, startUtterance(textToSpeech));
    }

    /**
     * Makes this player the one told of completions, and gives the parameters naming its
     * utterance after its text.
     */
    @SuppressWarnings("deprecation")
    HashMap<String, String> startUtterance(TextToSpeech textToSpeech) {
        textToSpeech.setOnUtteranceCompletedListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        return params;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void onUtteranceCompleted(String id) {
        if (!stopped && text.equals(id)) {
            listener.onNextSpeechText();
        }
    }
}
