/*
 * Turns a server JSON payload of promotions and rewards into cached view properties and downloaded
 * images, and records per-adspace visibility choices. addPromotionData walks the payload's
 * "promotionList" and sends each entry to makeView. makeView fetches its images through
 * downloadResource into the SQL helper's resource store, then reports success or failure to a
 * pending PromotionOperation on the main thread. All state lives in one eager singleton plus
 * static fields, so initialize must run first: until it does, the SQL helper is null and every
 * method that uses it throws.
 */
package com.pridalio.android.analytics.promotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.dao.PromotionSQLHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that coordinates promotion parsing, image download and the visibility store; callers
 * reach it through getInstance.
 */
public class PromotionUIBuilder {
    static final String TAG = "PromotionUIBuilder";

    /**
     * Created when the class loads, so the private constructor and its main-looper Handler exist
     * before initialize is ever called.
     */
    static PromotionUIBuilder _sInstance = new PromotionUIBuilder();

    /**
     * Shared by every instance method; it stays null until initialize(Context) assigns it.
     */
    static PromotionSQLHelper _sPromotionSqlHelper = null;

    private static String REWARD_PREFIX = "reward";

    /**
     * Bound to the main looper, so each Runnable posted here runs on the UI thread whatever thread
     * made the post.
     */
    Handler mHandler;
    /**
     * Receives the list of started missions once per addPromotionData call, and only when that
     * list is non-empty.
     */
    GameAnalytics.CampaignListener mCampaignListener;

    /**
     * Both bitmaps are decoded from the embedded Base64 strings in initialize and stay null until
     * then.
     */
    static Bitmap mUncheckedImageBitmap;
    static Bitmap mCheckedImageBitmap;

    /**
     * 보상 view의 참조 키로 사용되는 값을 REWARD_PREFIX와 id를 조합하여 만들어 반환한다.
     */
    public static String getRewardKey(String campaignId) {
        // For example, an id of "17" gives the key "reward_17"; addPromotionData passes the
        // promotion id here.
        return String.format("%s_%s", REWARD_PREFIX, campaignId);
    }

    public Bitmap getUncheckedImageBitmap() {
        return mUncheckedImageBitmap;
    }

    public Bitmap getCheckedImageBitmap() {
        return mCheckedImageBitmap;
    }

