package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for lead capture (stubs/server): the event and group list of the
 * capture forms, adding and updating a lead (table "lead", the app's own column names), a lead's detail,
 * the scan credits, and the OCR service, which reads an uploaded card with Debian's tesseract.
 */
final class Capture {

    private static final String[] LEAD_FIELDS = {"eventId", "firstName", "lastName", "company", "email", "phone", "phone_ext",
            "other_phone", "street", "city", "state", "country", "zip", "other_email", "endDt", "lead_status", "survey_answers",
            "addedLeadType", "followUpActionList", "product", "opportunity_name", "periods", "nextStepDate", "targerAmount",
            "tagetCloseDate", "targetFutureAmount", "probabilityClosePer", "notes", "job_title", "scantypes", "process"};

    private Capture() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getEventList.php", r -> obj("getEventList", obj("status", "YES", "eventList", events(str(r.json("eventList"), "userId")))));
        routes.put("getAddLeadPost.php", Capture::addLead);
        routes.put("updateLeadPost.php", Capture::updateLead);
        routes.put("getLeadDetail.php", Capture::leadDetail);
        routes.put("getDecreaseScanCount.php", Capture::decreaseScanCount);
        routes.put("MultiPartImage.aspx", r -> vCard(ocr(r.files.get("imageUrl"))));
    }

    /** The user's events, then their groups, each list under a header row with no id, as the capture spinners show them. */
    static List<Map<String, String>> events(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(Map.of("eventId", "", "eventName", "", "type", "E"));
        for (Map<String, String> e : mine("event", userId)) {
            list.add(Map.of("eventId", e.get("eventId"), "eventName", e.get("eventName"), "type", "E", "eventDate", e.getOrDefault("eventDate", "")));
        }
        list.add(Map.of("eventId", "", "eventName", "", "type", "G"));
        for (Map<String, String> g : mine("lead_group", userId)) {
            list.add(Map.of("eventId", g.get("id"), "eventName", g.get("lead_group_name"), "type", "G", "eventDate", g.getOrDefault("lead_group_date", "")));
        }
        return list;
    }

    private static List<Map<String, String>> mine(String table, String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : Store.rows(table)) {
            if (userId.equals(row.get("user_id")) && !"D".equals(row.get("sync_status"))) rows.add(row);
        }
        return rows;
    }

    /** A card to read (process 1) answers what OCR found; otherwise the lead is checked and stored. */
    static Object addLead(AppServer.Request r) throws Exception {
        Map<String, String> f = r.fields;
        if ("1".equals(f.get("process"))) {
            Map<String, String> card = card(ocr(r.files.get("imageUrl")));
            return obj("status", "YES", "LeadDetail", obj("lead_firstname", card.get("first"), "lead_lastname", card.get("last"),
                    "leadEmail", card.get("email"), "leadPhone", card.get("phone"), "lead_company", card.get("company"),
                    "leadJobTitle", card.get("title"), "phone_ext", "", "other_phone", "", "leadCity", "", "leadCountry", "",
                    "leadState", "", "leadStreet", "", "leadZip", "", "leadNote", card.get("note")));
        }
        Map<String, String> u = Store.user(String.valueOf(f.get("userId")));
        String error = u == null ? "No such user" : check(f, null);
        if (error == null && LocalDate.parse(u.get("_planEnd")).isBefore(LocalDate.now())) error = "Your plan has expired";
        if (error == null && "Free Trial".equals(u.get("subscription_type")) && mine("lead", u.get("userId")).size() >= Store.TRIAL_LEADS) {
            error = "The free trial allows " + Store.TRIAL_LEADS + " leads";
        }
        if (error != null) return obj("addLead", obj("status", error.startsWith("Duplicate") ? "Duplicate" : "NO", "error", error));
        Map<String, String> lead = new LinkedHashMap<>();
        lead.put("leadId", f.getOrDefault("createdTimeStamp", Store.nextId()));
        lead.put("user_id", u.get("userId"));
        lead.put("createdTimeStamp", lead.get("leadId"));
        put(lead, f, r);
        Store.rows("lead").add(lead);
        return obj("addLead", obj("status", "YES", "leadId", lead.get("leadId")));
    }

    static Object updateLead(AppServer.Request r) {
        Map<String, String> f = r.fields;
        Map<String, String> lead = lead(f.get("leadId"), f.get("userId"));
        String error = lead == null ? "No such lead" : check(f, lead.get("leadId"));
        if (error != null) return obj("updateLead", obj("status", error.startsWith("Duplicate") ? "Duplicate" : "NO", "error", error));
        put(lead, f, r);
        for (String id : f.getOrDefault("attachmentIds", "").split(",")) Store.rows("lead_attachment").removeIf(a -> id.equals(a.get("id")) && lead.get("leadId").equals(a.get("lead_id")));
        lead.put("updatedTimeStamp", f.getOrDefault("updatedTimeStamp", ""));
        return obj("updateLead", obj("status", "YES"));
    }

    static Object leadDetail(AppServer.Request r) {
        Map<String, String> lead = lead(str(r.json("leadDetail"), "leadId"), str(r.json("leadDetail"), "user_id"));
        if (lead == null) return obj("getLeadDetail", obj("status", "NO", "error", "No such lead"));
        Map<String, Object> detail = new LinkedHashMap<>(lead);
        detail.put("eventName", "");
        for (Map<String, String> e : events(lead.get("user_id"))) {
            if (e.get("eventId").equals(lead.get("eventId"))) detail.put("eventName", e.get("eventName"));
        }
        List<Object> attachments = new ArrayList<>();
        for (Map<String, String> a : Store.rows("lead_attachment")) {
            if (lead.get("leadId").equals(a.get("lead_id"))) attachments.add(obj("id", a.get("id"), "name", a.get("name"), "url", a.get("url")));
        }
        detail.put("attachments", attachments);
        List<String> productIds = List.of(lead.getOrDefault("product", "").split(","));
        List<Object> products = new ArrayList<>();
        for (Map<String, String> p : mine("custom_product", lead.get("user_id"))) {
            if (productIds.contains(p.get("productId"))) products.add(obj("product_name", p.get("product"), "created_timestamp", p.get("productId")));
        }
        detail.put("product", products);
        return obj("getLeadDetail", obj("status", "YES", "leadDetail", detail));
    }

    static Object decreaseScanCount(AppServer.Request r) {
        Map<String, String> u = Store.user(str(r.json("decreaseScanCount"), "userId"));
        String key = "ocr".equalsIgnoreCase(str(r.json("decreaseScanCount"), "ScanType")) ? "remainingScanCount" : "remainingBadgeCount";
        int left = u == null ? 0 : Integer.parseInt(u.get(key));
        if (left <= 0) return obj("decreaseScanCounter", obj("status", "NO", "error", "No scans left"));
        u.put(key, String.valueOf(left - 1));
        return obj("decreaseScanCounter", obj("status", "YES", "count", left - 1));
    }

    /** A first name is required, and an e-mail appears once per event (the lead being updated aside). */
    private static String check(Map<String, String> f, String leadId) {
        if (f.getOrDefault("firstName", "").trim().isEmpty()) return "First name is required";
        String email = f.getOrDefault("email", "");
        for (Map<String, String> l : mine("lead", f.get("userId"))) {
            if (!email.isEmpty() && email.equalsIgnoreCase(l.get("email")) && String.valueOf(f.get("eventId")).equals(l.get("eventId"))
                    && !l.get("leadId").equals(leadId)) return "Duplicate: email " + email + " already exists";
        }
        return null;
    }

    private static void put(Map<String, String> lead, Map<String, String> f, AppServer.Request r) {
        for (String key : LEAD_FIELDS) if (f.containsKey(key)) lead.put(key, f.get(key));
        files(lead, lead.get("leadId"), r);
        lead.put("sync_status", "O");
    }

    /**
     * A lead's photo and voice memo (kept on its row when it is stored) and its attachments: each
     * fileN sent, known by the fileCreatedTimeStampN of the same number, replaces the one of that id.
     */
    static void files(Map<String, String> lead, String leadId, AppServer.Request r) {
        if (lead != null) {
            lead.put("imageUrl", r.files.containsKey("imageUrl") ? "lead-" + leadId + ".jpg" : lead.getOrDefault("imageUrl", ""));
            lead.put("recordSoundUrl", r.files.containsKey("recordSoundUrl") ? "lead-" + leadId + ".wav" : lead.getOrDefault("recordSoundUrl", ""));
        }
        for (int n = 1; r.fields.containsKey("fileCreatedTimeStamp" + n); n++) {
            String id = r.fields.get("fileCreatedTimeStamp" + n);
            byte[] data = r.files.get("file" + n);
            if (data != null) {
                Store.rows("lead_attachment").removeIf(a -> id.equals(a.get("id")));
                Store.rows("lead_attachment").add(new LinkedHashMap<>(Map.of("id", id, "lead_id", leadId, "user_id", r.fields.getOrDefault("userId", ""),
                        "name", r.fields.get("file" + n), "url", "https://www.app-backend.example/uploads/lead_" + leadId + "_" + id + "_" + r.fields.get("file" + n),
                        "size", String.valueOf(data.length))));
            }
        }
    }

    static Map<String, String> lead(String leadId, String userId) {
        for (Map<String, String> l : mine("lead", String.valueOf(userId))) if (l.get("leadId").equals(leadId)) return l;
        return null;
    }

    /** The text tesseract reads from an image; empty when there is none. */
    static String ocr(byte[] image) throws IOException, InterruptedException {
        if (image == null || image.length == 0) return "";
        Path in = Files.createTempFile("card", ".img");
        try {
            Files.write(in, image);
            ProcessBuilder tesseract = new ProcessBuilder("tesseract", in.toString(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD);
            tesseract.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = tesseract.start();
            byte[] out = p.getInputStream().readAllBytes();
            p.waitFor(60, TimeUnit.SECONDS);
            return new String(out, StandardCharsets.UTF_8);
        } finally {
            Files.deleteIfExists(in);
        }
    }

    /** A card's lines: an e-mail, a phone (7 digits or more), a job title or company by their words, the first other line the name; the rest is a note. */
    static Map<String, String> card(String text) {
        Map<String, String> c = new LinkedHashMap<>(Map.of("first", "", "last", "", "email", "", "phone", "", "company", "", "title", "", "note", ""));
        Pattern email = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
        for (String line : text.split("\\R")) {
            line = line.trim();
            Matcher m = email.matcher(line);
            String digits = line.replaceAll("[^0-9+]", "");
            if (line.isEmpty()) continue;
            if (m.find()) {
                if (c.get("email").isEmpty()) c.put("email", m.group());
            } else if (digits.replace("+", "").length() >= 7 && line.replaceAll("[^A-Za-z]", "").length() <= 6) {
                if (c.get("phone").isEmpty()) c.put("phone", digits);
            } else if (line.matches("(?i).*\\b(inc|ltd|llc|corp|gmbh|company|co\\.)\\b.*")) c.put("company", line);
            else if (line.matches("(?i).*\\b(manager|director|engineer|officer|head|lead|sales|ceo|cto|president|consultant)\\b.*")) c.put("title", line);
            else if (c.get("first").isEmpty() && line.matches("[A-Za-z .'-]+")) {
                String[] name = line.split("\\s+", 2);
                c.put("first", name[0]);
                c.put("last", name.length > 1 ? name[1] : "");
            } else c.put("note", (c.get("note") + " " + line).trim());
        }
        return c;
    }

    /** The OCR service's answer: what it read, as a vCard. */
    static String vCard(String text) {
        Map<String, String> c = card(text);
        return "BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + c.get("last") + ";" + c.get("first") + "\r\nFN:" + (c.get("first") + " " + c.get("last")).trim()
                + "\r\nORG:" + c.get("company") + "\r\nTITLE:" + c.get("title") + "\r\nTEL:" + c.get("phone") + "\r\nEMAIL:" + c.get("email")
                + "\r\nEND:VCARD\r\n";
    }
}
