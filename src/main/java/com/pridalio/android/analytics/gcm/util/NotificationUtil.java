/*
 * Builds the push notification for GcmIntentService from one shared instance whose public fields
 * hold a single push's content. The caller clears the fields with inputContentClear, sets the
 * intent and whichever fields the payload carries, then calls build. buildResult creates a fresh
 * builder and the custom RemoteViews layout in applyTemplate and picks the sound. When both a big
 * picture and a found small icon are set, it also wraps the builder in a big-picture style. Fields
 * that name a missing resource are reset to null while the template is applied.
 */
package com.pridalio.android.analytics.gcm.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pridalio.android.analytics.common.utils.ManifestUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.ui.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class NotificationUtil {

    private static final String TAG = "NotificationUtil";
    /**
     * Created on the first getInstance call and kept afterwards; the context passed then is the
     * one used for every later build.
     */
    private static NotificationUtil mInstance = null;

    public RemoteViews mContentView;
    public PendingIntent mPendingIntent;

    public Context mContext;
    public String mTitle;
    public String mSoundFileNm;
    public String mMessage;
    public int mPackageIcon;

    public String mSubText;
    public long mWhen;
    public boolean mShowWhen = true;
    public boolean mUseChronometer = false;
    public int customLayout = 0;

    // 그래픽 변수 
    public int mSmallIcon;
    public String mTitleColor = null;
    public String mMessageColor = null;
    public String mLargeIcon_url = null;
    /**
     * Holds the drawable id chosen as the large icon in applyTemplate. It is reused as the
     * fallback status-bar small icon and as the big-picture large icon.
     */
    private int mLargeIconId = 0;
    public String mSmall_icon_label = null;
    public String mSmall_icon_url = null;
    public String mBig_picture_url = null;
    public String mBackgoundColor = null;


    /**
     * Static and replaced on each applyTemplate call, so it reflects the notification currently
     * being built.
     */
    public static NotificationCompat.Builder mBuilder;

    public static NotificationUtil getInstance(Context context) {

        if(mInstance == null){
            mInstance = new NotificationUtil(context);
        }
        return mInstance;
    }

    private Intent mNotificationIntent;

    public NotificationUtil(Context context) {

        mContext = context;
        mSmallIcon = 0;
        mTitle = ManifestUtil.getDefaultAppName(mContext);
        mMessage = "";
        // The launch intent is copied into a new Intent, so extras added later go on the copy;
        // setNotificationIntent also creates the PendingIntent used as the content intent.
        setNotificationIntent(new Intent( mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()) ));
        mSoundFileNm = "default";
        mPackageIcon = context.getApplicationInfo().icon;
    }

    public void applyTemplate() 
    {
        // A new builder is made on every call, so styles, sound and big-picture settings from an
        // earlier push do not carry over.
        if (Build.VERSION.SDK_INT >= 16) {   // Android 4.1, API 레벨 16+ 사용자
            mBuilder = new NotificationCompat.Builder(mContext);
        }else  if (Build.VERSION.SDK_INT >= 14) {   // Android 4.0, API 레벨 14+ 사용자
            mBuilder = new NotificationCompat.Builder(mContext); 
        }else{ //1.6
            mBuilder = new NotificationCompat.Builder(mContext);
        }

        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        settingDefaultVibrateAndLed();

        // This layout is attached by build as the notification's content view.
        mContentView = new RemoteViews(mContext.getPackageName(), ResourceUtil.getResourceId("notification_layout", "layout"));

        //백그라운드 색상
        if (mBackgoundColor != null) {
            try {
                // A value like "FF0000" becomes "#FF0000" before parsing, and the field keeps the
                // prefix. An unparseable colour is swallowed by the catch, and both views keep
                // their layout background.
                if(!mBackgoundColor.startsWith("#")) {
                    mBackgoundColor = "#" + mBackgoundColor;
                }
                int backgoundColor = Color.parseColor(mBackgoundColor);
                mContentView.setInt(ResourceUtil.getResourceId("notification.icon", "id"), "setBackgroundColor", backgoundColor);
                mContentView.setInt(ResourceUtil.getResourceId("notification.background", "id"), "setBackgroundColor", backgoundColor);		
            } catch (Exception e) {}
        }

        //Lagre Icon 
        if (mLargeIcon_url != null) {
            // The URL field is treated as a drawable name. When found, it becomes the large icon.
            // When not found (id 0), the app icon is used and the field is cleared.
            int ResourceId= ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
            if(ResourceId != 0) {
                mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), ResourceId);
                mLargeIconId = ResourceId;
            }else{
                mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
                mLargeIconId = mPackageIcon;
                mLargeIcon_url = null;
            }
        } else {
            mLargeIconId = mPackageIcon;
            mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
        }

        //Right Bottom Icon
        int icon_Right_id = ResourceUtil.getResourceId("notification.right_icon", "id");
        // A found drawable is both the bottom-right icon and the status-bar small icon. Otherwise
        // the status bar uses mLargeIconId and the field is set to null, which also turns off the
        // big picture in buildResult because that path needs this field non-null.
        if(mSmall_icon_url != null){
            int ResourceId = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
            if(ResourceId!=0){
                mContentView.setImageViewResource(icon_Right_id, ResourceId);
                mContentView.setViewVisibility(icon_Right_id, View.VISIBLE);
                mBuilder.setSmallIcon(ResourceId);
            }else{
                mBuilder.setSmallIcon(mLargeIconId);
                mContentView.setViewVisibility(icon_Right_id, View.GONE);
                mSmall_icon_url =null;
            }
        }else{ //디폴트인 경우
            mBuilder.setSmallIcon(mLargeIconId);
            mContentView.setViewVisibility(icon_Right_id, View.GONE);
        }

        //타이틀 텍스트 삽입
        if(mTitle != null){
            mBuilder.setContentTitle(mTitle);
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.title", "id"), mTitle);
        }

        //타이틀 텍스트 색상
        if (mTitleColor != null) {
            // Hex digits are accepted with or without '#'. An unparseable value is ignored.
            Integer titleColor = parseColorValue(mTitleColor);
            if (titleColor != null) {
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), titleColor);
            }
        } else {
            // 강제로 검은색으로 셋팅.
            if(Build.VERSION.SDK_INT >= 21){
                // This is done only on API 21 and up; on older versions the layout's own title
                // colour stays.
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.BLACK);
            }
        }

        //메시지 삽입
        boolean isLine3 = false;
        if(mMessage != null){
            mBuilder.setContentText(mMessage);
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mMessage);
            // A message of 48 or more bytes is only logged; the text is set unchanged either way.
            if(StringUtil.getTextByteLength(mMessage) >= 48){
                Tracer.debug(TAG, "mMessage length :: " + StringUtil.getTextByteLength(mMessage));
            }
            // Any non-null message, even an empty one, shows the third line.
            isLine3 = true;
        }
        //메시지 색상 지정
        if (mMessageColor != null) {
            Integer messageColor = parseColorValue(mMessageColor);
            if (messageColor != null) {
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), messageColor);
            }
        } else {
            if(Build.VERSION.SDK_INT >= 21){
                // 강제로 검은색으로 셋팅.
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.BLACK);
            }
        }

        if (mSmall_icon_label != null) {
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.info", "id"), mSmall_icon_label);
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.VISIBLE);
            isLine3 = true;
        } else {
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.GONE);
        }

        // ICS line2,line3
        if (mSubText != null) {
            // No method in this class sets mSubText, so this branch runs only if a caller assigns
            // it. Then the sub text takes the main text view, and the message moves to text2 with
            // the message colour.
            mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mSubText);
            if (mMessage != null) {
                mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text2", "id"), mMessage);
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.VISIBLE);
                if (mMessageColor != null) {
                    Integer text2Color = parseColorValue(mMessageColor);
                    if (text2Color != null) {
                        mContentView.setTextColor(ResourceUtil.getResourceId("notification.text2", "id"), text2Color);
                    }
                }
            } else {
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
            }
        } else {
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
        }

        //시간 세팅. 
        mWhen = System.currentTimeMillis();
        // mWhen was just set to the current time, so this branch is taken whenever mShowWhen is
        // true.
        if (mWhen != 0 && mShowWhen) {
            if (mUseChronometer) {
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.chronometer", "id"), View.VISIBLE);
                // Converts the wall-clock post time to the elapsedRealtime scale that the
                // chronometer base uses. For example, with elapsedRealtime 5000, currentTimeMillis
                // 1000000 and mWhen 1000000, now is -995000 and when is 5000, so the chronometer
                // starts at zero.
                final long now = SystemClock.elapsedRealtime() - System.currentTimeMillis();
                final long when = now + mWhen;
                mContentView.setLong(ResourceUtil.getResourceId("notification.chronometer", "id"), "setBase", when);
                mContentView.setBoolean(ResourceUtil.getResourceId("notification.chronometer", "id"), "setStarted", true);
            } else {
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.VISIBLE);
                mContentView.setLong(ResourceUtil.getResourceId("notification.time", "id"), "setTime", mWhen);
            }
        } else {
            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.GONE);
        }
        // The third line is shown when either the message or the small-icon label is present.
        mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.line3", "id"), isLine3? View.VISIBLE:View.GONE);
    }


    //PUSH 발송.
    public Notification build() {
        Notification notification = buildResult();
        // The custom layout replaces the content view the builder produced, including on the
        // big-picture and early-return paths of buildResult.
        notification.contentView = mContentView;
        return notification;
    }


    public Notification buildResult() { 
        // applyTemplate must run first because it creates mBuilder, which settingSoundFile and the
        // lines below use.
        applyTemplate();
        settingSoundFile();

        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(mPendingIntent);

        // BIG PICTURE
        Notification notifi = null;
        // Both fields must survive applyTemplate; mSmall_icon_url is still set only when its
        // drawable was found.
        if (mBig_picture_url != null && mSmall_icon_url != null) {
            try{ 
                // Percent-encoding is undone first, so "a%20b" becomes "a b". On failure, the
                // plain notification is returned without the big picture.
                mBig_picture_url  = URLDecoder.decode(mBig_picture_url, "UTF-8");
            }catch(Exception e){
                mBig_picture_url=null;
                return mBuilder.build();
            } 

            if(mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")){
                Bitmap bitmapBig = downloadImgBitmap(mBig_picture_url);
                if(bitmapBig != null){
                    notifi = build(mTitle, mMessage, bitmapBig, 
                            BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId), mBuilder );
                }else{
                    notifi = mBuilder.build();//원본 PUSH CASE
                }
            }else{ //APP내 리소스.				
                int ResourceId = ResourceUtil.getResourceId (mBig_picture_url, "drawable"); 
                if(ResourceId!=0){ 
                    Bitmap bitmapBig = BitmapFactory.decodeResource(mContext.getResources(),ResourceId);
                    notifi = build(mTitle, mMessage, bitmapBig, 
                            BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId), mBuilder );
                }else{
                    mBig_picture_url=null;
                    notifi = mBuilder.build();
                }
            } 
        }else{
            notifi = mBuilder.build();//원본 PUSH CASE
        }			
        return notifi;
    }


    //　소리파일 읽어오기.
    public void settingSoundFile()
    { 
        // The comparison is case-insensitive, so "DEFAULT" also selects the default sound.
        if("default".equalsIgnoreCase(mSoundFileNm)){
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
        }
        else
        {
            int fileNum = ResourceUtil.getResourceId(mSoundFileNm,"raw");
            if(fileNum == 0){
                Tracer.debug(TAG, "no Sound File : "+mSoundFileNm+", fileNum : "+fileNum);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
            }else{
                Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum);
                mBuilder.setSound(uri);		
            }
            mSoundFileNm = "default";
        }
    }

    //진동 및 LED 설정.
    public void settingDefaultVibrateAndLed()
    {  
        // The vibration pattern is: no delay, vibrate 100 ms, pause 200 ms, vibrate 200 ms. The
        // lights blink 300 ms on and 1000 ms off, and the notification is removed when tapped.
        mBuilder.setVibrate(new long[]{0, 100, 200, 200});
        mBuilder.setLights(0xFF00FF00, 300, 1000);
        mBuilder.setAutoCancel(true);
    }

    // STATIC BIG STYLE METHOD
    public static Notification build(String title, String text, Bitmap bigPicture, Bitmap largeIcon, NotificationCompat.Builder bui ) {

        // Applies the big-picture style to the given builder. The expanded view shows the title,
        // the picture, the given large icon in place of the usual one, and the message as summary
        // text.
        return new NotificationCompat.BigPictureStyle(bui)
        .setBigContentTitle(title)
        .bigPicture(bigPicture)
        .bigLargeIcon(largeIcon)
        .setSummaryText(text)
        .build();
    }


    /**
     * Clears the per-push styling fields and restores the title and sound defaults; mMessage,
     * mSubText and the intent are left for the caller to set.
     */
    public void inputContentClear(){
        mTitleColor =null;
        mMessageColor =null;
        mLargeIcon_url=null;
        mSmall_icon_label =null;
        mSmall_icon_url = null;
        mBig_picture_url =null;
        mBackgoundColor =null;
        mTitle = ManifestUtil.getDefaultAppName(mContext);
        mSoundFileNm = "default";
    }

    /**
     * Returns null for a malformed address, an I/O error, or content that BitmapFactory cannot
     * decode; those two exceptions are printed rather than thrown.
     */
    public Bitmap downloadImgBitmap(String address){
        Bitmap bitmap = null;
        URL url;
        try {
            url = new URL(address);
            bitmap = BitmapFactory.decodeStream((InputStream)url.getContent());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Parses a colour given with or without '#'. Returns null for an unparseable value.
    private static Integer parseColorValue(String color) {
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    public void setNotificationIntent(Intent notificationIntent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means each call updates the extras of the same
        // matching PendingIntent instead of creating a new one.
        mPendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationIntent = notificationIntent;
    }
}
