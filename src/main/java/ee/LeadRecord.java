/*
 * Carries one lead: contact, address and opportunity values as strings, the status as an int, a
 * one-character sync status, created and updated times, photo and memo objects, and a
 * LeadAttachment list. It can be built empty and filled through setters, or built in one step by
 * the full constructor. Setters assign without any checks, and since every field is public, code
 * may also write fields directly.
 */
package ee;

import java.util.ArrayList;

public class LeadRecord {
    public String leadId, userId, eventId, firstName, lastName, company, email, phone, followUpActions, notes,
            leadStatusTitle, leadStatusUrl, street, city, state, country, zip, jobTitle, nextStepDate, periods,
            probabilityClosePer, targetAmount, targetCloseDate, targetFutureAmount, otherPhone, phoneExt, addedLeadType,
            otherEmail, product, process;
    /**
     * photo and memo are held as given; nothing in this class reads or checks them.
     */
    public PhotoAttachment photo;
    public MemoAttachment memo;
    public char syncStatus;
    public long createdTimeStamp, updatedTimeStamp;
    public int leadStatus;
    /**
     * May be null: the no-argument constructor leaves it unset, and the full constructor stores
     * whatever reference it receives.
     */
    public ArrayList<LeadAttachment> attachments;

    /**
     * Leaves every String and object null, the timestamps and leadStatus 0, and syncStatus as the
     * zero char until setters or direct writes fill them.
     */
    public LeadRecord() {
    }

    /**
     * Takes all fields in one positional call with many adjacent String parameters, so swapped
     * arguments compile silently. leadStatus sits between the timestamps and leadStatusTitle, and
     * attachments comes just before product and process.
     */
    public LeadRecord(String leadId, String userId, String eventId, String firstName, String lastName, String company,
                      String email, String phone, String followUpActions, String notes, PhotoAttachment photo,
                      MemoAttachment memo, char syncStatus, long createdTimeStamp, long updatedTimeStamp, int leadStatus,
                      String leadStatusTitle, String leadStatusUrl, String street, String city, String state,
                      String country, String zip, String jobTitle, String nextStepDate, String periods,
                      String probabilityClosePer, String targetAmount, String targetCloseDate, String targetFutureAmount,
                      String otherPhone, String phoneExt, String addedLeadType, String otherEmail,
                      ArrayList<LeadAttachment> attachments, String product, String process) {
        this.leadId = leadId;
        this.userId = userId;
        this.eventId = eventId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.email = email;
        this.phone = phone;
        this.followUpActions = followUpActions;
        this.notes = notes;
        this.photo = photo;
        this.memo = memo;
        this.syncStatus = syncStatus;
        this.createdTimeStamp = createdTimeStamp;
        this.updatedTimeStamp = updatedTimeStamp;
        this.leadStatus = leadStatus;
        this.leadStatusTitle = leadStatusTitle;
        this.leadStatusUrl = leadStatusUrl;
        this.street = street;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.jobTitle = jobTitle;
        this.nextStepDate = nextStepDate;
        this.periods = periods;
        this.probabilityClosePer = probabilityClosePer;
        this.targetAmount = targetAmount;
        this.targetCloseDate = targetCloseDate;
        this.targetFutureAmount = targetFutureAmount;
        this.otherPhone = otherPhone;
        this.phoneExt = phoneExt;
        this.addedLeadType = addedLeadType;
        this.otherEmail = otherEmail;
        this.attachments = attachments;
        this.product = product;
        this.process = process;
    }

    /**
     * Takes a long and stores its decimal text, for example 42L becomes "42", because leadId is a
     * String.
     */
    public void setLeadId(long leadId) { this.leadId = String.valueOf(leadId); }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setCompany(String company) { this.company = company; }
    public void setEmail(String email) { this.email = email; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setFollowUpActions(String followUpActions) { this.followUpActions = followUpActions; }
    public void setNotes(String notes) { this.notes = notes; }
    public void setSyncStatus(char syncStatus) { this.syncStatus = syncStatus; }
    /**
     * The name differs from the field: it writes updatedTimeStamp. Nothing here changes
     * createdTimeStamp after construction.
     */
    public void setUpdatedTime(long updatedTimeStamp) { this.updatedTimeStamp = updatedTimeStamp; }
    public void setLeadStatus(int leadStatus) { this.leadStatus = leadStatus; }
    public void setStreet(String street) { this.street = street; }
    public void setCity(String city) { this.city = city; }
    public void setState(String state) { this.state = state; }
    public void setCountry(String country) { this.country = country; }
    public void setZip(String zip) { this.zip = zip; }
    public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }
    public void setNextStepDate(String nextStepDate) { this.nextStepDate = nextStepDate; }
    public void setPeriods(String periods) { this.periods = periods; }
    /**
     * Writes probabilityClosePer; the shorter setter name maps to that field.
     */
    public void setProbability(String probabilityClosePer) { this.probabilityClosePer = probabilityClosePer; }
    public void setTargetAmount(String targetAmount) { this.targetAmount = targetAmount; }
    /**
     * setCloseDate writes targetCloseDate and the next setter writes targetFutureAmount.
     */
    public void setCloseDate(String targetCloseDate) { this.targetCloseDate = targetCloseDate; }
    public void setFutureAmount(String targetFutureAmount) { this.targetFutureAmount = targetFutureAmount; }
    public void setOtherPhone(String otherPhone) { this.otherPhone = otherPhone; }
    public void setPhoneExt(String phoneExt) { this.phoneExt = phoneExt; }
    public void setOtherEmail(String otherEmail) { this.otherEmail = otherEmail; }
    /**
     * Stores the caller's list reference, so later changes to that list show up in this record.
     */
    public void setAttachments(ArrayList<LeadAttachment> attachments) { this.attachments = attachments; }
    /**
     * userId, leadStatusTitle, leadStatusUrl, photo, memo, createdTimeStamp, addedLeadType and
     * process have no setter and are written only through the constructor or directly.
     */
    public void setProduct(String product) { this.product = product; }
}
