package com.telredex;

import com.quatabex.BundleMidlet;

public final class BejeweledMIDlet extends SplashScreen {
	public BejeweledMIDlet(BundleMidlet app) {
		super(app);
	}

	protected final void onInit() {
		// Slot numbers are the keys onLoadComplete later uses with getScreen; slot 0 must hold a
		// Score and slot 1 a GameRecorder or those casts fail.
		super.game.setScreen((byte)0, new Score());
		super.game.setScreen((byte)1, new GameRecorder());
		super.game.setScreen((byte)2, new GameScreen());
		super.game.setScreen((byte)3, new DifficultyScreen());
	}

	protected final void onLoadComplete() {
		((Score)super.game.getScreen((byte)0)).setHighScore(((GameRecorder)super.game.getScreen((byte)1)).getSettings());
	}
}
