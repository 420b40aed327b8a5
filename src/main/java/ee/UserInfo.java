/*
 * Holds one account's profile as public fields: 51 strings, a char sync flag, two long timestamps
 * and an int default lead type. The 54-argument constructor copies each argument onto its
 * same-named field and covers every field except jobTitle. The getters and setters wrap a subset
 * of the fields and read or write them directly, with no checks or conversion. Counts and flags
 * such as leadCount, remainingScanCount and exportAllowed are kept as strings, so callers must
 * parse them wherever a number is needed.
 */
package ee;

public class UserInfo {
    /**
     * Every string starts null. jobTitle, listed last, has no constructor parameter, so it stays
     * null until setJobTitle or a direct assignment sets it.
     */
    public String userId, userName, password, firstName, lastName, email, userType, companyName, city, mobilePhone,
            securityQuesId, zipCode, state, securityQues, address, country, phoneNumber, hearFrom, securityAnswer,
            companyWebSite, reportsTo, deviceType, industryId, createDate, eventOrganizerType, otherPhone, phoneExt,
            numberRemainingDays, optIn, otherEmail, currencyId, whiteLabelLogo, profileImage, addedUserFor, registerType,
            ispeechLibrary, hierarchy, signature, googleSpeechApiKey, remainingBadgeCount, exportAllowed, subscriptionType,
            remainingScanCount, activationPendingTime, activationStatus, leadCount, facebookProfile, linkedinProfile,
            twitterProfile, whatsappProfile, jobTitle;
    public char syncStatus;
    /**
     * These are longs and start at 0, unlike createDate and activationPendingTime, which are
     * strings. Nothing here converts them, so their unit is whatever the writer chose.
     */
    public long createdTimeStamp, updatedTimeStamp;
    /**
     * The only int field. It is 0 unless the long constructor or setDefaultLeadType sets it.
     */
    public int defaultLeadType;

    /**
     * Leaves all fields at their defaults, so the object can be filled piecewise through the
     * setters or the public fields.
     */
    public UserInfo() {
    }

    /**
     * Arguments are positional and nearly all strings, so swapping two of them compiles and stores
     * each value in the wrong field. The only non-string parameters are syncStatus,
     * createdTimeStamp and updatedTimeStamp at positions 22 to 24, and defaultLeadType at 37. For
     * example, passing a long where syncStatus is expected fails to compile, while swapping city
     * and state compiles without complaint.
     */
    public UserInfo(String userId, String userName, String password, String firstName, String lastName, String email,
                    String userType, String companyName, String city, String mobilePhone, String securityQuesId,
                    String zipCode, String state, String securityQues, String address, String country, String phoneNumber,
                    String hearFrom, String securityAnswer, String companyWebSite, String reportsTo, char syncStatus,
                    long createdTimeStamp, long updatedTimeStamp, String deviceType, String industryId, String createDate,
                    String eventOrganizerType, String otherPhone, String phoneExt, String numberRemainingDays, String optIn,
                    String otherEmail, String currencyId, String whiteLabelLogo, String profileImage, int defaultLeadType,
                    String addedUserFor, String registerType, String ispeechLibrary, String hierarchy, String signature,
                    String googleSpeechApiKey, String remainingBadgeCount, String exportAllowed, String subscriptionType,
                    String remainingScanCount, String activationPendingTime, String activationStatus, String leadCount,
                    String facebookProfile, String linkedinProfile, String twitterProfile, String whatsappProfile) {
        // Each assignment stores the reference as given. A null argument is stored as null, and no
        // value is trimmed or checked.
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.userType = userType;
        this.companyName = companyName;
        this.city = city;
        this.mobilePhone = mobilePhone;
        this.securityQuesId = securityQuesId;
        this.zipCode = zipCode;
        this.state = state;
        this.securityQues = securityQues;
        this.address = address;
        this.country = country;
        this.phoneNumber = phoneNumber;
        this.hearFrom = hearFrom;
        this.securityAnswer = securityAnswer;
        this.companyWebSite = companyWebSite;
        this.reportsTo = reportsTo;
        // The non-string values are assigned here, mid-list, following parameter order rather than
        // field declaration order.
        this.syncStatus = syncStatus;
        this.createdTimeStamp = createdTimeStamp;
        this.updatedTimeStamp = updatedTimeStamp;
        this.deviceType = deviceType;
        this.industryId = industryId;
        this.createDate = createDate;
        this.eventOrganizerType = eventOrganizerType;
        this.otherPhone = otherPhone;
        this.phoneExt = phoneExt;
        this.numberRemainingDays = numberRemainingDays;
        this.optIn = optIn;
        this.otherEmail = otherEmail;
        this.currencyId = currencyId;
        this.whiteLabelLogo = whiteLabelLogo;
        this.profileImage = profileImage;
        this.defaultLeadType = defaultLeadType;
        this.addedUserFor = addedUserFor;
        this.registerType = registerType;
        this.ispeechLibrary = ispeechLibrary;
        this.hierarchy = hierarchy;
        this.signature = signature;
        this.googleSpeechApiKey = googleSpeechApiKey;
        this.remainingBadgeCount = remainingBadgeCount;
        this.exportAllowed = exportAllowed;
        this.subscriptionType = subscriptionType;
        this.remainingScanCount = remainingScanCount;
        this.activationPendingTime = activationPendingTime;
        this.activationStatus = activationStatus;
        this.leadCount = leadCount;
        this.facebookProfile = facebookProfile;
        this.linkedinProfile = linkedinProfile;
        this.twitterProfile = twitterProfile;
        this.whatsappProfile = whatsappProfile;
    }

