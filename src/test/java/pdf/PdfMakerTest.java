/*
 * Robolectric tests of the two PDF writers in this package. Each test puts values in
 * ContentClass's static fields, calls createPdf on a bare Activity, then finds the one file in the
 * Resume folder of external storage and reads its text back with iText. PdfMaker is checked for
 * the values it writes. PdfConverter is checked for returning a Document still open, so text the
 * caller adds afterwards ends up in the file.
 */
package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
// The page takes the screen's size: a wide screen keeps each value on one line.
@Config(qualifiers = "w1080dp-h1920dp")
public class PdfMakerTest {

    private static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, so the loop runs up to and including getNumberOfPages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private static File onlyResume() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Resume").listFiles();
        // Fails unless the Resume folder holds exactly one file.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void pdfMakerWritesTheResumeValues() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentClass.name = "Asha Rao";
        ContentClass.address = "12 Hill Road";
        ContentClass.university = "State University";
        ContentClass.hischnam = "City High School";
        ContentClass.colmark = "81";

        new PdfMaker().createPdf(activity);

        String text = text(onlyResume());
        assertTrue(text, text.contains("Asha Rao"));
        assertTrue(text, text.contains("12 Hill Road"));
        assertTrue(text, text.contains("State University"));
        // The label is written directly before the value, with no space.
        assertTrue(text, text.contains("High School Name:City High School"));
        assertTrue(text, text.contains("81"));
    }

    @Test
    public void pdfConverterLeavesTheDocumentOpenForTheCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentClass.name = "Ravi";

        Document document = new PdfConverter().createPdf(activity);
        document.add(new Chunk("Added by the caller"));
        document.close();

        File pdf = onlyResume();
        // The file name ends with ContentClass.name followed by ".pdf".
        assertTrue(pdf.getName().endsWith("Ravi.pdf"));
        assertTrue(text(pdf).contains("Added by the caller"));
    }
}
