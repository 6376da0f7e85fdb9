/*
 * Central singleton that the game activity drives through its lifecycle. initialize wires up the
 * ad manager, alarm scheduler, session tracker, ad session, game helper, file storage, saved data
 * and menu images. destroy schedules a notification, tears all of that down and drops the
 * instance. In between, onStart, onStop, onPause, onResume and onActivityResult pass activity
 * events on to those helpers, and the ad methods forward to the ad manager only while it exists.
 * The share, email, link and store methods build intents from the stored activity, so they work
 * only after initialize and before destroy.
 */
package com.alrevio.tennisstar.mainmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.alrevio.ads.AdBannerSet;
import com.alrevio.ads.AdCallback;
import com.alrevio.ads.AdHandler;
import com.alrevio.ads.AdResultListener;
import com.alrevio.ads.AdSession;
import com.alrevio.ads.AdSessionListener;
import com.alrevio.game.CountryInfo;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.game.LoadingController;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.mainmenu.ad.AdManager;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.analytics.AnalyticsTracker;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.mainmenu.buffer.BufferHolder;
import com.alrevio.tennisstar.mainmenu.notification.AlarmScheduler;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.PlayTimeSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.select.Selectable;
import com.alrevio.tennisstar.mainmenu.terms.TermsActivity;
import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.solmerex.storage.FileStorage;

import storage.FileStore;
import games.helper.GameHelper;

/**
 * 메인 메뉴 핸들러
 */
public class MainMenuHandler implements AdSessionListener
{
	/**
	 * Created lazily by getInstance and cleared by destroy, so the next getInstance builds a fresh
	 * handler.
	 */
	private static MainMenuHandler instance = null;
	private Activity activity;
	private String versionName;
	private int versionCode;
	public static int layoutSize = 160;
	private AdManager adManager;
	private GameHelper sdkLauncher;
	private AlarmScheduler notifier;
	private GalveraManager sessionTracker;
	private AdSession billingHelper;
	private AdBannerSet dialogLoader;
	private Selectable dataStore;
	private boolean autoTimeEnabled;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on requestTerms,
	 * and results for the other two pass through its switch untouched.
	 */
	private final int requestShare = 199999;
	private final int requestTerms = 199998;
	private final int requestFacebook = 199997;
	
	/**
	 * 생성자
	 */
	private MainMenuHandler()
	{
		
	}
	
	/**
	 * 자원을 해제한다
	 */
	private void releaseResources()
	{
		Logger.log("@@@@", "release()");
		// After this the activity is null, so getAppName, the share methods and the intent
		// launchers throw NullPointerException until initialize runs again.
		activity = null;
		versionName = null;
		MenuAssetLoader.releaseImages();
		CountryInfo.clearCountry();
		CoinWallet.getInstance().release();
		BufferHolder.getInstance().reset();
		EquipmentManager.getInstance().destroy();
		ElapsedTimer.reset();
		FileStore.release();
		MenuSoundPlayer.resetCounters();
		// Each helper is released only if initialize created it, then nulled so a repeated release
		// skips it.
		if(adManager != null)
		{
			adManager.onDestroy();
			adManager = null;
		}
		if(sdkLauncher != null)
		{
			sdkLauncher.destroy();
			sdkLauncher = null;
		}
		if(notifier != null)
		{
			notifier = null;
		}
		if(sessionTracker != null)
		{
			sessionTracker.resetInstance();
			sessionTracker = null;
		}
		if(billingHelper != null)
		{
			billingHelper.release();
			billingHelper = null;
		}
		dialogLoader = null;
		LoadingController.destroy();
		AnalyticsTracker.reset();
		OptionSave.getInstance().release();
		dataStore = null;
		SimpleMenu.resetInstanceCount();
		SnapshotHelper.clearPending();
	}
	
	/**
	 * 유일한 객체를 반환한다
	 */
	public static MainMenuHandler getInstance()
	{
		if(instance == null)
		{
			instance = new MainMenuHandler();
		}
		return instance;
	}
	
	/**
	 * 삭제
	 */
	public void destroy()
	{
		Logger.log("@@@@", "destory()");
		// 종료 전 알림 예약
		if(notifier != null)
		{
			// Runs before releaseResources because scheduling needs notifier and the elapsed
			// timer, and both are cleared or reset there.
			updateNotification();
		}
		// 자원 해제
		releaseResources();
		// Only the static reference is cleared; any reference held elsewhere still points at the
		// released handler.
		instance = null;
	}
	
