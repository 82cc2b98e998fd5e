/*
 * Holds the names and values used for analytics tracking. String constants give "cbn."-prefixed
 * data keys, slash-separated screen paths under "news" and title labels. An instance carries one
 * tracking value per field through plain getters and setters. Every value is a String that starts
 * as null, and each setter stores whatever it is passed, null included, replacing the earlier
 * value. Nothing in the class links a field to its key, so callers pair them.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

/**
 * Mixes static constants with mutable per-instance state; no field is volatile or guarded, so an
 * instance shared across threads needs outside synchronization.
 */
public class AdobeTrackingFields {

    /*
     * GLOBAL TRACKING VARS
     */
    public static final String VISITOR_TYPE = "cbn.visitorType";
    /**
     * These keys are compile-time constants that Java inlines into the classes using them, so
     * those classes must be recompiled to pick up a changed value.
     */
    public static final String APP_NAME = "cbn.appName";
    public static final String SHARED_CONTENT_URL = "cbn.sharedContentUrl";
    public static final String SHARED_CONTENT_PLATFORM = "cbn.sharedContentPlatform";
    public static final String SCREEN_TITLE = "cbn.screenTitle";
    public static final String BUILD_VERSION = "cbn.buildVersion";
    public static final String VISITOR_CONTACT_ID = "cbn.visitorContactId";
    public static final String ADOBE_EXPERIENCE_CLOUD_ID = "cbn.experienceCloudID";
    public static final String CBN_DEVICE = "cbn.device";
    public static final String PAGES = "cbn.pages";
    public static final String WEBSITE_KPI = "cbn.websiteKPI";
    public static final String LOGGED_IN_STATUS = "cbn.loggedInStatus";
    public static final String WEEKEND = "cbn.weekend";
    public static final String YEAR = "cbn.year";
    public static final String DAY_OF_WEEK = "cbn.dayOfWeek";
    public static final String DAY_OF_MONTH = "cbn.dayOfMonth";
    public static final String DAY_OF_YEAR = "cbn.dayOfYear";
    public static final String MONTH_OF_YEAR = "cbn.monthOfYear";
    public static final String HOUR_OF_DAY = "cbn.hourOfDay";
    public static final String MINUTE_OF_DAY = "cbn.minuteOfDay";
    public static final String SEARCH_TERMS = "cbn.searchTerms";
    public static final String SITE_SECTIONS = "cbn.siteSections";
    public static final String SUBSECTION = "cbn.subsection";
    public static final String SUBSECTION2 = "cbn.subsection2";
    public static final String SUBSECTION3 = "cbn.subsection3";
    public static final String SCREEN_TITLE_VISIT = "cbn.screenTitleVisit";

    /*
     * ROOT PATH
     */
    public static final String rootpath = "news";

    /*
     * MAIN SCREEN
     */
    public static final String mainscreen = "news/mainscreen";
    /**
     * Holds only the last path segment of mainscreen, without the "news/" prefix.
     */
    public static final String SUBSECTION_MAIN_SCREEN = "mainscreen";

    /*
     * ALL SHOWS SCREEN
     */
    public static final String allShows = "news/mainscreen/allshows";

    /*
     * ARTICLES SCREEN
     */
    public static final String articles = "news/articles";
    public static final String SUBSECTION_ARTICLES = "articles";

    /*
     * INFO SCREEN
     */
    public static final String info = "news/info";

    /*
     * SEARCH SCREEN
     */
    public static final String search = "news/search";

    /*
     * SEARCH QUERY SCREEN
     */
    public static final String searchQuery = "news/search/query";
    /**
     * Extends searchQuery by one segment, so the search paths form a chain: search, then
     * search/query, then search/query/article.
     */
    public static final String searchArticle = "news/search/query/article";

    /*
     * CONTENT TRACKING FIELDS
     */
    public static final String newsfeed = "news/mainscreen/newsfeed";
    public static final String showsfeed = "news/mainscreen/showsfeed";
    public static final String videosfeed = "news/mainscreen/videosfeed";
    public static final String liveChannel = "news/mainscreen/live";
    public static final String liveChannelVideo = "news/mainscreen/live/video";
    /**
     * Ends in ": ", so appending a title forms the full label; for example, "Article = Title: "
     * plus "Easter" gives "Article = Title: Easter".
     */
    public static final String ARTICLE_TITLE = "Article = Title: ";
    public static final String SHOWSFEED = "Shows Feed - Title: ";
    /**
     * Unlike the two title prefixes above, these three labels are complete and have no trailing
     * separator.
     */
    public static final String NEWSFEED = "News Feed";
    public static final String VIDEOSFEED = "Videos Feed";
    public static final String LIVECHANNEL = "CBN News TV Live Channel";

