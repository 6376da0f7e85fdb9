/*
 * Process-wide in-memory map from an id string to a Promotion, created eagerly once and reached
 * through getInstance.
 */
package com.pridalio.android.analytics.promotion.model;

import java.util.HashMap;

/**
 * Promotion データのキャッシュ
 *
 */
public class PromotionDataCache {
	static PromotionDataCache _sInstance = new PromotionDataCache();

	/**
	 * シングルトンインスタンスを取得する
	 *
	 * @return PromotionDataCache
	 */
	public static PromotionDataCache getInstance() {
		return _sInstance;
	}

	HashMap<String, Promotion> mPromotionCache;

	private PromotionDataCache() {
		mPromotionCache = new HashMap<String, Promotion>();
	}

	public void putObject(String id, Promotion promotion) {
		// A repeated id replaces the earlier Promotion; getPromotion returns null for ids never
		// stored.
		mPromotionCache.put(id, promotion);
	}

	public Promotion getPromotion(String id) {
		return mPromotionCache.get(id);
	}
}
