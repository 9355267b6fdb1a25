/*
 * Walks the app's navigation under Robolectric: the career directory and its courses, the services
 * tiles and their details, the business page, about and exam tips, the help desk chat, the bottom
 * bar and back, plus offline and locked-drawer cases. Screens are reached by tapping the views a
 * user would; the drawer opens through the top bar and is drawn frame by frame so its slide
 * finishes. Lists are judged by rows actually laid out, and chats by starting the chat activity
 * from the intent the app fired.
 */
package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 9: career directory, services, explore, about, tips, help desk, bottom bar and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Runs after every test, passed or failed, handing over to App.settle.
     */
    @After
    public void answersOnTheirWay() {
        App.settle();
    }

    @Test
    public void careerDirectoryListsCareersAndOpensACareerWithItsCourses() {
        App app = loggedIn();
        drawer(app, 2);
        ListView list = rows(app, R.id.list, 3);
        assertEquals("CAREER DIRECTORY", app.text(R.id.topbar_title));
        assertEquals("Software Developer", rowText(list, 0));
        for (int row = 0; row < 3; row++) {
            // Even rows carry one background colour and odd rows the other; the cast fails if a
            // row's background is not a plain colour.
            assertEquals(row % 2 == 0 ? 0xff8e52cb : 0xff845dd0, ((ColorDrawable) list.getChildAt(row).getBackground()).getColor());
        }

        // Clicks the laid-out second row itself, so that row's own click listener opens the
        // career.
        assertTrue(list.getChildAt(1).performClick());
        app.waitFor(CareerDetailed.class);
        assertEquals("Chartered Accountant", app.text(R.id.tv_career_name));
        // trim() allows for whitespace around the shown summary.
        assertEquals("Audits accounts and advises companies on tax and finance.", app.text(R.id.tv_career_summary).trim());

        app.tap(R.id.btn_career_courses);
        app.waitFor(CollegeCoursesFragment.class);
        ListView courses = rows(app, R.id.list_courses, 2);
        assertEquals("B.Com in Accounting and Finance", rowText(courses, 0));
        assertEquals("CA Foundation", rowText(courses, 1));
    }

    @Test
    public void servicesShowEachServicesHeaderDescriptionIconAndChatButton() {
        App app = new App();
        app.tap(R.id.ll2_service);
        app.waitFor(ServicesFragment.class);
        assertEquals("SERVICES", app.text(R.id.topbar_title));
        // Each row is tile id, header string, description string and expected icon resource, where
        // 0 means the icon is hidden.
        int[][] services = {
                {R.id.ll1_cat, R.string.CAT, R.string.CAT_DETAIL, R.drawable.cat_icon},
                {R.id.ll2_ec, R.string.ECS, R.string.ECS_DETAIL, R.drawable.effective_icon},
                {R.id.ll3_criteria, R.string.CSS, R.string.CSS_DETAIL, R.drawable.criteria_icon},
                {R.id.ll4_cc, R.string.CC, R.string.CC_DETAIL, R.drawable.career_counselling_icon},
                {R.id.ll5_develop_plan, R.string.DCP, R.string.DCP_DETAIL, R.drawable.career_plan_icon},
                {R.id.ll6_cg, R.string.CG, R.string.CG_DETAIL, R.drawable.career_guidence_icon},
                {R.id.ll7_co, R.string.CO, R.string.CO_DETAIL, R.drawable.career_option_icon},
                {R.id.ll8_mcc, R.string.MCC, R.string.MCC_DETAIL, R.drawable.career_counselor_icon},
                {R.id.ll9_career_match, R.string.CARRER_MATCHES, R.string.CAREER_MATCHES_DETAIL, R.drawable.career_match_icon},
                {R.id.ll10_major_subjects, R.string.MSSM, R.string.MSSM_DETAIL, R.drawable.major_subject_icon},
                {R.id.ll11_work, R.string.WLB, R.string.WLB_DETAIL, R.drawable.work_life_icon},
                {R.id.ll12_career_workshop, R.string.CEWS, R.string.CEWS_DETAIL, 0},
                {R.id.ll13_career_fairs, R.string.CFSE, R.string.CEFE_DETAIL, R.drawable.career_fair_icon},
                {R.id.ll14_pitching, R.string.PYF, R.string.PYF_DETAIL, 0},
                {R.id.ll15_career_news, R.string.CN, R.string.CN_DETAIL, 0},
        };
        for (int[] service : services) {
            app.tap(service[0]);
            app.waitFor(ServicesDetailedFragment.class);
            // The string's resource name labels each assertion, so a failure says which service it
            // was.
            String name = app.activity.getResources().getResourceEntryName(service[1]);
            assertEquals(name, app.activity.getString(service[1]), app.text(R.id.tv_header));
            // Descriptions are HTML strings, so the expected text is their rendered plain text.
            assertEquals(name, html(app, service[2]), app.text(R.id.tv_description));
            ImageView icon = (ImageView) app.find(R.id.img_service);
            if (service[3] == 0) {
                assertEquals(name, View.GONE, icon.getVisibility());
            } else {
                assertEquals(name, service[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            // Only the career test tile shows the chat button.
            assertEquals(name, service[0] == R.id.ll1_cat ? View.VISIBLE : View.GONE, app.find(R.id.fab).getVisibility());
            // Back returns to the services grid before the next tile, so every tile is tapped from
            // the same screen.
            back(app);
            app.waitFor(ServicesFragment.class);
        }
    }

    @Test
    public void exploreShowsTheBusinessPageAndItsWorkshop() {
        App app = new App();
        app.tap(R.id.ll_explore);
        app.waitFor(MlearningFragment.class);
        assertEquals("FOR BUSINESS", app.text(R.id.topbar_title));
        WebView page = (WebView) app.find(R.id.activity_main_webview);
        // The shadow records the last URL loaded, here a page from the app's assets.
        assertEquals("file:///android_asset/mlearning.html", shadowOf(page).getLastLoadedUrl());
        app.tap(R.id.buttona);
        app.waitFor(ExploreDetailedFragment.class);
        assertEquals("Skill Up Workshop", app.text(R.id.tv_header));
        assertEquals(html(app, R.string.SKILL_UP_WORKSHOP_DETAIL), app.text(R.id.tv_description));
        back(app);
        app.waitFor(MlearningFragment.class);
    }

    @Test
    public void aboutTabAndTipsToExamShowTheirTexts() {
        App app = new App();
        app.tap(R.id.ll_about);
        app.waitFor(AboutFragment.class);
        assertEquals("ABOUT", app.text(R.id.topbar_title));
        assertTrue(app.text(R.id.tview_about).startsWith("About the app"));

        // A fresh logged-in App is needed because tips sit in the drawer, which a guest cannot
        // open.
        app = loggedIn();
        drawer(app, 4);
        app.waitFor(TipsToExam.class);
        assertEquals("TIPS TO EXAM", app.text(R.id.topbar_title));
        // Both screens write into the same text view id.
        assertTrue(app.text(R.id.tview_about).startsWith("Tips for your exams"));
    }

    @Test
    public void helpDeskOpensTheChatWithTheLoggedInUsersDetails() {
        App.User user = App.newUser(true);
        App app = new App().logIn(user);
        // Drawer item 7 is the help desk; for a logged-in user its chat button starts the chat at
        // once, with no form.
        drawer(app, 7);
        app.waitFor(ZopimChatFrag.class);
        app.tap(R.id.fab);
        Activity chat = chat(app);
        // The name shown is the user's mobile number, and the phone line carries a prefix before
        // it.
        shown(chat, "Name: " + user.mobile, "Phone: 91" + user.mobile, "Email: " + user.email);
        // Back, once the chat has started, returns to home rather than the help desk screen.
        back(app);
        app.waitFor(HomeFragment.class);
    }

    @Test
    public void guestFromTheCareerTestServiceFillsTheFormThenChatsWithWhatWasTyped() {
        App app = new App();
        app.tap(R.id.ll2_service);
        app.waitFor(ServicesFragment.class);
        app.tap(R.id.ll1_cat);
        app.waitFor(ServicesDetailedFragment.class);
        app.tap(R.id.fab);
        app.waitFor(ZopimChatFrag.class);
        app.tap(R.id.fab);
        // For a guest the chat button starts nothing; the form below must be filled first.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        app.type(R.id.name, "Asha Guest");
        app.type(R.id.email, "asha@example.com");
        app.type(R.id.phone_number, "9123456789");
        app.tap(R.id.chat);
        Activity chat = chat(app);
        shown(chat, "Name: Asha Guest", "Email: asha@example.com", "Phone: 9123456789");

        // The first text field in the chat window is the message box.
        all(chat.getWindow().getDecorView(), EditText.class).get(0).setText("When can I take the test?");
        assertTrue(shown(chat, "Send").performClick());
        // The sent message appears prefixed with the name typed in the form.
        shown(chat, "Asha Guest: When can I take the test?");
        assertTrue(shown(chat, "End chat").performClick());
    }

    @Test
    public void bottomBarTabsOpenTheirScreensHighlightedAndBackLeadsHome() {
        App app = new App();
        // Each row is the tab, the screen it opens, its label, its icon view and the drawable that
        // icon should show when selected; home comes last.
        Object[][] tabs = {
                {R.id.ll_explore, MlearningFragment.class, R.id.tv_explore, R.id.img_explore, R.drawable.ic_explore_blue_48dp},
                {R.id.ll_about, AboutFragment.class, R.id.tv_abt, R.id.img_bt, R.drawable.ic_info_blue_48dp},
                {R.id.ll_login, LoginFragment.class, R.id.tv_user, R.id.img_user, R.drawable.ic_lock_outline_green_48dp},
                {R.id.ll_home, HomeFragment.class, R.id.tv_home, R.id.img_home, R.drawable.ic_home_blue_48dp},
        };
        for (Object[] tab : tabs) {
            app.tap((Integer) tab[0]);
            app.waitFor((Class<? extends android.support.v4.app.Fragment>) tab[1]);
            assertHighlighted(app, (Integer) tab[2], (Integer) tab[3], (Integer) tab[4]);
            // Home is not left, so there is no back step for it.
            if (tab[1] != HomeFragment.class) {
                back(app);
                app.waitFor(HomeFragment.class);
                assertHighlighted(app, R.id.tv_home, R.id.img_home, R.drawable.ic_home_blue_48dp);
            }
        }
        assertFalse(app.activity.isFinishing());
        // Back on home with nothing stacked finishes the activity.
        back(app);
        assertTrue(app.activity.isFinishing());
    }

    // Rules and branches the jobs rest on

    @Test
    public void careerWithoutCoursesShowsNoCoursesAndBackRetracesTheDirectory() {
        App app = loggedIn();
        drawer(app, 2);
        ListView list = rows(app, R.id.list, 3);
        assertTrue(list.getChildAt(2).performClick());
        app.waitFor(CareerDetailed.class);
        assertEquals("Wildlife Photographer", app.text(R.id.tv_career_name));
        app.tap(R.id.btn_career_courses);
        app.waitFor(CollegeCoursesFragment.class);
        ListView courses = rows(app, R.id.list_courses, 1);
        // An empty course list shows one placeholder row instead of nothing.
        assertEquals("NO COURSES TO DISPLAY", rowText(courses, 0));

        back(app);
        app.waitFor(CareerDetailed.class);
        // Two backs retrace course list, career detail and directory, which is laid out again with
        // its three rows.
        back(app);
        app.waitFor(CollegeFragment.class);
        rows(app, R.id.list, 3);
    }

    @Test
    public void drawerIsForLoggedInUsersAndBackClosesItFirst() {
        App guest = new App();
        // A guest gets no menu image, and the drawer is locked closed, so it cannot be swiped open
        // either.
        assertEquals(View.GONE, guest.find(R.id.topbar_image).getVisibility());
        DrawerLayout drawer = (DrawerLayout) guest.activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));

        App app = loggedIn();
        assertEquals("LOGOUT", app.text(R.id.tv_user));
        app.tap(R.id.topbar_image);
        settle(app);
        drawer = (DrawerLayout) app.activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Back with the drawer open only closes it: home stays and the activity does not finish.
        back(app);
        settle(app);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(app.screen() instanceof HomeFragment);
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void careerDirectoryOfflineAsksForTheNetworkAndCancelLeadsBack() {
        App app = loggedIn();
        // A null active network makes the device look offline to the connectivity check.
        shadowOf((ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer(app, 2);
        app.waitFor(CollegeFragment.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Check your network Connection", ((TextView) dialog.findViewById(R.id.alrtcom_message)).getText().toString());
        // Cancel dismisses the dialog and leads home.
        assertTrue(dialog.findViewById(R.id.alrtcom_cancel).performClick());
        assertFalse(dialog.isShowing());
        app.waitFor(HomeFragment.class);
    }

    private static App loggedIn() {
        return new App().logIn(App.newUser(true));
    }

    /** Opens the drawer through the top bar's menu image, as a user does, and taps an item. */
    private static void drawer(App app, int position) {
        app.tap(R.id.topbar_image);
        settle(app);
        // The drawer must be fully open before an item is tapped.
        assertTrue(((DrawerLayout) app.activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        ListView items = (ListView) app.activity.findViewById(R.id.left_drawer);
        // The item view is built fresh from the adapter; the position doubles as the id, and the
        // click must reach a listener.
        assertTrue(items.performItemClick(items.getAdapter().getView(position, null, items), position, position));
        settle(app);
    }

    /** Lets the drawer's slide run to its end; it moves as the screen is drawn. */
    private static void settle(App app) {
        View screen = app.activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the window must already be laid out; a zero
        // width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty frames of twenty milliseconds advance the main looper by 600 milliseconds, each
        // followed by a draw.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    private static void back(App app) {
        // Presses back on the activity, then calls app.screen() and drops the result.
        app.activity.onBackPressed();
        app.screen();
    }

    /** Waits until the list of the current screen shows the given number of rows. */
    private static ListView rows(App app, int id, int count) {
        ListView list = (ListView) app.find(id);
        // Counts laid-out children, not adapter rows, so it waits until the list is drawn with
        // exactly that many.
        App.waitUntil(count + " rows", () -> list.getChildCount() == count);
        return list;
    }

    private static String rowText(ListView list, int row) {
        // Text of the first TextView inside a laid-out row, searched depth first.
        return all(list.getChildAt(row), TextView.class).get(0).getText().toString();
    }

    private static String html(App app, int string) {
        // Renders an HTML string resource to the plain text a TextView shows after Html.fromHtml.
        return android.text.Html.fromHtml(app.activity.getString(string)).toString();
    }

    private static void assertHighlighted(App app, int label, int icon, int drawable) {
        // Of the four tab labels, only the given one may be in the highlight green, and the given
        // icon must show the given drawable.
        int green = app.activity.getResources().getColor(R.color.custombuttongreen);
        for (int tab : new int[] {R.id.tv_home, R.id.tv_explore, R.id.tv_abt, R.id.tv_user}) {
            String name = app.activity.getResources().getResourceEntryName(tab);
            assertEquals(name, tab == label, ((TextView) app.find(tab)).getCurrentTextColor() == green);
        }
        assertEquals(drawable, shadowOf(((ImageView) app.find(icon)).getDrawable()).getCreatedFromResId());
    }

    /** The chat activity the app started, built as the platform would start it. */
    private static Activity chat(App app) {
        // Takes the next activity the app asked to start, which must be the chat activity.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertNotNull("no chat started", started);
        assertEquals(ZopimChatActivity.class.getName(), started.getComponent().getClassName());
        // Creates, starts and resumes the chat activity with that intent, so its views exist.
        return Robolectric.buildActivity(ZopimChatActivity.class, started).setup().get();
    }

    /** The chat screen's view showing each text; fails with what it shows otherwise. */
    private static TextView shown(Activity chat, String... texts) {
        // Each text is looked up among every TextView in the chat window; the view returned is the
        // last one, in depth-first order, showing the last text given.
        TextView found = null;
        for (String text : texts) {
            List<String> all = new ArrayList<>();
            for (TextView view : all(chat.getWindow().getDecorView(), TextView.class)) {
                all.add(view.getText().toString());
                found = text.equals(all.get(all.size() - 1)) ? view : found;
            }
            // On a miss the failure lists every text shown, revealing what the chat displayed
            // instead.
            assertTrue("no \"" + text + "\" among " + all, all.contains(text));
        }
        return found;
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        // Collects every view of a type under a root, the root included, depth first with each
        // parent before its children.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