    /**
     * No constructor assigns these fields, so each stays null until its setter is called.
     */
    private String adobe_experience_cloud_id;
    private String subSection;
    private String subSection2;
    private String subSection3;
    private String device_name;
    private String internalSearchTerms;
    /**
     * Time and date parts are held as text, so callers format the numbers before setting them, for
     * instance hour 9 as "9" or "09"; nothing checks the range.
     */
    private String minuteOfDay;
    private String hourOfDay;
    /**
     * This is the only field whose name starts with an uppercase letter; its setter assigns it
     * without this. because the parameter name differs from it in case.
     */
    private String NewVRepeat;
    private String dayOfWeek;
    private String dayOfYear;
    private String monthOfYear;
    private String dayOfMonth;
    private String weekdayVWeekend;
    private String pages;
    private String year;
    private String siteSections;
    private String loggedInStatus;
    private String websiteKPIs;
    private String appName;
    private String buildVersion;
    private String cbnVisitorContactID;
    /**
     * pageTitle, pageTitleVisit and NewVRepeat have no matching key constant in this class, unlike
     * the other fields.
     */
    private String pageTitle;
    private String pageTitleVisit;
    private String visitorType;
    private String screenTitle;
    private String screenTitleVisit;
    private String sharedContentURL;
    private String sharedContentPlatform;

    public String getSubSection() {
        return subSection;
    }

    public void setSubSection(String subSection) {
        this.subSection = subSection;
    }

    public String getSubSection2() {
        return subSection2;
    }

    public void setSubSection2(String subSection2) {
        this.subSection2 = subSection2;
    }

    public String getSubSection3() {
        return subSection3;
    }

    public void setSubSection3(String subSection3) {
        this.subSection3 = subSection3;
    }

    public String getInternalSearchTerms() {
        return internalSearchTerms;
    }

    public void setInternalSearchTerms(String internalSearchTerms) {
        this.internalSearchTerms = internalSearchTerms;
    }

    public String getMinuteOfDay() {
        return minuteOfDay;
    }

    public void setMinuteOfDay(String minuteOfDay) {
        this.minuteOfDay = minuteOfDay;
    }

    public String getHourOfDay() {
        return hourOfDay;
    }

    public void setHourOfDay(String hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDayOfYear() {
        return dayOfYear;
    }

    public void setDayOfYear(String dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getWeekdayVWeekend() {
        return weekdayVWeekend;
    }

    public void setWeekdayVWeekend(String weekdayVWeekend) {
        this.weekdayVWeekend = weekdayVWeekend;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getSiteSections() {
        return siteSections;
    }

    public void setSiteSections(String siteSections) {
        this.siteSections = siteSections;
    }

    public String getLoggedInStatus() {
        return loggedInStatus;
    }

    public void setLoggedInStatus(String loggedInStatus) {
        this.loggedInStatus = loggedInStatus;
    }

    public String getNewVRepeat() {
        return NewVRepeat;
    }

    public void setNewVRepeat(String newVRepeat) {
        NewVRepeat = newVRepeat;
    }

    public String getWebsiteKPIs() {
        return websiteKPIs;
    }

    public void setWebsiteKPIs(String websiteKPIs) {
        this.websiteKPIs = websiteKPIs;
    }

    public String getCbnVisitorContactID() {
        return cbnVisitorContactID;
    }

    public void setCbnVisitorContactID(String cbnVisitorContactID) {
        this.cbnVisitorContactID = cbnVisitorContactID;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitleVisit() {
        return pageTitleVisit;
    }

    public void setPageTitleVisit(String pageTitleVisit) {
        this.pageTitleVisit = pageTitleVisit;
    }

    /**
     * A static accessor that can be called without an instance; it gives the same text as reading
     * VIDEOSFEED directly.
     */
    public static String getVIDEOSFEED() {
        return VIDEOSFEED;
    }

    public String getSharedContentURL() {
        return sharedContentURL;
    }

    public void setSharedContentURL(String sharedContentURL) {
        this.sharedContentURL = sharedContentURL;
    }

    public String getSharedContentPlatform() {
        return sharedContentPlatform;
    }

    public void setSharedContentPlatform(String sharedContentPlatform) {
        this.sharedContentPlatform = sharedContentPlatform;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getScreenTitleVisit() {
        return screenTitleVisit;
    }

    public void setScreenTitleVisit(String screenTitleVisit) {
        this.screenTitleVisit = screenTitleVisit;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    /**
     * Like getVIDEOSFEED, this returns the fixed constant and ignores instance state.
     */
    public static String getNEWSFEED() {
        return NEWSFEED;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getMonthOfYear() {
        return monthOfYear;
    }

    public void setMonthOfYear(String monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public String getAdobe_experience_cloud_id() {
        return adobe_experience_cloud_id;
    }

    /**
     * No check is made on the ID format; an empty or null string is stored as given.
     */
    public void setAdobe_experience_cloud_id(String adobe_experience_cloud_id) {
        this.adobe_experience_cloud_id = adobe_experience_cloud_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    /**
     * The class does not read android.os.Build itself, so the device name is whatever the caller
     * supplies.
     */
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
