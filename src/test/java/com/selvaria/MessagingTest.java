/*
 * Drives the app under Robolectric through the mentor list, mentor profiles, conversations, both
 * notification screens and incoming push messages, most tests logging a new user into a fresh App.
 * Server data is seeded and read back through App.post against the same API the app calls. Tests
 * needing a dead connection swap the JVM-wide default HTTPS socket factory and restore it in a
 * finally block. Lists are awaited by adapter row count, then rows are rebuilt from the adapter
 * and inspected.
 */
package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import learning.VideoLearningFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.LexConstants;

/** Mentors, messages, notifications and push (issue 10). Seed mentors: 2 Asha Rao, 3 Vikram Mehta. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Positions of items in the drawer's list; drawer() passes each as both the position and the
     * id.
     */
    private static final int NOTIFICATIONS = 3, MESSAGES = 6;

    /**
     * JUnit runs this after every test, passed or failed, handing over to App.settle before the
     * next test builds its own App.
     */
    @After
    public void answersOnTheirWay() {
        App.settle();
    }

    @Test
    public void mentorsAreListedWithNameAndRole() {
        App app = new App().logIn(App.newUser(true));
        drawer(app, MESSAGES);
        ListView list = list(app, R.id.mentor_list_details, 2);
        // texts() reads a row depth first, so each row yields its name, then its role, then its
        // button's label.
        assertEquals(List.of("Asha Rao", "Career Counsellor", "MESSAGE"), texts(row(list, 0)));
        assertEquals(List.of("Vikram Mehta", "Business Mentor", "MESSAGE"), texts(row(list, 1)));
    }

    @Test
    public void mentorProfileShowsDetailsAndCoursesThatOpen() {
        App app = new App().logIn(App.newUser(true));
        drawer(app, MESSAGES);
        // Tapping the row itself, not its button, opens the profile of the second seeded mentor.
        assertTrue(row(list(app, R.id.mentor_list_details, 2), 1).performClick());
        app.waitFor(MentorProfileFragment.class);
        assertEquals("Vikram Mehta", app.text(R.id.topbar_title));
        assertEquals("Vikram Mehta", app.text(R.id.mentor_fullName));
        assertEquals("Business Mentor", app.text(R.id.mentor_role));
        assertTrue(app.text(R.id.profile_summary).startsWith("Chartered accountant"));
        LinearLayout courses = (LinearLayout) app.find(R.id.course_contain);
        // Courses arrive after the profile, so the container is awaited until it holds four
        // children; the third child is the course tapped below.
        App.waitUntil("courses", () -> courses.getChildCount() == 4);
        assertEquals("Digital Marketing Fundamentals", texts(courses.getChildAt(2)).get(0));
        assertTrue(courses.getChildAt(2).performClick());
        app.waitFor(VideoLearningFragment.class);
        assertEquals("Digital Marketing Fundamentals", app.text(R.id.topbar_title));
    }

    @Test
    public void conversationWithMentorInBothDirections() throws Exception {
        App.User user = App.newUser(true);
        // The first seeded mentor writes before the user logs in, so the conversation opens with
        // one message that is not the user's own.
        send("2", user.id, "Welcome aboard");
        Thread.sleep(1100); // times are kept to the second
        App app = new App().logIn(user);
        drawer(app, MESSAGES);
        // The first row's button goes straight to the conversation, skipping the profile.
        assertTrue(first(row(list(app, R.id.mentor_list_details, 2), 0), Button.class).performClick());
        app.waitFor(MessageFragment.class);
        ListView chat = list(app, R.id.list_message_details, 1);
        assertFalse(mine(chat, 0));

        app.type(R.id.et_message, "Hello Asha");
        app.tap(R.id.btn_message_send);
        // Awaits the sent message in the same list object fetched above, now at two rows.
        list(app, R.id.list_message_details, 2);
        assertEquals("Welcome aboard", messageText(chat, 0));
        assertEquals("Hello Asha", messageText(chat, 1));
        assertFalse(mine(chat, 0));
        assertTrue(mine(chat, 1));
        // Reads the thread back from the server for this pair of users, first ten messages, to
        // prove the send reached it with the user as sender; the whole answer serves as the
        // failure message.
        String thread = App.post(LexConstants.MESSAGE_FROM_API, new Uri.Builder().appendQueryParameter("useridto", "2")
                .appendQueryParameter("useridfrom", user.id).appendQueryParameter("limitfrom", "0").appendQueryParameter("limitto", "10"));
        assertTrue(thread, thread.contains("\"text\":\"Hello Asha\"") && thread.contains("\"senderId\":" + user.id));

        // An empty message is not sent: no request, so no busy dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        app.tap(R.id.btn_message_send);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Still two rows, so nothing was appended locally either.
        assertEquals(2, chat.getAdapter().getCount());
    }

    @Test
    public void aMessageNotSentIsToldAndGoesBackIntoTheField() throws Exception {
        App app = new App().logIn(App.newUser(true));
        drawer(app, MESSAGES);
        assertTrue(first(row(list(app, R.id.mentor_list_details, 2), 0), Button.class).performClick());
        app.waitFor(MessageFragment.class);
        // A new user has no messages, so the list is awaited at zero rows, which also waits for
        // its adapter to be set.
        ListView chat = list(app, R.id.list_message_details, 0);

        // The server refuses a blank message.
        app.type(R.id.et_message, "   ");
        app.tap(R.id.btn_message_send);
        app.waitForToast("Message not sent, please try again");
        // After the refusal the field keeps what was typed, spaces included, so it can be sent
        // again.
        assertEquals("   ", app.text(R.id.et_message));

        // No answer at all: the connection fails.
        ShadowToast.reset();
        // The default factory serves every HTTPS connection in the JVM; a context given no trust
        // managers can verify no server certificate, so every handshake fails until the real
        // factory is back.
        SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        trustsNothing.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            app.type(R.id.et_message, "Hello Asha");
            app.tap(R.id.btn_message_send);
            app.waitForToast("Message not sent, please try again");
        } finally {
            // Restored in finally so a failed wait does not leave every later test without a
            // network.
            HttpsURLConnection.setDefaultSSLSocketFactory(real);
        }
        assertEquals("Hello Asha", app.text(R.id.et_message));
        assertEquals(0, chat.getAdapter().getCount());
    }

    @Test
    public void leavingTheConversationBeforeItLoadsGoesBackToTheMentors() throws Exception {
        App app = new App().logIn(App.newUser(true));
        drawer(app, MESSAGES);
        ListView mentors = list(app, R.id.mentor_list_details, 2);
        // Slowed only after the mentor list has loaded, so the slowness falls on the
        // conversation's request, still unanswered when the test leaves.
        App.slowNetwork(true);
        assertTrue(first(row(mentors, 0), Button.class).performClick());
        app.waitFor(MessageFragment.class);
        app.leave();
        app.waitFor(MentorListFragment.class);
    }

    @Test
    public void loadMoreBringsOlderMessagesUpToSixPages() {
        App.User user = App.newUser(true);
        // Twelve notes from the second mentor, sent in order, span two pages of ten.
        for (int i = 1; i <= 12; i++) {
            send("3", user.id, "Note " + i);
        }
        App app = new App().logIn(user);
        drawer(app, MESSAGES);
        assertTrue(row(list(app, R.id.mentor_list_details, 2), 1).performClick());
        app.waitFor(MentorProfileFragment.class);
        // This time the conversation is opened from the profile's message button.
        app.tap(R.id.btn_mentor_profile_message);
        app.waitFor(MessageFragment.class);
        // The first page holds ten of the twelve notes and Note 1 is not among them, so the older
        // ones are left for load more.
        ListView chat = list(app, R.id.list_message_details, 10);
        assertFalse(messages(chat).contains("Note 1"));

        app.tap(R.id.load_more_message);
        list(app, R.id.list_message_details, 12);
        assertTrue(messages(chat).containsAll(List.of("Note 1", "Note 2", "Note 12")));

        // Pages end at 60 messages: three more (empty) pages, then the button goes.
        View more = app.find(R.id.load_more_message);
        for (int i = 0; i < 3; i++) {
            app.tap(R.id.load_more_message);
            // Each tap shows a busy dialog; waiting for the latest one to close means that page's
            // answer was handled before the button is checked.
            App.waitUntil("page", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, more.getVisibility());
        }
        // The first page, the first tap and three more make five pages, so this is the sixth; it
        // is checked with no wait, so the button must be gone once this tap is handled, with
        // twelve rows still.
        app.tap(R.id.load_more_message);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(12, chat.getAdapter().getCount());
    }

    @Test
    public void noMentorsAnswerShowsToastAndGoesHome() throws Exception {
        App app = new App().logIn(App.newUser(true));
        // Broken before the drawer tap, so the mentor list's own request is the one that fails.
        SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        trustsNothing.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            drawer(app, MESSAGES);
            app.waitForToast("No mentors are currently available");
            // After the toast the app leaves the mentor list by itself and lands on home.
            app.waitFor(HomeFragment.class);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(real);
        }
    }

    @Test
    public void leavingTheMentorListBeforeItsAnswerComesStaysHome() throws Exception {
        App app = new App().logIn(App.newUser(true));
        // Slowed before the drawer tap, so the mentor list is still waiting for its answer when
        // the test leaves.
        App.slowNetwork(true);
        drawer(app, MESSAGES);
        app.waitFor(MentorListFragment.class);
        app.leave();
        app.waitFor(HomeFragment.class);
        assertFalse(ShadowToast.showedToast("No mentors are currently available"));
    }

    @Test
    public void leavingAMentorProfileWhoseCoursesFailToComeStaysOnTheList() throws Exception {
        App app = new App().logIn(App.newUser(true));
        drawer(app, MESSAGES);
        ListView mentors = list(app, R.id.mentor_list_details, 2);
        // Slowed after the mentor list has loaded, so the profile's requests are the ones held
        // back.
        App.slowNetwork(true);
        assertTrue(row(mentors, 1).performClick());
        app.waitFor(MentorProfileFragment.class);
        SSLSocketFactory real = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        trustsNothing.init(null, new TrustManager[0], null);
        // The connection is broken only around App.send; the real factory is back before the
        // leave.
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            App.send(); // the course request fails
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(real);
        }
        app.leave();
        app.waitFor(MentorListFragment.class);
        // Leaving returns to the mentor list, and no connection toast shows for the failed course
        // request.
        assertFalse(ShadowToast.showedToast("Please Check your Connection"));
    }

    @Test
    public void notificationsNewestFirstAndCourseOnesOpenCourses() {
        App.User user = App.newUser(true);
        // Enrolling the user in course 102 makes the second notification open MyCourses while the
        // first opens AllCourses.
        App.post(LexConstants.COURSE_ENROL, new Uri.Builder().appendQueryParameter("courseid", "102")
                .appendQueryParameter("userid", user.id));
        App app = new App().logIn(user);
        drawer(app, NOTIFICATIONS);
        app.waitFor(NotificationDisplayFragment.class);
        ListView list = list(app, R.id.list_view_notif, 3);
        assertEquals("New course: Java Programming Essentials", rowText(list, 0, R.id.txt_notif_title));
        assertEquals("10-03-2024", rowText(list, 0, R.id.txt_notif_date));
        assertEquals("New course: Introduction to Web Design", rowText(list, 1, R.id.txt_notif_title));
        assertEquals("Welcome", rowText(list, 2, R.id.txt_notif_title));

        // tapRow idles the main looper, so a screen change would already be done when the screen
        // is checked.
        tapRow(list, 2); // not a course: stays
        assertTrue(app.screen() instanceof NotificationDisplayFragment);
        tapRow(list, 1); // enrolled
        app.waitFor(MyCourses.class);
        // The drawer is opened again to reach the notifications, whose list is awaited afresh.
        drawer(app, NOTIFICATIONS);
        tapRow(list(app, R.id.list_view_notif, 3), 0); // not enrolled
        app.waitFor(AllCourses.class);
    }

    @Test
    public void leavingEitherNotificationListBeforeItLoadsGoesBack() throws Exception {
        App app = new App().logIn(App.newUser(true));
        App.slowNetwork(true);
        drawer(app, NOTIFICATIONS);
        app.waitFor(NotificationDisplayFragment.class);
        app.leave();
        app.waitFor(HomeFragment.class);

        // The second notification screen is reached by starting the activity with the notifier
        // extra set, as a posted notification's intent does below.
        App opened = new App(new Intent(app.activity, HomeActivity.class).putExtra("notifier", true));
        opened.waitFor(NotificationFragment.class);
        opened.leave();
        opened.waitFor(HomeFragment.class);
    }

    @Test
    public void pushToastsWhileLoggedInAndItsNotificationOpensTheList() {
        App app = new App();
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        push(app, "Logged out");
        assertFalse(ShadowToast.showedToast("You have one new notification"));

        app.logIn(App.newUser(true));
        // Clears earlier notifications so the single one counted below comes from this push.
        manager.cancelAll();
        push(app, "Exam tips are out");
        app.waitForToast("You have one new notification");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's pending intent is read back through its shadow to get the intent it
        // would start.
        Intent intent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertTrue(intent.getBooleanExtra("notifier", false));

        // A new App built from that intent plays the user tapping the notification.
        App opened = new App(intent);
        opened.waitFor(NotificationFragment.class);
        // The list is awaited at three rows before the registration line is compared with the
        // Firebase token.
        list(opened, R.id.list_view_notif, 3);
        assertEquals("Firebase Reg Id: " + FirebaseInstanceId.getInstance().getToken(), opened.text(R.id.txt_reg_id));
        assertEquals(0, shadowOf(manager).getAllNotifications().size()); // the screen clears them

        // A push while this screen shows writes its body into the screen as well as toasting it.
        push(opened, "Second one");
        assertEquals("Second one", opened.text(R.id.txt_push_message));
        assertTrue(ShadowToast.showedToast("Push Notification:Second one"));
    }

    // ---------------------------------------------------------------- helpers

    private static void send(String from, String to, String text) {
        // Posts a message from one user id to another through the send API with a fixed creation
        // time, failing with the server's answer unless it contains the quoted 1.
        String answer = App.post(LexConstants.SEND_MESSAGE_API, new Uri.Builder().appendQueryParameter("useridfrom", from)
                .appendQueryParameter("fullmessage", text).appendQueryParameter("useridto", to)
                .appendQueryParameter("timecreated", "01-01-2024,10:00:00"));
        assertTrue(answer, answer.contains("\"1\""));
    }

    private static void push(App app, String body) {
        // Hands a remote message with a fixed title to the Firebase messaging service as if it
        // came from the server, then calls app.screen() and drops the result.
        FirebaseMessagingService.deliverMessage(app.activity, new RemoteMessage("Selvaria", body, null));
        app.screen();
    }

    /** Opens the drawer through the top bar's menu image, as a user does, and taps an item. */
    private static void drawer(App app, int position) {
        app.tap(R.id.topbar_image);
        ListView items = (ListView) app.activity.findViewById(R.id.left_drawer);
        // The item view is built fresh from the adapter, not taken from the screen; the position
        // doubles as the id, and the click must reach a listener.
        assertTrue(items.performItemClick(row(items, position), position, position));
        app.screen();
    }

    /** The list of the current screen, once it holds the given number of rows. */
    private static ListView list(App app, int id, int count) {
        ListView list = (ListView) app.find(id);
        // A null adapter counts as not ready, and the count must match exactly, so a list that
        // overshoots it times out.
        App.waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no view to recycle, so it shows the
        // adapter's data but is not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) {
        // Idles the main looper so anything the click posted has run before the caller checks.
        list.performItemClick(row(list, position), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position, int id) {
        // Throws if the freshly built row has no view with that id or the view is not a TextView.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String messageText(ListView chat, int position) {
        return rowText(chat, position, R.id.txt_message_text);
    }

    private static List<String> messages(ListView chat) {
        List<String> out = new ArrayList<>();
        // Adapter order, which for a chat is oldest first.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) out.add(messageText(chat, i));
        return out;
    }

    /** Own messages sit on the right. */
    private static boolean mine(ListView chat, int position) {
        LinearLayout row = (LinearLayout) row(chat, position).findViewById(R.id.message_row);
        // The mask drops vertical bits, so a row set to right and centred vertically still counts
        // as the user's.
        return (row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    private static List<String> texts(View view) {
        // Collects the text of every TextView under a view, depth first with each parent before
        // its children, so texts come in layout order.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first search for the first view of a type, the view itself included; returns null
        // when none is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
