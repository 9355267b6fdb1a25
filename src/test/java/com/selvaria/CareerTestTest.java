/*
 * Covers the three career tests through the App helper: the picker's cards, answering each test,
 * the pay screen, the checkout and the ranked result. Tests reach a state either through the
 * screens or by posting answers straight to the backend with answerOnServer. In the second case
 * they log in again in a new App so the app reads that state. Static LexConstants flags track
 * whether each test is completed and paid, and CheckoutActivity.paid decides whether the checkout
 * succeeds. Since all of these are static, the @After step settles pending requests and resets
 * them before the next test.
 */
package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payment.gateway.CheckoutActivity;
import utils.ChildResults;
import utils.LexConstants;

/** Issue 7: the career tests (C.A.T, P.A.T, C.I.A.T), paying for them and their results. */
@RunWith(RobolectricTestRunner.class)
public class CareerTestTest {

    @After
    public void resetSession() {
        App.settle();
        LexConstants.IS_CMT_PAID = LexConstants.IS_CMT_PAID_PERSONALITY = LexConstants.IS_CMT_PAID_INTEREST = false;
        LexConstants.IS_TEST_COMPLETED = LexConstants.IS_TEST_COMPLETED_PERSONALITY = LexConstants.IS_TEST_COMPLETED_INTEREST = false;
        CheckoutActivity.paid = false;
    }

    @Test
    public void careerTileAsksForLoginThenOpensThePicker() {
        App app = new App();
        // Logged out, the career tile shows a toast and opens the login screen; after the login it
        // goes to the picker instead of home.
        app.tap(R.id.ll_cmt);
        app.waitForToast("Please login to continue");
        app.waitFor(LoginFragment.class);
        App.User user = App.newUser(true);
        app.type(R.id.input_email, user.mobile);
        app.type(R.id.input_password, user.password);
        app.tap(R.id.btn_login_normal);
        app.waitFor(TestCategoriesFragment.class);
        assertEquals("CHOOSE YOUR TEST", app.text(R.id.topbar_title));

        // Back returns home, and a second tap on the tile now opens the picker directly.
        app.activity.onBackPressed();
        app.waitFor(HomeFragment.class);
        openPicker(app);
    }

    @Test
    public void pickerOpensEachTestsStartScreenThenThePayScreenOnceTaken() {
        App.User user = App.newUser(true);
        App app = new App().logIn(user);
        openPicker(app);
        // Each card has its own question screen: freshers for the C.A.T, experienced for the P.A.T
        // and international for the C.I.A.T.
        start(app, R.id.freshers_resume_layout, QuestionFragment.class);
        back(app, TestCategoriesFragment.class);
        start(app, R.id.experienced_resume_layout, PersonalityTestFragment.class);
        back(app, TestCategoriesFragment.class);
        start(app, R.id.international_resume_layout, InterestTestFragment.class);
        back(app, TestCategoriesFragment.class);

        // Finishes test 2 on the server with answers 1, 5 and 9, which answerOnServer maps to
        // questions 1, 2 and 3.
        answerOnServer(user, 2, 1, 5, 9);
        // A new login makes the app read the finished state, so the card now leads to the pay
        // screen.
        app = new App().logIn(user);
        openPicker(app);
        app.tap(R.id.freshers_resume_layout);
        app.waitFor(PayForCmtFragment.class);
        assertEquals("You have completed the C.A.T. Pay 499 to see your result.", app.text(R.id.testInstr));
    }

