/*
 * Robolectric tests that drive the course screens through the App helper: the catalogue by
 * category, all courses from a notification, My Courses, associates and mentors, the course
 * screen's tabs and dialogs, free and paid enrolment, lesson pages and quizzes. Each test builds
 * or reuses one App, and most screens fill in only after a server answer, so the helpers below
 * poll with App.waitUntil before reading or tapping views. Some tests set enrolment directly with
 * App.post and then check the result on screen. The static CourseConstants and LexConstants fields
 * persist between tests, so they are reset after each one. Timing tests hold requests with
 * App.slowNetwork and release them with App.send, so they can leave a screen before its answer
 * arrives.
 */
package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import learning.CourseConstants;
import learning.LearningPage;
import learning.PageList;
import learning.VideoLearningFragment;
import payment.gateway.CheckoutActivity;
import utils.LexConstants;

/** Courses and learning: catalogue, course screen, enrolment, lessons, quizzes, associates. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Set either directly or by logIn, which reuses an existing App, so a test can browse logged
     * out and then log in on the same activity.
     */
    private App app;

    /**
     * Runs after every test, because the enrolment, course and payment fields are static and would
     * otherwise carry into the next test.
     */
    @After
    public void resetStaticState() {
        App.settle();
        // Chained assignments: every flag goes back to false and every string to "", not null.
        CourseConstants.ISENROLLED = CourseConstants.ISPAID = false;
        CourseConstants.COURSEID = CourseConstants.COURSESUMMARY = CourseConstants.COURSEAMOUNT = "";
        CourseConstants.COURSEFULLNAME = CourseConstants.COURSETYPE = CourseConstants.COURSEVID = "";
        CourseConstants.TRANSACTIONID = CourseConstants.PRODUCTINFO = CourseConstants.TRANSACT_DETAILS = "";
        LexConstants.IS_LOGGEDIN = false;
    }

    /**
     * A category with no courses shows a toast and stays on the categories grid. A category with
     * courses opens its course list, where a paid course shows its price and a free one shows
     * "FREE".
     */
    @Test
    public void categoriesOpenTheirCoursesOrSayThereAreNone() {
        app = new App();
        app.tap(R.id.ll4_profile);
        app.waitFor(CourseCategories.class);
        tapItem(R.id.gridView, 2); // Arts and Humanities: no courses
        app.waitForToast("No Courses in this Category");
        assertTrue(app.screen() instanceof CourseCategories);
        tapItem(R.id.gridView, 0); // Information Technology
        app.waitFor(CourseList.class);
        assertEquals("Information Technology", app.text(R.id.topbar_title));
        assertEquals("999", cost(row("Java Programming Essentials"), R.id.button_cost));
        assertEquals("FREE", cost(row("Introduction to Web Design"), R.id.button_cost));
        // open also asserts the course screen's title, so this checks that a list row leads to its
        // own course.
        open("Introduction to Web Design");
    }

    /**
     * Position 0 of the notification list is the Java course's notification, which opens the full
     * course list across categories.
     */
    @Test
    public void allCoursesOpenFromACourseNotification() {
        logIn();
        drawer(3);
        app.waitFor(NotificationDisplayFragment.class);
        tapItem(R.id.list_view_notif, 0); // newest first: the Java course, not enrolled
        app.waitFor(AllCourses.class);
        assertEquals("999", cost(row("Java Programming Essentials"), R.id.button_cost));
        assertEquals("1499", cost(row("Digital Marketing Fundamentals"), R.id.button_cost));
        assertEquals("FREE", cost(row("Basics of Accounting"), R.id.button_cost));
        open("Digital Marketing Fundamentals");
    }

    /**
     * The new user starts with no enrolments, so the first MY COURSES tap only toasts and returns
     * home. The test then enrols through the server call rather than the UI.
     */
    @Test
    public void myCoursesListsTheEnrolmentsOrSaysThereAreNone() {
        App.User user = logIn();
        drawer(1);
        app.waitForToast("You have not enrolled in any courses");
        app.waitFor(HomeFragment.class);
        enrol(user, 104);
        drawer(1);
        app.waitFor(MyCourses.class);
        open("Basics of Accounting");
        assertEquals(View.GONE, app.find(R.id.coursestat).getVisibility());
        ExpandableListAdapter sections = contents().getExpandableListAdapter();
        // Group and children are joined into one string, so a single assert checks the section
        // title and both of its modules in order.
        assertEquals("Keeping the books: Double entry, Accounting quiz",
                sections.getGroup(0) + ": " + sections.getChild(0, 0) + ", " + sections.getChild(0, 1));
    }

    /**
     * Logged out, the course screen still shows its image and overview, but the Contents tab asks
     * the user to log in. Logged in but not enrolled in a paid course, the status bar shows the
     * price and Contents asks the user to pay.
     */
    @Test
    public void courseScreenShowsTheCourseAndAsksToLogInThenToEnrol() {
        app = new App();
        openFromCategory("Introduction to Web Design");
        assertNotNull(((ImageView) app.find(R.id.imgvidsta)).getDrawable());
        tab(0);
        assertTrue(shadowOf((WebView) app.find(R.id.courover)).getLastLoadDataWithBaseURL().data.contains("Build your first"));
        assertEquals(View.GONE, app.find(R.id.coursestat).getVisibility());
        tab(1);
        assertDialog("LOGIN", "Please log in to enroll view course contents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alrtcom_ok).performClick();
        app.waitFor(LoginFragment.class);

        logIn();
        openFromCategory("Java Programming Essentials");
        assertEquals(View.VISIBLE, app.find(R.id.coursestat).getVisibility());
        assertEquals("999", app.text(R.id.enrolstat));
        tab(1);
        assertDialog("ENROLL", "Please pay to access the contents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alrtcom_cancel).performClick();
        // Cancelling the ENROLL dialog must put the selection back on the overview tab.
        assertEquals(0, ((TabLayout) app.find(R.id.tablayout)).getSelectedTabPosition());
    }

    /**
     * With slowNetwork on, each request waits until answer() releases it. The test leaves each
     * screen while its request is pending and passes if later answers neither stop the app nor
     * lose the enrolment.
     */
    @Test
    public void leavingAScreenAsItsAnswerComesKeepsTheAppRunning() throws InterruptedException {
        App.User user = logIn(); // enrolled in nothing
        App.slowNetwork(true);
        drawer(1);
        app.waitFor(MyCourses.class);
        app.leave(); // from my courses
        app.tap(R.id.ll4_profile);
        app.waitFor(CourseCategories.class);
        app.leave(); // from the categories
        app.tap(R.id.ll4_profile);
        // Releases the categories request left pending from the screen that was just left.
        answer();
        tapItem(R.id.gridView, 0); // Information Technology
        app.leave(); // from the categories, as the category's courses come
        app.waitFor(HomeFragment.class);

        app.tap(R.id.ll4_profile);
        answer();
        tapItem(R.id.gridView, 0);
        answer();
        app.waitFor(CourseList.class);
        answer();
        // The second pass answers each request before moving on, except the enrolment, whose
        // answer arrives after the user has left.
        row("Introduction to Web Design").performClick();
        app.waitFor(VideoLearningFragment.class);
        app.leave(); // from the course screen
        answer();
        row("Introduction to Web Design").performClick();
        app.waitFor(VideoLearningFragment.class);
        answer();
        app.tap(R.id.enrollbut);
        ShadowDialog.getLatestDialog().findViewById(R.id.alrtcom_ok).performClick();
        app.leave(); // from the course screen, as the enrolment's answer comes
        answer();
        app.waitFor(CourseList.class);
        // the enrolment went through while the user was away
        assertTrue(App.post(LexConstants.GET_COURSE_NAMES, form("userid", user.id)).contains("\"id\":102"));
    }

    /**
     * A free course asks for confirmation and enrols on OK, returning to the course list. The
     * server must then list course 102 for the user, and the reopened course shows its contents
     * without the status bar.
     */
    @Test
    public void enrollingInAFreeCourseOpensItsContents() {
        App.User user = logIn();
        openFromCategory("Introduction to Web Design");
        assertEquals("FREE", app.text(R.id.enrolstat));
        app.tap(R.id.enrollbut);
        assertDialog("ENROLL", "Do you want to enroll in this course?");
        ShadowDialog.getLatestDialog().findViewById(R.id.alrtcom_ok).performClick();
        app.waitForToast("Enrollment success");
        app.waitFor(CourseList.class);
        assertTrue(App.post(LexConstants.GET_COURSE_NAMES, form("userid", user.id)).contains("\"id\":102"));
        open("Introduction to Web Design");
        assertEquals(View.GONE, app.find(R.id.coursestat).getVisibility());
        assertEquals("HTML building blocks", contents().getExpandableListAdapter().getChild(0, 0));
    }

    /**
     * A paid course sends OK to PaymentFragment, which starts CheckoutActivity for a result
     * carrying the price. The test creates that activity from the same intent and feeds back
     * whatever result code and intent it holds.
     */
    @Test
    public void aPaidCourseStaysClosedWhenTheCheckoutAnswersNotPaid() {
        App.User user = logIn();
        openFromCategory("Java Programming Essentials");
        app.tap(R.id.enrollbut);
        assertDialog("ENROLL", "Please pay to access the contents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alrtcom_ok).performClick();
        app.waitFor(PaymentFragment.class);
        Intent checkout = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals("999", checkout.getStringExtra(CheckoutActivity.EXTRA_AMOUNT));
        Activity answer = Robolectric.buildActivity(CheckoutActivity.class, checkout).create().get();
        shadowOf(app.activity).receiveResult(checkout, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        app.waitForToast("Payment not completed");
        // The server still reports the user as not enrolled, so nothing was granted.
        assertTrue(App.post(LexConstants.GET_COURSE_CONTENTS, form("userid", user.id).appendQueryParameter("courseid", "101"))
                .contains("\"isenrolled\":false"));
    }

    /**
     * module(0) is the first module of the first section. The title stays empty until the page
     * answer arrives, hence the wait.
     */
    @Test
    public void aLessonShowsItsFirstPage() {
        enrolledInWebDesign();
        module(0);
        app.waitFor(LearningPage.class);
        App.waitUntil("the page", () -> !app.text(R.id.titleview).isEmpty());
        assertEquals("Tags and elements", app.text(R.id.titleview));
        assertTrue(shadowOf((WebView) app.find(R.id.readmater)).getLastLoadDataWithBaseURL().data.contains("HTML describes a page"));
    }

    /**
     * Each question carries its answer in a different label and checkbox pair. Tapping the box
     * moves the counter from n/3 to n+1/3, and after the third question the attempt review opens.
     */
    @Test
    public void aQuizRunsPageByPageToItsReviewAndIsTakenOnce() {
        enrolledInWebDesign();
        module(1);
        app.waitFor(StartTestFragment.class);
        App.waitUntil("instructions", () -> app.text(R.id.topbar_title).equals("INSTRUCTIONS"));
        app.tap(R.id.btn_start_test);
        app.waitFor(LessonExamFragment.class);
        String[] answers = {"The structure of a page", "CSS", "<p>"};
        int[] labels = {R.id.qtv2, R.id.qtv4, R.id.qtv5}, boxes = {R.id.cb1, R.id.cb3, R.id.cb4};
        for (int i = 0; i < 3; i++) {
            String counter = (i + 1) + "/3";
            App.waitUntil(counter, () -> app.text(R.id.tv_counter).equals(counter));
            assertEquals(answers[i], app.text(labels[i]));
            app.tap(boxes[i]);
        }
        app.waitFor(TestAttemptReview.class);
        String review = reviewHtml();
        assertTrue(review, review.contains("What does HTML describe?</p><p>Your answer: The structure of a page"));
        assertTrue(review, review.contains("Your answer: CSS"));
        // The answer "<p>" appears HTML-escaped in the review markup.
        assertTrue(review, review.contains("Your answer: &lt;p&gt;"));

        // Back leads to MY COURSES because the course was opened from there by
        // enrolledInWebDesign.
        app.activity.onBackPressed();
        app.waitFor(MyCourses.class);
        open("Introduction to Web Design");
        module(1);
        app.waitFor(StartTestFragment.class);
        App.waitUntil("review", () -> app.text(R.id.topbar_title).equals("REVIEW"));
        assertEquals("You have already completed this test", app.text(R.id.testInstr));
        assertEquals("View results", app.text(R.id.btn_start_test));
        app.tap(R.id.btn_start_test);
        app.waitFor(TestAttemptReview.class);
        // The second visit must show exactly the first review's markup, so the attempt is not
        // restarted.
        assertEquals(review, reviewHtml());
    }

    /**
     * Both halves hold the quiz's requests. In the first, the user backs out while the start
     * request's reply is pending, and its dialog must still close. In the second, a checkbox
     * tapped before any question has loaded must not count as an answer.
     */
    @Test
    public void aQuizIgnoresATapBeforeItsQuestionAndLetsTheUserLeaveWhileItsRequestsRun() throws Exception {
        enrolledInWebDesign();
        module(1);
        app.waitFor(StartTestFragment.class);
        App.waitUntil("instructions", () -> app.text(R.id.topbar_title).equals("INSTRUCTIONS"));
        App.slowNetwork(true);
        app.tap(R.id.btn_start_test);
        App.send(); // the attempts check, which sends the start request
        // HELD becomes non-empty once the attempts check has been answered and the start request
        // is queued behind it.
        App.waitUntil("the start request", () -> !App.HELD.isEmpty());
        // Captured now so the later wait checks this dialog, not one opened afterwards.
        Dialog starting = ShadowDialog.getLatestDialog();
        App.send();
        App.slowNetwork(false);
        app.activity.onBackPressed(); // before the start's reply is shown
        App.waitUntil("the start's reply", () -> !starting.isShowing());
        assertTrue(app.screen() instanceof VideoLearningFragment);

        module(1);
        app.waitFor(StartTestFragment.class);
        App.waitUntil("instructions", () -> app.text(R.id.topbar_title).equals("INSTRUCTIONS"));
        App.slowNetwork(true);
        app.tap(R.id.btn_start_test);
        App.send();
        app.waitFor(LessonExamFragment.class);
        // If this tap counted, the counters 1/3 and 2/3 below would not appear in order.
        app.tap(R.id.cb3); // before the first question has come
        App.slowNetwork(false);
        App.send();
        for (String counter : new String[] {"1/3", "2/3"}) {
            App.waitUntil(counter, () -> app.text(R.id.tv_counter).equals(counter));
            app.tap(R.id.cb1);
        }
        App.waitUntil("3/3", () -> app.text(R.id.tv_counter).equals("3/3"));
        app.tapAndGoBack(R.id.cb1); // the last answer
        assertTrue(app.screen() instanceof StartTestFragment);
    }

    /**
     * Logged out, the associate list shows every associate. An associate's screen shows its
     * description and courses, each with its own price label, and a course row opens the course
     * screen.
     */
    @Test
    public void associatesShowTheirDescriptionAndCourses() {
        app = new App();
        app.tap(R.id.ll3_college);
        app.waitFor(AssociateListFragment.class);
        // Used only as an assertion: row fails the test unless this associate appears.
        row("Northbridge Institute of Technology");
        row("Lakeside Business School").performClick();
        app.waitFor(AssociateCoursesFragment.class);
        assertEquals("Lakeside Business School", app.text(R.id.topbar_title));
        assertTrue(shadowOf((WebView) app.find(R.id.desc)).getLastLoadDataWithBaseURL().data.contains("A business school"));
        assertEquals("1499", cost(row(R.id.coursecont, R.id.button_text, "Digital Marketing Fundamentals"), R.id.freeorpaid));
        assertEquals("FREE", cost(row(R.id.coursecont, R.id.button_text, "Basics of Accounting"), R.id.freeorpaid));
        row(R.id.coursecont, R.id.button_text, "Basics of Accounting").performClick();
        app.waitFor(VideoLearningFragment.class);
        assertEquals("ACC101", app.text(R.id.topbar_title));
    }

    /**
     * Drawer position 6 opens the mentor list, and the first mentor's profile lists courses that
     * open the course screen.
     */
    @Test
    public void aMentorsCourseOpensTheCourseScreen() {
        logIn();
        drawer(6);
        app.waitFor(MentorListFragment.class);
        tapItem(R.id.mentor_list_details, 0);
        app.waitFor(MentorProfileFragment.class);
        row(R.id.course_contain, R.id.button_text, "Basics of Accounting").performClick();
        app.waitFor(VideoLearningFragment.class);
        assertNotNull(((ImageView) app.find(R.id.imgvidsta)).getDrawable());
    }

    /**
     * PageList reads the lesson id from its "selectedCourse" argument. TestAttemptReviewActivity
     * reads the attempt from its "attemptId" extra. Both are started here the way an outside
     * caller would start them.
     */
    @Test
    public void pageListAndTheReviewActivityWorkForACallerThatStartsThem() {
        app = new App();
        PageList pages = new PageList();
        pages.setArguments(new Bundle());
        pages.getArguments().putString("selectedCourse", "201"); // a lesson
        app.activity.loadFragment(pages);
        app.waitFor(PageList.class);
        row(R.id.butcontain, R.id.page_description, "What is a variable?");
        row(R.id.butcontain, R.id.page_description, "Primitive types").performClick();
        app.waitFor(LearningPage.class);
        App.waitUntil("the page", () -> app.text(R.id.titleview).equals("Primitive types"));

        App.User user = App.newUser(true);
        // The greedy .* keeps the last "id": in the reply, so a reply such as
        // {"attempt":{"id":57}} becomes "57".
        String attempt = App.post(LexConstants.START_ATTEMPT, form("userid", user.id).appendQueryParameter("quizid", "401"))
                .replaceAll(".*\"id\":(\\d+).*", "$1");
        // The attempt is finished without answers, yet the review must still list all three
        // questions.
        App.post(LexConstants.PROCESS_ATTEMPT, form("attemptid", attempt).appendQueryParameter("finishattempt", "1"));
        Intent intent = new Intent(app.activity, TestAttemptReviewActivity.class).putExtra("attemptId", attempt);
        TestAttemptReviewActivity review = Robolectric.buildActivity(TestAttemptReviewActivity.class, intent).setup().get();
        ViewGroup rows = review.findViewById(R.id.resultvi);
        App.waitUntil("the review", () -> rows.getChildCount() == 3);
        String first = shadowOf((WebView) rows.getChildAt(0).findViewById(R.id.html)).getLastLoadDataWithBaseURL().data;
        assertTrue(first, first.contains("Which type holds a whole number?"));
    }

    /**
     * Each call makes a fresh user, so enrolments from earlier steps or tests never apply to it.
     */
    private App.User logIn() {
        App.User user = App.newUser(true);
        app = (app == null ? new App() : app).logIn(user);
        return user;
    }

    /** A logged-in user enrolled in Introduction to Web Design, on its course screen from MY COURSES. */
    private void enrolledInWebDesign() {
        enrol(logIn(), 102);
        drawer(1);
        app.waitFor(MyCourses.class);
        open("Introduction to Web Design");
    }

    /** Sends the held requests and lets the app handle their answers. */
    private void answer() throws InterruptedException {
        App.send();
        app.screen();
    }

    /**
     * Enrols through the server, bypassing the UI. For example, enrol(user, 104) posts userid set
     * to the user's id and courseid=104.
     */
    private static void enrol(App.User user, int course) {
        App.post(LexConstants.COURSE_ENROL, form("userid", user.id).appendQueryParameter("courseid", "" + course));
    }

    /**
     * Returns the builder so callers can chain further parameters before handing it to App.post.
     */
    private static Uri.Builder form(String key, String value) {
        return new Uri.Builder().appendQueryParameter(key, value);
    }

    /**
     * Clicks by position with no view. In these tests, position 1 leads to MY COURSES, 3 to
     * notifications and 6 to mentors.
     */
    private void drawer(int position) {
        AdapterView<?> list = (AdapterView<?>) app.activity.findViewById(R.id.left_drawer);
        list.performItemClick(null, position, position);
    }

    /**
     * The adapter is set, or fills, only when the answer arrives, so the wait needs more than
     * position items before clicking.
     */
    private void tapItem(int id, int position) {
        App.waitUntil("item " + position, () -> {
            AdapterView<?> v = (AdapterView<?>) app.find(id);
            return v.getAdapter() != null && v.getAdapter().getCount() > position;
        });
        AdapterView<?> v = (AdapterView<?>) app.find(id);
        // Passes a row view built by the adapter, so a listener that reads the clicked view gets
        // one.
        v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
    }

    /**
     * Course lists use butcontain rows with the name in button_text. Other lists pass their own
     * ids to the overload below.
     */
    private View row(String name) {
        return row(R.id.butcontain, R.id.button_text, name);
    }

    /** The row of a container whose text view `text` shows `name`, once the answer has come. */
    private View row(int container, int text, String name) {
        // A one-element array lets the lambda hand back the match, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        App.waitUntil("row " + name, () -> {
            ViewGroup rows = (ViewGroup) app.find(container);
            // Scans direct children only and returns the first match. Children without the text
            // view are skipped.
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView t = rows.getChildAt(i).findViewById(text);
                if (t != null && name.equals(t.getText().toString())) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The price label id differs by list: button_cost in course lists, freeorpaid under an
     * associate.
     */
    private static String cost(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the course row and waits for its course screen, with its tabs. */
    private void open(String course) {
        row(course).performClick();
        app.waitFor(VideoLearningFragment.class);
        // Fails if a different course opened than the row tapped.
        assertEquals(course, app.text(R.id.topbar_title));
        // tab and contents need the pager's adapter, which is set only once the course answer has
        // come.
        App.waitUntil("tabs", () -> ((ViewPager) app.find(R.id.pager)).getAdapter() != null);
    }

    /**
     * Always starts from home and category 0, so it works from any screen. Both Introduction to
     * Web Design and Java Programming Essentials are listed in that category.
     */
    private void openFromCategory(String course) {
        app.tap(R.id.ll_home);
        app.waitFor(HomeFragment.class);
        app.tap(R.id.ll4_profile);
        app.waitFor(CourseCategories.class);
        tapItem(R.id.gridView, 0);
        app.waitFor(CourseList.class);
        open(course);
    }

    /** Selects a tab of the course screen once its contents have come. */
    private void tab(int position) {
        TabLayout tabs = (TabLayout) app.find(R.id.tablayout);
        App.waitUntil("tab " + position, () -> tabs.getTabAt(position) != null);
        // Selecting a tab fires the screen's listener, which may show a LOGIN or ENROLL dialog
        // instead of the contents.
        tabs.getTabAt(position).select();
    }

    private ExpandableListView contents() {
        tab(1);
        App.waitUntil("contents", () -> {
            // Searches under the current fragment's view, looked up again on each poll, because
            // the Contents list exists only after the tab's page is built.
            ExpandableListView list = app.screen().getView().findViewById(R.id.cccon);
            return list != null && list.getExpandableListAdapter() != null;
        });
        return app.screen().getView().findViewById(R.id.cccon);
    }

    /** Taps a module of the first section on the Contents tab. */
    private void module(int child) {
        ExpandableListView list = contents();
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
    }

    /**
     * Both the title and the message come from the app's own dialog layout ids, so this matches
     * only that dialog style.
     */
    private static void assertDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.altcom_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.alrtcom_message)).getText().toString());
    }

    /**
     * Waits for at least one result row, then returns the markup last loaded into the html WebView
     * that app.find returns.
     */
    private String reviewHtml() {
        App.waitUntil("review", () -> ((ViewGroup) app.find(R.id.resultvi)).getChildCount() > 0);
        return shadowOf((WebView) app.find(R.id.html)).getLastLoadDataWithBaseURL().data;
    }
}
