/*
 * A stand-in for the app's backend, for running and testing the app on this machine.
 * Resume: one record per user shared by the fresher, experienced and international forms.
 * The save calls store fields under their read-back names; the record is served back to the
 * form, rendered as an HTML page (the VIEW urls) and as a PDF made with itextg in the format of
 * the user's latest VIEW call.
 */
package backend;

import static backend.Store.arr;
import static backend.Store.obj;
import static backend.Store.text;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import backend.Backend.Raw;
import backend.Backend.Req;
import backend.Store.User;

final class Resume {

    /** Every read-back key of INITIALIZE_PDF_DATA, always present in the reply. */
    static final String[] KEYS = {"fullname", "email", "dob", "gender", "nationality", "contact_number",
            "profile_description", "address_communication", "mothertongue", "other_language_known", "driving_licence",
            "personal_website", "message_account",
            "f_specialization", "f_aggregate", "f_university", "f_yoc", "s_specialization", "s_aggregate", "s_university", "s_yoc",
            "t_specialization", "t_aggregate", "t_university", "t_yoc", "fo_specialization", "fo_aggregate", "fo_university", "fo_yoc",
            "designation", "organisation", "started_from", "worked_till", "job_profile",
            "training_qualification", "training_organization", "training_description", "training_start_date", "training_end_date",
            "communication_skills", "organizational_skills", "job_related_skills", "other_skills", "additional_information",
            "annexes", "technical_skills", "acknowledgement", "skills", "place"};

    /** Sent name -> stored (read-back) name, where they differ. */
    private static final Map<String, String> RENAME = new LinkedHashMap<>();
    static {
        String[][] pairs = {{"phone", "contact_number"}, {"profile_summary", "profile_description"},
                {"address", "address_communication"}, {"organization", "organisation"}, {"started_work", "started_from"},
                {"qualification_awarded", "training_qualification"}, {"organization_name", "training_organization"},
                {"description", "training_description"}, {"start_date", "training_start_date"},
                {"end_date", "training_end_date"}, {"keyskills", "skills"}, {"current_city", "place"}};
        for (String[] p : pairs) RENAME.put(p[0], p[1]);
        for (String e : new String[]{"f", "s", "t", "fo"}) {
            RENAME.put(e + "_education", e + "_specialization");
            RENAME.put(e + "_percentage", e + "_aggregate");
            RENAME.put(e + "_institute", e + "_university");
            RENAME.put(e + "_yop", e + "_yoc");
        }
    }

    // The names each save call sends.
    static final String[] PERSONAL = {"fullname", "email", "phone", "profile_summary", "address", "dob", "gender", "nationality"};
    static final String[] INTERNATIONAL_PERSONAL = {"fullname", "email", "phone", "profile_summary", "address", "dob", "gender",
            "nationality", "mothertongue", "other_language_known", "driving_licence", "personal_website", "message_account"};
    static final String[] EDUCATION = {"f_education", "f_percentage", "f_institute", "f_yop", "s_education", "s_percentage",
            "s_institute", "s_yop", "t_education", "t_percentage", "t_institute", "t_yop", "fo_education", "fo_percentage",
            "fo_institute", "fo_yop"};
    static final String[] TRAINING = {"qualification_awarded", "organization_name", "description", "start_date", "end_date"};
    static final String[] EMPLOYMENT = {"designation", "organization", "started_work", "worked_till", "job_profile"};
    static final String[] OTHER = {"keyskills", "technical_skills", "acknowledgement", "place"};
    static final String[] INTERNATIONAL_OTHER = {"communication_skills", "organizational_skills", "job_related_skills",
            "other_skills", "additional_information", "annexes", "keyskills", "technical_skills", "acknowledgement", "current_city"};

    private final Store s;

    Resume(Store s) {
        this.s = s;
    }

    /** A record not saved yet: the user's name, email and phone, every other key "". */
    private static Map<String, String> blank(User u) {
        Map<String, String> rec = new LinkedHashMap<>();
        for (String k : KEYS) rec.put(k, "");
        rec.put("fullname", u.fullname());
        rec.put("email", u.email);
        rec.put("contact_number", u.field("MobileNo"));
        return rec;
    }

