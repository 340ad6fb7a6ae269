package com.eltedor.morallite;

/**
 * Reads the whole story by itself: the first page once the speech engine is ready, then, each
 * time a page's queue runs out, the next page, until the last one.
 */
public class AutoReadActivity extends ReadToMeActivity {

	@Override
	public void onInit(int status) {
		super.onInit(status);
		if (_ttsActive && !isSpeaking) {
			btnPlay.performClick();
		}
	}

	@Override
	public void onNextSpeechText() {
		super.onNextSpeechText();
		if (!isSpeaking) {
			// Next turns the page and speechFinished reads it. On the last page Next only
			// disables itself, so the reading ends there.
			handler.post(new Runnable() {
				@Override
				public void run() {
					btnNext.performClick();
				}
			});
		}
	}

	@Override
	void speechFinished() {
		super.speechFinished();
		btnPlay.performClick();
	}
}
