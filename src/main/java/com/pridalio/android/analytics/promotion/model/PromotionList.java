/*
 * Holds promotions parsed from a JSON array, but in static fields, so every PromotionList instance
 * reads and writes the same lists, and constructing any instance replaces them.
 */
package com.pridalio.android.analytics.promotion.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * プロモーションリスト
 *
 */
public class PromotionList {
	public static List<Promotion> mPromotions;

	public static List<PromotionViewProperty> mPromotionViewProperties;

	public PromotionList() {
		mPromotions = new LinkedList<Promotion>();
		mPromotionViewProperties = new LinkedList<PromotionViewProperty>();
	}

	/**
	 * 新しい PromotionList instance を作成する
	 *
	 * @param aPromotions
	 */
	public PromotionList(List<Promotion> aPromotions) {
		// Only the promotion list is replaced here; the view property list keeps whatever it held
		// before.
		mPromotions = aPromotions;
	}

	/**
	 * プロモーション設定
	 *
	 * @param aPromotions
	 */
	public void setPromotions(List<Promotion> aPromotions) {
		// When a different list is passed, the old shared list is emptied first, so any other
		// holder of it sees it become empty; passing the same list leaves it intact.
		if (mPromotions != null && mPromotions != aPromotions) {
			mPromotions.clear();
			mPromotions = null;
		}
		mPromotions = aPromotions;
	}

	/**
	 * プロモーション取得
	 *
	 */
	public List<Promotion> getPromotions() {
		return mPromotions;
	}

	/**
	 * データをフォーマットする
	 */
	@Override
	public String toString() {
		StringBuffer retValue = new StringBuffer();
		if (mPromotions != null) {
			for (Promotion promotion : mPromotions) {
				retValue.append(promotion);
				retValue.append("\n");
			}
		}

		return retValue.toString();
	}

	/**
	 * マップデータを用いて PromotionList を生成する
	 *
	 * @param aArray JSON Array
	 * @return PromotionList
	 */
	public static PromotionList createWithMapData(JSONArray aArray) {
		// Stays null if any element fails to parse, so callers must handle a null result; an empty
		// array gives an empty list.
		PromotionList retValue = null;

		List<Promotion> promotions = new ArrayList<Promotion>();

		int count = aArray.length();
		try {
			for (int i = 0; i < count; i++) {
				JSONObject map = aArray.getJSONObject(i);
				Promotion promotion = Promotion.createWithMapData(map);
				promotions.add(promotion);
			}

			retValue = new PromotionList(promotions);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retValue;
	}
}
