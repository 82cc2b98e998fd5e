/*
 * Builds the label strings for screen-view tracking and packs them into a map under
 * "cbn."-prefixed keys. sendAdobeAnalyticEvent is the entry point. It derives a screen title with
 * getScreenTitle (unless a search term is given), a page name with getPageName and three
 * subsection paths with getSubSection. It adds time fields from TimeUtil and app and device
 * details from GeneralUtil, fills an AdobeTrackingFields record and hands it to sendAdobeTracking.
 * That method reads the fields back and copies each non-empty one into a HashMap through
 * addFieldToAdobeTracking. The public constants are the screen, action and label names that
 * callers pass in and that the switch statements compare against.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class AnalyticsUtil {

    private static final String ACTION = "Action";
    /**
     * getScreenTitle and getNavigationAction use several of these constants as case labels, so
     * they must stay compile-time constants, and two constants used in the same switch cannot be
     * given equal values without a duplicate-label compile error.
     */
    public static final String ARTICLE = "Article";
    public static final String VIDEOFEED = "Video Feed";
    public static final String WATCH_FEED = "Watch Feed";
    public static final String WATCH = "Watch";
    public static final String LIVE = "Live";
    public static final String NEWSFEED = "News Feed";
    public static final String CONTACT = "Contact";
    public static final String LOGIN = "Login";
    public static final String LOGIN_SCREEN = "Login Screen";
    public static final String REGISTER = "Registration";
    public static final String NAVIGATION = "Navigation";
    public static final String SETTINGS = "Settings";
    public static final String AppSettings = "App Settings";
    public static final String QandF = "Questions & Feedback";
    public static final String PRIVACY_POLICY = "Privacy Policy";
    public static final String TERMS = "Terms Of Use";
    public static final String ALL_SHOWS = "All Shows";
    public static final String SupportCBN = "Support CBN";
    public static final String APP_INFO = "App Info";
    public static final String COLLAPSE = "Collapse";
    public static final String EXPAND = "Expand";
    public static final String SHARE = "Share";
    public static final String VIDEO = "Video";
    public static final String LIVE_SCREEN_NAME = "CBN News TV Live Channel";
    public static final String CBN_NEWS_TV_LIVE_CHANNEL= "CBN_News_TV_Live_Channel";
    public static final String SEARCH = "Search";
    public static final String SEARCH_TERM = "Search Term";
    public static final String SEARCH_TERM_NO_SPACES = "Search_Term";
    public static final String SEARCH_RESULTS = "Results";
    public static final String SEARCH_RESULTS_ARTICLE = "Search > Results > Article";
    public static final String PRAYER = "Prayer";
    public static final String PRAY_NOW = "Pray Now";
    public static final String COMPLETED_PRAYERS = "Completed_Prayers";
    public static final String NEWS_FEED_TOPIC = "News Feed - Topic:";
    public static final String WATCH_FEED_TOPIC = "Video Feed - Topic:";
    public static final String SAVE_PRAYER_REMINDER_TIME = "Prayer - Save Prayer Reminder Time";
    public static final String VIEW_PRAYER_CALENDAR = "View_Prayer_Calendar";
    public static final String SAVE_PRAYER_GOAL_NUM = "Save_Prayer_Goal_Num";
    public static final String PRAYER_REMINDER_TIME_OFF = "Prayer - Set Reminder Time Off";
    public static final String PRAYER_REMINDER_TIME_ON = "Prayer - Set Reminder Time On";
    public static final String DAILY_PRAYER_GOAL_OFF = "Prayer - Set Daily Goal Off";
    public static final String DAILY_PRAYER_GOAL_ON = "Prayer - Set Daily Goal On";
    public static final String DAILY_PRAYER_GOAL_ON_OFF = "Daily_Goal_On_Off";
    public static final String PRAYER_REMINDER_TIME = "Prayer_Reminder_Time";
    public static final String VIEW_PRAYERS = "View_Prayers";
    public static final String VIEW_PRAYER_LIST = "View_Prayer_List";
    public static final String VIEW_PRAYER_ON_PRAYER_LIST = "View_Prayer_On_Prayer_List";
    public static final String PRAYER_POINTS = "Prayer Points";
    public static final String THANKYOU_FOR_PRAYING = "Thank You For Praying";
    public static final String PLAY_TAPPED = "Play Selected";
    public static final String VIDEO_TRACKER_TITLE = "Video - Title: ";
    public static final String VIDEOTITLE = "Video Title: ";
    public static final String BACKGROUND_REFRESH_NO_SPACES = "Background_Refresh";
    public static final String SHOWS_FEED_SHOW_TITLE = "Shows Feed - Show: ";
    public static final String SHOWS_FEED_SHOW_NO_SPACES = "Shows_Feed_Show:";
    public static final String SHOWS_FEED_ALL_SHOWS = "Shows Feed - All Shows";
    public static final String ARTICLE_SHARE = "Article - Share";
    public static final String ARTICLE_SHARE_NO_SPACES = "Article_Share";
    public static final String VIDEO_SHARE = "Video - Share";
    public static final String ARTICLE_TRACKER_TITLE = "Article - Title: ";
    public static final String ARTICLE_TITLE = "Article - Title: ";
    public static final String SHOWS_FEED = "Shows Feed";
    public static final String MENU_BAR = "Menu Bar Category";
    public static final String NOTIFICATION_OPENED = "Notification Opened";
    public static final String DEEP_LINK = "Deep Link";
    public static final String DEEP_LINK_NO_SPACES = "Deep_Link";
    public static final String PUSH_NOTIFICATION_NO_SPACES = "Push Notification";
    public static final String PRIVACY_POLICY_NO_SPACES = "Privacy_Policy";
    public static final String TERMS_NO_SPACES = "Terms_Of_Use";
    public static final String SupportCBN_NO_SPACES = "Support_CBN";
    public static final String APP_SETTINGS_NO_SPACES = "App_Settings";
    public static final String TAB_BAR_NO_SPACES = "Tab_Bar";
    public static final String NOTIFICATION_OPENED_NO_SPACES = "Notification Opened";
    public static final String DEEP_LINK_OPENED = "Deep Link Opened";
    public static final String DEEP_LINK_OPENED_NO_SPACES = "Deep_Link_Opened";
    public static final String FEED_LOADING_ERROR_NO_SPACES = "Feed Loading Error";
    public static final String SHOWS_FEED_NO_SPACES = "Shows_Feed";
    public static final String DATA_FEED_NO_SPACES = "Data_Feed";
    public static final String MYCBN_REGISTRATION_START = "myCBN Registration - Start";
    public static final String MYCBN_REGISTRATION_SUCCESS = "myCBN Registration - Success";
    public static final String MYCBN_REGISTRATION_FAILED = "myCBN Registration - Failed";
    public static final String WHY_PRAYER_AND_NEWS = "Why Prayer And News";
    public static final String PRAY_FOR_NEWS_STORY = "Prayer - Pray for News Story";
    public static final String PRAY_FOR_NEWS_STORY_OPTION ="Prayer - View Pray for News Story Option";
    public static final String PRAYER_FEATURE_ON = "Prayer - Set Prayer Feature On";
    public static final String PRAYER_FEATURE_OFF = "Prayer - Set Prayer Feature Off";
    public static final String SCREEN_EVENT = "SCREEN_EVENT";
    public static final String ACTION_EVENT = "ACTION_EVENT";
    public static final String TRACK_SCREEN = "Track_Screen";
    public static final String LOGIN_FAILED = "myCBN Login - Failed";
    public static final String LOGIN_SUCCESSFUL = "myCBN Login - Success";
    public static final String LOGIN_START = "myCBN Login - Start";
    public static final String SOCIAL_LOGIN_FAILED = "Social Login - Failed";
    public static final String SOCIAL_LOGIN_SUCCESSFUL = "Social Login - Success";
    public static final String SOCIAL_LOGIN_START = "Social Login - Start";
    public static final String BRAZE_VIEW_EVENT = "View Event";
    public static final String BRAZE_MENU_EVENT = "Menu Event";
    public static final String UI_ACTION = "ui_action";
    private static final String VIDEO_NAME = "Video Name";
    public static final String NAV_ACTION_NEWS_FEED = "CBN News: Tap Bottom Nav > News Feed";
    public static final String NAV_ACTION_WATCH_FEED = "CBN News: Tap Bottom Nav > Watch";
    public static final String NAV_ACTION_LIVE_FEED = "CBN News: Tap Bottom Nav > Live";
    public static final String NAV_ACTION_SHOWS_FEED = "CBN News: Tap Bottom Nav > Shows";
    public static final String NAV_ACTION_SETTINGS = "CBN News: Tap Bottom Nav > Settings";
    public static final String NAV_ACTION_LOGIN = "CBN News: Tap Bottom Nav > Login";
    public static final String NAV_ACTION_ACCOUNT_DETAILS = "CBN News: Tap Bottom Nav > Account Details";
    private static final String TIME_WATCHED = "Time Watched";
    private static final String LIVE_CHANNEL_NAME = "Live Channel Name";
    public static final String GENERAL_SCREEN_ACTION = ".cbn";
    public static final String BRAZE_KEY_SHOW_NAME = "Show Name";
    public static final String BRAZE_KEY_CHANNEL = "Channel";
    public static final String BRAZE_KEY_VIDEO_TITLE = "Video Title";
    public static final String BRAZE_KEY_SECTION = "Section";
    public static final String BRAZE_KEY_NEWS_FEED_ITEM_TITLE = "News Feed Item Title";

    private static FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsUtil() {

    }

    /**
     * Builds the page path in one of two shapes. With a null title it joins screenName and a
     * non-empty topic with " > ", so ("News Feed", "Politics", null) gives "News Feed > Politics"
     * and (null, null, null) gives "". With a non-null title only the title and its kind matter:
     * the news feed, deep-link-opened and notification-opened screens yield "Article > " plus the
     * title, any other screen yields "Video > " plus the title, and an empty title yields "". A
     * non-empty title with a null screenName throws NullPointerException at the equals call.
     */
    public static String getPageName(String screenName, String topic, String title) {
        String pageName = "";
        if (title == null) {
            if (screenName != null) {
                pageName += screenName;
            }
            if (topic != null) {
                if (!topic.isEmpty()) {
                    pageName += " > " + topic;
                }
            }
        } else {
            if (!title.isEmpty()) {
                if (screenName.equals(NEWSFEED) || screenName.equals(DEEP_LINK_OPENED) || screenName.equals(NOTIFICATION_OPENED)) {
                    pageName = "Article > " + title;
                } else {
                    pageName = "Video > " + title;
                }

            }
        }
        return pageName;
    }

    /**
     * Builds a path of up to three parts: screenName, then " > " and a non-empty topic, then, for
     * any level other than 1 and a non-empty title, " > Article" or " > Video". The title text
     * itself never appears, only its kind. For example ("News Feed", "Politics", "Storm", 1) gives
     * "News Feed > Politics", while levels 2 and 3 both give "News Feed > Politics > Article".
     * ("Watch Feed", null, "Clip", 2) gives "Watch Feed > Video". A null screenName skips the kind
     * step, so the result is just " > " plus the topic, or "".
     */
    public static String getSubSection(String screenName, String topic, String title, int level) {
        String subSection = "";
        if (screenName != null) {
            subSection += screenName;
        }
        if (topic != null) {
            if (!topic.isEmpty()) {
                subSection += " > " + topic;
            }
        }
        if (screenName != null) {
            if (level != 1) {
                if (title != null) {
                    if (!title.isEmpty()) {
                        // A topic equal to "Results" also counts as an article, so ("Search",
                        // "Results", "Storm", 2) gives "Search > Results > Article" although the
                        // screen is not one of the news screens.
                        if (screenName.equals(NEWSFEED) || (topic != null && topic.equals(SEARCH_RESULTS)) || screenName.equals(DEEP_LINK_OPENED) || screenName.equals(NOTIFICATION_OPENED)) {
                            subSection += " > " + "Article";
                        } else {
                            subSection += " > " + "Video";
                        }
                    }
                }
            }
        }

        return subSection;
    }

    /**
     * Assembles one tracking record. siteSection, subSection2 and subSection3 serve as the screen,
     * topic and title for the three derivation helpers, while screenName and eventType are only
     * forwarded to sendAdobeTracking. The context is used only to read the build version. The
     * shared platform, shared URL, search term, build version and device description are set on
     * the record only when non-null and non-empty; otherwise their setters are not called.
     */
    public static void sendAdobeAnalyticEvent(String screenName, String siteSection, String subSection2, String subSection3, Context context, String sharedPlatform, String sharedURL, String searchTerm, String eventType) {
        // Searches keep the "Results" title; everything else derives it from the section.
        String screenTitle = SEARCH_RESULTS;
        if (searchTerm == null) {
            // getScreenTitle switches on siteSection, so siteSection must be non-null whenever
            // searchTerm is null.
            screenTitle = getScreenTitle(siteSection, subSection2, subSection3);
        }
        AdobeTrackingFields adobeFields = new AdobeTrackingFields();

        String pageName = getPageName(siteSection, subSection2, subSection3);
        // Each calendar field comes from its own TimeUtil call and is stored as a string.
        String dayOfWeek = TimeUtil.getDayOfWeek();
        String hourOfDay = TimeUtil.getHourOfDay();
        String year = TimeUtil.getYear();
        String dayOfYear = TimeUtil.getDayOfYear();
        String minuteOfDay = TimeUtil.getMinuteOfDay();
        String monthOfYear = TimeUtil.getMonthOfYear();
        String dayOfMonth = TimeUtil.getDayOfMonth();
        String weekdayOrWeekendNum = TimeUtil.weekdayOrWeekendNum();
        String buildVersion = GeneralUtil.getVersionNumber(context);
        // The version is appended to the fixed prefix, so version "1.2" ends the name with "-
        // 1.2". A null or empty version leaves the prefix ending in "- ".
        String appName = "CBN Family App - Android - ";
        if (buildVersion != null) {
            if (!buildVersion.isEmpty()) {
                appName = "CBN Family App - Android - " + buildVersion;
            }
        }

        // Level 1 gives only the section and topic. Levels 2 and 3 both add the content kind when
        // a title is present, so subSection4 and subSection5 always hold the same string.
        String subSection = getSubSection(siteSection, subSection2, subSection3, 1);
        String subSection4 = getSubSection(siteSection, subSection2, subSection3, 2);
        String subSection5 = getSubSection(siteSection, subSection2, subSection3, 3);


        adobeFields.setScreenTitle(screenTitle);
        adobeFields.setScreenTitleVisit(screenTitle);
        adobeFields.setSiteSections(siteSection);
        adobeFields.setSubSection(subSection);
        adobeFields.setSubSection2(subSection4);
        adobeFields.setSubSection3(subSection5);
        adobeFields.setAppName(appName);
        adobeFields.setPages(pageName);
        adobeFields.setWeekdayVWeekend(weekdayOrWeekendNum);
        adobeFields.setDayOfWeek(dayOfWeek);
        adobeFields.setDayOfMonth(dayOfMonth);
        adobeFields.setMonthOfYear(monthOfYear);
        adobeFields.setMinuteOfDay(minuteOfDay);
        adobeFields.setHourOfDay(hourOfDay);
        adobeFields.setDayOfWeek(dayOfWeek);
        adobeFields.setDayOfYear(dayOfYear);
        adobeFields.setYear(year);
        // The status is set to the empty string, and addFieldToAdobeTracking drops empty values,
        // so "cbn.loggedInStatus" is never put in the map by this path.
        adobeFields.setLoggedInStatus("");
        if (sharedPlatform != null && !sharedPlatform.isEmpty()) {
            adobeFields.setSharedContentPlatform(sharedPlatform);
        }
        if (sharedURL != null && !sharedURL.isEmpty()) {
            adobeFields.setSharedContentURL(sharedURL);
        }
        if (searchTerm != null && !searchTerm.isEmpty()) {
            adobeFields.setInternalSearchTerms(searchTerm);
        }
        if (buildVersion != null && !buildVersion.isEmpty()) {
            adobeFields.setBuildVersion(buildVersion);
        }
        String device = GeneralUtil.getDeviceDesc();
        if (device != null) {
            if (!device.isEmpty()) {
                adobeFields.setDevice_name(device);

            }
        }

        sendAdobeTracking(adobeFields, screenName, eventType);

    }

    /**
     * Chooses the screen title from the screen name, with topic and title refining it for the
     * watch, news and shows feeds. The watch feed prefers a non-empty title: ("Watch Feed",
     * "Sports", "Clip") gives "Video Title: Clip", ("Watch Feed", "Sports", "") gives "Video Feed
     * - Topic: Sports", and with no topic the result is "Video Feed". Live maps to its channel
     * name. The settings, prayer, prayer points and search screens return their own name, and any
     * other name is returned unchanged. screenName must be non-null, since a switch on a null
     * String throws NullPointerException.
     */
    public static String getScreenTitle(String screenName, String topic, String title) {
        String screenTitle = "";

        switch (screenName) {

            case WATCH_FEED:
                if (title != null) {
                    if (!title.isEmpty()) {
                        screenTitle = VIDEOTITLE + title;
                    } else {
                        if (topic != null) {
                            screenTitle = WATCH_FEED_TOPIC + " " + topic;
                        } else {
                            screenTitle = VIDEOFEED;
                        }
                    }
                } else {
                    if (topic != null) {
                        screenTitle = WATCH_FEED_TOPIC + " " + topic;
                    } else {
                        screenTitle = VIDEOFEED;
                    }
                }
                break;

            // Without a title the topic is concatenated as is, e.g. "News Feed - Topic: Politics";
            // with no topic either, the title is "News Feed".
            case NEWSFEED:
                // A non-empty title wins, so ("News Feed", "Politics", "Storm") gives "Article -
                // Title: Storm". An empty title falls through to the topic rule.
                if (title != null && !title.isEmpty()) {
                    screenTitle = ARTICLE_TITLE + title;
                } else if (topic != null) {
                    screenTitle = screenName + " - Topic: " + topic;
                } else {
                    screenTitle = screenName;
                }
                break;

            // A non-empty topic gives "Shows Feed - Show: " plus the topic whether or not a title
            // is passed, so topic "Daily" gives "Shows Feed - Show: Daily". When both are null the
            // result is "Shows Feed - All Shows". An empty topic, or a null topic with a title,
            // gives an empty title.
            case SHOWS_FEED:
                if (topic == null && title == null) {
                    screenTitle = SHOWS_FEED_ALL_SHOWS;
                } else if (topic != null) {
                    if (!topic.isEmpty() && title == null) {
                        screenTitle = SHOWS_FEED_SHOW_TITLE + topic;
                    } else if (!topic.isEmpty() && title != null) {
                        screenTitle = SHOWS_FEED_SHOW_TITLE + topic;
                    } else {
                        screenTitle = "";
                    }
                } else {
                    screenTitle = "";
                }
                break;

            case LIVE:
                // The live screen reports the fixed channel name rather than "Live".
                screenTitle = LIVE_SCREEN_NAME;
                break;

            case SETTINGS:
                screenTitle = SETTINGS;
                break;

            case  PRAYER:
                screenTitle = PRAYER;
                break;

            case PRAYER_POINTS:
                screenTitle = PRAYER_POINTS;
                break;

            case SEARCH:
                screenTitle = SEARCH;
                break;
            default:
                screenTitle = screenName;
                break;
        }

        return screenTitle;
    }

    /**
     * Copies the record's fields into a HashMap under fixed "cbn."-prefixed keys, one key per
     * field. Null and empty values are skipped, so an absent field leaves no key rather than a
     * blank one. Any exception thrown while reading the record, including from a null event, is
     * caught and logged under the tag "Send Analytic Error" and does not reach the caller.
     */
    public static void sendAdobeTracking(AdobeTrackingFields event, String screenName, String eventType) {
        try {
            HashMap<String, Object> analyticsData = new HashMap<>();
            addFieldToAdobeTracking(analyticsData, "cbn.screenTitle", event.getScreenTitle());
            addFieldToAdobeTracking(analyticsData, "cbn.screenTitleVisit", event.getScreenTitleVisit());
            addFieldToAdobeTracking(analyticsData, "cbn.siteSections", event.getSiteSections());
            addFieldToAdobeTracking(analyticsData, "cbn.subsection", event.getSubSection());
            addFieldToAdobeTracking(analyticsData, "cbn.subsection2", event.getSubSection2());
            addFieldToAdobeTracking(analyticsData, "cbn.subsection3", event.getSubSection3());
            addFieldToAdobeTracking(analyticsData, "cbn.pages", event.getPages());
            addFieldToAdobeTracking(analyticsData, "cbn.appName", event.getAppName());
            addFieldToAdobeTracking(analyticsData, "cbn.buildVersion", event.getBuildVersion());
            addFieldToAdobeTracking(analyticsData, "cbn.visitorType", event.getVisitorType());
            addFieldToAdobeTracking(analyticsData, "cbn.minuteOfDay", event.getMinuteOfDay());
            addFieldToAdobeTracking(analyticsData, "cbn.hourOfDay", event.getHourOfDay());
            addFieldToAdobeTracking(analyticsData, "cbn.dayOfWeek", event.getDayOfWeek());
            addFieldToAdobeTracking(analyticsData, "cbn.dayOfYear", event.getDayOfYear());
            addFieldToAdobeTracking(analyticsData, "cbn.dayOfMonth", event.getDayOfMonth());
            addFieldToAdobeTracking(analyticsData, "cbn.monthOfYear", event.getMonthOfYear());
            addFieldToAdobeTracking(analyticsData, "cbn.year", event.getYear());
            addFieldToAdobeTracking(analyticsData, "cbn.weekend", event.getWeekdayVWeekend());
            addFieldToAdobeTracking(analyticsData, "cbn.loggedInStatus", event.getLoggedInStatus());
            addFieldToAdobeTracking(analyticsData, "cbn.device", event.getDevice_name());
            if (event.getSharedContentURL() != null && !event.getSharedContentURL().isEmpty()) {
                addFieldToAdobeTracking(analyticsData, "cbn.sharedContentUrl", event.getSharedContentURL());
            }
            if (event.getSharedContentPlatform() != null && !event.getSharedContentPlatform().isEmpty()) {
                addFieldToAdobeTracking(analyticsData, "cbn.sharedContentPlatform", event.getSharedContentPlatform());
            }
            if (event.getInternalSearchTerms() != null && !event.getInternalSearchTerms().isEmpty()) {
                addFieldToAdobeTracking(analyticsData, "cbn.searchTerms", event.getInternalSearchTerms());
            }
        } catch (Exception e) {
            Log.e("Send Analytic Error", e.toString());
        }
    }

    /**
     * Puts val under key only when it is non-null and non-empty. Each key is passed once per
     * record, so no value overwrites another.
     */
    private static void addFieldToAdobeTracking(HashMap<String, Object> map, String key, String val) {
        if (val != null) {
            if (!val.isEmpty()) {
                map.put(key, val);
            }
        }
    }

    /**
     * Maps a screen or action name to its navigation label. The five tab screens get their "Tap
     * Bottom Nav" strings and video share keeps its own value. Article share, search term, deep
     * link opened, notification opened and menu bar pass through unchanged. Any other name, such
     * as "Prayer", keeps the default "cbn.". A null screenName throws NullPointerException from
     * the switch.
     */
    private static String getNavigationAction(String screenName) {
        String navString = "cbn.";
        switch (screenName) {

            case NEWSFEED:
                navString = NAV_ACTION_NEWS_FEED;
                break;
            case WATCH_FEED:
                navString = NAV_ACTION_WATCH_FEED;
                break;
            case LIVE:
                navString = NAV_ACTION_LIVE_FEED;
                break;
            case SHOWS_FEED:
                navString = NAV_ACTION_SHOWS_FEED;
                break;
            case SETTINGS:
                navString = NAV_ACTION_SETTINGS;
                break;
            case VIDEO_SHARE:
                navString = VIDEO_SHARE;
                break;

            case ARTICLE_SHARE:
            case SEARCH_TERM:
            case DEEP_LINK_OPENED:
            case NOTIFICATION_OPENED:
            case MENU_BAR:
                navString = screenName;
                break;
        }
        return navString;
    }
}
