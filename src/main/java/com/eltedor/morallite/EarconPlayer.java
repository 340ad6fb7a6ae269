package com.eltedor.morallite;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Plays the sound of a [name] token in a page: the raw resource of that name, added to the
 * engine as an earcon. It hands on to the listener like a TextPlayer.
 */
public class EarconPlayer extends TextPlayer {

    private final Context context;

    public EarconPlayer(String name, INextSpeechListener listener, Context context) {
        super(name, listener);
        this.context = context;
    }

    @Override
    public void prepare(TextToSpeech textToSpeech) {
        int sound = context.getResources().getIdentifier(text, "raw", context.getPackageName());
        textToSpeech.addEarcon(text, context.getPackageName(), sound);
    }

    @Override
    public void play(TextToSpeech textToSpeech) {
        textToSpeech.playEarcon(text, TextToSpeech.QUEUE_FLUSH, startUtterance(textToSpeech));
    }
}
