package com.alrevio.tennisstar.match;

// 진행 상태를 측정하는 객체
public class ProgressTracker {
	private int id;
	private float elapsed;
	private float duration;
	private int remaining;
	private boolean active;

	// type: 종류, duration: 시간, remaining: 최대 사용 가능한 횟수
	public ProgressTracker(int type, float duration, int remaining) {
		reset(type, duration, remaining);
	}

	public void reset(int id, float duration, int remaining) {
		this.id = id;
		this.duration = duration;
		this.remaining = remaining;
		elapsed = 0.f;
		active = false;
	}

	public void copyFrom(ProgressTracker one) {
		id = one.id;
		remaining = one.remaining;
		active = one.active;
		elapsed = one.elapsed;
		duration = one.duration;
	}

	public void invalidate() {
		// Only the id changes, so getProgress returns 0 while elapsed is kept.
		id = -1;
	}

	// Update the progress
	public void tick() {
		// Counts calls, clamped at duration, so progress never exceeds 1 when duration is
		// positive.
		elapsed += 1.f;
		if (elapsed >= duration)
			elapsed = duration;
	}

	// 처리중인 상태를 켠다.
	public void activate() {
		active = true;
	}

	// 처리중인 상태를 끈다.
	public void deactivate() {
		active = false;
	}

	// 처리중인 상태를 얻는다.
	public boolean isActive() {
		return active;
	}

	// 종류를 얻는다.
	public int getId() {
		return id;
	}

	// 진행 정도를 얻는다.
	public float getProgress() {
		// Guards against division by zero.
		if (id == -1 || duration <= 0.f)
			return 0.f;
		return elapsed / duration;
	}

	// 진행을 종료한다.
	public void finish() {
		elapsed = duration;
	}

	// 진행을 다시 시작한다.
	public void restart() {
		elapsed = 0;
	}

	// 사용횟수를 하나 줄인다.
	public void consume() {
		// Never goes below 0.
		if (remaining > 0)
			--remaining;
	}

	// 남은 사용횟수를 얻는다.
	public int getRemaining() {
		return remaining;
	}

}
