/*
 * Hosts a GL surface for a GameRenderer. The constructor chooses the EGL config and client
 * version, gives the renderer back-references to the context, activity and this view, and installs
 * it. Touches are mapped from Android pointer ids to one of ten slots, and each is queued on the
 * renderer with the slot index as its pointer id. onResume and onPause register or drop the
 * orientation listener, clear the slots and forward to the renderer before the base class. release
 * disposes the renderer and drops the slot array, after which touches only reach the base class.
 */
package com.solmerex.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

import java.util.List;

public class TouchGLSurfaceView extends GLSurfaceView implements SensorEventListener {
	private boolean multiTouch;

	private GameRenderer renderer;

	private SensorManager sensorManager;
	private boolean accelerometerEnabled;
	private boolean useGles2;
	/**
	 * Slot index is the pointer id sent to the renderer; each entry holds an Android pointer id,
	 * or -1 when free.
	 */
	private int[] pointerIds; // タッチポインタ対応

	/**
	 * ライフサイクルへの連動 (アクティビティの参照は非推奨)
	 *
	 * @param context コンテキスト (設定関連)
	 * @param activity アクティビティ
	 * @param useGles2 GLES2を使用するかを設定
	 */
	public TouchGLSurfaceView(Context context, Activity activity, boolean useGles2, boolean useAccelerometer,
			boolean useDepthBuffer, GameRenderer renderer) {
		super(context);

		if (useDepthBuffer) {
			// 8 bits each for RGBA, a 16-bit depth buffer and no stencil.
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}

		if (context != null) {
			this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		this.accelerometerEnabled = useAccelerometer;
		this.useGles2 = useGles2;
		// Must come after useGles2 is assigned, because supportsGles2 returns false when it is
		// unset.
		if (supportsGles2(context)) {
			setEGLContextClientVersion(2);
		}
		this.pointerIds = new int[10];
		this.clearPointers();

		enableMultiTouch();

		this.renderer = renderer;
		if (this.renderer != null) {
			// The back-references are set before setRenderer starts the GL thread.
			this.renderer.context = context;
			this.renderer.activity = activity;
			this.renderer.view = this;

			setRenderer(this.renderer);
		}
	}

	@Override
	public void onResume() {
		// The slots are cleared so that pointers held before a pause do not survive it.
		registerSensors();
		clearPointers();
		if (this.renderer != null)
			this.renderer.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterSensors();
		clearPointers();
		if (this.renderer != null)
			this.renderer.pause();
		super.onPause();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	public void enableMultiTouch() {
		this.multiTouch = true;
	}

	private void registerSensors() {
		if (this.accelerometerEnabled) {
			if (this.sensorManager != null) {
				List<Sensor> l = this.sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				if (l != null && !l.isEmpty()) {
					// 0 : SENSOR_DELAY_FASTEST
					// 1 : SENSOR_DELAY_GAME
					// 2 : SENSOR_DELAY_UI
					// 3 : SENSOR_DELAY_NORMAL
					this.sensorManager.registerListener(this, l.get(0), 0);
				}
			}
		}
	}

	private void unregisterSensors() {
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this);
		}
	}