    /**
     * The 22 getters return fields as stored, possibly null. password, the security question
     * fields, userId, userName, the timestamps and syncStatus have no getter and are read through
     * the public fields.
     */
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getCompanyName() { return companyName; }
    public String getCompanyWebSite() { return companyWebSite; }
    public String getCountry() { return country; }
    public String getCurrencyId() { return currencyId; }
    public int getDefaultLeadType() { return defaultLeadType; }
    public String getEmail() { return email; }
    public String getEventOrganizerType() { return eventOrganizerType; }
    public String getFirstName() { return firstName; }
    public String getHearFrom() { return hearFrom; }
    public String getIndustryId() { return industryId; }
    public String getJobTitle() { return jobTitle; }
    public String getLastName() { return lastName; }
    public String getMobilePhone() { return mobilePhone; }
    public String getOptIn() { return optIn; }
    public String getOtherPhone() { return otherPhone; }
    public String getPhoneExt() { return phoneExt; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getState() { return state; }
    public String getUserType() { return userType; }
    public String getZipCode() { return zipCode; }

    /**
     * The 29 setters assign without validation. Seven of them have no matching getter:
     * createdTimeStamp, password, securityAnswer, securityQuesId, updatedTimeStamp, userId and
     * userName.
     */
    public void setAddress(String address) { this.address = address; }
    public void setCity(String city) { this.city = city; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setCompanyWebSite(String companyWebSite) { this.companyWebSite = companyWebSite; }
    public void setCountry(String country) { this.country = country; }
    /**
     * Takes the value as given, so callers must use the same unit as the code that reads the
     * timestamp.
     */
    public void setCreatedTimeStamp(long createdTimeStamp) { this.createdTimeStamp = createdTimeStamp; }
    public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }
    public void setDefaultLeadType(int defaultLeadType) { this.defaultLeadType = defaultLeadType; }
    public void setEmail(String email) { this.email = email; }
    public void setEventOrganizerType(String eventOrganizerType) { this.eventOrganizerType = eventOrganizerType; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setHearFrom(String hearFrom) { this.hearFrom = hearFrom; }
    public void setIndustryId(String industryId) { this.industryId = industryId; }
    public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }
    public void setOptIn(String optIn) { this.optIn = optIn; }
    public void setOtherPhone(String otherPhone) { this.otherPhone = otherPhone; }
    public void setPassword(String password) { this.password = password; }
    public void setPhoneExt(String phoneExt) { this.phoneExt = phoneExt; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public void setSecurityAnswer(String securityAnswer) { this.securityAnswer = securityAnswer; }
    public void setSecurityQuesId(String securityQuesId) { this.securityQuesId = securityQuesId; }
    public void setState(String state) { this.state = state; }
    public void setUpdatedTimeStamp(long updatedTimeStamp) { this.updatedTimeStamp = updatedTimeStamp; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserType(String userType) { this.userType = userType; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
}
