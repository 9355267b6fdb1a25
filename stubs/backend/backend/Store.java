/*
 * A stand-in for the app's backend, for running and testing the app on this machine.
 * Store: the server's data. The seed (catalogue, career tests, mentors, directory, notifications,
 * prices) is loaded from data.json at start; users, tokens, enrolments, answers, attempts,
 * messages and resumes are made by the app's calls and kept in memory while the server runs.
 * Also holds the small helpers every endpoint shares.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

    /** Profile customfields, in the order GET_PROFILE_DATA lists them. */
    static final String[] FIELDS = {"CountryCode", "AreaCode", "MobileNo", "ContactDetails", "RelativeName",
            "RelativeMobile", "RelativeEmailId", "SchoolCollegeUniversity", "AcademicProfessionalQualification",
            "YearOfPassing"};
    static final String OTP = "1234";
    static final int[] TEST_IDS = {2, 3, 4};
    static final String[] TEST_CODES = {"cat", "pat", "ciat"};

    static final class User {
        int id;
        String username, password, auth, firstname, lastname, email = "";
        int roleid;                    // 0 until the role call (core_role_assign_roles) assigns one
        boolean confirmed;
        final Map<String, String> fields = new LinkedHashMap<>();
        final int[] paid = new int[3]; // ispaid_cat, _pat, _ciat: set only on the server side
        String role, description;      // mentors only

        User() {
            for (String f : FIELDS) fields.put(f, "");
        }

        String field(String name) { return fields.getOrDefault(name, ""); }
        String mobile() { return digits(field("CountryCode") + field("MobileNo")); }
        String fullname() { return (firstname + " " + lastname).trim(); }
        boolean isMentor() { return role != null; }
    }

    static final class Attempt {
        int id, quizid, userid, currentpage;
        String state = "inprogress";
        int[] seq, chosen;
        double[] mark;
        long started = System.currentTimeMillis() / 1000, finished;
    }

    final String baseUrl;
    final JSONObject prices;
    final Map<Integer, JSONObject> categories = new LinkedHashMap<>(), courses = new LinkedHashMap<>(),
            lessons = new LinkedHashMap<>(), quizzes = new LinkedHashMap<>(),
            tests = new LinkedHashMap<>(), testQuestions = new LinkedHashMap<>(), testAnswers = new LinkedHashMap<>();
    final List<JSONObject> associates = new ArrayList<>(), careers = new ArrayList<>(),
            notifications = new ArrayList<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();           // device token -> user id (or null)
    final Map<Integer, Set<Integer>> enrolments = new LinkedHashMap<>(); // user -> course ids, in order
    final Map<Integer, Map<Integer, Map<Integer, Integer>>> responses = new LinkedHashMap<>(); // user -> test -> question -> answer
    final Map<Integer, Attempt> attempts = new LinkedHashMap<>();
    final List<JSONObject> messages = new ArrayList<>();
    final Map<Integer, Map<String, String>> resumes = new LinkedHashMap<>();
    final Map<Integer, String> resumeFormats = new LinkedHashMap<>();
    final List<String> outbox = new ArrayList<>(); // stand-in for mail
    private int lastId = 1000;

    Store(Path dir, String baseUrl) throws Exception {
        this.baseUrl = baseUrl;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
        prices = data.getJSONObject("prices");
        for (JSONObject cat : list(data.getJSONArray("categories"))) {
            categories.put(cat.getInt("id"), cat);
            for (JSONObject c : list(cat.getJSONArray("courses"))) {
                c.put("categoryid", cat.getInt("id"));
                courses.put(c.getInt("id"), c);
                for (JSONObject sec : list(c.getJSONArray("sections")))
                    for (JSONObject m : list(sec.getJSONArray("modules"))) {
                        JSONObject inst = m.has("lesson") ? m.getJSONObject("lesson") : m.getJSONObject("quiz");
                        int id = inst.getInt("id");
                        m.put("instance", id);
                        inst.put("courseid", c.getInt("id")).put("name", m.getString("name"));
                        if (m.has("quiz")) quizzes.put(id, inst);
                        else {
                            unique(id);
                            lessons.put(id, inst);
                        }
                    }
            }
        }
        for (JSONObject t : list(data.getJSONArray("tests"))) {
            tests.put(t.getInt("magtestid"), t);
            for (JSONObject q : list(t.getJSONArray("questions"))) {
                testQuestions.put(q.getInt("id"), q.put("magtestid", t.getInt("magtestid")));
                for (JSONObject a : list(q.getJSONArray("answers")))
                    testAnswers.put(a.getInt("id"), a.put("questionid", q.getInt("id")));
            }
        }
        for (JSONObject u : list(data.getJSONArray("users"))) {
            User user = new User();
            user.id = u.getInt("id");
            user.username = u.getString("username");
            user.password = u.getString("password");
            user.auth = "email";
            user.firstname = u.getString("firstname");
            user.lastname = u.getString("lastname");
            user.email = u.getString("email");
            user.fields.put("CountryCode", u.getString("CountryCode"));
            user.fields.put("MobileNo", u.getString("MobileNo"));
            user.roleid = u.getInt("roleid");
            user.confirmed = true;
            user.role = u.optString("role", null);
            user.description = u.optString("description", "");
            users.put(user.id, user);
        }
        associates.addAll(list(data.getJSONArray("associates")));
        careers.addAll(list(data.getJSONArray("careers")));
        notifications.addAll(list(data.getJSONArray("notifications")));
        for (JSONObject n : notifications) lastId = Math.max(lastId, n.getInt("id"));
        for (int id : users.keySet()) lastId = Math.max(lastId, id);
    }

    private void unique(int id) {
        if (lessons.containsKey(id))
            throw new IllegalStateException("data.json: lesson id " + id + " is used twice");
    }

    /** A fresh id for a user, attempt, message or notification. */
    synchronized int nextId() { return ++lastId; }

    // ---- lookups -------------------------------------------------------------------------------

    User user(String id) {
        Integer n = toInt(id);
        return n == null ? null : users.get(n);
    }

    User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User userByMobile(String text) {
        String d = digits(text);
        if (d.isEmpty()) return null;
        for (User u : users.values()) if (u.mobile().equals(d)) return u;
        for (User u : users.values()) if (digits(u.field("MobileNo")).equals(d)) return u;
        return null;
    }

    boolean enrolled(User u, int courseId) {
        return u != null && enrolments.getOrDefault(u.id, Set.of()).contains(courseId);
    }

    void enrol(User u, int courseId) {
        enrolments.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(courseId);
    }

    /** The user's answers to one career test: question id -> answer id, in answering order. */
    Map<Integer, Integer> answers(int userId, int magtestid) {
        return responses.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent(magtestid, k -> new LinkedHashMap<>());
    }

    boolean testTaken(User u, int magtestid) throws JSONException {
        JSONObject t = tests.get(magtestid);
        return u != null && t != null && answers(u.id, magtestid).size() >= t.getJSONArray("questions").length();
    }

    /** The reply fields shared by login, Facebook check and OTP: status, mobile, prices, paid flags, and for a full reply the user's own fields. */
    JSONObject account(User u, Object status, boolean full) throws JSONException {
        JSONObject o = obj("status", status, "mobile", u == null ? "" : u.mobile());
        for (int i = 0; i < 3; i++) {
            o.put("ispaid_" + TEST_CODES[i], u == null ? 0 : u.paid[i]);
            o.put("amount_" + TEST_CODES[i], prices.getString("amount_" + TEST_CODES[i]));
        }
        if (full) {
            o.put("id", u.id).put("username", u.username).put("roleid", u.roleid).put("email", u.email)
                    .put("firstname", u.firstname).put("lastname", u.lastname);
            for (int i = 0; i < 3; i++) o.put("testtaken_" + TEST_CODES[i], testTaken(u, TEST_IDS[i]) ? 1 : 0);
        }
        return o;
    }

    /** The fields of a catalogue course as the course lists serve them. */
    JSONObject course(JSONObject c) throws JSONException {
        return obj("id", c.getInt("id"), "fullname", c.getString("fullname"), "shortname", c.getString("shortname"),
                "categoryid", c.getInt("categoryid"), "summary", c.getString("summary"),
                "imageurl", c.getString("imageurl"), "videourl", c.opt("videourl"),
                "cost", c.getString("cost"), "ispaid", c.getInt("ispaid"));
    }

    // ---- shared helpers ------------------------------------------------------------------------

    /** A JSONObject from key/value pairs; Java null becomes JSON null (org.json would drop the key). */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o == null ? JSONObject.NULL : o);
        return a;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** The Moodle-style failure object. */
    static JSONObject error(String code, String message) {
        return obj("exception", "moodle_exception", "errorcode", code, "message", message);
    }

    static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Plain text made safe for HTML. */
    static String text(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
