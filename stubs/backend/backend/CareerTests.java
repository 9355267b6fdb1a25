/*
 * A stand-in for the app's backend, for running and testing the app on this machine.
 * CareerTests: the three career tests (magtestid 2 C.A.T, 3 P.A.T, 4 C.I.A.T). Answers are
 * recorded per user and question; results rank the test's categories by the weights of the
 * user's answers, each with its suggested courses.
 */
package backend;

import static backend.Store.arr;
import static backend.Store.error;
import static backend.Store.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.Backend.Req;
import backend.Store.User;

final class CareerTests {

    private final Store s;

    CareerTests(Store s) {
        this.s = s;
    }

    /** CMT_GET_QUESTIONS_URL: records answerid (if not 0), then the first unanswered question or "completed". */
    Object questions(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        int magtestid = r.i("magtestid", 0);
        JSONObject test = s.tests.get(magtestid);
        if (u == null || test == null) return error("invalidparameter", "Unknown user or test");
        Map<Integer, Integer> given = s.answers(u.id, magtestid);

        JSONObject answer = s.testAnswers.get(r.i("answerid", 0));
        if (answer != null) {
            int qid = answer.getInt("questionid"), sentQid = r.i("questionid", 0);
            boolean ok = (sentQid == 0 || sentQid == qid) && s.testQuestions.get(qid).getInt("magtestid") == magtestid;
            if (ok) given.putIfAbsent(qid, answer.getInt("id")); // the first answer to a question stands
        }

        JSONArray qs = test.getJSONArray("questions");
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            if (given.containsKey(q.getInt("id"))) continue;
            JSONArray answers = new JSONArray();
            for (JSONObject a : Store.list(q.getJSONArray("answers")))
                answers.put(obj("id", a.getInt("id"), "questionid", q.getInt("id"), "answertext", a.getString("text")));
            return arr(obj("status", "in progress", "magtestid", magtestid, "questionid", q.getInt("id"),
                    "questiontext", q.getString("text"), "pagecount", i + 1, "totalcount", qs.length(), "answers", answers));
        }
        return arr(obj("status", "completed", "magtestid", magtestid, "questionid", 0, "questiontext", "",
                "pagecount", qs.length(), "totalcount", qs.length(), "answers", new JSONArray()));
    }

    /** CMT_RESULTS_URL: {"categories":[...]} ranked by score; [] until the test is finished. */
    Object results(Req r) throws JSONException {
        User u = s.user(r.s("userid"));
        int magtestid = r.i("magtestid", 0);
        JSONObject test = s.tests.get(magtestid);
        if (u == null || test == null || !s.testTaken(u, magtestid)) return obj("categories", new JSONArray());

        List<JSONObject> cats = Store.list(test.getJSONArray("categories"));
        List<int[]> scored = new ArrayList<>(); // {index, score}
        for (int i = 0; i < cats.size(); i++) {
            String cid = String.valueOf(cats.get(i).getInt("category_id"));
            int score = 0;
            for (int aid : s.answers(u.id, magtestid).values()) score += s.testAnswers.get(aid).getJSONObject("weights").optInt(cid, 0);
            if (score > 0) scored.add(new int[]{i, score});
        }
        scored.sort((a, b) -> b[1] - a[1]); // stable: ties keep the data's order

        JSONArray out = new JSONArray();
        for (int[] sc : scored) {
            JSONObject cat = cats.get(sc[0]);
            JSONArray courses = new JSONArray();
            JSONArray ids = cat.getJSONArray("courses");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject c = s.courses.get(ids.getInt(j));
                courses.put(obj("course", c.getString("fullname"), "course_id", String.valueOf(c.getInt("id")),
                        "summary", c.getString("summary")));
            }
            out.put(obj("category", cat.getString("category"), "category_id", String.valueOf(cat.getInt("category_id")),
                    "score", sc[1], "courses", courses));
        }
        return obj("categories", out);
    }
}