    /** INITIALIZE_PDF_DATA: [record] with every key; [] for an unknown user. */
    Object read(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        if (u == null) return arr();
        Map<String, String> rec = s.resumes.getOrDefault(u.id, blank(u));
        JSONObject o = new JSONObject();
        for (String k : KEYS) o.put(k, rec.get(k));
        return arr(o);
    }

    private Map<String, String> store(Req r, String[] sent) {
        User u = s.user(r.s("userid"));
        if (u == null) return null;
        Map<String, String> rec = s.resumes.computeIfAbsent(u.id, k -> blank(u));
        for (String k : sent) if (r.has(k)) rec.put(RENAME.getOrDefault(k, k), r.s(k).trim());
        return rec;
    }

    /** The page saves: [{"status":1}], or [{"status":0}] for an unknown user. */
    Object save(Req r, String[] sent) {
        return arr(obj("status", store(r, sent) == null ? 0 : 1));
    }

    /** The last page (OTHERDET / ADD3): {"status":"1","url":<the user's PDF>}. */
    Object saveLast(Req r, String[] sent) {
        if (store(r, sent) == null) return obj("status", "0");
        return obj("status", "1", "url", s.baseUrl + "resume_pdf/" + s.user(r.s("userid")).id + ".pdf");
    }

    /** The VIEW calls: remember the format, give the page URL. */
    Object view(Req r, String format) {
        User u = s.user(r.s("userid"));
        if (u == null || !s.resumes.containsKey(u.id)) return obj("status", "0");
        s.resumeFormats.put(u.id, format);
        return obj("status", "1", "url", s.baseUrl + "resume_page/" + format + "/" + u.id + ".html");
    }

