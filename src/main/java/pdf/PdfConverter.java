/*
 * Creates a new PDF file under a Resume folder on external storage, binds an iText writer to it
 * and returns the opened, still empty Document so a caller can add content and close it. The page
 * is sized to the screen in pixels, and a Toast reports success or failure.
 */
package pdf;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PdfConverter {
    Activity activity;

    public PdfConverter() {

    }

    public Document createPdf(Activity actObj) throws FileNotFoundException {
        activity = actObj;
        File pdfFolder = new File(Environment.getExternalStorageDirectory(), "Resume");
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir();
        }

        Date date = new Date();
        // The timestamp has second resolution, so the file name changes only between calls made in
        // different seconds.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

        File respdf = new File(Environment.getExternalStorageDirectory() + "/Resume/", timestamp+ContentClass.name+".pdf");

        OutputStream os = new FileOutputStream(respdf);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        actObj.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Pixel counts become PDF points directly, e.g. a 1080 by 1920 display gives a 1080 by
        // 1920 point page.
        Rectangle rectangle = new Rectangle(width,height);

        Document resume = new Document(rectangle);

        try{
            PdfWriter.getInstance(resume,os);

            resume.open();
            Toast.makeText(activity, "Document Created", Toast.LENGTH_LONG).show();
        }catch(DocumentException e){
            Toast.makeText(activity, "Adding Content Failed", Toast.LENGTH_LONG).show();
        }
        return resume;
    }
}
