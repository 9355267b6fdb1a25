package pdf;

import com.itextpdf.text.Font;

/**
 * The resume's values and the fonts and rule sizes that PdfMaker and PdfConverter write with.
 */
public class ContentClass {
    public static String name = "", address = "", pin = "", mobileno = "", landphone = "";
    public static String cercounam = "", university = "", college = "", yearbt = "", colmark = "";
    public static String hischcour = "", hischnam = "", yearhigh = "", hischmark = "";
    public static String hisecschcour = "", hisecschnam = "", yearint = "", hisecschmark = "";

    public static Font headingFont = new Font(Font.FontFamily.HELVETICA, 28, Font.BOLD);
    public static Font smallerheadingfont = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD);
    public static Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
    public static Font bodyFont = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL);

    /** The separator's line thickness and its percentage of the usable width. */
    public static float linhig = 1f, linwid = 100f;
}
