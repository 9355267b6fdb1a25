/*
 * Gathers the server endpoints, all built on one base address, along with shared-preference keys.
 * It also holds static flags and values that screens read and set during a session.
 */
package utils;

/**
 * The app's server addresses, preference keys and session state.
 */
public class LexConstants {

	/** The one base setting of every server address: the backend replacement on this machine. */
	public static final String BASE_URL = System.getProperty("selvaria.backend", "https://localhost:8443/");

	/**
	 * Names of the HTTP methods, for requests that take the method as a string.
	 */
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	// Accounts
	public static final String LOGIN_URL = BASE_URL + "login";
	/**
	 * Like LOGIN_URL above, every endpoint is BASE_URL followed directly by a path, so the base
	 * must end with "/". All are computed once when the class loads, so the selvaria.backend
	 * property has to be set before LexConstants is first used.
	 */
	public static final String REGISTER_URL = BASE_URL + "register";
	public static final String FB_REGISTER_URL = BASE_URL + "fb_register";
	public static final String FB_USER_CHK_URL = BASE_URL + "fb_user_check";
	public static final String VALIDATE_OTP_URL = BASE_URL + "validate_otp";
	public static final String RESET_PASSWORD_URL = BASE_URL + "reset_password";
	/**
	 * These two end with "?devicetoken=" so the caller appends the token, e.g. TOKEN_SENDER +
	 * "abc" sends devicetoken=abc to token_send.
	 */
	public static final String TOKEN_SENDER = BASE_URL + "token_send?devicetoken=";
	public static final String TOKEN_CLEAR = BASE_URL + "token_clear?devicetoken=";
	public static final String GET_PROFILE_DATA = BASE_URL + "profile";
	public static final String PROFILE_EDIT_URL = BASE_URL + "profile_edit";

	// Resume
	public static final String INITIALIZE_PDF_DATA = BASE_URL + "resume";
	public static final String RESUME_BUILD = BASE_URL + "resume_personal";
	public static final String RESUME_BUILD_INTERNAT_PERS = BASE_URL + "resume_international_personal";
	public static final String RESUME_BUILD_ADD1 = BASE_URL + "resume_education";
	public static final String RESUME_BUILD_INTERNAT_EDU_TRAIN = BASE_URL + "resume_training";
	public static final String RESUME_BUILD_ADD2 = BASE_URL + "resume_employment";
	public static final String RESUME_BUILD_EXPER_OTHERDET = BASE_URL + "resume_other";
	public static final String RESUME_BUILD_ADD3 = BASE_URL + "resume_international_other";
	public static final String RESUME_VIEW_HTML = BASE_URL + "resume_view_fresher";
	public static final String RESUME_VIEW_EXPERIENCED = BASE_URL + "resume_view_experienced";
	public static final String RESUME_BUILD_INTERNAT_VIEW_HTML = BASE_URL + "resume_view_international";

	// Career tests
	public static final String CMT_GET_QUESTIONS_URL = BASE_URL + "cmt_questions";
	public static final String CMT_RESULTS_URL = BASE_URL + "cmt_results";

	// Course quizzes
	public static final String GET_QUESTION_ATTEMPTS = BASE_URL + "quiz_attempts";
	public static final String START_ATTEMPT = BASE_URL + "quiz_start";
	public static final String GET_QUESTION_ATTEMPT_DATA = BASE_URL + "quiz_attempt_data";
	public static final String PROCESS_ATTEMPT = BASE_URL + "quiz_process";
	public static final String GET_ATTEMPT_REVIEW = BASE_URL + "quiz_review";

	// Courses
	public static final String GENERAL_LEX_URL = BASE_URL + "lex";
	public static final String GET_ALL_COURSES = BASE_URL + "courses";
	public static final String GET_COURSE_NAMES = BASE_URL + "my_courses";
	public static final String GET_COURSE_CONTENTS = BASE_URL + "course_contents";
	/**
	 * PaymentFragment's CourseEnrol posts courseid and userid here after a paid course checkout
	 * and expects a JSON object with a boolean "status".
	 */
	public static final String COURSE_ENROL = BASE_URL + "course_enrol";
	public static final String GET_LESSONN_PAGES = BASE_URL + "lesson_pages";
	public static final String GET_PAGE_LIST = BASE_URL + "page_list";

	// Directory, mentors, messages, notifications
	public static final String ASSOCIATE_URL = BASE_URL + "associates";
	public static final String CAREER_DIRECTORY = BASE_URL + "careers";
	public static final String COLLEGE_COURSES = BASE_URL + "college_courses";
	public static final String MENTOR_LIST_URL = BASE_URL + "mentors";
	public static final String MESSAGE_FROM_API = BASE_URL + "messages";
	public static final String SEND_MESSAGE_API = BASE_URL + "send_message";
	public static final String GET_ALL_NOTIFICATIONS = BASE_URL + "notifications";

	// Preference keys; KEY_USERS_ID and KEY_USERS_MAGTESTID are form fields too.
	public static final String KEY_USERS_ID = "userid";
	/**
	 * Same text as the argument key under which PaymentFragment passes "2", "3" or "4" to
	 * ResultFragment.
	 */
	public static final String KEY_USERS_MAGTESTID = "magtestid";
	public static final String KEY_FNAME = "firstname";
	public static final String KEY_LNAME = "lastname";
	public static final String USER_TOKEN = "usertoken";

	// Session state
	public static boolean IS_LOGGEDIN = false;
	public static boolean resultDialogDisplayed = false;
	/**
	 * Set to true by PaymentFragment after a successful checkout, one flag per test type: "cmt",
	 * "personality" and "interest" in that order.
	 */
	public static boolean IS_CMT_PAID = false;
	public static boolean IS_CMT_PAID_PERSONALITY = false;
	public static boolean IS_CMT_PAID_INTEREST = false;
	public static boolean IS_TEST_COMPLETED = false;
	public static boolean IS_TEST_COMPLETED_PERSONALITY = false;
	public static boolean IS_TEST_COMPLETED_INTEREST = false;
	public static String CMT_PRICE = "";
	public static String CMT_PRICE_PERSONALITY = "";
	public static String CMT_PRICE_INTEREST = "";
	/**
	 * These three hold the user's own name, email and mobile number rather than preference keys.
	 * PaymentFragment sends them to checkout and uses the CourseConstants defaults while they are
	 * empty.
	 */
	public static String KEY_USERNAME = "";
	public static String KEY_USERS_EMAIL = "";
	public static String KEY_USERS_MOBILE = "";
}
