/*
 * Holds session-wide state as public static fields that screens read and write directly. There are
 * no methods. Each field lives as long as the app process, so values carry across activities and
 * revert to the defaults written here after a process restart: null, 0, false, or the few
 * initialized strings. No field is final, volatile or guarded by a lock, so the order in which
 * screens assign and read a field decides what another screen sees.
 */
package ee;

import android.graphics.Bitmap;
import java.util.HashMap;

/** Values shared across the app's screens for the running session. */
public class AppConstants {
	// U. Logged-in user profile & account flags
	public static String addedUserFor, address, addressLine, allowedLeadType, city, company, companyName, companyWebsite;
	/**
	 * companyWebSite and companyWebsite are separate fields, as are phoneExt and phoneExtension
	 * and the startupTutEnable/startupTutEnabled pair; assigning one leaves the other unchanged.
	 */
	public static String companyWebSite, country, currencyId, currentUserId, displayName, emailCounts, enabledLeadTypes;
	public static String encryptionSource, eventOrganizerType, eventTutEnable, eventTutEnabled, firstName, fullAddress, fullName;
	public static String googleAccountEmail, googleAccountId, hasNotification, hasTodayMeeting, hasTodayTask, hierarchy, hierarchyType;
	public static String jobTitle, lastEventId, lastLeadEmail, lastName, leadTypeIds, leadTypes, linkedInEmail, linkedInName;
	public static String locationLine, locationSharing, loggedInEmail, loginUserId, meetingsToday, offlineUserName, otherPhone;
	public static String ownerUserId, permissionLevel, phoneExt, phoneExtension, phoneNumber, plainCredentials, primaryEmail;
	public static String profileImage, profileImageUrl, profileLogoUrl, pushNotificationEnabled, registeredEventId;
	public static String registeredEventIdCopy, reportsTo, reportsToId, signature, signatureHtml, signatureText, startupTutEnable;
	/**
	 * taskAccessFlag starts as an empty string, while every other String in this group starts
	 * null, so readers must check for null before calling methods on them.
	 */
	public static String startupTutEnabled, state, taskAccessFlag = "", tasksToday, userCreatedTimestamp, userEmail, userEmailAddress;
	public static String userFullName, userId, userName, userRole, userType, whiteLabelLogo, whiteLabelLogoUrl, whiteLogoUrl, zipCode;
	/**
	 * These ints start at 0 and emailPending at false until a screen assigns them.
	 */
	public static int defaultLeadType, lastSelection, lastSyncId, profileDirty;
	public static boolean emailPending;
	// S. Subscription, trial, counters
	public static String activationPendingTime, activationStatus, activeTermsFlag, businessCardScanFlag = "0", freeTrialLeadCount;
	public static String launchScannerFlag = "0", leadCountString, leadCountText, leadLimit, leadsLimit, leadsUsed, planName, planType;
	public static String remainingDaysRaw, remainingDaysSnapshot, remainingDaysString, remainingDaysText, remainingDaysValue;
	public static String subscriptionPlan, subscriptionType, termsLink, usedLeadCount, videoAccess;
	/**
	 * The counters are plain ints with no bounds, and nothing here keeps related pairs such as
	 * leadCount and leadCountUsed in step.
	 */
	public static int badgeCount, badgeScanCount, daysRemaining, failedUploadCount, leadCount, leadCountUsed, noOfDaysRemaining;
	public static int ocrBadgeCount, ocrScanCount, pendingUploadCount, remainingBadgeCount, remainingDays, remainingLeadCount;
	public static int remainingScanCount, scanCount, totalEmailCount, totalPlanCount, totalVideoCount;
	public static boolean dashboardOpened, pipelineExported, pipelineExportEnabled, syncEnabled;
	// L. Lead entry scratch: add / edit / scan / OCR / QR / vCard / speak / opportunity
	public static Bitmap capturedBitmap, cardBitmap, leadBitmap, leadBitmapCopy, leadImage, leadImagePreview, ocrBitmap, photoBitmap;
	public static Bitmap previewBitmap;
	public static String contactAddress, contactCompany, contactEmail, contactImageName, contactMessage, contactName, contactPhone;
	public static String contactSubject, draftCompany, draftEmail, draftFirstName, draftJobTitle, draftLastName, draftPhone, email;
	public static String emailId, fname, leadEditMode, leadId, leadImageFileName, leadOpenFlag;
	public static String lname, mobile;
	public static String opportunityId, peerFirstName, peerLastName, peerUserId;
	public static String phone, phoneNo, prefillContactFlag, prefillEmail, prefillFirstName, prefillFlag, prefillPhone;
	public static String probabilityClosePer, probabilityStatus, quickNoteId, recordingCallId, recordingFileName;
	public static String savedAddress;
	public static String savedZipCode, scannedCity;
	public static String scannedCompany, scannedEmail, scannedFirstName, scannedJobTitle, scannedLastName, scannedNote, scannedPhone;
	public static String scannedState, scannedStreet, scannedZip, selectedCurrencyId, selectedOpportunityId, selectedOpportunityName;
	public static String selectedOptionsCsv, spokenEmail, spokenName, spokenPhone, street, streetAddress, zip;
	public static boolean isEditOpportunity, opportunityScreenActive;
	public static int leadEntryMode, pendingAction;
	/**
	 * leadIds and leadNameMap are null until some screen creates them.
	 */
	public static StringBuilder leadIds;
	public static HashMap<String, String> leadNameMap;
	// F. Follow-up / messages / meetings / tasks / groups
	public static String appointmentType, attachmentPath, callDateTime, callingScreen = "", currentFilterId, defaultLeads, defaultTemplate;
	public static String dripId, endDate, eventModeText, eventOrGroup = "", followUpEmail, followUpMessage, groupEventId, groupName;
	public static String groupUserId, initialDate, leadModeText, leadsTitle, mailSubject, meetingEventId, meetingLeadIds;
	/**
	 * messageId starts as "1", messageType as "New Message" and messageBodyHtml as "", so any
	 * reader before the first assignment sees these values.
	 */
	public static String meetingLeadNames, meetingOwnerId, messageBodyHtml = "", messageId = "1", messageType = "New Message", multipleLeadsText, recipientEmail;
	public static String recipientName, reminderTaskName, reminderTitle, sendEndDate, sendInterval, sendMode, sendStartDate = "", sendTime;
	public static String sessionKey, sourceId, startDate;
	public static StringBuilder defaultLeadIds;
	public static boolean eventMode, followUpPending, groupMode, isEditTask, isEventLeadMode, isEventMode, isEventTask;
	public static boolean isGroupEventTask, isMailSent, isMeetingOpen, isTaskDetailOpen, isTaskScreenOpen, meetingScreenActive;
	public static boolean taskViewActive;
	public static int eventsWithinSelection, filterIndex;
	/**
	 * selectedLeadPhones is typed Object, so a reader must cast it to whatever type the writer
	 * stored; a mismatched cast throws ClassCastException.
	 */
	public static Object selectedLeadPhones;
	// N. Navigation / selection / list state
	public static boolean allEventsSelected, backPressed, connectionAlertShown, deleteRequested, errorShown, exitFlag, isBackPressed;
	public static boolean isFirstResume, isFromSearch, isRefreshing, isReturningFromSub, isScreenOpen, needsReload, networkAlertShown;
	public static boolean networkErrorShown, noInternetAlertShown, noInternetShown, noNetworkErrorShown, offlineAlertShown;
	public static boolean offlineMessageShown, offlineNoticeShown, offlineRegisterPending, offlineResumed, offlineWarningShown;
	public static boolean openedFromHome, openTaskFiltered, pendingRefresh, pendingReload, refreshEventList, refreshEvents;
	public static boolean refreshLeadList, refreshMeetingList, refreshOpportunities, refreshPending, refreshTaskList, reloadLeads;
	public static boolean reloadLeadsList, reloadMeetings, reloadPending, reloadTaskList, saveClicked, skipLeadsReload, toastShown;
	public static boolean tutorialDisabled, useSelectedUser;
	public static boolean groupsNeedRefresh, groupsScreenOpen;
	public static String activeGroupName, groupOwnerId = "", leadGroupId;
	public static String appName, cachedImagePath, cachedThumbPath, currentEventId, currentLeadId, defaultEventId;
	/**
	 * DELETE_ALLOWED_ROLE is named in constant style but is neither final nor initialized, so it
	 * is null until assigned and can change at any time.
	 */
	public static String defaultPosition, defaultUserId, DELETE_ALLOWED_ROLE, endDateString, eventId, eventName, eventTitle;
	public static String isAttendee, linkedInApiKey, linkedInApiSecret, linkedInConsumerKey, linkedInConsumerSecret, lockEventDates = "";
	/**
	 * The period date strings start null; numeric and spelled-out pairs such as next2WeeksDate and
	 * nextTwoWeeksDate are separate fields that must each be written.
	 */
	public static String next12MonthsDate, next2WeeksDate, next3MonthsDate, next6MonthsDate, next9MonthsDate, nextMonthDate;
	public static String nextNineMonthsDate, nextSixMonthsDate, nextThreeMonthsDate, nextTwelveMonthsDate, nextTwoWeeksDate;
	/**
	 * The past-period pairs, such as past6MonthsDate and pastSixMonthsDate, are likewise separate
	 * fields.
	 */
	public static String nextWeekDate, nextYearDate, past12MonthsDate, past2WeeksDate, past3MonthsDate, past6MonthsDate;
	public static String past9MonthsDate, pastMonthDate, pastNineMonthsDate, pastSixMonthsDate, pastThreeMonthsDate;
	public static String pastTwelveMonthsDate, pastTwoWeeksDate, pastWeekDate, pendingEventRegisterId, pendingNote;
	public static String pendingSignatureText, periodValue, previousScreen, reportEventId, reportEventName;
	public static String reportSelection, selectedCity, selectedCompanyName, selectedCountry, selectedEvent;
	public static String selectedEventId, selectedEventPosition, selectedFileName, selectedFirstName, selectedFullName;
	public static String selectedGroupName, selectedLastName, selectedLead, selectedLeadAddress, selectedLeadCity, selectedLeadCountry;
	public static String selectedLeadDetail, selectedLeadEmail, selectedLeadId, selectedLeadIds, selectedLeadKey, selectedLeadName;
	public static String selectedLeadOwner, selectedLeadPhone, selectedLeadRecordId, selectedLeads, selectedLeadSource;
	public static String selectedLeadState, selectedLeadType, selectedLeadUserId, selectedLeadZip, selectedNotes, selectedPeriodCode;
	public static String selectedPhone, selectedPosition, selectedRowKey, selectedSource, selectedStatus, selectedType, selectedUserId;
	public static String shareType = "", sourceScreen, startDateString, todayDate;
	public static String tutorialFlag, tutorialOrigin, tutorialSource;
	public static String dialTimeStamp;
	public static String otherUserId, foundUserName, otherFirstName, otherLastName;
	public static int count;
	public static int currentIndex, screenHeight, screenWidth;
	public static int selectedLeadIndex, selectedPeriodIndex, selectedUserPosition, value;
	public static int leadListPage, savedPeriodPosition;
	public static String leadSearchText;
	/**
	 * These Object fields carry no type information, so the writer and reader must agree on what
	 * is stored.
	 */
	public static Object cachedEventData, cachedLeadData, cachedLeadExtras, chatAttachment;
	public static HashMap<String, String> leadDetailMap, leadEventMap;
	// L. Lead entry: edit / QR scan
	public static String addedLeadType = "5", addressCity, addressCountry, addressState, addressStreet, addressZip, leadCity, leadCountry, leadState;
	public static String leadStreet, leadZip, nextStepDate, periods, probabilityClosePercent, targetAmount, targetCloseDate, targetFutureAmount;
	public static String followUpEventId, followUpLeadId, followUpLeadName, followUpReminder, followUpSubject, followUpToEmail;
	public static String closingDateValue, futureTargetValue, nextDateValue, probabilityValue, targetValue;
	public static Bitmap capturedImage, zoomBitmap;
	public static boolean editLeadActive, editMode, leadScreenOpen, refreshEditLead, selectEventById;
	// L. Lead entry: add / capture picker / quick note / nearby share
	public static String leadEmail = "", leadName = "", leadPhone = "", ocrCode = "0", opportunityName = "", restoreFormFlag = "0", speakMode = "0";
	public static String ocrCompany = "", ocrEmail = "", ocrFirstName = "", ocrJobTitle = "", ocrLastName = "", ocrOtherPhone = "";
	public static String ocrPhone = "", ocrPhoneExt = "", savedCity = "", savedCompany = "", savedCountry = "", savedEmail = "";
	public static String savedFirstName = "", savedJobTitle = "", savedLastName = "", savedOtherPhone = "", savedPhone = "";
	public static String savedPhoneExt = "", savedState = "", savedStreet = "", savedZip = "";
	public static boolean appExiting, leadPending;
	public static int status;
}