	// SensorListener ------------------------------------------------------
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	/**
	 * onTouchEventの動作移動
	 *
	 * @param action
	 * @param pointerId
	 * @param x
	 * @param y
	 * @param rawX
	 * @param rawY
	 */
	public void onTouchPoint(int action, int pointerId, float x, float y, float rawX, float rawY) {
		if (this.renderer != null) {
			this.renderer.queueTouch(action, pointerId, x, y, rawX, rawY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// pointerIdsが初期化されていない場合は処理しない
		if (this.pointerIds == null) {
			super.onTouchEvent(event);
			return true;
		}

		int count = event.getPointerCount();
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		// 同じFingerIDを2重に取得しないように
		// 最初の検出は追加条件処理
		if (count == 1) {
			// With a single pointer, the first occupied slot is reused whatever the id, so a lone
			// finger keeps one slot. Only when none is held is a slot claimed for the action's
			// pointer index.
			int pIndex = this.findActivePointer();
			if (pIndex == -1) {
				pIndex = this.allocatePointer(index);
			}
			if (pIndex != -1) {
				this.onTouchPoint(action, pIndex, event.getX(), event.getY(), event.getRawX(), event.getRawY());
				switch (action) {
				case MotionEvent.ACTION_UP:
					// Lifting the last finger frees every slot.
					this.clearPointers();
					break;
				}
			}
		} else {
			// 対応外の場合、とりあえず有効IDなものがあれば処理を検討
			int pIndex = this.allocatePointer(event.getPointerId(index));
			if (pIndex != -1) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					this.onTouchPoint(action, pIndex, event.getX(), event.getY(), event.getRawX(), event.getRawY());
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					if (this.multiTouch) {
						// A secondary finger is reported as a plain ACTION_DOWN with its own
						// coordinates; raw coordinates are sent as 0.
						this.onTouchPoint(MotionEvent.ACTION_DOWN, pIndex, event.getX(index), event.getY(index), 0, 0);
					}
					break;
				case MotionEvent.ACTION_UP:
					this.onTouchPoint(action, pIndex, event.getX(), event.getY(), event.getRawX(), event.getRawY());
					this.releasePointer(event.getPointerId(index));
					break;
				case MotionEvent.ACTION_POINTER_UP:
					if (this.multiTouch) {
						this.onTouchPoint(MotionEvent.ACTION_UP, pIndex, event.getX(index), event.getY(index), 0, 0);
						this.releasePointer(event.getPointerId(index));
					}
					break;
				case MotionEvent.ACTION_MOVE:
					try {
						// Reports every pointer in its own slot, or only the first when multiTouch
						// is off. Any exception ends the loop silently.
						for (int i = 0; i < count; i++) {
							int id = event.getPointerId(i);
							pIndex = this.allocatePointer(id);
							if (this.multiTouch == false) {
								if (i > 0) {
									// 切り替わりしない状態の場合
									// とりあえず1指のみを拾うように
									break;
								}
							}
							this.onTouchPoint(action, pIndex, event.getX(i), event.getY(i), 0, 0);
						}
					} catch (Exception ex) {
						// InvalidPointerId 例外キャッチ
					}
					break;
				}
			}
		}

		// Always passes the event to the base class and consumes it.
		super.onTouchEvent(event);
		return true;
	}

	public void release() {
		if (this.renderer != null) {
			this.renderer.dispose();
			this.renderer = null;
		}
		// A null slot array makes onTouchEvent skip mapping; clearPointers checks for null.
		this.pointerIds = null;
	}

	/**
	 * タッチポインタ対応の初期化
	 */
	public void clearPointers() {
		if (this.pointerIds != null) {
			for (int i = 0; i < this.pointerIds.length; i++) {
				this.pointerIds[i] = -1;
			}
		}
	}

	/**
	 * 最初にタッチされた値と同じIDを使い続けるようにする (複数タッチの場合、
	 * 指のタッチ状態で処理を変えたい場合は、どれが2本指になったり3本指（と判断された）か なるか判別する必要があります）
	 *
	 * @return
	 */
	public int allocatePointer(int id) {
		// Returns the slot already holding id, otherwise claims the first free one, otherwise
		// returns -1. For example, [5,-1,...] with id 7 returns 1.
		for (int i = 0; i < this.pointerIds.length; i++) {
			if (this.pointerIds[i] == id) {
				return i;
			}
		}
		for (int i = 0; i < this.pointerIds.length; i++) {
			if (this.pointerIds[i] == -1) {
				this.pointerIds[i] = id;
				return i;
			}
		}
		return -1;
	}

	public int findActivePointer() {
		for (int i = 0; i < this.pointerIds.length; i++) {
			if (this.pointerIds[i] != -1) {
				return i;
			}
		}
		return -1;
	}

	public void releasePointer(int actIndex) {
		for (int i = 0; i < this.pointerIds.length; i++) {
			// Compares against stored pointer ids and frees every slot holding that id.
			if (this.pointerIds[i] == actIndex) {
				this.pointerIds[i] = -1;
			}
		}
	}

	/**
	 * OpenGL ES2がサポートされているどうかをチェック。
	 *
	 * @return
	 */
	public boolean supportsGles2(Context context) {
		// 端末のGLESバージョンが2.0以上か / API LV 8以上動作可能の判別も含める
		if (this.useGles2 == false)
			return false;

		if (context == null)
			return false;

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = manager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0. The
		// device must also run API level 8 or later.
		return ((info.reqGlEsVersion >= 0x20000) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO));
	}

	public void notifyRenderer() {
		if (this.renderer != null) {
			// Forwards a touch-check request to the renderer; nothing happens after release.
			this.renderer.requestTouchCheck();
		}
	}
}