    @Test
    public void takeEachTestToThePayScreen() {
        App app = new App().logIn(App.newUser(true));
        openPicker(app);
        takeTest(app, R.id.freshers_resume_layout, QuestionFragment.class, "C.A.T", "499",
                "A train travels 60 km in 45 minutes. What is its speed in km per hour?", "80", "45",
                "Which word does not belong: apple, mango, carrot, banana?");
        assertTrue(LexConstants.IS_TEST_COMPLETED);
        takeTest(app, R.id.experienced_resume_layout, PersonalityTestFragment.class, "P.A.T", "299",
                "At a group project you usually...", "take charge and split the work", "wait to be given a task",
                "On a free afternoon you would rather...");
        assertTrue(LexConstants.IS_TEST_COMPLETED_PERSONALITY);
        takeTest(app, R.id.international_resume_layout, InterestTestFragment.class, "C.I.A.T", "399",
                "Which school subject do you enjoy most?", "Computer science", "Mathematics",
                "Which job sounds most interesting?");
        assertTrue(LexConstants.IS_TEST_COMPLETED_INTEREST);

        // Taken now: the C.A.T card leads to paying, not to the test.
        app.tap(R.id.freshers_resume_layout);
        app.waitFor(PayForCmtFragment.class);
    }

    @Test
    public void payingIsRefusedByTheGatewayUnlessATestSetsItPaid() {
        App.User user = App.newUser(true);
        // Answers 2, 6 and 10 again cover questions 1, 2 and 3 of test 2.
        answerOnServer(user, 2, 2, 6, 10);
        App app = new App().logIn(user);
        openPicker(app);
        app.tap(R.id.freshers_resume_layout);
        app.waitFor(PayForCmtFragment.class);
        app.tap(R.id.btn_start_test);
        app.waitFor(PaymentFragment.class);
        // Returns the intent that started the checkout, so the test can check its target class and
        // the 499 amount.
        Intent checkout = app.answerCheckout();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("499", checkout.getStringExtra(CheckoutActivity.EXTRA_AMOUNT));
        // With paid still false the checkout fails, and the user stays on the payment screen
        // unpaid.
        app.waitForToast("Payment not completed");
        assertTrue(app.screen() instanceof PaymentFragment);
        assertFalse(LexConstants.IS_CMT_PAID);
        // After the refusal the card still leads to paying.
        back(app, PayForCmtFragment.class);
        back(app, TestCategoriesFragment.class);
        app.tap(R.id.freshers_resume_layout);
        app.waitFor(PayForCmtFragment.class);

        // Must be set before the tap, since the checkout reads it when answerCheckout runs it.
        CheckoutActivity.paid = true;
        app.tap(R.id.btn_start_test);
        app.waitFor(PaymentFragment.class);
        app.answerCheckout();
        app.waitForToast("Payment completed");
        app.waitFor(ResultFragment.class);
        assertTrue(LexConstants.IS_CMT_PAID);

        // Paid: from now on the C.A.T card opens the result.
        back(app, HomeFragment.class);
        openPicker(app);
        app.tap(R.id.freshers_resume_layout);
        app.waitFor(ResultFragment.class);
    }

    @Test
    public void resultRanksTheCategoriesOfTheAnswersGivenAndOpensACourse() {
        App app = new App().logIn(App.newUser(true));
        openPicker(app);
        start(app, R.id.freshers_resume_layout, QuestionFragment.class);
        // Weights of these answers: Creative 1+3, Commercial 3, Analytical 1+1.
        answer(app, R.id.cb3, "2/3");
        answer(app, R.id.cb3, "3/3");
        // The third answer leads to the pay screen, so there is no next counter to wait for.
        app.tap(R.id.cb1);
        ExpandableListView list = payForResult(app);
        assertGroups(list, "Creative and Communication", "Commercial and Managerial", "Analytical and Technical");

        // Flat position 0 is the first group's header, and clicking it expands the group.
        assertTrue(list.performItemClick(null, 0, 0));
        App.waitUntil("courses of the first category", () -> list.isGroupExpanded(0));
        assertEquals("Introduction to Web Design", ((ChildResults) list.getExpandableListAdapter().getChild(0, 0)).getCourseName());
        // With group 0 expanded, flat position 1 is its first course.
        list.performItemClick(null, 1, 0);
        app.waitFor(ResultDetailedFragment.class);
        // The detail header shows the course name in upper case.
        assertEquals("INTRODUCTION TO WEB DESIGN", app.text(R.id.tv_result_header));
        assertTrue(shadowOf((WebView) app.find(R.id.wv_result_details)).getLastLoadDataWithBaseURL().data
                .contains("Build your first web page with HTML and CSS."));
        back(app, ResultFragment.class);
    }

