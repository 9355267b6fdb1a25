/*
 * Holds resume field values as public static strings that screens and PDF builders read and write
 * in place, so one copy lives for the whole process and the last write wins. Fields are grouped by
 * prefix into INTERNAT_, FRESHER_ and unprefixed sets, and the education fields are repeated for
 * each set. Most start as empty strings, so callers can trim or concatenate them without null
 * checks.
 */
package pdf;

public class PdfData {
    public static String NAMOFSTU = "", DOBOFSTU = "", GENDOFSTU = "", ADDOFSTU = "", MOBOFSTU = "",PROFILESUMM ="", EMAILOFSTU = "",NATOFSTU="";

    public static String INTERNAT_QUAL_AWARD = "",INTERNAT_ORGANIZATION_NAME_AND_LOCALITY = "",INTERNAT_DESCRIPTION = "",INTERNAT_START_DATE = "",INTERNAT_END_DATE = "",INTERNAT_FULL_NAME = "",INTERNAT_EMAIL = "",INTERNAT_PHONE = "" ;
    public static String INTERNAT_PROF_SUMM = "", INTERNAT_ADDRESS = "", INTERNAT_DOB = "", INTERNAT_GEND = "", INTERNAT_NATIONALITY = "";
    public static String INTERNAT_MOTHER_TONGUE = "", INTERNAT_OTHER_LANG_KNOWN = "", INTERNAT_DRIVING_LICENSE = "", INTERNAT_PERS_WEBSITE_LINK = "", INTERNAT_MESS_ACC_DET = "";
    public static String INTERNAT_COMMUNI_SKILLS = "", INTERNAT_ORGANIZAT_SKILLS = "", INTERNAT_JOB_RELATED_SKILLS = "", INTERNAT_OTHER_SKILLS = "", INTERNAT_ADDITON_INFO = "";
    public static String INTERNAT_ANNEXES = "", INTERNAT_KEYSKILLS = "", INTERNAT_ACKNOWLEDGEMENT = "", INTERNAT_CURRENT_CITY = "";

    public static String FRESHER_NAME ="" , FRESHER_DOB="" , FRESHER_GENDER="" , FRESHER_ADDRESS="" , FRESHER_MOBILE="" , FRESHER_PROFILE_SUMMARY="" , FRESHER_EMAIL="", FRESHER_NATIONALITY="";
    public static String KEYSKILL ="" , TECHSKIL="" , ACKNOWL="" , DESIGNAT="" , ORGANIZAT="" , STWORKWIT="" , STWORKTIL="" , JOBPROFIL="" , CURRENTLO="";
    public static String FRESHER_KEYSKILL ="" , FRESHER_TECHSKIL="" , FRESHER_ACKNOWL="" , FRESHER_DESIGNAT="" , FRESHER_ORGANIZAT="" , FRESHER_STWORKWIT="" , FRESHER_STWORKTIL="" , FRESHER_JOBPROFIL="" , FRESHER_CURRENTLO="";

    /**
     * Has no initializer, so it stays null until assigned, unlike its neighbors; calling a method
     * on it before then throws NullPointerException.
     */
    public static String INTERNAT_TECH_SKILLS;

    /**
     * Each level uses the same four suffixes in the order EDU, PER, UNI, YOP; the FRESHER_ lines
     * below repeat this layout.
     */
    public static String  HISCHEDU ="",  HISCHPER ="",  HISCHUNI ="",  HISCHYOP ="", HISECSCHEDU ="", HISECSCHPER ="", HISECSCHUNI ="", HISECSCHYOP ="";
    public static String  GRADEDU ="",  GRADPER ="",  GRADUNI ="",  GRADYOP ="", PSTGRADEDU ="", PSTGRADPER ="", PSTGRADUNI ="", PSTGRADYOP ="" ;

    public static String  FRESHER_HISCHEDU ="",  FRESHER_HISCHPER ="",  FRESHER_HISCHUNI ="",  FRESHER_HISCHYOP ="", FRESHER_HISECSCHEDU ="", FRESHER_HISECSCHPER ="", FRESHER_HISECSCHUNI ="", FRESHER_HISECSCHYOP ="";
    public static String  FRESHER_GRADEDU ="",  FRESHER_GRADPER ="",  FRESHER_GRADUNI ="",  FRESHER_GRADYOP ="", FRESHER_PSTGRADEDU ="", FRESHER_PSTGRADPER ="", FRESHER_PSTGRADUNI ="", FRESHER_PSTGRADYOP ="" ;

    /**
     * Starts as a non-empty placeholder, so an unset URL compares unequal to an empty string.
     */
    public static String PDFVIEW_URL= "no_url_set";
    public static String PDFDOWNLOAD_URL= "no_url_set";


}
