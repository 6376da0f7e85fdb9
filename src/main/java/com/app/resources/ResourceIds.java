/*
 * Holds integer identifiers for the app's string resources as public static final int fields, one
 * per resource name, so other code can pass a name such as accept or app_name wherever an int
 * resource ID is expected. Nothing here is computed at run time; the class is only read.
 */
package com.app.resources;

/**
 * Final, so it cannot be subclassed; every member is static and is read through the class name.
 */
public final class ResourceIds
{

    /**
     * The fifty IDs fill one unbroken run of values with no repeats. The fields are ordered by
     * name, not by value, so a new entry needs a value not already used anywhere in the list.
     */
    public static final int accept=0x7f05000c;
    public static final int app_id=0x7f05003b;
    public static final int app_name=0x7f050036;
    public static final int auth_google_play_services_client_facebook_display_name=0x7f050011;
    public static final int auth_google_play_services_client_google_display_name=0x7f050010;
    public static final int cast_notification_connected_message=0x7f050013;
    public static final int cast_notification_connecting_message=0x7f050012;
    public static final int cast_notification_disconnect=0x7f050014;
    public static final int common_android_wear_notification_needs_update_text=0x7f050017;
    public static final int common_android_wear_update_text=0x7f050024;
    public static final int common_android_wear_update_title=0x7f050022;
    public static final int common_google_play_services_api_unavailable_text=0x7f050032;
    public static final int common_google_play_services_enable_button=0x7f050020;
    public static final int common_google_play_services_enable_text=0x7f05001f;
    public static final int common_google_play_services_enable_title=0x7f05001e;
    public static final int common_google_play_services_error_notification_requested_by_msg=0x7f050019;
    public static final int common_google_play_services_install_button=0x7f05001d;
    public static final int common_google_play_services_install_text_phone=0x7f05001b;
    public static final int common_google_play_services_install_text_tablet=0x7f05001c;
    public static final int common_google_play_services_install_title=0x7f05001a;
    public static final int common_google_play_services_invalid_account_text=0x7f05002a;
    public static final int common_google_play_services_invalid_account_title=0x7f050029;
    public static final int common_google_play_services_needs_enabling_title=0x7f050018;
    public static final int common_google_play_services_network_error_text=0x7f050028;
    public static final int common_google_play_services_network_error_title=0x7f050027;
    public static final int common_google_play_services_notification_needs_update_title=0x7f050016;
    public static final int common_google_play_services_notification_ticker=0x7f050015;
    public static final int common_google_play_services_sign_in_failed_text=0x7f050034;
    public static final int common_google_play_services_sign_in_failed_title=0x7f050033;
    public static final int common_google_play_services_unknown_issue=0x7f05002b;
    public static final int common_google_play_services_unsupported_text=0x7f05002d;
    public static final int common_google_play_services_unsupported_title=0x7f05002c;
    public static final int common_google_play_services_update_button=0x7f05002e;
    public static final int common_google_play_services_update_text=0x7f050023;
    public static final int common_google_play_services_update_title=0x7f050021;
    public static final int common_google_play_services_updating_text=0x7f050026;
    public static final int common_google_play_services_updating_title=0x7f050025;
    public static final int common_open_on_phone=0x7f050031;
    public static final int common_signin_button_text=0x7f05002f;
    public static final int common_signin_button_text_long=0x7f050030;
    public static final int create_calendar_message=0x7f05000f;
    public static final int create_calendar_title=0x7f05000e;
    public static final int decline=0x7f05000d;
    public static final int store_picture_message=0x7f05000b;
    public static final int store_picture_title=0x7f05000a;
    public static final int wallet_buy_button_place_holder=0x7f050035;
    /**
     * These four are blank finals assigned in the static block below rather than initialized
     * inline, so they are not compile-time constants. The compiler does not copy their values into
     * classes that read them, and they cannot be used as case labels in a switch.
     */
    public static final int gamehelper_app_misconfigured;
    public static final int gamehelper_license_failed;
    public static final int gamehelper_sign_in_failed;
    public static final int gamehelper_unknown_error;

    /**
     * Runs once when the class is initialized and must assign each of the four blank finals
     * exactly once, or the class will not compile. The inline constants above are instead copied
     * into callers at compile time, so changing one of those means recompiling the callers.
     */
    static
    {
        gamehelper_app_misconfigured=0x7f050038;
        gamehelper_license_failed=0x7f050039;
        gamehelper_sign_in_failed=0x7f050037;
        gamehelper_unknown_error=0x7f05003a;
    }

}