    /** GET resume_page/<format>/<userid>.html */
    Object page(Req r) {
        String[] part = r.path.split("/");
        Integer id = part.length == 3 ? Store.toInt(part[2].replace(".html", "")) : null;
        Map<String, String> rec = id == null ? null : s.resumes.get(id);
        if (rec == null) return Store.error("noresume", "No resume saved for this user");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Resume</title><style>"
                + "body{font-family:sans-serif;margin:16px;color:black}h1{margin:0 0 4px}"
                + "h2{font-size:1.1em;border-bottom:1px solid gray;margin:18px 0 6px}p{margin:4px 0}"
                + "</style></head><body>");
        for (String[] row : layout(part[1], rec)) {
            switch (row[0]) {
                case "title" -> h.append("<h1>").append(text(row[1])).append("</h1>");
                case "sub" -> h.append("<p><i>").append(text(row[1])).append("</i></p>");
                case "head" -> h.append("<h2>").append(text(row[1])).append("</h2>");
                case "kv" -> h.append("<p><b>").append(text(row[1])).append(":</b> ").append(text(row[2])).append("</p>");
                default -> h.append("<p>").append(text(row[1])).append("</p>");
            }
        }
        return new Raw("text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET resume_pdf/<userid>.pdf, in the format of the latest VIEW call (fresher before any). */
    Object pdf(Req r) throws Exception {
        Integer id = Store.toInt(r.path.substring(r.path.indexOf('/') + 1).replace(".pdf", ""));
        Map<String, String> rec = id == null ? null : s.resumes.get(id);
        if (rec == null) return Store.error("noresume", "No resume saved for this user");
        Font title = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD), head = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD),
                bold = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD), plain = new Font(Font.FontFamily.HELVETICA, 11),
                italic = new Font(Font.FontFamily.HELVETICA, 11, Font.ITALIC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4, 50, 50, 50, 50);
        PdfWriter.getInstance(doc, out);
        doc.open();
        for (String[] row : layout(s.resumeFormats.getOrDefault(id, "fresher"), rec)) {
            switch (row[0]) {
                case "title" -> doc.add(new Paragraph(row[1], title));
                case "sub" -> doc.add(new Paragraph(row[1], italic));
                case "head" -> {
                    Paragraph p = new Paragraph(row[1], head);
                    p.setSpacingBefore(12);
                    doc.add(p);
                    doc.add(new Chunk(new LineSeparator()));
                }
                case "kv" -> {
                    Paragraph p = new Paragraph();
                    p.add(new Chunk(row[1] + ": ", bold));
                    p.add(new Chunk(row[2], plain));
                    doc.add(p);
                }
                default -> doc.add(new Paragraph(row[1], plain));
            }
        }
        doc.close();
        return new Raw("application/pdf", out.toByteArray());
    }

    /** The rows of a resume in one format: {kind, text[, value]}, empty fields left out. */
    static List<String[]> layout(String format, Map<String, String> rec) {
        boolean intl = format.equals("international"), experienced = !format.equals("fresher");
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"title", rec.get("fullname")});
        rows.add(new String[]{"sub", intl ? "Curriculum vitae (international format)"
                : experienced ? "Resume (experienced)" : "Resume (fresher)"});
        section(rows, "Contact", rec, "Email", "email", "Phone", "contact_number", "Address", "address_communication");
        section(rows, intl ? "Personal statement" : "Profile summary", rec, null, "profile_description");
        if (experienced && !intl) employment(rows, rec);
        if (intl) section(rows, "Personal details", rec, "Date of birth", "dob", "Gender", "gender", "Nationality", "nationality",
                "Mother tongue", "mothertongue", "Other languages", "other_language_known",
                "Driving licence", "driving_licence", "Website", "personal_website", "Messaging", "message_account");
        else section(rows, "Personal details", rec, "Date of birth", "dob", "Gender", "gender", "Nationality", "nationality");
        String[][] levels = {{"f", "High school"}, {"s", "Higher secondary"}, {"t", "Graduation"}, {"fo", "Post graduation"}};
        List<String> edu = new ArrayList<>();
        for (String[] l : levels) {
            String e = l[0];
            if (rec.get(e + "_specialization").isEmpty()) continue;
            edu.add(l[1]);
            edu.add(rec.get(e + "_specialization") + ", " + rec.get(e + "_university") + " (" + rec.get(e + "_yoc")
                    + (rec.get(e + "_aggregate").isEmpty() ? "" : ", " + rec.get(e + "_aggregate") + " percent") + ")");
        }
        if (!edu.isEmpty()) {
            rows.add(new String[]{"head", "Education"});
            for (int i = 0; i < edu.size(); i += 2) rows.add(new String[]{"kv", edu.get(i), edu.get(i + 1)});
        }
        if (intl) {
            section(rows, "Education and training", rec, "Qualification", "training_qualification",
                    "Organisation", "training_organization", "Description", "training_description",
                    "From", "training_start_date", "To", "training_end_date");
            employment(rows, rec);
            section(rows, "Personal skills", rec, "Communication skills", "communication_skills",
                    "Organisational skills", "organizational_skills", "Job-related skills", "job_related_skills",
                    "Other skills", "other_skills");
        }
        section(rows, "Skills", rec, "Key skills", "skills", "Technical skills", "technical_skills");
        if (intl) section(rows, "Additional information", rec, null, "additional_information", "Annexes", "annexes");
        section(rows, "Declaration", rec, null, "acknowledgement", intl ? "Current city" : "Place", "place");
        return rows;
    }

    private static void employment(List<String[]> rows, Map<String, String> rec) {
        section(rows, "Work experience", rec, "Designation", "designation", "Organisation", "organisation",
                "From", "started_from", "Till", "worked_till", "Job profile", "job_profile");
    }

    /** A heading and its label/key pairs (a null label makes a paragraph); nothing if all are empty. */
    private static void section(List<String[]> rows, String heading, Map<String, String> rec, String... labelKey) {
        List<String[]> body = new ArrayList<>();
        for (int i = 0; i < labelKey.length; i += 2) {
            String v = rec.get(labelKey[i + 1]);
            if (v == null || v.isEmpty()) continue;
            body.add(labelKey[i] == null ? new String[]{"p", v} : new String[]{"kv", labelKey[i], v});
        }
        if (body.isEmpty()) return;
        rows.add(new String[]{"head", heading});
        rows.addAll(body);
    }
}