	/**
	 * 초기화
	 */
	public void initialize(Activity context)
	{
		activity = context;
		// 로그 설정
		Logger.setLogLevel(2);
		
		// If the package lookup fails, versionName stays null and versionCode stays 0, and the
		// null name is still passed to showAllAds below.
		try
		{
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{			
		}

		CountryInfo.detectCountry(activity);

		AnalyticsTracker.init(context, false);
		notifier = new AlarmScheduler(activity);
		sessionTracker = GalveraManager.getInstance();
		sessionTracker.initialize(activity);
		adManager = AdManager.getInstance();
		adManager.showAllAds(activity, versionName);

		billingHelper = new AdSession(activity);
		if(billingHelper != null)
		{
			// Registers this handler as the session listener; dialogLoader keeps the session's ad
			// set for clearMenu.
			billingHelper.setListener(this);
			// clearMenu unloads this set's banners; billingHelper.release disposes them.
			dialogLoader = billingHelper.getAdSet();
		}
		
		// SDK 런처
		sdkLauncher = GameHelper.getInstance(activity);
		LoadingController.attach(activity);
		
		// 파일 저장소
		FileStore.setStorage(new FileStorage(activity));
		
		// 자동 시간 확인
		checkAutoTime();

		// Starts the play-time timer at the current wall-clock time; flushPending adds to it and
		// updateNotification reads it.
		ElapsedTimer.restart(System.currentTimeMillis());
		
		// 게임 저장 파일 로드
		new SaveManager().loadFromFile();
		
		// 옵션 로드
		OptionSave option = OptionSave.getInstance();
		// Options must be loaded before the terms check below, which reads isTermsAccepted from
		// them.
		option.loadLocal();
		// 보상 만료일 확인
		DailyReward reward = DailyReward.getInstance();
		if(reward != null)
		{
			reward.resetExpiredRewards();
		}
		
		// 이미지 로드
		MenuAssetLoader.loadImages(activity);
		
		// The terms activity opens only when CountryInfo, detected above, reports Korea and the
		// loaded options show terms not accepted; the answer comes back in onActivityResult under
		// requestTerms.
		if(CountryInfo.isKorea() && (option != null) && !option.isTermsAccepted())
		{
			openTermsActivity();
		}
	}
	
	/**
	 * 사운드 갱신
	 */
	public void updateSound()
	{
		MenuSoundPlayer.noOp();
	}
	
	/**
	 * 모든 자원을 해제한 후 이미지 자원을 다시 로드한다
	 */
	public void refreshAssets()
	{
		// Recycles and reloads the menu images, then the ImageBank images, each with the stored
		// activity.
		MenuAssetLoader.recycleImages();
		MenuAssetLoader.loadImages(activity);
		ImageBank.recycleAll();
		ImageBank.loadAll(activity);
	}
	
	// 갱신 처리
	public void flushPending()
	{
		// 경과시간 측정
		ElapsedTimer.accumulate();
		// On every call, adds to the elapsed timer started in initialize, updates the loading
		// controller and calls adManager.onCreate while the ad manager exists.
		LoadingController.getInstance().update();
		if(adManager != null)
		{
			adManager.onCreate();
		}
	}
	
	// 메뉴 이탈
	public void clearMenu()
	{
		Logger.log("@@@", "MainMenuHandler clear()");
		// Menu images are recycled but not reloaded here; refreshAssets or initialize loads them
		// again.
		MenuAssetLoader.recycleImages();
		if(dialogLoader != null)
		{
			dialogLoader.updateAll();
		}
	}
	
	// 쉐어 팝업
	private void startShare(String subject, String text, String path)
	{
		// The type stays image/jpeg even without a screenshot; with a path, the ScreenshotProvider
		// content URI is attached and the receiving app is granted read permission.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		if(path != null)
		{
			shareIntent.putExtra(Intent.EXTRA_STREAM, ScreenshotProvider.getUri(activity, path));
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		activity.startActivityForResult(Intent.createChooser(shareIntent, subject), requestShare);
	}
	
	// 이메일 전송
	public void sendEmail()
	{
		// Launched with plain startActivity, so no result comes back; only the recipient field is
		// filled.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@studio.example"});
		emailIntent.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
	}
	
	// 페이스북 열기
	public void openFacebook()
	{
		// 접속 URL
		Uri uri = Uri.parse("https://www.facebook.com/examplegames");
		// The result of this view intent returns under requestFacebook, which onActivityResult
		// does not act on.
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivityForResult(intent, requestFacebook);
	}
	
	// 점수 공유하기
	public void shareScore(String path)
	{
		EquipmentManager manager = EquipmentManager.getInstance();
		String subject = "";
		String text = "";
		
		// A set id above zero picks texts (5,2) and (5,3), formatted with the set title and app
		// name; zero or less picks (5,0) and (5,1), formatted with the app name only.
		int set = manager.getFullSetId();
		if(set > 0)
		{
			// 제목
			subject = String.format(MenuTextLoader.getText(5, 2), LotteryUtil.getTitle(set), getAppName());
			// 본문
			text = String.format(MenuTextLoader.getText(5, 3), LotteryUtil.getTitle(set), getAppName());
		}
		else
		{
			subject = String.format(MenuTextLoader.getText(5, 0), getAppName());
			text = String.format(MenuTextLoader.getText(5, 1), getAppName());
		}
		// Text (5,6) is appended to the body only, never to the subject.
		text = String.format("%s%s", text, MenuTextLoader.getText(5, 6));
		// 공유 창 열기
		startShare(subject, text, path);
	}
	
	// 결과 공유하기
	public void shareResult(String path)
	{
		GameRecords records = GameRecords.getInstance();
		String subject = "";
		String text = "";
		// Two or more current wins use text (5,4) with current wins, app name and best wins;
		// otherwise text (5,5) uses the combo record, app name and best combo. For example, 1
		// current win takes the combo text. Subject and body start as the same string.
		if(records.getCurrentWinCount() >= 2)
		{
			// 제목
			subject = String.format(MenuTextLoader.getText(5, 4), records.getCurrentWinCount(), getAppName(), records.getBestWinCount());
			// 본문
			text = subject;
		}
		else
		{
			// 제목
			subject = String.format(MenuTextLoader.getText(5, 5), records.getComboRecord(), getAppName(), records.getBestCombo());
			// 본문
			text = subject;
		}
		text = String.format("%s%s", text, MenuTextLoader.getText(5, 6));
		// 공유 창 열기
		startShare(subject, text, path);
	}

	// 일시 정지시
	public void onPause()
	{
		Logger.log("vungle", "### onPause() ###");

		if(adManager != null)
		{
			// The session tracker hears onModalHidden on pause and onModalShown on resume.
			adManager.onPause();
		}
		if(sessionTracker != null)
		{
			sessionTracker.onModalHidden();
		}
		AnalyticsTracker.onPause();
	}
		
	// 시작시
	public void onResume()
	{
		Logger.log("vungle", "### onResume() ###");

		if(adManager != null)
		{
			adManager.onResume();
		}
		if(sessionTracker != null)
		{
			sessionTracker.onModalShown();
		}

		// 재개 시 예약된 알림 취소
		if(notifier != null)
		{
			// Cancels any alarm scheduled earlier through updateNotification, such as the one set
			// on destroy.
			notifier.cancel();
		}

		AnalyticsTracker.onResume();
	}
	
	// 광고 로딩 완료 여부
	public boolean isAdReady()
	{
		return (adManager != null) && adManager.onBackPressed();
	}

	// 시작한 경우
	public void onStart()
	{
		if(adManager != null)
		{
			// The game helper is attached to the stored activity on start and detached on stop,
			// alongside the ad manager's own start and stop calls.
			adManager.onStart();
		}
		if(sdkLauncher != null)
		{
			sdkLauncher.attachActivity(activity);
		}
	}
	
	// 중지된경우
	public void onStop()
	{
		if(adManager != null)
		{
			adManager.onStop();
		}
		if(sdkLauncher != null)
		{
			sdkLauncher.detachActivity();
		}
	}
	
	// 액티비티 폼 결과 처리 메서드
	public void onActivityResult(int requestCode, int responseCode, Intent data)
	{
		// Every result reaches SnapshotHelper and the game helper first, whatever its request
		// code; only the terms result is handled here after that.
		SnapshotHelper.handleActivityResult(requestCode, responseCode, data);
		if(sdkLauncher != null)
		{
			sdkLauncher.handleActivityResult(requestCode, responseCode, data);
		}
		Logger.log("MainMenuHandler", "onActivityResult() : " + requestCode);
		switch(requestCode)
		{
			// 대한민국 약관 팝업
			case requestTerms:
			{
				Bundle bundle;
				// 팝업 종료시
				switch(responseCode)
				{
					case Activity.RESULT_OK:
					{
						bundle = data.getExtras();
						int save = bundle.getInt("data");
						// Only a value of 1 under "data" records acceptance and saves it; any
						// other value, or a cancelled result, leaves it unset, so initialize opens
						// the terms again on a later launch in Korea.
						if(save == 1)
						{
							OptionSave option = OptionSave.getInstance();
							option.setTermsAccepted(true);
							option.saveLocal();
						}
					}
					break;
				}
			}
			break;
		}
	}
	
	// 광고 로드
	public void loadAd(int id, AdResultListener listener)
	{
		if(adManager != null)
		{
			// The listener is set on the shared ad manager, so it replaces whatever listener an
			// earlier loadAd or startAd installed.
			adManager.setResultListener(listener);
			adManager.loadAd(id);
		}
	}

	// 광고 재생
	public void startAd(int id, int view_point, AdResultListener listener)
	{
		Logger.log("@@@", "2222");
		if(adManager != null)
		{
			Logger.log("@@@", "startAd() id = " + id + ", type = " + view_point);
			adManager.setResultListener(listener);
			adManager.showAd(id, view_point);
		}
	}
	
	// 광고 유형 설정
	public void setAdType(int id, int type)
	{
		if(adManager != null)
		{
			adManager.closeAd(id, type);
		}
	}
	
	// Closes both Admob banners (the medium rectangle and the 320x50 banner).
	public void closeBanner()
	{
		setAdType(5, 2);
		setAdType(5, 3);
	}
	
	// 광고 로드 완료 여부
	public boolean isAdLoaded(int id)
	{
		// Returns false before initialize and after destroy, when adManager is null; canShowAd
		// below does the same.
		if(adManager != null)
		{
			return adManager.hasAdAvailable(id);
		}
		return false;
	}
	
	// 광고 플레이 가능 여부
	public boolean canShowAd(int id, int type)
	{
		if(adManager != null)
		{
			return adManager.isAdReady(id, type);
		}
		return false;
	}
	
	// 광고 리스너 설정
	public void setAdListener(AdCallback adListener)
	{
		if(adManager != null)
		{
			adManager.setAdCallback(adListener);
		}
	}
	
	// 알림 갱신
	public void updateNotification()
	{
		// 진동 해지시
		if(!OptionSave.getInstance().isVibrationEnabled())
		{
			// With vibration turned off in the options, no notification is scheduled at all.
			return;
		}
		if(notifier != null)
		{
			// 플레이 시간 저장소
			PlayTimeSave save = PlayTimeSave.getInstance();
			// 기기 시간 자동 설정 상태인 경우만 알림 설정
			if(MainMenuHandler.getInstance().isAutoTimeEnabled())
			{
				// 게임 플레이 시간
				long play_time = ElapsedTimer.getElapsed();
				if(play_time > 0)
				{
					// Schedules the alarm for the gap between PlayTimeSave's value and the play
					// time so far. For example, 600000 ms saved and 150000 ms played give 450000,
					// scheduled 450 seconds ahead. Nothing is scheduled when no time was played or
					// the gap is zero or negative.
					long time2 = (save.getElapsed() - play_time);
					if(time2 > 0)
					{
						notifier.scheduleAfter((int)time2 / 1000);
					}
				}
			}
		}
	}
	
	// 현재 실행중인 게임 이름을 반환한다
	public String getAppName()
	{
		// Reads the app_name resource through the stored activity, so initialize must have run.
		Resources resource = activity.getResources();
		String tag = resource.getString(R.string.app_name);
		return tag;
	}
	
	// 이용 약관 팝업 열기
	public void openTermsActivity()
	{
		Logger.log("", "0723 openTermsActivity()");
		Intent intent = new Intent(activity, TermsActivity.class);
		activity.startActivityForResult(intent, requestTerms);
	}
	
	
	// 플레이 스토어 열기
	public void openStorePage()
	{
		String appPackageName = activity.getPackageName();
		try
		{
			// Tries the store app's market URI first and falls back to the web page when no
			// activity handles it; other exceptions from the first launch are swallowed.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		}
		catch(ActivityNotFoundException anfe)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
		catch(Exception e)
		{
			
		}
	}
	
	// The notice server's base address: the system property notice_server_url, when a run sets it,
	// else the string resource.
	public String getNoticeServerUrl()
	{
		return System.getProperty("notice_server_url", activity.getString(R.string.notice_server_url));
	}
	
	// 버전 이름 반환
	public String getVersionName()
	{
		return versionName;
	}
	
	// 버전 코드 반환
	public int getVersionCode()
	{
		return versionCode;
	}
	
	// 시간 자동 설정을 확인
	public void checkAutoTime()
	{
		// Cached when initialize runs; call again to pick up a later change to the device setting.
		// isTimeCheckEnabled always returns true, so the result equals the device setting.
		autoTimeEnabled = (readAutoTimeSetting() && isTimeCheckEnabled());
	}
	
	// 기기 자동 설정 시간을 반환한다
	public boolean isAutoTimeEnabled()
	{
		return autoTimeEnabled;
	}
	
	// 기기 시간 자동 설정 여부를 확인한다
	public boolean readAutoTimeSetting()
	{
		boolean auto_time = true;
		
		if(Build.VERSION.SDK_INT >= 17)
		{
			// API 17 and later read Settings.Global, older versions Settings.System; a missing
			// setting defaults to 0, which counts as off.
			auto_time = (Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0) > 0);
		}
		else
		{
			auto_time = (Settings.System.getInt(activity.getContentResolver(), Settings.System.AUTO_TIME, 0) > 0);
		}
		return auto_time;
	}

	// 시간 확인 여부
	public boolean isTimeCheckEnabled()
	{
		return true;
	}
	
	// 광고 핸들러 반환
	public AdHandler getAdBridge()
	{
		// Returns null before initialize and after destroy.
		return adManager;
	}
	
}
