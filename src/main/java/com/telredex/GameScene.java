/*
 * Base class for scenes: it holds bounds, a background colour, a state byte with the time that
 * state began, and pause bookkeeping that subclasses drive through empty hooks. The first scene
 * constructed fetches the shared Game into a static field that all scenes use.
 */
package com.telredex;

abstract class GameScene {
	protected int backgroundColor = 16777215;
	protected int originX;
	protected int originY;
	protected int width;
	protected int height;
	private byte state;
	protected long stateTime;
	protected long pauseTime;
	protected static Game gameResources;
	protected boolean redrawPending;

	GameScene() {
		if(gameResources == null) {
			gameResources = Game.getInstance();
		}
	}

	public final synchronized byte getState() {
		return this.state;
	}

	public synchronized void setState(byte state) {
		this.state = state;
		this.stateTime = System.currentTimeMillis();
		// While paused, the pause mark moves to the new state start, so the next resume adds back
		// only the pause time after this change.
		if(this.pauseTime != 0L) {
			this.pauseTime = this.stateTime;
		}

	}

	public final void setBounds(int x, int y, int width, int height) {
		this.originX = x;
		this.originY = y;
		this.width = width;
		this.height = height;
	}

	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void requestRedraw() {
		this.redrawPending = true;
	}

	public void onEnter() {
	}

	/**
	 * pauseTime 0 means not paused; e.g. paused at 1000 and resumed at 1400 moves stateTime
	 * forward by 400.
	 */
	public void resume(boolean fresh, long now) {
		this.requestRedraw();
		if(fresh) {
			this.stateTime = now;
			this.pauseTime = 0L;
		} else if(this.pauseTime != 0L) {
			// shift the state start by the time spent paused
			long pausedFor = now - this.pauseTime;
			this.stateTime += pausedFor;
			this.pauseTime = 0L;
		}

	}

	public void markPause(long time) {
		// Only the first mark counts until resume clears it.
		if(this.pauseTime == 0L) {
			this.pauseTime = time;
		}

	}

	public void onExit() {
	}

	public void onTick(long now) {
	}

	public void onKey(int keyCode) {
	}
}
