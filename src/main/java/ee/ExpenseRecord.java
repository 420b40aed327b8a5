/*
 * Holds one expense for a lead. It keeps both a string createdTimestamp and a long created; the
 * constructor sets them separately and nothing keeps them equal.
 */
package ee;

public class ExpenseRecord {
    public String createdTimestamp, leadId, text, amount, description;
    public char syncStatus;
    public long created;

    public ExpenseRecord(String createdTimestamp, String leadId, String text, String amount, String description,
                         char syncStatus, long created) {
        this.createdTimestamp = createdTimestamp;
        this.leadId = leadId;
        this.text = text;
        this.amount = amount;
        this.description = description;
        this.syncStatus = syncStatus;
        this.created = created;
    }
}