    /**
     * After this call the field always holds the given listener, and passing null unregisters it.
     */
    public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
        if (mCampaignListener != listener) {
            mCampaignListener = null;
        }
        mCampaignListener = listener;
    }

    /**
     * 미체크상태 radio 버튼 
     */
    static String mUnCheckedRadioButton = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA3NpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpjNWU5YWZmMS1kYTlhLTRhYzQtODljNS1kZjkzNjdhNjI1MjMiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MThCOEY5NjMzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MThCOEY5NjIzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6OGYxOGU2NDktNWFkNC00N2NmLWJjMjItMzZhMjMzNTBmMDgxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOmM1ZTlhZmYxLWRhOWEtNGFjNC04OWM1LWRmOTM2N2E2MjUyMyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pp6LF/kAAAFCSURBVHja7NtBSgJxFMfxNyPWPVpJBnWGaGHkMXThsovUqkXUNQIX0hkMhnIleodEHMjp9/IvDdEFnPf9wQ8HZ/U+82dm9bKqquxPTtWB2lNP1GM77GzUuTpWn9X3+s2sBnCk3qkjNbdmZqs+qbfqug7gw7+oVxYjr+q1Wu6f9H2g4T2X6bT/nICuft/UlsXKl3qepxdetOEtzTzwE/Chi47FzMwBNuklGDGlA1QWOLkFDwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAATQUoA8//6QDzwABLBxgHBpj4ysyZLqYWc23uwk9AoT4GfPo+c8HqbPrDvwQ36oPtFoybmm168v391y/7Z2vOV2mH9rs+3z7woVfqwl94tlufL+o3vwUYAA/gS6DbNVMyAAAAAElFTkSuQmCC";

    /**
     * 체크상태 radio 버튼 
     */
    static String mCheckedRadioButton = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA3NpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpjNWU5YWZmMS1kYTlhLTRhYzQtODljNS1kZjkzNjdhNjI1MjMiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MThCOEY5NUYzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MThCOEY5NUUzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6OGYxOGU2NDktNWFkNC00N2NmLWJjMjItMzZhMjMzNTBmMDgxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOmM1ZTlhZmYxLWRhOWEtNGFjNC04OWM1LWRmOTM2N2E2MjUyMyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PuPdhtoAAAJgSURBVHja7Ju/TsJAHMd/1Wh5DiejJroyYhw0usIT4ODowgphYdPJkKLPwGZoiHHiATQhahiIvoPFQJDzd9LGShC5u/659u6XfENDE9LPp9fSu/RnEEJgprYwRcwhZgNjQrJriOljbMwN5sm/0/AJWMdcYM4wK5DOmmCuMeeYD78ACn+LOQA16h5zhBl5Z/pSIXha++5o/x4B2/j5iFkFteoTs7vi3vBUgweXuUhHwDNubIKa9UIFDN2boIo1ogIIKFxagBagBWgBWoDKAhI762s0GlCtVsV/iCSwLMsihmHQkUsqlYrQb0GS4b2Uy2U1BMyDF5UAaYAXkQBpgeeVAGmC99Jut9MhgAe+VCqlYwREAS+tgKjgpRQQJbx0AqKGl0pAHPCBCBgMBmQ8HicSXliA4zgkl8uRQqHALSFOeCEBHrx3UPl8nlkCTmljhecWMAvPI0EGeC4Bf8GzSJAFnlnAf/DLSJAJnknAsvCLJMgGzySg0+kQ0zSZDt4vQUZ45kug1WpxSajX61LCc90EeSSwJip47r/BMCVECS/0IEQlZDKZRMMLPwoHKSEO+EAmQ0FIiAs+sOmwiIQ44QNdD+CREDd84AsiLBJkgA9lRWgZCbLAh7YktkiCTPChrgnOkyAbPK1Q3xCxbRuazSZks1no9XpQq9X0KzJagBagBWgBWoAWIJcAlRsm3umbon2FB8AbFWArLOCOXgI7uPEAarbN7dER0MVYCp59ytzVrbPuFyPMMeYKpg3Gaa2Je+ZPXOZf3eNe0VbaU/hpn19LOLSDeaU3PJi2z3f9O78EGADNLvwh6JNL4QAAAABJRU5ErkJggg==";

    /**
     * Highest modified time seen across parsed promotions; addPromotionData raises it, and resets
     * it to 0 when any entry fails.
     */
    static long mModifiedTime = 0;

    /*
     * promotion invisible keep value key
     */
    public static String PROMOTION_INVISIBLE_FOREVER = "INVISIBLE_FOREVER";
    /**
     * The visibility store keeps only these two values; setPromotionVisibility treats any other
     * value, such as PROMOTION_VISIBLE, as clearing the record.
     */
    public static String PROMOTION_INVISIBLE_24HR = "INVISIBLE_24HR";
    public static String PROMOTION_VISIBLE = "VISIBLE";
    
    /**
     * Private so that the static _sInstance is the only instance.
     */
    private PromotionUIBuilder() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public void setModifiedTime(long lastModfiedTime) {
        mModifiedTime = lastModfiedTime;
    }

    public static PromotionUIBuilder getInstance() {
        return _sInstance;
    }

    /**
     * Must be called before any method that touches _sPromotionSqlHelper, and before the bitmap
     * getters if they are to return non-null.
     */
    public static void initialize(Context context) {
        _sPromotionSqlHelper = new PromotionSQLHelper(context);

        // Base64.DEFAULT decoding turns the embedded text into raw bytes, which BitmapFactory then
        // decodes into the shared bitmap.
        byte[] decodeBytes = Base64.decode(mUnCheckedRadioButton, Base64.DEFAULT);
        mUncheckedImageBitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
        decodeBytes = Base64.decode(mCheckedRadioButton, Base64.DEFAULT);
        mCheckedImageBitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
    }

    public void cleanupExpiredResource() {
        _sPromotionSqlHelper.cleanupExpiredResource();
    }

    int counter = 0;
    /**
     * Returns the number of entries that Promotion.createWithMapData accepted. An entry is counted
     * even if a later step for it fails. If the payload is not a JSON object or lacks
     * "promotionList", the outer catch logs the error and 0 is returned.
     */
    public int addPromotionData(String data) {
        int dataCount = 0;
        // Kept when the payload has no readable "userType"; the inner catch logs the error and
        // parsing carries on.
        int userType = 10; 
        try {
            JSONObject datas = new JSONObject(data);
            try {
                userType = datas.getInt("userType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray promoDatas = datas.getJSONArray("promotionList");
            if (promoDatas != null) {
                List<String> missionList = new ArrayList<String>();
                JSONObject promoData;
                int len = promoDatas.length();
                // Set when any entry throws a JSONException or any makeView call fails; it is
                // checked only after the whole list has been processed.
                boolean fail = false; 
                for (int i = 0; i < len; i++) {
                    try {
                    // A failure on one entry is caught at the bottom of this try, so the loop
                    // moves on to the next index.
                    promoData = (JSONObject) promoDatas.get(i);
                    
                    Promotion promotion = Promotion.createWithMapData(promoData);
                    dataCount++;

                    promotion.setUserType(userType);
                    long lastModifiedTime = promotion.getModifiedTime();
                    // Keeps the running maximum: with entries stamped 100, 300 and 200, the stored
                    // time ends at 300.
                    if ( getModifiedTime() < lastModifiedTime)
                        setModifiedTime(lastModifiedTime);

                    String key;
                    String subKey;
                    // Promotions are keyed by each adspace string in "adspaceList". Any other
                    // entry is a reward, keyed by its promotion id.
                    if (promotion.isPromotion()) {
                        JSONArray adspaceList = promoData.getJSONArray("adspaceList");

                        int adSpacelen = adspaceList.length();
                        String adspace;
                        for (int j = 0; j < adSpacelen; j++) {
                            adspace = (String) adspaceList.get(j);
                            key = adspace;
                            PromotionUICache uiCache = PromotionUICache.getInstance();
                            // A view is built only for a key not yet in the cache, so an adspace
                            // repeated across entries is built by the first entry only.
                            if (!uiCache.isExistView(key)) {
                                if (!makeView(key, promotion, true)) {
                                    fail = true; 
                                }
                            }

                            Tracer.debug(TAG, String.format("adspace : %s promotion_id : %d", adspace, promotion.getPromoId()));
                        }

                        if (promotion.isStartMission()) {
                            Tracer.debug(TAG, "start mission : " + promotion.getCustomKey() + " / " + promotion.getCustomValue());
                            // Each mission is stored as "customKey|customValue", for example
                            // "level|5".
                            missionList.add(new String(promotion.getCustomKey() + "|" + promotion.getCustomValue()));
                        }

                    } else {
                        subKey = "" + promotion.getPromoId();

                        // Rewards share the cache with adspace views, so the "reward_" prefix
                        // keeps their keys apart.
                        key = getRewardKey(subKey);

                        PromotionUICache uiCache = PromotionUICache.getInstance();
                        if (!uiCache.isExistView(key)) {
                            if (!makeView(key, promotion, true)) {
                                fail = true; 
                            }
                        }

                        // Both traces run whether or not makeView succeeded for this reward.
                        Analytics.traceCampaignAchievement("" + promotion.getCampaignId());
                        Analytics.traceCampaignReward("" + promotion.getCampaignId());
                        Tracer.debug(TAG, String.format("reward_id : %d", promotion.getPromoId()));

                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail = true;
                    }

                }

                // Called once after the loop with every mission gathered, not once for each entry.
                if (mCampaignListener != null) {
                    if (missionList.size() > 0) {
                        mCampaignListener.onMissionComplete(missionList);
                    }
                }
                
                // A single failed entry discards the running maximum computed above.
                if ( fail ) setModifiedTime(0); 
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return dataCount;
    }

    /**
     * Returns null on a cache miss and wakes the polling thread. The caller gets nothing now and
     * has to ask again after the resource has been stored.
     */
    public byte[] getResource(String url) {
        byte[] resource = _sPromotionSqlHelper.getResource(url);
        if (resource == null) {
        	Tracer.info(TAG, "wakeup promotion thread for dowloading image .." + url);
            PromotionManager.getInstance().wakeupPollingThread();
        }
        
        return resource;
    }

    /**
     * Posted to the main thread. remove takes the operation out of the map, so a key's pending
     * operation is told at most once.
     */
    private void notifyPendingOperationFail(String key, String url) {
        mHandler.post(new Runnable() {
			@Override
			public void run() {
		        PromotionOperation operation = PromotionOperationMap.getInstance().remove(key);
		        if (operation != null) {
		            operation.onFail(url);
		        }
			}
		});
    }

    /**
     * The view property is cached before any download, so it stays cached even when this returns
     * false. The image downloads run on the calling thread.
     */
    public boolean makeView(final String key, Promotion promotion, boolean checkResource) {
        PromotionUICache uiCache = PromotionUICache.getInstance();
        
        uiCache.setViewProperty(key, promotion);
        
        // Only popups need the close image, and failing to get it ends the build before the
        // orientation images are tried.
        if (promotion.getImpressionType().equals("popup")) {
            if (!downloadResource(promotion.getCloseImgUrl(), promotion.getExpire())) {
                notifyPendingOperationFail(key, promotion.getCloseImgUrl());
                return false;
            }
        }
        
        // Both downloads are started before either result is checked, so the landscape image is
        // fetched even when the portrait one fails.
        boolean portDownload = downloadResource(promotion.getPortraitImgUrl(), promotion.getExpire());
        boolean landDownload = downloadResource(promotion.getLandscapeImgUrl(), promotion.getExpire());
        // The build fails only when both orientation images fail, for example when both URLs are
        // empty; one stored image is enough.
        if (!portDownload && !landDownload ){
            notifyPendingOperationFail(key, "port " + promotion.getPortraitImgUrl() + "land " + promotion.getLandscapeImgUrl());
            return false;
        }

        // When false, the property and images are ready but no pending operation is told of
        // success.
        if ( checkResource ){
            mHandler.post(new Runnable() {
				@Override
				public void run() {
		            PromotionOperation operation = PromotionOperationMap.getInstance().remove(key);
		            if (operation != null) {
		                operation.onSuccess();
		            }
				}
			});
        }
        return true;
    }

    /**
     * @return true : success, false : fail
     */
    private boolean downloadResource(String url, String expired) {
        // Null or empty URLs count as failures, which is why makeView can fail on a promotion with
        // no image URLs.
        if (url == null || url.length() == 0)
            return false;

        // A URL already in the store returns true at once, without a network request.
        if (_sPromotionSqlHelper.getResource(url) == null)  {
                 
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            InputStream inputStream = null;
            HttpURLConnection connection = null;
                try {
                    URL urlConnection = new URL(url);
                    connection = (HttpURLConnection) urlConnection.openConnection();
                    // Connect and read timeouts are each 10 * 1000 = 10000 ms.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setInstanceFollowRedirects(true);       
                    inputStream = connection.getInputStream();
    
                    int bufferReadLength;
                    byte[] buffer = new byte[1024];
                    // Copies 1024-byte chunks until read returns -1 at end of stream, so the whole
                    // body is buffered in memory.
                    while ((bufferReadLength = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bufferReadLength);
                    }
                    
                    if ( buffer != null ){
                        byte[] resource = outputStream.toByteArray();
                        // Stores the bytes under the URL together with the promotion's expire
                        // value, which cleanupExpiredResource uses later.
                        _sPromotionSqlHelper.setResource(resource, url, expired);
                    }
                } catch (Exception e) {
                    // Any exception, including an HTTP error raised by getInputStream, returns
                    // false; the finally block still runs first.
                    Tracer.debug(TAG, "downloadResource fail.." + e.getMessage());
                    return false;
                } finally{
                    // Closing happens on both the success path and the failure path, and errors
                    // raised while closing are only logged.
                    try {
                        if (inputStream != null){
                            inputStream.close();
                        }
                        if (connection != null){
                            connection.disconnect();
                        }
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

        return true;
    }

    public void setPromotionVisibility(String adspaceId, String perpetual) {

        // The old record is always deleted first, so a call with PROMOTION_VISIBLE makes the
        // adspace visible again.
        _sPromotionSqlHelper.deletePromotionVisivility(adspaceId);
        // perpetual must not be null, since equals is called on it.
        if (perpetual.equals(PROMOTION_INVISIBLE_24HR) || perpetual.equals(PROMOTION_INVISIBLE_FOREVER)) {
            _sPromotionSqlHelper.addPromotionVisivility(adspaceId, perpetual);
        }
    }
    
    /**
     * The result depends only on the rows that setPromotionVisibility stored.
     */
    public boolean isPromotionVisible(String adspaceId) {
        return _sPromotionSqlHelper.isPromotionVisible(adspaceId);
    }
    
    /**
     * Passes the query for this user type straight to the SQL helper.
     */
    public List<String> getBlockedPromotionList(String userType) {
        return _sPromotionSqlHelper.getBlockedPromotionList(userType);
    }
    
    @Override
    protected void finalize() throws Throwable {

        try{
            if(mHandler != null)
            {
                // A null token removes every pending callback and message, including any unsent
                // onSuccess or onFail notices.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } finally {
            super.finalize();
        }

      }
}
