/*
 * Holds mutable static state shared by the learning screens: the selected course's id, summary,
 * instructor, pricing and enrollment flags, plus payment request settings and fields for payment
 * response details. Fragments read and overwrite these fields directly, so a value set by one
 * screen is what the next screen sees.
 */
package learning;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseConstants {

    public static String COURSEID="";
    public static String COURSESUMMARY="";
    public static String INSTRUCTORNAME="";
    public static ArrayList<Boolean> ENROLLED=new ArrayList<>();
    /**
     * Overwritten by CourseContents from each parsed section's isenrolled flag and set true by a
     * successful self-enrollment; it decides whether tapping a module opens it or offers
     * enrollment.
     */
    public static Boolean ISENROLLED=false;
    /**
     * When the user confirms enrolling, true sends them to the payment screen and false runs free
     * self-enrollment.
     */
    public static Boolean ISPAID=false;
    public static String COURSEVID="";
    public static String COURSEPAY="";
    public static String COURSEFULLNAME="";
    public static String COURSEAMOUNT="";

    public static String PRODUCTINFO="";

    public static String TRANSACTIONID="";

    public static String PUMERCHANTID = "YOUR_MERCHANT_ID";
    public static String PUMERCHANTKEY = "YOUR_MERCHANT_KEY";
    public static String PUMERCHANTSALT = "YOUR_MERCHANT_SALT";
    public static Boolean PUISDEBUG = false;
    public static String PUPHONENUMBER = "5550100000";
    public static String PUFIRSTNAME = "EXAMPLE COMPANY";
    public static String PUEMAIL = "info@company.example";
    public static String PUSUCCESSURL = "https://www.payumoney.com/mobileapp/payumoney/success.php";
    public static String PUFAILUREURL = "https://www.payumoney.com/mobileapp/payumoney/failure.php";
    public static String PUUDF1 = "";
    public static String PUUDF2 = "";
    public static String PUUDF3 = "";
    public static String PUUDF4 = "";
    public static String PUUDF5 = "";
    public static String PUADDEDON = "";
    public static String PUBANKREF = "";
    public static String PUBANKCOD = "";
    public static String PUNETAMDEB = "";
    public static String PUMODE = "";

    public static String TRANSACT_DETAILS = "";

    public static String COURSETYPE="";

    /**
     * Unlike every other field here this one is not static, so each CourseConstants object has its
     * own map.
     */
    public HashMap<String, String> COURSEENROL = new HashMap<>();

}
