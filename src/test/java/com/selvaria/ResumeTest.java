/*
 * Robolectric tests that drive the resume builder end to end: open MY RESUME from the drawer, pick
 * one of three cards, fill each form page and tap Next, check the toasts that refuse bad input,
 * then check the result page's URL and the PDF saved to storage. Form pages stack as children of
 * R.id.rescont, newest last, so the helpers set, text and tapNext always act on the top page. next
 * waits for the page count to grow, and nextRefused checks that it stayed the same. Each test logs
 * in first and waits for the static PdfData.FRESHER_EMAIL to be filled before opening a form.
 */
package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import pdf.PdfData;
import utils.LexConstants;

/** Issue 11: the resume builder, from MY RESUME in the drawer to the view and the PDF. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void answersOnTheirWay() {
        App.settle();
    }

    /**
     * made() looks for the PDF in folders under the external storage directory, so every test
     * starts with storage mounted.
     */
    @Before
    public void mountedStorage() {
        // A device's storage is mounted; Robolectric's starts out removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void myResumeOffersThreeKindsAndAsksForStorage() {
        // Checks the three cards, then the storage permission request made when the screen opens:
        // request code 104 and the write permission.
        App app = logIn(App.newUser(true));
        myResume(app);
        for (int card : new int[] {R.id.freshers_resume_layout, R.id.experienced_resume_layout, R.id.international_resume_layout}) {
            assertEquals(View.VISIBLE, app.find(card).getVisibility());
        }
        PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(104, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The result is handed to the activity by hand. A denial must give the "grant permission"
        // toast.
        app.activity.onRequestPermissionsResult(104, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        app.waitForToast("Please grant permission to download Resume");
        // The grant is recorded on the shadow application first, so any later permission check
        // sees it as held.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.activity.onRequestPermissionsResult(104, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        app.waitForToast("Permission granted. Now you can download Resume");
        myResume(app);
        // A fresh request would leave a new PermissionsRequest object in the shadow, so seeing the
        // same object proves the screen did not ask again.
        assertSame("granted: not asked again", asked, shadowOf(app.activity).getLastRequestedPermission());
    }

    @Test
    public void fresherResumeIsShownAndSaved() {
        App app = logIn(App.newUser(true));
        open(app, R.id.freshers_resume_layout, PdfFresherFragment.class);
        personal(app, 2);
        education(app, 3);
        // The third page is the other-details page that otherDetails fills, and R.id.currentloc
        // shows it is on top.
        assertTrue(top(app).findViewById(R.id.currentloc) != null);
        otherDetails(app);
        made(app, "fresher", "Resume Fresher.pdf");
    }

    @Test
    public void experiencedResumeWithEmploymentDatesInOrder() {
        App app = logIn(App.newUser(true));
        open(app, R.id.experienced_resume_layout, PdfExperiencedFragment.class);
        personal(app, 2);
        education(app, 3);
        set(app, R.id.designation, "Analyst");
        set(app, R.id.organization, "Northwind");
        set(app, R.id.jobprof, "Reports");
        set(app, R.id.stworkwith, "2019");
        set(app, R.id.wrkdtill, "2017");
        // With joining set to 2019, a resignation year of 2017 gets the "proper date" message, not
        // the "greater than" one.
        nextRefused(app, "Please enter a proper date of resignation");
        set(app, R.id.wrkdtill, "2019");
        // Equal years are refused too, so the resignation year must be strictly later than the
        // joining year.
        nextRefused(app, "Date of resignation should be greater than date of joining");
        set(app, R.id.wrkdtill, "2022");
        next(app, 4);
        otherDetails(app);
        made(app, "experienced", "Resume Experienced.pdf");
    }

    @Test
    public void internationalResumeWithItsExtraPages() {
        App app = logIn(App.newUser(true));
        PdfInternationalFragment form = open(app, R.id.international_resume_layout, PdfInternationalFragment.class);
        set(app, R.id.drivinglicense, "B");
        // With only the driving licence filled in, the first check that fails is the one for the
        // address.
        nextRefused(app, "Please enter your Address");
        fillPersonal(app);
        // The international personal page also asks for a mother tongue, which the other kinds do
        // not fill in here.
        nextRefused(app, "Please enter a mother tongue");
        set(app, R.id.mothertongue, "Hindi");
        set(app, R.id.otherlangknown, "English");
        next(app, 2);
        education(app, 3);
        set(app, R.id.hischedu, "Spreadsheet course");
        set(app, R.id.hischper, "Evening school, Pune");
        set(app, R.id.hischyop, "2018");
        set(app, R.id.hisecschedu, "2019");
        next(app, 4);
        set(app, R.id.designation, "Analyst");
        set(app, R.id.organization, "Northwind");
        set(app, R.id.stworkwith, "2019");
        set(app, R.id.wrkdtill, "2022");
        set(app, R.id.jobprof, "Reports");
        next(app, 5);
        // Each of the five fields gets a different value, because the int id is part of the text.
        for (int id : new int[] {R.id.keyskill, R.id.keyskills, R.id.technicalskills, R.id.acknowledgement, R.id.currentcity}) {
            set(app, id, "Filled " + id);
        }
        // This is the last form page, so no new form page is awaited; made() waits for the
        // download instead.
        tapNext(app);
        assertTrue(ShadowToast.showedToast("Making PDF"));
        made(app, "international", "Resume International.pdf");
        // The result page sits above the five form pages.
        backToTheKinds(app, form, 5);
    }

    @Test
    public void internationalEmploymentMayStayOpenOrEmpty() {
        App app = logIn(App.newUser(true));
        open(app, R.id.international_resume_layout, PdfInternationalFragment.class);
        fillPersonal(app);
        set(app, R.id.mothertongue, "Hindi");
        set(app, R.id.otherlangknown, "English");
        next(app, 2);
        education(app, 3);
        next(app, 4);
        // A job held today has no date of resignation.
        set(app, R.id.designation, "Analyst");
        set(app, R.id.organization, "Northwind");
        set(app, R.id.stworkwith, "2021-06");
        set(app, R.id.jobprof, "Reports");
        // The job has no resignation date and its joining date is given as year and month, and the
        // page still advances.
        next(app, 5);
        // Back removes page 5, so set() below edits the employment page again.
        app.activity.onBackPressed();
        // No work yet: the page is left empty.
        for (int id : new int[] {R.id.designation, R.id.organization, R.id.stworkwith, R.id.jobprof}) {
            set(app, id, "");
        }
        // With all four employment fields empty, Next still moves to page 5.
        next(app, 5);
    }

    @Test
    public void formsOpenWithWhatTheServerHolds() {
        App.User user = App.newUser(true);
        // Personal data is posted to the international endpoint and education to ADD1, both before
        // login, so the form can only get them from the server.
        App.post(LexConstants.RESUME_BUILD_INTERNAT_PERS, new Uri.Builder().appendQueryParameter("userid", user.id)
                .appendQueryParameter("fullname", "Asha Verma").appendQueryParameter("email", "asha@example.com")
                .appendQueryParameter("phone", "9123456789").appendQueryParameter("address", "12 Lake Road")
                .appendQueryParameter("dob", "1998-05-09").appendQueryParameter("gender", "Female")
                .appendQueryParameter("nationality", "Indian").appendQueryParameter("mothertongue", "Marathi"));
        App.post(LexConstants.RESUME_BUILD_ADD1, new Uri.Builder().appendQueryParameter("userid", user.id)
                .appendQueryParameter("f_education", "SSC").appendQueryParameter("f_yop", "2014"));
        // Login waits for PdfData.FRESHER_EMAIL to match an email, and here that must be the
        // posted one.
        App app = logIn(user, "asha@example.com");
        open(app, R.id.experienced_resume_layout, PdfExperiencedFragment.class);
        // The experienced form shows the personal data that was posted through the international
        // endpoint.
        assertEquals("Asha Verma", app.text(R.id.fullname));
        assertEquals("9123456789", app.text(R.id.phone));
        assertEquals("12 Lake Road", app.text(R.id.address));
        assertEquals("1998-05-09", app.text(R.id.dob));
        assertTrue(((RadioButton) app.find(R.id.female)).isChecked());
        set(app, R.id.profesumm, "Keen");
        // The posted data has no professional summary, so one is typed in before Next.
        next(app, 2);
        // The education page is now on top, so the top-page helper reads it.
        assertEquals("SSC", text(app, R.id.hischedu));
        assertEquals("2014", text(app, R.id.hischyop));
        app.activity.onBackPressed();
        // The first back goes from page 2 to page 1. The second leaves the form for the categories
        // screen, so open() taps the card without the drawer.
        app.activity.onBackPressed();
        open(app, R.id.international_resume_layout, PdfInternationalFragment.class);
        assertEquals("Marathi", app.text(R.id.mothertongue));
        assertEquals("asha@example.com", app.text(R.id.email));
    }

    @Test
    public void backClosesThePickerFirstThenReturnsOnePageAtATime() {
        App app = logIn(App.newUser(true));
        PdfFresherFragment form = open(app, R.id.freshers_resume_layout, PdfFresherFragment.class);
        fillPersonal(app);
        app.tap(R.id.dob);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // This back press must close only the picker. next(app, 2) below would then go from one
        // page to two.
        picker.onBackPressed(); // the platform hands a back press to the showing dialog
        App.waitUntil("picker closed", () -> !picker.isShowing());
        next(app, 2);
        app.activity.onBackPressed();
        // Back from page 2 removes one page, and the form stays open.
        assertEquals(1, pages(app));
        next(app, 2);
        education(app, 3);
        app.activity.onBackPressed();
        assertEquals(2, pages(app));
        next(app, 3);
        otherDetails(app);
        made(app, "fresher", "Resume Fresher.pdf");
        backToTheKinds(app, form, 3);
        app.activity.onBackPressed();
        // Back from the categories screen returns to the home screen.
        app.waitFor(HomeFragment.class);
    }

    @Test
    public void personalAndEducationChecks() {
        App app = logIn(App.newUser(true));
        open(app, R.id.freshers_resume_layout, PdfFresherFragment.class);
        fillPersonal(app);
        set(app, R.id.fullname, "");
        nextRefused(app, "Please enter your Fullname");
        set(app, R.id.fullname, "Asha Verma");
        set(app, R.id.email, "asha-at-example");
        // An address with no "@" is refused with this message.
        nextRefused(app, "Email is not valid");
        set(app, R.id.email, "asha@example.com");
        set(app, R.id.phone, "912345678");
        // Nine digits and eleven digits are both refused; ten digits pass.
        nextRefused(app, "Please enter a valid mobile number");
        set(app, R.id.phone, "91234567890");
        nextRefused(app, "Please enter a valid mobile number");
        set(app, R.id.phone, "9123456789");
        next(app, 2);
        // The year comes from the clock, so the boundary cases keep the same distance from the
        // current year whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        set(app, R.id.hischedu, "SSC");
        set(app, R.id.hischuni, "City School");
        set(app, R.id.hischper, "101");
        set(app, R.id.hischyop, "2014");
        // 101 is refused and 100 passes. A graduation percentage of 100.5 is refused too, while an
        // empty one passes.
        nextRefused(app, "Please enter a proper percentage");
        set(app, R.id.hischper, "100");
        set(app, R.id.gradper, "100.5");
        nextRefused(app, "Please enter a proper percentage");
        set(app, R.id.gradper, "");
        set(app, R.id.hischyop, "214");
        // A three-digit year gets the format message, which differs from the range message checked
        // next.
        nextRefused(app, "Please enter a proper high school year of passing");
        set(app, R.id.hischyop, String.valueOf(year - 20));
        // With current year Y, Y-20 is refused and Y-19 passes for the high school year. For the
        // graduation year, Y+20 is refused and Y+19 passes.
        nextRefused(app, "Please enter a proper Hish School year of passing");
        set(app, R.id.hischyop, String.valueOf(year - 19));
        set(app, R.id.gradyop, String.valueOf(year + 20));
        nextRefused(app, "Please enter a proper Graduation year");
        set(app, R.id.gradyop, String.valueOf(year + 19));
        next(app, 3);
    }

    // --- driving the screens ---

    private static App logIn(App.User user) {
        // Waits for the user's own email.
        return logIn(user, user.email);
    }

    /** Logs in; the login reads the resume back from the server, and a user opens the forms after it. */
    private static App logIn(App.User user, String email) {
        App app = new App().logIn(user);
        // Polls until the static PdfData.FRESHER_EMAIL holds the expected address. This is how
        // these tests tell that the login's read-back has landed.
        App.waitUntil("resume data", () -> email.equals(PdfData.FRESHER_EMAIL));
        return app;
    }

    private static void myResume(App app) {
        app.tap(R.id.topbar_image);
        ListView drawer = app.activity.findViewById(R.id.left_drawer);
        // Clicks the drawer list item at position 5, passing 5 as its id as well.
        drawer.performItemClick(null, 5, 5);
        app.waitFor(ResumeCategoriesFragment.class);
    }

    private static <T extends LexFragment> T open(App app, int card, Class<T> form) {
        // The drawer is skipped when the categories screen is already showing, as after backing
        // out of a form.
        if (!(app.screen() instanceof ResumeCategoriesFragment)) {
            myResume(app);
        }
        app.tap(card);
        // The form fragment is returned, so callers can later check with assertSame that back kept
        // the same instance.
        return app.waitFor(form);
    }

    private static void fillPersonal(App app) {
        set(app, R.id.address, "12 Lake Road");
        set(app, R.id.nationality, "Indian");
        set(app, R.id.profesumm, "Keen learner");
        ((RadioButton) top(app).findViewById(R.id.male)).setChecked(true);
        app.tap(R.id.dob);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1998, 4, 9);
        picker.findViewById(R.id.done).performClick();
        // The done button closes the dialog before performClick returns.
        assertFalse(picker.isShowing());
        assertEquals("1998-05-09", app.text(R.id.dob));
    }

    private static void personal(App app, int pages) {
        fillPersonal(app);
        next(app, pages);
    }

    /**
     * The graduation percentage is left empty, which the checks accept.
     */
    private static void education(App app, int pages) {
        set(app, R.id.hischedu, "SSC");
        set(app, R.id.hischper, "85");
        set(app, R.id.hischuni, "City School");
        set(app, R.id.hischyop, "2015");
        set(app, R.id.gradedu, "B.Com");
        set(app, R.id.gradyop, "2020");
        next(app, pages);
    }

    private static void otherDetails(App app) {
        set(app, R.id.keyskill, "Accounts");
        set(app, R.id.techskil, "Spreadsheets");
        set(app, R.id.acknow, "All true");
        set(app, R.id.currentloc, "Pune");
        tapNext(app);
        // tapNext cleared the toasts just before its tap, so this toast came from this Next.
        assertTrue(ShadowToast.showedToast("Making PDF"));
    }

    /** After "Making PDF": the server's page is shown and the PDF is saved to storage. */
    private static void made(App app, String format, String file) {
        app.waitForToast("Download Complete");
        // "Storage is Readable" was shown earlier in the same run. ShadowToast still lists it
        // because toasts are cleared only in tapNext.
        assertTrue(ShadowToast.showedToast("Storage is Readable"));
        WebView page = top(app).findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The result page's URL must be https and end in /resume_page/<format>/<digits>.html.
        assertTrue(url, url.matches("https://.*/resume_page/" + format + "/\\d+\\.html"));
        // Only folders directly under the external storage directory are searched. If several hold
        // the file, the last one listed wins.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> new File(dir, name).isDirectory());
        File pdf = null;
        for (File dir : saved) {
            pdf = new File(dir, file).exists() ? new File(dir, file) : pdf;
        }
        try {
            // A PDF starts with "%PDF". ISO-8859-1 maps each byte to one char, so the binary
            // content never fails to decode.
            assertTrue(file, pdf != null && new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        } catch (java.io.IOException e) {
            // The IOException is wrapped so the helper needs no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Back from the result page returns one page at a time, from the given count down to the three kinds. */
    private static void backToTheKinds(App app, LexFragment form, int pages) {
        // With pages = 3, the first three backs leave 3, 2 and 1 pages with the same form still on
        // screen. The fourth back leaves for the categories screen.
        for (; pages >= 1; pages--) {
            app.activity.onBackPressed();
            assertEquals(pages, pages(app));
            assertSame(form, app.screen());
        }
        app.activity.onBackPressed();
        app.waitFor(ResumeCategoriesFragment.class);
    }

    private static View top(App app) {
        ViewGroup pages = (ViewGroup) app.find(R.id.rescont);
        // The last child is the newest page, the one the user sees.
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    private static int pages(App app) {
        return ((ViewGroup) app.find(R.id.rescont)).getChildCount();
    }

    private static void waitPages(App app, int pages) {
        App.waitUntil(pages + " pages", () -> pages(app) == pages);
    }

    /**
     * Ids such as R.id.next appear on every page, so the lookup starts from the top page to reach
     * the visible one.
     */
    private static void set(App app, int id, String text) {
        ((TextView) top(app).findViewById(id)).setText(text);
    }

    private static String text(App app, int id) {
        return ((TextView) top(app).findViewById(id)).getText().toString();
    }

    private static void tapNext(App app) {
        // Toasts are cleared before the tap, so the toast checks that follow see only what this
        // tap showed.
        ShadowToast.reset();
        top(app).findViewById(R.id.next).performClick();
        App.waitUntil("idle", () -> true);
    }

    private static void next(App app, int pages) {
        tapNext(app);
        waitPages(app, pages);
    }

    private static void nextRefused(App app, String toast) {
        int before = pages(app);
        tapNext(app);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused Next must show exactly this message and add no page.
        assertEquals(before, pages(app));
    }
}
