package com.telredex;

import com.quatabex.BundleMidlet;

public final class BejeweledMIDlet extends SplashScreen {
	public BejeweledMIDlet(BundleMidlet app) {
		super(app);
	}

	protected final void onInit() {
		// Slot numbers are the keys onLoadComplete later uses with get; slot 0 must hold a
		// ScreenHost and slot 1 a GameRecorder or those casts fail.
		super.game.register((byte)0, new ScreenHost());
		super.game.register((byte)1, new GameRecorder());
		super.game.register((byte)2, new GameScreen());
		super.game.register((byte)3, new DifficultyScreen());
	}

	protected final void onLoadComplete() {
		((ScreenHost)super.game.get((byte)0)).applySettings(((GameRecorder)super.game.get((byte)1)).getSettings());
	}
}