    @Test
    public void answersStayOnTheServerWhenTheUserLeavesMidTest() {
        App app = new App().logIn(App.newUser(true));
        openPicker(app);
        start(app, R.id.experienced_resume_layout, PersonalityTestFragment.class);
        // One answer, then leaving the test, leaves it unfinished.
        answer(app, R.id.cb2, "2/3");
        back(app, TestCategoriesFragment.class);
        assertFalse(LexConstants.IS_TEST_COMPLETED_PERSONALITY);

        // Starting the same test again resumes at question 2, so the server kept the first answer.
        app.tap(R.id.experienced_resume_layout);
        app.waitFor(StartTestFragment.class);
        app.tap(R.id.btn_start_test);
        App.waitUntil("the second question", () -> app.screen() instanceof PersonalityTestFragment
                && "2/3".equals(app.text(R.id.tv_counter)));
        assertEquals("On a free afternoon you would rather...", app.text(R.id.qtv1));
    }

    @Test
    public void aTapBeforeTheQuestionSendsNothingAndLeavingDuringTheLastAnswerStaysLeft() throws Exception {
        App app = new App().logIn(App.newUser(true));
        openPicker(app);
        // Repeats the same steps for each of the three tests.
        for (int card : new int[] {R.id.freshers_resume_layout, R.id.experienced_resume_layout, R.id.international_resume_layout}) {
            app.tap(card);
            app.waitFor(StartTestFragment.class);
            App.waitUntil("instructions", () -> "INSTRUCTIONS".equals(app.text(R.id.topbar_title)));
            App.slowNetwork(true);
            app.tap(R.id.btn_start_test);
            // The request for the first question is held, so this tap comes while no question is
            // shown. The counter must still read 1/3 once the held requests are sent.
            app.tap(R.id.cb3); // before the first question has come
            App.slowNetwork(false);
            App.send();
            App.waitUntil("the first question", () -> "1/3".equals(app.text(R.id.tv_counter)));
            answer(app, R.id.cb1, "2/3");
            answer(app, R.id.cb1, "3/3");
            app.tapAndGoBack(R.id.cb1); // the last answer
            // Leaving while the last answer is on its way must keep the user on the picker, not
            // move them to the pay screen.
            assertTrue(app.screen() instanceof TestCategoriesFragment);
        }
    }

    @Test
    public void payingForOneTestOpensItsResultAndItAloneThenSkipsPaying() {
        App.User user = App.newUser(true);
        answerOnServer(user, 2, 1, 5, 9);
        // Finishes test 4 with answers 27, 32 and 35, which are questions 7, 8 and 9 by
        // answerOnServer's rule.
        answerOnServer(user, 4, 27, 32, 35);
        App app = new App().logIn(user);
        openPicker(app);
        // Finished before: the test goes straight to paying with the C.I.A.T's price.
        start(app, R.id.international_resume_layout, null);
        app.waitFor(PayForCmtFragment.class);
        assertEquals("You have completed the C.I.A.T. Pay 399 to see your result.", app.text(R.id.testInstr));
        assertTrue(LexConstants.IS_TEST_COMPLETED_INTEREST);
        // Paying for the C.I.A.T gives its own three categories and marks only that test as paid.
        assertGroups(payForResult(app), "Arts and Media", "Technology", "Business");
        assertTrue(LexConstants.IS_CMT_PAID_INTEREST);
        assertFalse(LexConstants.IS_CMT_PAID || LexConstants.IS_CMT_PAID_PERSONALITY);

        back(app, HomeFragment.class);
        openPicker(app);
        // A paid test skips paying and opens its result.
        start(app, R.id.international_resume_layout, null);
        app.waitFor(ResultFragment.class);
        back(app, HomeFragment.class);
        openPicker(app);
        // Paying for one test leaves the C.A.T unpaid.
        app.tap(R.id.freshers_resume_layout);
        app.waitFor(PayForCmtFragment.class);
    }

