/*
 * Keeps, for each ad-space name, the built promotion view and its Promotion data, and runs a
 * first-in-first-out queue of show requests so that later requests wait while the head's view is
 * showing. setVisibility is the gate: it rejects mismatched, blocked, expired or repeated
 * requests, enqueues the rest and hands the head to setVisible, which builds the layout through
 * makeView, attaches it to the activity and animates it in or out. When a view finishes hiding,
 * hideViewAndNextPatch detaches it and shows whatever request is now at the head, so hiding is
 * what moves the queue forward. The queue and view map are guarded by the singleton's monitor, and
 * view tags carry the showing or hiding state between calls. Visibility keys built from promo id,
 * data type and campaign user id let PromotionUIBuilder suppress promotions after they are shown
 * or dismissed.
 */
package com.pridalio.android.analytics.promotion.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.analytics.GameAnalytics.CampaignListener;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.WebUtil;
import com.pridalio.android.analytics.exception.CampaignException;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.PromotionViewProperty;
import com.pridalio.android.analytics.promotion.model.enums.NEAFlatPromotionViewAnimationType;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class PromotionUICache {
	static final String TAG = "PromotionUICache";
	/**
	 * Integer states stored in a container's view tag: setVisible sets SHOWING when animating in
	 * and hideViewAndNextPatch sets HIDING; the checks compare them with
	 * Integer.valueOf(...).equals, so the String tag set in makeView never matches either state.
	 */
	private static final int VIEW_IS_SHOWING = 0;
	private static final int VIEW_IS_HIDING = 1;
	/**
	 * Durations in milliseconds, 250 for slide and 500 for fade animations.
	 */
	private static final int ANIMATION_DURATION = 250;
	private static final int FADE_ANIMATION_DURATION = 500;
	static Activity mPromotionActivity = null;
	/**
	 * Eagerly created singleton; with the private constructor, every caller shares the same
	 * caches, queue and auto-hide handler.
	 */
	static PromotionUICache instance = new PromotionUICache();

	static public PromotionUICache getInstance() {
		return instance;
	}

	/**
	 * Built container per ad-space name; an entry here lets makeView reuse the layout instead of
	 * decoding its images again.
	 */
	HashMap<String, ViewGroup> mViewCacheMap = new HashMap<String, ViewGroup>();
	/**
	 * Promotion data per ad-space name, filled by setViewProperty; setVisibility and
	 * cleanUpPendingShowOperation treat a name missing here as having no campaign.
	 */
	HashMap<String, Promotion> mViewPropertyCacheMap = new HashMap<String, Promotion>();
	/**
	 * Queue of show requests in arrival order; index 0 is the one shown or about to be shown, and
	 * removing it through setVisibility hides its view and advances the queue.
	 */
	List<PendingShowOperation> mArrVisible = new LinkedList<PendingShowOperation>();
	CampaignListener mOnCampaignListener;

	/**
	 * Replaces the listener that receives load, click and visibility callbacks; every call site
	 * checks for null, so a null argument simply stops callbacks.
	 */
	public void setOnCampaignListener(CampaignListener onCampaignListener) {
		if (mOnCampaignListener != onCampaignListener) {
			mOnCampaignListener = null;
		}
		mOnCampaignListener = onCampaignListener;

		return;
	}

	private PromotionUICache() {
	}

	public void addView(String strAdspaceName, ViewGroup layout) {
		synchronized (this) {
			mViewCacheMap.put(strAdspaceName, layout);
		}
	}

	public ViewGroup getView(String strAdspaceName) {
		synchronized (this) {
			return mViewCacheMap.get(strAdspaceName);
		}
	}

	public void deleteView(String strAdspaceName) {
		synchronized (this) {
			mViewCacheMap.remove(strAdspaceName);
		}
	}

	/**
	 * True only when a non-null layout is cached for the name.
	 */
	public boolean isExistView(String strAdspaceName) {
		synchronized (this) {
			if (mViewCacheMap.get(strAdspaceName) == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Only empties the map and leaves the views in their windows; redrawPromotion calls this so
	 * that makeView rebuilds the views for a new activity.
	 */
	public void clearViewCache() {
		synchronized (this) {
			mViewCacheMap.clear();
		}
	}

	/**
	 * Builds the key PromotionUIBuilder uses to remember a promotion's visibility: promo id, data
	 * type and campaign user id joined by underscores, so promo id 12 with data type "promo" gives
	 * "12_promo_" followed by the user id.
	 */
	final String getPromotionVisibleKey(Promotion viewProperty) {
		String deviceID = InformationUtil.getCampaignUserId();
		return String.format("%d_%s_%s", viewProperty.getPromoId(),
				viewProperty.getDataType(), deviceID);
	}

	/**
	 * Same key with a data type chosen by the caller, which lets setVisible also block the "promo"
	 * key of a reward.
	 */
	private String getPromotionVisibleKey(Promotion viewProperty,
			String strDataType) {
		String deviceID = InformationUtil.getCampaignUserId();
		return String.format("%d_%s_%s", viewProperty.getPromoId(),
				strDataType, deviceID);
	}

	/**
	 * Entry point for showing or hiding an ad space, run under the instance lock. Returns 0 when
	 * the request was accepted (shown, queued or hidden) and a nonzero code when it was refused.
	 * isRedraw true marks a request that comes from the queue itself: it is not enqueued again and
	 * skips the repeat and busy checks.
	 */
	@SuppressLint("SimpleDateFormat")
	public int setVisibility(String strAdspaceName, boolean bVisible,
			int animation, Activity parent, int lifeTime, boolean isRedraw) {
		synchronized (this) {
			// Once any campaign data is loaded, a name with no Promotion is refused before
			// anything is queued.
			if (getViewPropertyCount() > 0
					&& getViewProperty(strAdspaceName) == null) {
				Tracer.debug(TAG,
						"[Warning] campaign data miss match.. "
								+ strAdspaceName);
				return 28677;
			}

			Promotion viewProperty = mViewPropertyCacheMap.get(strAdspaceName);
			// A promotion whose visibility key is marked invisible is refused; the nested branches
			// only choose the log message.
			if (bVisible
					&& viewProperty != null
					&& PromotionUIBuilder.getInstance().isPromotionVisible(
							getPromotionVisibleKey(viewProperty)) == false) {
				if (viewProperty.isPromotion()) {
					if (viewProperty.getIsRepeatImpression()
							.equalsIgnoreCase("n")) {
						Tracer.debug(TAG,
								strAdspaceName + " promoid "
										+ viewProperty.getPromoId()
										+ " is non repeatable promotion..");
					} else {
						Tracer.debug(TAG,
								strAdspaceName
										+ " promoid "
										+ viewProperty.getPromoId()
										+ " is repeatable but set to invisible by user..");
					}
				} else {
					Tracer.debug(TAG, strAdspaceName + " reward "
							+ viewProperty.getPromoId() + " already showed..");
				}
				List<String> blockedList = PromotionUIBuilder.getInstance()
						.getBlockedPromotionList(strAdspaceName);
				for (String key : blockedList) {
					Tracer.debug(TAG, "blocked promtion =>" + key);
				}
				return 28676;
			}

			//리워드 만료 처리
			if (bVisible && viewProperty != null &&
					viewProperty.getExpire() != null && viewProperty.getUserType() == 10) {
				// 만료 처리
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Expiry is checked only when showing a Promotion whose user type equals 10 and
				// that has an expire string, read as "yyyy-MM-dd HH:mm:ss" in UTC; a string that
				// fails to parse leaves expireDate null and the show goes ahead.
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				final Date currentDate = Calendar.getInstance().getTime();
				Date expireDate = null;
				try {
					expireDate = sdf.parse(viewProperty.getExpire());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (expireDate != null) {
					// A negative compareTo means the expire moment lies before now, so the request
					// is refused without touching the queue.
					final int cmp = expireDate.compareTo(currentDate);
					if (cmp < 0) {
						return 28672;
					}
				}
			}

			ViewGroup pendingView = null;
			if (bVisible) {
				// pendingView is the current head's layout, read before the new request is
				// enqueued so that it reflects what was already queued.
				PendingShowOperation pendingShowOperation = getTopPendingShowOperation();
				if (pendingShowOperation != null) {
					pendingView = mViewCacheMap
							.get(pendingShowOperation.getAdspaceName());
				}

				// Only the tail is checked: asking for the same name twice in a row is refused,
				// but a name deeper in the queue can be added again.
				if (isRedraw == false) {
					if (mArrVisible.size() > 0) {
						int nSize = mArrVisible.size() - 1;
						PendingShowOperation prePendingShowOperation = mArrVisible
								.get(nSize);
						if (prePendingShowOperation != null
								&& prePendingShowOperation.getAdspaceName()
										.equals(strAdspaceName)) {
							return 28673;
						}
					}
					PendingShowOperation newOperation = new PendingShowOperation(
							parent, animation, strAdspaceName, lifeTime);
					addPendingShowOperation(newOperation);
				}

				// When the head's view is showing and other requests are queued, the new one only
				// waits for hideViewAndNextPatch. Example: A is showing and B is requested, so the
				// queue becomes [A, B], its size is 2 and the busy code is returned.
				if (pendingView != null
						&& Integer.valueOf(VIEW_IS_SHOWING).equals(pendingView.getTag())) {
					if (isRedraw == false) {
						if (mArrVisible.size() >= 2) {
							return 28674;
						}
					}
				}
				setVisible(strAdspaceName, true, animation, parent, lifeTime,
						isRedraw);
			} else {
				// Hiding removes the request wherever it sits. Only index 0 is on screen and needs
				// animating out; a request further back is just dropped, and a name not in the
				// queue returns a code.
				int position = removePendingShowOperation(strAdspaceName);
				if (position == -1) {
					return 28673;
				} else if (position == 0) {
					setVisible(strAdspaceName, false, animation, parent,
							lifeTime, isRedraw);
				}
			}

			return 0;
		}
	}

	/**
	 * Shows or hides one ad space without the queue checks, and returns 0 even when no view could
	 * be built or attached. Showing builds and attaches the layout through makeView; hiding
	 * animates the cached layout out and lets hideViewAndNextPatch advance the queue.
	 */
	private int setVisible(final String strAdspaceName, boolean bVisible,
			final int animation, Activity parent, int lifeTime, boolean isRedraw) {
		final ViewGroup layout;
		Promotion viewProperty = getViewProperty(strAdspaceName);
		if (bVisible) {
			// With no Promotion, a stable network removes the request from the queue; an unstable
			// one leaves it queued so that executePendingOperation or notifyPendingOperationFail
			// can settle it later.
			if (viewProperty == null) {
				boolean bNetworkStable = PromotionManager.getInstance()
						.isNetworkStable();
				if (bNetworkStable) {
					Tracer.debug(TAG,
							">>>>> promotion is empty, but network is stable ... delete top pending...");
					removePendingShowOperation(strAdspaceName);
					return 28677;
				} else {
					Tracer.debug(TAG,
							">>>>> promotion is empty caused by network unstable ..");
					return 28674;
				}
			}
			layout = makeView(parent, viewProperty, strAdspaceName, animation);
		} else {
			layout = getView(strAdspaceName);
		}

		// A null layout (a missing or undecodable image, or nothing cached when hiding) stops here
		// and leaves the queued request in place.
		if (layout == null) {
			return 0;
		}

		// Cancels any earlier auto-hide timer so it cannot hide the view being changed now; a new
		// timer is posted below when lifeTime is positive.
		mAutoHideHandler.removeCallbacksAndMessages(null);

		// A layout with no parent is not on screen, so there is nothing to animate or remove.
		final ViewManager vm = (ViewManager) layout.getParent();
		if(vm==null){
			return 0;
		}
		
		layout.clearAnimation();

		// The int code maps to a NEAFlatPromotionViewAnimationType; a value that reaches the
		// default case animates nothing and leaves the tag unchanged.
		NEAFlatPromotionViewAnimationType eAnimation = NEAFlatPromotionViewAnimationType
				.valueOf(animation);

		switch (eAnimation) {
		case ANIMATION_SLIDE: {
			// slide
			if (bVisible) {
				layout.setTag(VIEW_IS_SHOWING);
				// TranslateAnimation takes absolute pixel offsets: the view starts 1001 px lower
				// and slides up into place in 250 ms, and hiding slides it 800 px down.
				Animation ani = new TranslateAnimation(1f, 1f, 1001f, 1f);
				ani.setDuration(ANIMATION_DURATION);
				layout.startAnimation(ani);
			} else {
				Animation ani = new TranslateAnimation(1f, 1f, 1f, 800f);
				ani.setDuration(ANIMATION_DURATION);
				Animation.AnimationListener listener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation startedAnimation) {
					}

					@Override
					public void onAnimationRepeat(Animation repeatedAnimation) {
					}

					@Override
					public void onAnimationEnd(Animation finishedAnimation) {
						// The view is removed and the queue advanced only after the slide-out has
						// finished.
						hideViewAndNextPatch(vm, layout);
					}
				};
				ani.setAnimationListener(listener);
				layout.startAnimation(ani);
			}
		}
			break;

		case ANIMATION_FADE: {
			// fade
			if (bVisible) {
				layout.setTag(VIEW_IS_SHOWING);
				// Fades in from transparent over 500 ms and slows near the end; hiding fades out,
				// speeding up, and removes the view when done.
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(FADE_ANIMATION_DURATION);
				layout.startAnimation(anim);
			} else {
				Animation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setInterpolator(new AccelerateInterpolator());
				anim.setDuration(FADE_ANIMATION_DURATION);
				Animation.AnimationListener listener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation startedAnimation) {
					}

					@Override
					public void onAnimationRepeat(Animation repeatedAnimation) {
					}

					@Override
					public void onAnimationEnd(Animation finishedAnimation) {
						hideViewAndNextPatch(vm, layout);
					}
				};
				anim.setAnimationListener(listener);
				layout.startAnimation(anim);
			}
		}
			break;

		case ANIMATION_NONE: {
			if (bVisible) {
				layout.setTag(VIEW_IS_SHOWING);
			} else {
				// With no animation the view is removed at once. This re-enters setVisibility on
				// the same thread, which works because Java monitors are reentrant.
				hideViewAndNextPatch(vm, layout);
			}
		}
			break;

		default:
			break;
		}

		if (bVisible) {
			// A promotion reports its impression and, when it is not repeatable ("n"), is blocked
			// forever. Anything else (a reward) is blocked under its own data type and also under
			// "promo", so it shows only once.
			if (viewProperty.isPromotion()) {
				PromotionManager.getInstance().notifyCampaignShowToServer(
						viewProperty);

				String strCampaignId = "" + viewProperty.getCampaignId();
				Analytics.traceCampaignExposure(strCampaignId);

				if (viewProperty.getIsRepeatImpression().equalsIgnoreCase("n")) {
					PromotionUIBuilder.getInstance()
							.setPromotionVisibility(
									getPromotionVisibleKey(viewProperty),
									PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
				}
			} else {
				PromotionUIBuilder.getInstance().setPromotionVisibility(
						getPromotionVisibleKey(viewProperty),
						PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
				PromotionUIBuilder.getInstance().setPromotionVisibility(
						getPromotionVisibleKey(viewProperty, "promo"),
						PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
			}
		}

		// Called for both show and hide, after the animations have started but before they finish.
		if (mOnCampaignListener != null) {
			mOnCampaignListener.onCampaignVisibilityChanged(strAdspaceName,
					bVisible);
		}

		if (bVisible) {
			// A positive lifeTime, in milliseconds as postDelayed uses it, schedules an automatic
			// hide on the main thread. For example, 5000 hides the campaign five seconds after it
			// shows, unless a later setVisible cancels the timer first.
			if (lifeTime > 0) {
				mAutoHideHandler.removeCallbacksAndMessages(null);
				mAutoHideHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// hides the campaign once its life time has passed
						setVisibility(strAdspaceName, false, animation, null, 0, false);
					}
				}, lifeTime);
			}
		}
		return 0;
	}

	/**
	 * Marks the layout as hiding, detaches it, then shows the request now at the head of the
	 * queue. setVisibility has already removed the hidden request, so the head is the next one;
	 * isRedraw true keeps it from being enqueued twice.
	 */
	final void hideViewAndNextPatch(final ViewManager vm, final ViewGroup layout) {
		layout.setTag(VIEW_IS_HIDING);
		vm.removeView(layout);

		if (mArrVisible.size() > 0) {
			PendingShowOperation pendingShowOperation = getTopPendingShowOperation();
			setVisibility(pendingShowOperation.getAdspaceName(), true,
					pendingShowOperation.getAnimation(),
					pendingShowOperation.getParent(),
					pendingShowOperation.getLifeTime(), true);
		}
	}

	/**
	 * True while the name has any queued request, whether or not its view is on screen.
	 */
	public boolean getVisibility(String strAdspaceName) {
		synchronized (this) {
			if (getPendingShowOperation(strAdspaceName) != null) {
				return true;
			}
		}

		return false;
	}

	public int getViewPropertyCount() {
		return mViewPropertyCacheMap.size();
	}

	public void setViewProperty(final String strAdspaceName,
			final Promotion viewProperty) {
		mViewPropertyCacheMap.put(strAdspaceName, viewProperty);
	}

	public Promotion getViewProperty(String strAdspaceName) {
		return mViewPropertyCacheMap.get(strAdspaceName);
	}
	
	/**
	 * Returns the live map, so changes the caller makes affect later lookups here.
	 */
	public HashMap<String, Promotion> getViewProperties() {
		return mViewPropertyCacheMap;
	}

	/**
	 * Retries the head request when it is for this name and ignores other names. With no cached
	 * layout it is shown with isRedraw true so it is not queued again; with a layout tagged hiding
	 * it goes through setVisibility's normal checks.
	 */
	public void executePendingOperation(String strAdspaceName) {
		synchronized (this) {
			if (getVisibility(strAdspaceName)) {
				PendingShowOperation operation = getTopPendingShowOperation();
				if (operation != null
						&& operation.getAdspaceName().equals(
								strAdspaceName) == true) {
					ViewGroup layout = mViewCacheMap.get(strAdspaceName);
					if (layout == null) {
						Tracer.debug(TAG,
								"execute top pendingShowOperation "
										+ operation.getAdspaceName());
						PendingShowOperation pendingShowOperation = getPendingShowOperation(strAdspaceName);
						setVisibility(strAdspaceName, true,
								pendingShowOperation.getAnimation(),
								pendingShowOperation.getParent(),
								pendingShowOperation.getLifeTime(), true);
					} else {
						if (Integer.valueOf(VIEW_IS_HIDING).equals(layout.getTag())) {
							PendingShowOperation pendingShowOperation = getPendingShowOperation(strAdspaceName);
							setVisibility(strAdspaceName, true,
									pendingShowOperation.getAnimation(),
									pendingShowOperation.getParent(),
									pendingShowOperation.getLifeTime(), false);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the head request only when it belongs to this name and reports the failure to the
	 * listener as a CampaignException; requests further back stay queued.
	 */
	public void notifyPendingOperationFail(String strAdspaceName, int errorCode,
			String errorMessage) {
		synchronized (this) {
			PendingShowOperation operation = getTopPendingShowOperation();
			if (operation != null
					&& operation.getAdspaceName().equals(strAdspaceName) == true) {
				removePendingShowOperation(strAdspaceName);

				if (mOnCampaignListener != null) {
					mOnCampaignListener.onCampaignLoadFail(strAdspaceName,
							new CampaignException(errorCode, errorMessage));
				}
			}
		}
	}

	/**
	 * Prefers the URL for the given orientation and falls back to the other one when it is empty;
	 * returns null when both are empty or the orientation is neither 0 nor 1.
	 */
	private String getBackgroundImageUrl(Promotion viewProperty, int orientation) {
		String portImgUrl = viewProperty.getPortraitImgUrl();
		String landImgUrl = viewProperty.getLandscapeImgUrl();
		if ((portImgUrl == null || portImgUrl.length() == 0)
				&& (landImgUrl == null || landImgUrl.length() == 0)) {
			Log.e(TAG, "[ERROR] Promotion 's both background image url is null ...");
			return null;
		}

		String retImgUrl = null;

		// orientation 0 is portrait, 1 is landscape
		switch (orientation) {
		case 0: {
			if (viewProperty.getPortraitImgUrl() == null
					|| viewProperty.getPortraitImgUrl().length() <= 0) {
				retImgUrl = viewProperty.getLandscapeImgUrl();
			} else {
				retImgUrl = viewProperty.getPortraitImgUrl();
			}
		}
			break;

		case 1: {
			if (viewProperty.getLandscapeImgUrl() == null
					|| viewProperty.getLandscapeImgUrl().length() <= 0) {
				retImgUrl = viewProperty.getPortraitImgUrl();
			} else {
				retImgUrl = viewProperty.getLandscapeImgUrl();
			}
		}
			break;
		}

		return retImgUrl;
	}

	/**
	 * Returns the ad space's container attached to parent's content, reusing the cached one when
	 * present, or null when a required image is missing or cannot be decoded. A new build sizes
	 * the background from the screen, adds the close button and repeat checkbox for popups, caches
	 * the container and reports a load success.
	 */
	private ViewGroup makeView(final Activity parent,
			final Promotion viewProperty, final String strAdspaceName,
			final int animation) {
		// Throws instead of returning null, so a request whose weakly held activity was collected
		// fails here.
		if (parent == null) {
			throw new Error("cannot find activity!");
		}

		boolean isPopup;

		if (viewProperty.getImpressionType().equalsIgnoreCase("popup")) {
			isPopup = true;
		} else {
			isPopup = false;
		}

		RelativeLayout rlParent = null;
		ImageView ivParent = new ImageView(parent);
		PromotionViewProperty viewPropertyContainer = viewProperty
				.getPromotionViewProperty();

		RelativeLayout.LayoutParams layoutParams;
		// A cached container is reused as it is, keeping the size and images computed when it was
		// first built.
		if (isExistView(strAdspaceName)) {
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rlParent = (RelativeLayout) getView(strAdspaceName);
		} else {
			PromotionUIBuilder promotionBuilder = PromotionUIBuilder
					.getInstance();

			Bitmap bmpClose = null;
			if (isPopup) {
				byte[] closeImage = promotionBuilder.getResource(viewProperty
						.getCloseImgUrl());
				if (closeImage == null) {
					Tracer.debug(TAG, "close image is null...");
					return null;
				}
				bmpClose = BitmapFactory.decodeByteArray(closeImage, 0,
						closeImage.length);
				if (bmpClose == null) {
					Tracer.debug(TAG, strAdspaceName + " invalid closeImage"
							+ closeImage.length);
					return null;
				}
			}

			int deviceOrientation = Settings.getInstance()
					.getDeviceOrientation(parent);
			String bgImageUrl = getBackgroundImageUrl(viewProperty,
					deviceOrientation);
			byte[] backgroundImage = promotionBuilder.getResource(bgImageUrl);
			if (backgroundImage == null) {
				Tracer.debug(TAG, strAdspaceName
						+ " background image is null...");
				return null;
			}
			Bitmap bmpBackground = BitmapFactory.decodeByteArray(
					backgroundImage, 0, backgroundImage.length);
			if (bmpBackground == null) {
				Tracer.debug(TAG, strAdspaceName + " invalid backgroundImage"
						+ backgroundImage.length);
				return null;
			}

			Point screenSize;
			if (Build.VERSION.SDK_INT >= 13) {
				screenSize = getSizeOfScreenHigherThanHoneyComb(parent);
			} else {
				screenSize = getSizeOfScreenLowerThanHoneyComb(parent);
			}

			int screenWidth = screenSize.x;
			int screenHeight = screenSize.y;

			// Width is the configured share of the screen width and height follows the bitmap's
			// aspect ratio, limited to the screen height. Example: a 1080x1920 screen, share 0.8
			// and a 600x800 bitmap give width 864 and height 1152. On a 1920x1080 screen with
			// share 0.9 the height would be 2304, so it becomes 1080 and the width 810. Any other
			// orientation leaves the share at 0.
			float bitRatio = (float) bmpBackground.getHeight()
					/ bmpBackground.getWidth();
			int imgHeight = 0;
			int imgWidth = 0;
			float widthRate = 0.0f;

			if (deviceOrientation == 0) {
				widthRate = viewPropertyContainer.getPortImgHorizontalRatio();
			} else if (deviceOrientation == 1) {
				widthRate = viewPropertyContainer.getLandImgHorizontalRatio();
			}

			imgWidth = (int) (widthRate * screenWidth);
			imgHeight = (int) (imgWidth * bitRatio);

			//화면 높이의 100%를 넘어갈 때 높이 조절
			if (imgHeight > screenHeight) {
				imgHeight = screenHeight;
				imgWidth = (int) (screenHeight / bitRatio);
			}

			// The margin is a fraction of the screen height: 0.05 on a 1920-pixel screen gives 96
			// pixels.
			float marginValue = screenHeight * viewPropertyContainer.getMargin();
			rlParent = new RelativeLayout(parent);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivLayoutParams.width = imgWidth;
			ivLayoutParams.height = imgHeight;

			// Popups are centred; banners are centred horizontally and pinned to the bottom or the
			// top edge depending on the margin type.
			if (isPopup) {
				ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
			} else {
				if (viewPropertyContainer.getMarginType().equalsIgnoreCase(
						"bottom")) {
					ivLayoutParams.addRule(
							RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
					ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					ivLayoutParams.bottomMargin = (int) marginValue;
				} else {
					ivLayoutParams.addRule(
							RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
					ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					ivLayoutParams.bottomMargin = (int) marginValue;
				}
			}

			ivParent.setLayoutParams(ivLayoutParams);
			ivParent.setImageBitmap(bmpBackground);
			ivParent.setScaleType(ImageView.ScaleType.FIT_XY);
			// Id 1 is the anchor for the RelativeLayout rules of the close button and checkbox;
			// the checkbox takes id 3, and its label is placed to the right of 3.
			ivParent.setId(1);
			rlParent.addView(ivParent);

			if (isPopup) {
				int shortSideLength = (screenWidth < screenHeight) ? screenWidth
						: screenHeight;

				rlParent.addView(makeCloseButton(parent, shortSideLength,
						bmpClose, strAdspaceName, animation, viewProperty));

				// make checkbox
				if (viewProperty.isPromotion()) {
					if (viewProperty.getIsRepeatImpression().equalsIgnoreCase(
							"y")) {
						// parseInt throws NumberFormatException for non-numeric repeat option
						// text; the value 1 makes the checkbox hide for 24 hours, and any other
						// value hides permanently.
						int nRepeatOption = Integer.parseInt(viewProperty
								.getRepeatOptionText());
						String strRepeatOptionSentence = viewProperty
								.getRepeatOptionSentence();
						String strRepeatOptionSentenceColor = viewProperty
								.getRepeatOptionColor();

						rlParent.addView(makeRadioButton(parent,
								shortSideLength, strAdspaceName,
								nRepeatOption, viewProperty));
						rlParent.addView(makeForegroundRatioText(parent,
								shortSideLength, strRepeatOptionSentence,
								strRepeatOptionSentenceColor));
					}

					// The background is clickable only for promotions with a non-empty landing
					// URL.
					if (StringUtil.isEmpty(viewProperty.getLandingUrl()) == false) {
						ivParent.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clickPromotion(viewProperty, v);
							}
						});
					} else {
						ivParent.setOnClickListener(null);
					}
				} else {
					ivParent.setOnClickListener(null);
				}
			} else {
				if (viewProperty.isPromotion()
						&& StringUtil.isEmpty(viewProperty.getLandingUrl()) == false) {
					ivParent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickPromotion(viewProperty, v);
						}
					});
				} else {
					ivParent.setOnClickListener(null);
				}
			}

			// setVisible replaces this String tag with an Integer state for each animation type it
			// handles, and the Integer checks elsewhere read that state.
			rlParent.setTag("container");
			// Only freshly built containers are cached and reported as loaded; the reuse path
			// skips this.
			addView(strAdspaceName, rlParent);
			if (mOnCampaignListener != null) {
				mOnCampaignListener.onCampaignLoadSuccess(strAdspaceName);
			}
		}

		// A View can have only one parent, so it is detached from any previous one first;
		// otherwise addContentView would throw IllegalStateException.
		if (rlParent.getParent() != null) {
			((ViewGroup) rlParent.getParent()).removeView(rlParent);
		}

		rlParent.invalidate();
		parent.addContentView(rlParent, layoutParams);

		return rlParent;
	}

	/**
	 * Records the click, then hands deep links to the listener and opens any other landing URL
	 * through WebUtil; the cast holds because makeView builds every view from an Activity.
	 */
	final void clickPromotion(Promotion viewProperty, View v) {
		if (viewProperty != null) {
			String strCampaignId = "" + viewProperty.getCampaignId();
			Analytics.traceCampaignClick(strCampaignId);
			String landingUrl = viewProperty.getLandingUrl();
			if (viewProperty.getLandingType() == Promotion.LandingType.DeepLink) {
				if (mOnCampaignListener != null && landingUrl != null) {
					mOnCampaignListener.onCampaignClick(landingUrl);
				}
			} else {

				if (landingUrl != null) {
					WebUtil.openUrl((Activity) v.getContext(), landingUrl);
				}
			}
		}
	}

	/**
	 * Scales the icon to 9% of the screen's short side inside a button twice that size, aligned to
	 * the background's top-right corner and pushed outward by a quarter of its width. Example: a
	 * short side of 1080 gives icon 97, button 194 and offset 48. A click hides the ad space
	 * through setVisibility with no parent.
	 */
	private ImageButton makeCloseButton(Activity parent,
			int shortSideLength, Bitmap bmpClose, final String strAdspaceName,
			final int animation, Promotion viewProperty) {
		ImageButton ibClose = new ImageButton(parent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int defaultSize = (int) (shortSideLength * 0.09f);
		params.height = params.width = (int) (defaultSize * 2.0f);
		int marginBiasWidth = params.width / 4;

		params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		params.addRule(RelativeLayout.ALIGN_TOP, 1);

		params.setMargins(0, -marginBiasWidth, -marginBiasWidth, 0);
		// Color.parseColor reads #AARRGGBB, and the alpha of 00 makes the button background fully
		// transparent.
		ibClose.setBackgroundColor(Color.parseColor("#00FF00FF"));
		ibClose.setImageBitmap(Bitmap.createScaledBitmap(bmpClose, defaultSize,
				defaultSize, true));
		ibClose.setLayoutParams(params);
		ibClose.setId(2);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(strAdspaceName, false, animation, null, 0, false);
			}
		});

		return ibClose;
	}

	/**
	 * Maps "white" and "black", in any case, to those colors and anything else to red, then builds
	 * the label with id 4 at 13 sp.
	 */
	private TextView makeForegroundRatioText(Activity parent,
			int shortSideLength, String sentence, String color) {
		int colorId = Color.RED;

		if (color.equalsIgnoreCase("white")) {
			colorId = Color.WHITE;
		} else if (color.equalsIgnoreCase("black")) {
			colorId = Color.BLACK;
		}

		return makeRadioTextView(parent, shortSideLength, 4, 13, sentence,
				colorId);
	}

	/**
	 * Places the label right of the checkbox (id 3) and aligns their bottoms, with padding taken
	 * from the checkbox geometry: a short side of 1080 gives width 54 and extra 27, so 13 px on
	 * top, right and bottom.
	 */
	private TextView makeRadioTextView(Activity parent, int shortSideLength,
			int id, int textSize, String text, int color) {
		TextView tvText = new TextView(parent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int width = (int) (0.05f * shortSideLength);
		int padding = (int) (width * 1.5f) - width;

		params.addRule(RelativeLayout.RIGHT_OF, 3);
		params.addRule(RelativeLayout.ALIGN_BASELINE, 3);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 3);
		tvText.setPadding(0, padding / 2, padding / 2, padding / 2);
		tvText.setLayoutParams(params);
		tvText.setId(id);
		tvText.setText(text);
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tvText.setTextColor(color);
		tvText.setTypeface(null, Typeface.BOLD);

		return tvText;
	}

	/**
	 * Checkbox pinned to the background's bottom-left, 1.5 times 5% of the short side in size: a
	 * short side of 1080 gives 54 inner, 81 outer and 13 padding on each side. The checked image
	 * shows that the promotion's visibility key is currently hidden.
	 */
	private ImageView makeRadioButton(Activity parent, int shortSideLength,
			String strAdspaceName, final int nRepeatOption, final Promotion viewProperty) {
		final ImageView ivRadio = new ImageView(parent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int width = (int) (0.05f * shortSideLength);
		int widthHalf = width / 2;
		int totalWidth = (int) (width * 1.5f);
		int padding = totalWidth - width;
		padding = padding / 2;

		params.width = totalWidth;
		params.height = totalWidth;
		params.addRule(RelativeLayout.ALIGN_LEFT, 1);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		ivRadio.setPadding(padding, padding, padding, padding);
		ivRadio.setBackgroundColor(Color.parseColor("#00FF00FF"));
		if (PromotionUIBuilder.getInstance().isPromotionVisible(getPromotionVisibleKey(viewProperty))) {
			ivRadio.setImageBitmap(PromotionUIBuilder.getInstance()
					.getUncheckedImageBitmap());
		} else {
			ivRadio.setImageBitmap(PromotionUIBuilder.getInstance()
					.getCheckedImageBitmap());
		}
		ivRadio.setLayoutParams(params);
		ivRadio.setId(3);
		ivRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggles whether the promotion is hidden for the repeat option period
				PromotionUIBuilder builder = PromotionUIBuilder.getInstance();
				String key = getPromotionVisibleKey(viewProperty);
				// Checking hides the key for 24 hours when nRepeatOption is 1 and forever
				// otherwise; unchecking makes it visible again.
				if (builder.isPromotionVisible(key)) {
					builder.setPromotionVisibility(key, nRepeatOption == 1 ? PromotionUIBuilder.PROMOTION_INVISIBLE_24HR : PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
					ivRadio.setImageBitmap(builder.getCheckedImageBitmap());
				} else {
					builder.setPromotionVisibility(key, PromotionUIBuilder.PROMOTION_VISIBLE);
					ivRadio.setImageBitmap(builder.getUncheckedImageBitmap());
				}
			}
		});

		return ivRadio;
	}

	/**
	 * Head of the queue, or null when the queue is empty.
	 */
	public PendingShowOperation getTopPendingShowOperation() {
		synchronized (this) {
			PendingShowOperation operation = null;

			if (mArrVisible.size() > 0) {
				operation = mArrVisible.get(0);
			}

			return operation;
		}
	}

	/**
	 * Rebinds every queued request to the new activity, so later shows attach there.
	 */
	private void updateAllParent(Activity activity) {
		synchronized (this) {
			for (PendingShowOperation operation : mArrVisible) {
				operation.setParent(activity);
			}
		}
	}

	/**
	 * First queued request with this name, or null.
	 */
	public PendingShowOperation getPendingShowOperation(String strAdspaceName) {
		synchronized (this) {
			for (PendingShowOperation operation : mArrVisible) {
				if (strAdspaceName.equals(operation.getAdspaceName()) == true) {
					return operation;
				}
			}

			return null;
		}
	}

	/**
	 * Removes only the first matching request and returns its former index, which tells
	 * setVisibility whether it was the one on screen (0); returns -1 when nothing matches.
	 */
	public int removePendingShowOperation(String strAdspaceName) {
		synchronized (this) {
			int position = 0;
			int nSize = mArrVisible.size();
			for (position = 0; position < nSize; position++) {
				PendingShowOperation operation = mArrVisible.get(position);
				if (strAdspaceName.equals(operation.getAdspaceName()) == true) {
					mArrVisible.remove(position);
					return position;
				}
			}

			return -1;
		}
	}

	/**
	 * Drops requests whose ad space has no Promotion data, removing through the iterator so the
	 * loop does not throw ConcurrentModificationException.
	 */
	public void cleanUpPendingShowOperation() {
		synchronized (this) {
			for (Iterator<PendingShowOperation> iter = mArrVisible.iterator(); iter
					.hasNext();) {
				PendingShowOperation operation = iter.next();

				if (mViewPropertyCacheMap.containsKey(operation
						.getAdspaceName()) == false) {
					Tracer.debug(TAG,
							"[Warning] cleanup pending show operation ... "
									+ operation.getAdspaceName());
					iter.remove();
				}
			}
		}
	}

	/**
	 * Appends to the tail, so requests are shown in arrival order.
	 */
	public void addPendingShowOperation(PendingShowOperation operation) {
		synchronized (this) {
			mArrVisible.add(operation);
		}
	}

	/**
	 * Display.getSize exists only from API 13; older devices use the DisplayMetrics variant below.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private static Point getSizeOfScreenHigherThanHoneyComb(Activity parent) {
		Point size = new Point();
		Display display = parent.getWindowManager().getDefaultDisplay();
		display.getSize(size);
		return size;
	}

	private static Point getSizeOfScreenLowerThanHoneyComb(Activity parent) {
		Display display = parent.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		Point size = new Point(metrics.widthPixels, metrics.heightPixels);
		return size;
	}

	/**
	 * Bound to the main looper, so auto-hide runnables run on the UI thread; every post is
	 * preceded by removeCallbacksAndMessages(null), so at most one auto-hide is pending.
	 */
	Handler mAutoHideHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the head request again in a new activity: clearing the cache forces makeView to build
	 * fresh views, every request is rebound, and the head goes straight to setVisible, bypassing
	 * setVisibility's checks and lock.
	 */
	public void redrawPromotion(Activity activity) {
		clearViewCache();
		updateAllParent(activity);
		PendingShowOperation operation = getTopPendingShowOperation();
		if (operation != null) {
			setVisible(operation.getAdspaceName(), true,
					operation.getAnimation(), activity, operation.getLifeTime(),
					false);
		}
	}

	/**
	 * One queued show request: ad space, animation code, life time in milliseconds and the
	 * activity to attach to. The activity is held weakly, so after it is collected getParent
	 * returns null and makeView throws.
	 */
	static class PendingShowOperation {
		WeakReference<Activity> mParent;
		int mAnimation;
		int mLifeTime;
		String mAdspaceName;

		public PendingShowOperation(Activity parent, int animation,
				String adspaceName, int nLifeTime) {
			mParent = new WeakReference<Activity>(parent);
			mAnimation = animation;
			mAdspaceName = adspaceName;
			mLifeTime = nLifeTime;
		}

		public Activity getParent() {
			return mParent.get();
		}

		public void setParent(Activity activity) {
			mParent = new WeakReference<Activity>(activity);
		}

		public int getAnimation() {
			return mAnimation;
		}

		public String getAdspaceName() {
			return mAdspaceName;
		}

		public int getLifeTime() {
			return mLifeTime;
		}
	}
}
