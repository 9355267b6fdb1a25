/*
 * A stand-in for the app's backend, for running and testing the app on this machine.
 * Courses: the catalogue (categories, course lists, contents, lesson pages), enrolment, and the
 * course quizzes (attempts, one question per page, answers, finishing with grading, review).
 */
package backend;

import static backend.Store.arr;
import static backend.Store.error;
import static backend.Store.obj;
import static backend.Store.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.Backend.Req;
import backend.Store.Attempt;
import backend.Store.User;

final class Courses {

    private final Store s;

    Courses(Store s) {
        this.s = s;
    }

    // ---- catalogue -----------------------------------------------------------------------------

    /** GENERAL_LEX_URL local_wstemplate_get_maincategory */
    Object categories(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.categories.values())
            out.put(obj("id", c.getInt("id"), "category_name", c.getString("category_name"),
                    "cat_id_number", c.getString("cat_id_number"), "status", c.getString("status"), "parent", c.getInt("parent")));
        return out;
    }

    /** GENERAL_LEX_URL local_wstemplate_get_courseslist: the category's courses, or [{"id":null}] if none. */
    Object categoryCourses(Req r) throws JSONException {
        Integer id = Store.toInt(r.s("id"));
        if (id == null || !s.categories.containsKey(id)) return error("invalidcategory", "Unknown category");
        JSONArray out = new JSONArray();
        for (JSONObject c : s.courses.values()) if (c.getInt("categoryid") == id) out.put(s.course(c));
        return out.length() == 0 ? arr(obj("id", null)) : out;
    }

    /** GET_ALL_COURSES */
    Object allCourses(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.courses.values()) out.put(s.course(c));
        return out;
    }

    /** GET_COURSE_NAMES: the user's enrolled courses, [] if none. */
    Object myCourses(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        JSONArray out = new JSONArray();
        if (u != null) for (int id : s.enrolments.getOrDefault(u.id, Set.of())) out.put(s.course(s.courses.get(id)));
        return out;
    }

    /** GET_COURSE_CONTENTS: the sections with their modules; isenrolled for this user in each. */
    Object contents(Req r) throws JSONException {
        JSONObject c = s.courses.get(r.i("courseid", -1));
        if (c == null) return error("invalidcourse", "Unknown course");
        boolean enrolled = s.enrolled(s.user(r.s("userid")), c.getInt("id"));
        JSONArray out = new JSONArray();
        for (JSONObject sec : Store.list(c.getJSONArray("sections"))) {
            JSONArray mods = new JSONArray();
            for (JSONObject m : Store.list(sec.getJSONArray("modules")))
                mods.put(obj("id", m.getInt("id"), "name", m.getString("name"), "instance", m.getInt("instance"),
                        "modname", m.getString("modname"), "videourl", m.opt("videourl")));
            out.put(obj("id", String.valueOf(sec.getInt("id")), "name", sec.getString("name"), "isenrolled", enrolled, "modules", mods));
        }
        return out;
    }

    /** COURSE_ENROL: free courses only (no call in the app records a course payment). */
    Object enrol(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        JSONObject c = s.courses.get(r.i("courseid", -1));
        String problem = u == null ? "Unknown user" : c == null ? "Unknown course"
                : s.enrolled(u, c.getInt("id")) ? null
                : c.getInt("ispaid") == 1 ? "This is a paid course; it must be paid for before enrolment" : null;
        if (problem != null) return obj("status", false, "warnings", arr(obj("item", "course", "warningcode", "1", "message", problem)));
        s.enrol(u, c.getInt("id"));
        return obj("status", true, "warnings", new JSONArray());
    }

    /** The pages of a lesson, none for an id that is no lesson's. */
    private List<JSONObject> pagesOf(Req r) throws JSONException {
        int id = r.i("lessonid", -1);
        if (s.lessons.containsKey(id)) return Store.list(s.lessons.get(id).getJSONArray("pages"));
        return new ArrayList<>();
    }

    /** GET_LESSONN_PAGES: {"pages":[{id,title,contents}]}, contents as HTML. */
    Object lessonPages(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : pagesOf(r))
            out.put(obj("id", p.getInt("id"), "title", p.getString("title"), "contents", p.getString("contents")));
        return obj("pages", out);
    }

    /** GET_PAGE_LIST: {"pages":[{id,title}]}, or one null row when there is nothing. */
    Object pageList(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : pagesOf(r)) out.put(obj("id", String.valueOf(p.getInt("id")), "title", p.getString("title")));
        return obj("pages", out.length() == 0 ? arr(obj("id", null, "title", null)) : out);
    }

    // ---- quizzes -------------------------------------------------------------------------------

    private static JSONObject attemptJson(Attempt a) {
        return obj("id", a.id, "quiz", a.quizid, "userid", a.userid, "attempt", 1, "state", a.state,
                "currentpage", a.currentpage, "timestart", a.started, "timefinish", a.finished);
    }

    /** GET_QUESTION_ATTEMPTS: the user's attempts at the quiz, in-progress first, then newest. */
    Object attempts(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        JSONObject quiz = s.quizzes.get(r.i("quizid", -1));
        if (u == null || quiz == null) return error("invalidparameter", "Unknown user or quiz");
        List<Attempt> mine = new ArrayList<>();
        for (Attempt a : s.attempts.values()) if (a.userid == u.id && a.quizid == quiz.getInt("id")) mine.add(0, a);
        mine.sort((a, b) -> Boolean.compare(!a.state.equals("inprogress"), !b.state.equals("inprogress")));
        JSONArray out = new JSONArray();
        for (Attempt a : mine) out.put(attemptJson(a));
        return obj("attempts", out);
    }

    /** START_ATTEMPT: one attempt per user and quiz; an attempt in progress is returned again. */
    Object startAttempt(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        JSONObject quiz = s.quizzes.get(r.i("quizid", -1));
        if (u == null || quiz == null) return error("invalidparameter", "Unknown user or quiz");
        for (Attempt a : s.attempts.values())
            if (a.userid == u.id && a.quizid == quiz.getInt("id"))
                return a.state.equals("inprogress") ? obj("attempt", attemptJson(a))
                        : error("attemptlimit", "You have already completed this quiz");
        int n = quiz.getJSONArray("questions").length();
        Attempt a = new Attempt();
        a.id = s.nextId();
        a.quizid = quiz.getInt("id");
        a.userid = u.id;
        a.seq = new int[n];
        a.chosen = new int[n];
        a.mark = new double[n];
        java.util.Arrays.fill(a.chosen, -1);
        s.attempts.put(a.id, a);
        return obj("attempt", attemptJson(a));
    }

    private JSONArray questionsOf(Attempt a) throws JSONException {
        return s.quizzes.get(a.quizid).getJSONArray("questions");
    }

    /** GET_QUESTION_ATTEMPT_DATA: the one question of page `page` (slot = page + 1). */
    Object attemptData(Req r) throws JSONException {
        Attempt a = s.attempts.get(r.i("attemptid", -1));
        if (a == null) return error("invalidattempt", "Unknown attempt");
        if (!a.state.equals("inprogress")) return error("attemptalreadyclosed", "This attempt is finished");
        JSONArray qs = questionsOf(a);
        int page = r.i("page", -1);
        if (page < 0 || page >= qs.length()) return error("invalidpage", "No page " + r.s("page") + " in this quiz");
        a.currentpage = page;
        JSONObject q = qs.getJSONObject(page);
        int slot = page + 1;
        JSONArray answers = new JSONArray();
        JSONArray labels = q.getJSONArray("answers");
        for (int i = 0; i < labels.length(); i++)
            answers.put(obj("id", "q" + a.id + ":" + slot + "_answer" + i, "value", String.valueOf(i), "label", labels.getString(i)));
        JSONObject question = obj("slot", slot, "type", "multichoice", "page", page, "seq", a.seq[page],
                "question", q.getString("question"), "number", slot, "totalcount", qs.length(),
                "maxmark", q.getInt("maxmark"), "answers", answers);
        return obj("attempt", attemptJson(a), "nextpage", page + 1 < qs.length() ? page + 1 : -1, "questions", arr(question));
    }

    /** PROCESS_ATTEMPT: stores the slot's answer if the sequence check matches; finishattempt=1 grades. */
    Object processAttempt(Req r) throws JSONException {
        Attempt a = s.attempts.get(r.i("attemptid", -1));
        if (a == null) return error("invalidattempt", "Unknown attempt");
        if (!a.state.equals("inprogress")) return obj("state", a.state);
        JSONArray qs = questionsOf(a);
        Integer slot = null, seq = null, value = null;
        for (int i = 0; r.has("data[" + i + "][name]"); i++) {
            String name = r.s("data[" + i + "][name]");
            Integer v = Store.toInt(r.s("data[" + i + "][value]"));
            if (name.equals("slots")) slot = v;
            else if (name.endsWith(":sequencecheck")) seq = v;
            else if (name.endsWith("answer")) value = v;
        }
        if (slot != null && slot >= 1 && slot <= qs.length() && seq != null && seq == a.seq[slot - 1]
                && value != null && value >= 0 && value < qs.getJSONObject(slot - 1).getJSONArray("answers").length()) {
            a.chosen[slot - 1] = value;
            a.seq[slot - 1]++;
            a.currentpage = Math.min(slot, qs.length() - 1);
        }
        if (r.s("finishattempt").equals("1")) {
            for (int i = 0; i < qs.length(); i++) {
                JSONObject q = qs.getJSONObject(i);
                a.mark[i] = a.chosen[i] == q.getInt("correct") ? q.getInt("maxmark") : 0;
            }
            a.state = "finished";
            a.finished = System.currentTimeMillis() / 1000;
        }
        return obj("state", a.state);
    }

    /** GET_ATTEMPT_REVIEW: one entry per slot, its html showing question, choice, correct answer and mark. */
    Object review(Req r) throws JSONException {
        Attempt a = s.attempts.get(r.i("attemptid", -1));
        if (a == null) return error("invalidattempt", "Unknown attempt");
        boolean done = a.state.equals("finished");
        JSONArray qs = questionsOf(a), out = new JSONArray();
        double total = 0, max = 0;
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            JSONArray labels = q.getJSONArray("answers");
            int chosen = a.chosen[i], maxmark = q.getInt("maxmark");
            boolean right = chosen == q.getInt("correct");
            String state = !done ? (chosen < 0 ? "todo" : "complete") : chosen < 0 ? "gaveup" : right ? "gradedright" : "gradedwrong";
            String status = !done ? (chosen < 0 ? "Not yet answered" : "Answer saved")
                    : chosen < 0 ? "Not answered" : right ? "Correct" : "Incorrect";
            StringBuilder h = new StringBuilder("<div><p><b>Question ").append(i + 1).append(":</b> ")
                    .append(text(q.getString("question"))).append("</p><p>Your answer: ")
                    .append(chosen < 0 ? "none" : text(labels.getString(chosen))).append("</p>");
            if (done) h.append("<p>Correct answer: ").append(text(labels.getString(q.getInt("correct")))).append("</p><p>Mark: ")
                    .append(fmt(a.mark[i])).append(" out of ").append(maxmark).append(" (").append(status).append(")</p>");
            h.append("</div>");
            out.put(obj("slot", String.valueOf(i + 1), "type", "multichoice", "page", String.valueOf(i), "html", h.toString(),
                    "number", String.valueOf(i + 1), "state", state, "status", status,
                    "mark", done ? fmt(a.mark[i]) : "", "maxmark", String.valueOf(maxmark)));
            total += a.mark[i];
            max += maxmark;
        }
        return obj("attempt", attemptJson(a), "grade", done ? fmt(total) + " / " + fmt(max) : "", "questions", out);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