    private static void openPicker(App app) {
        app.tap(R.id.ll_cmt);
        app.waitFor(TestCategoriesFragment.class);
    }

    private static void back(App app, Class<? extends Fragment> to) {
        app.activity.onBackPressed();
        app.waitFor(to);
    }

    /** Taps a test card and START TEST; with a test class, waits for its first question. */
    private static void start(App app, int card, Class<? extends Fragment> test) {
        app.tap(card);
        app.waitFor(StartTestFragment.class);
        App.waitUntil("instructions", () -> "INSTRUCTIONS".equals(app.text(R.id.topbar_title)));
        app.tap(R.id.btn_start_test);
        if (test != null) {
            app.waitFor(test);
            App.waitUntil("the first question", () -> "1/3".equals(app.text(R.id.tv_counter)));
        }
    }

    /**
     * Taps an answer box and waits for the counter to show the next question's number.
     */
    private static void answer(App app, int box, String next) {
        app.tap(box);
        App.waitUntil("question " + next, () -> next.equals(app.text(R.id.tv_counter)));
    }

    /**
     * qtv1 holds the question, and qtv2 and qtv5 hold the first and fourth answers. Each test has
     * three questions, and the third answer leads to the pay screen with the test's name and
     * price.
     */
    private static void takeTest(App app, int card, Class<? extends Fragment> test, String name, String price,
            String first, String answer1, String answer4, String second) {
        start(app, card, test);
        assertEquals(name, app.text(R.id.topbar_title));
        assertEquals(first, app.text(R.id.qtv1));
        assertEquals(answer1, app.text(R.id.qtv2));
        assertEquals(answer4, app.text(R.id.qtv5));
        answer(app, R.id.cb1, "2/3");
        assertEquals(second, app.text(R.id.qtv1));
        answer(app, R.id.cb4, "3/3");
        app.tap(R.id.cb2);
        app.waitFor(PayForCmtFragment.class);
        assertEquals("You have completed the " + name + ". Pay " + price + " to see your result.", app.text(R.id.testInstr));
        back(app, TestCategoriesFragment.class);
    }

    /** On the pay screen: pays through a checkout set to paid, and returns the result's list once filled. */
    private static ExpandableListView payForResult(App app) {
        app.waitFor(PayForCmtFragment.class);
        CheckoutActivity.paid = true;
        app.tap(R.id.btn_start_test);
        app.waitFor(PaymentFragment.class);
        app.answerCheckout();
        app.waitFor(ResultFragment.class);
        ExpandableListView list = (ExpandableListView) app.find(R.id.lvResults);
        // The adapter is set only once the result has arrived, so it is polled.
        App.waitUntil("the result", () -> list.getExpandableListAdapter() != null);
        return list;
    }

    /**
     * Checks both the number of categories and their order.
     */
    private static void assertGroups(ExpandableListView list, String... categories) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(categories.length, adapter.getGroupCount());
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], adapter.getGroup(i));
        }
    }

    /** Finishes a test on the backend replacement as the app posts it: the given answers in order. */
    private static void answerOnServer(App.User user, int magtestid, int... answerIds) {
        for (int answer : answerIds) {
            App.post(LexConstants.CMT_GET_QUESTIONS_URL, new Uri.Builder().appendQueryParameter("userid", user.id)
                    .appendQueryParameter("questionid", String.valueOf((answer + 3) / 4))
                    .appendQueryParameter("magtestid", String.valueOf(magtestid))
                    .appendQueryParameter("answerid", String.valueOf(answer)));
        }
    }
}
