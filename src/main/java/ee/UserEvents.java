/*
 * Nests a named entry's events and each event's leads: events holds EventInfo items, and each of
 * those has a leads list of LeadInfo. Both lists start empty rather than null. toString returns
 * name, so an adapter over these objects shows names.
 */
package ee;

import java.util.ArrayList;

public class UserEvents {
    public String name, createdTimestamp;
    public ArrayList<EventInfo> events = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }

    /**
     * A non-static inner class, so each EventInfo needs an existing UserEvents to be created, as
     * in outer.new EventInfo(...).
     */
    public class EventInfo {
        public String id, name, type;
        public ArrayList<LeadInfo> leads = new ArrayList<>();

        public EventInfo(String id, String name, String type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    public class LeadInfo {
        public String leadId, firstName, lastName, company, email, phone, photoPath, recordSoundUrl, leadStatus,
                leadStatusUrl, jobTitle, street, city, state, country, zip, otherEmail, phoneExt, periods, targetAmount,
                targetCloseDate, targetFutureAmount, probabilityClosePer, nextStepDate, addedLeadType, shared;
    }
}
