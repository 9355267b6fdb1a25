/*
 * A stand-in for the app's backend, for running and testing the app on this machine.
 * Community: associates with their catalogue courses, the career directory and each career's
 * courses, mentors, messages in both directions, and notifications with each course's status
 * for the user.
 */
package backend;

import static backend.Store.arr;
import static backend.Store.obj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.Backend.Req;
import backend.Store.User;

final class Community {

    private final Store s;

    Community(Store s) {
        this.s = s;
    }

    /** ASSOCIATE_URL: each associate with its courses (string fields, as the app reads them). */
    Object associates(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : s.associates) {
            JSONArray courses = new JSONArray();
            JSONArray ids = a.getJSONArray("courses");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject c = s.courses.get(ids.getInt(i));
                courses.put(obj("id", String.valueOf(c.getInt("id")), "fullname", c.getString("fullname"),
                        "shortname", c.getString("shortname"), "summary", c.getString("summary"),
                        "imageurl", c.getString("imageurl"), "videourl", c.opt("videourl"),
                        "ispaid", String.valueOf(c.getInt("ispaid")), "cost", c.getString("cost")));
            }
            if (courses.length() == 0)
                courses.put(obj("id", null, "fullname", null, "shortname", null, "summary", null,
                        "imageurl", null, "videourl", null, "ispaid", null, "cost", null));
            out.put(obj("id", a.getInt("id"), "name", a.getString("name"), "image", a.getString("image"),
                    "video", a.opt("video"), "description", a.getString("description"), "userid", a.getInt("userid"),
                    "courses", courses));
        }
        return out;
    }

    /** CAREER_DIRECTORY */
    Object careers(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.careers) out.put(obj("id", c.getInt("id"), "name", c.getString("name"), "summary", c.getString("summary")));
        return out;
    }

    /** COLLEGE_COURSES: collegeid holds a career's id or (as the app sends it) its name. */
    Object collegeCourses(Req r) throws JSONException {
        String key = r.s("collegeid").trim();
        for (JSONObject c : s.careers)
            if (key.equals(String.valueOf(c.getInt("id"))) || key.equalsIgnoreCase(c.getString("name"))) {
                JSONArray out = new JSONArray();
                for (JSONObject k : Store.list(c.getJSONArray("courses"))) out.put(obj("id", k.getInt("id"), "course", k.getString("course")));
                if (out.length() > 0) return out;
            }
        return arr(obj("id", null, "course", null));
    }

    /** MENTOR_LIST_URL: every mentor other than the user; none is an error object, not an array. */
    Object mentors(Req r) {
        User me = s.user(r.s("userid"));
        JSONArray out = new JSONArray();
        for (User u : s.users.values())
            if (u.isMentor() && u != me)
                out.put(obj("fullname", u.fullname(), "role", u.role, "userid", u.id, "description", u.description));
        return out.length() > 0 ? out : Store.error("nomentors", "No mentors are currently available");
    }

    /** MESSAGE_FROM_API: useridto = the user, useridfrom = the other side; both directions, newest first, [limitfrom, limitto). */
    Object messages(Req r) throws JSONException {
        int me = r.i("useridto", -1), other = r.i("useridfrom", -1);
        List<JSONObject> thread = new ArrayList<>();
        for (JSONObject m : s.messages) {
            int from = m.getInt("senderId"), to = m.getInt("recieverId");
            if ((from == me && to == other) || (from == other && to == me)) thread.add(0, m);
        }
        int start = Math.max(0, r.i("limitfrom", 0)), end = Math.min(thread.size(), r.i("limitto", start + 10));
        JSONArray out = new JSONArray();
        for (int i = start; i < end; i++) out.put(thread.get(i));
        return out;
    }

    /** SEND_MESSAGE_API: stored with the server time. */
    Object sendMessage(Req r) {
        User from = s.user(r.s("useridfrom")), to = s.user(r.s("useridto"));
        String text = r.s("fullmessage").trim();
        if (from == null || to == null || from == to || text.isEmpty()) return arr(obj("status", "0"));
        s.messages.add(obj("id", s.nextId(), "text", text, "time", Store.now("dd-MM-yyyy,HH:mm:ss"),
                "senderId", from.id, "recieverId", to.id, "clienttime", r.s("timecreated")));
        return arr(obj("status", "1"));
    }

    /** GET_ALL_NOTIFICATIONS: broadcasts plus the user's own (and the device token's user's), oldest first. */
    Object notifications(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        Integer tokenUser = s.tokens.get(r.s("devicetoken").trim());
        if (u == null && tokenUser != null) u = s.users.get(tokenUser); // a stale or "null" userid: the token tells
        JSONArray out = new JSONArray();
        for (JSONObject n : s.notifications) {
            boolean mine = n.isNull("userid") || (u != null && n.getInt("userid") == u.id)
                    || (tokenUser != null && n.getInt("userid") == tokenUser);
            if (!mine) continue;
            boolean course = n.getString("type").equals("Course") && !n.isNull("courseid");
            out.put(obj("title", n.getString("title"), "message", n.getString("message"), "Date", n.getString("date"),
                    "type", n.getString("type"),
                    "course status", course ? (s.enrolled(u, n.getInt("courseid")) ? "enrolled" : "notenrolled") : null,
                    "course id", course ? n.getInt("courseid") : null));
        }
        return out;
    }
}
