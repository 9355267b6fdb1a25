/*
 * Writes a resume PDF in one pass: createPdf opens a timestamped file under a Resume folder on
 * external storage, sizes the page to the screen in pixels, binds an iText writer and hands the
 * Document to addContent. addContent sets margins, opens the document, draws a background image at
 * the page origin, writes contact details from ContentClass static fields, a rule, a four-column
 * education table filled through insertCell and a labelled list of the same data, then closes it.
 * On success the returned Document is already closed and the file complete.
 */
package pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.selvaria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PdfMaker {
    /**
     * Set by createPdf and used by addContent for resources and Toasts, so calling addContent on a
     * fresh PdfMaker without createPdf reaches a null activity.
     */
    Activity activity;
    Context context;

    public PdfMaker() {

    }

    /**
     * Throws FileNotFoundException when the file cannot be opened for writing; a DocumentException
     * from binding the writer is shown as a Toast and the Document is still returned.
     */
    public Document createPdf(Activity actObj) throws FileNotFoundException {
        activity = actObj;
        File pdfFolder = new File(Environment.getExternalStorageDirectory(), "Resume");
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir();
        }

        Date date = new Date();
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

        File respdf = new File(Environment.getExternalStorageDirectory() + "/Resume/", timestamp+ContentClass.name+".pdf");

        OutputStream os = new FileOutputStream(respdf);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        actObj.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        Rectangle rectangle = new Rectangle(width,height);

        Document resume = new Document(rectangle);

        try{
            // The writer must be bound before addContent opens the document, or nothing is written
            // to os.
            PdfWriter.getInstance(resume,os);
            addContent(resume);
        }catch(DocumentException e){
            Toast.makeText(activity, "Adding Content Failed", Toast.LENGTH_LONG).show();
        }
        return resume;
    }

    public void addContent(Document resume){
        try{
            // Margins are set before open so the first page uses them; 100 points per side leaves
            // 880 of a 1080 point page width for text.
            resume.setMargins(100, 100, 100, 100);
            resume.open();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_background2);
            // The drawable is decoded and re-encoded as JPEG at quality 100 into memory, because
            // Image.getInstance takes the encoded bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            try{
                // If the bytes cannot be read as an image, the IOException is swallowed and the
                // rest of the page is still written without a background.
                Image img = Image.getInstance(stream.toByteArray());
                // Places the image's lower-left corner at the page origin at its natural size,
                // outside the margin-based text flow.
                img.setAbsolutePosition(0, 0);
                resume.add(img);
            }catch (IOException e) {

            }
            resume.add(new Phrase(ContentClass.name,ContentClass.headingFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk(ContentClass.address,ContentClass.bodyFont));
            resume.add(new Phrase("\n"));
            resume.add(new Phrase(ContentClass.pin,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Phrase(ContentClass.mobileno,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Phrase(ContentClass.landphone,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            // The first argument is line thickness and the second is the percentage of usable
            // width. The line is centred, and offset 0 keeps the line on the
            // baseline.
            resume.add(new Chunk(new LineSeparator(ContentClass.linhig,ContentClass.linwid, BaseColor.BLACK,Element.ALIGN_CENTER,0)));
            resume.add(Chunk.NEWLINE);
            // Relative widths 2:3:1:2 split a total of 8; at 100 percent of an 880 point text
            // width the columns are 220, 330, 110 and 220 points.
            PdfPTable table = new PdfPTable(new float[] { 2, 3,1, 2});
            table.setWidthPercentage(100);
            PdfPCell qual = new PdfPCell(new Phrase("Qualification",ContentClass.boldFont));
            PdfPCell boar = new PdfPCell(new Phrase("Board/University",ContentClass.boldFont));
            PdfPCell year = new PdfPCell(new Phrase("Year",ContentClass.boldFont));
            PdfPCell perc = new PdfPCell(new Phrase("Percentage",ContentClass.boldFont));
            qual.setHorizontalAlignment(Element.ALIGN_CENTER);
            boar.setHorizontalAlignment(Element.ALIGN_CENTER);
            year.setHorizontalAlignment(Element.ALIGN_CENTER);
            perc.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(qual);
            table.addCell(boar);
            table.addCell(year);
            table.addCell(perc);
            // Twelve cells with colspan 1 fill three rows of four in header order: the cercounam
            // row, then the hisch row, then the hisecsch row; the table starts a new row after
            // every fourth cell.
            insertCell(table,ContentClass.cercounam,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.university,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.yearbt,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.colmark,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.hischcour,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.hischnam,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.yearhigh,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.hischmark,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.hisecschcour,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.hisecschnam,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.yearint,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            insertCell(table,ContentClass.hisecschmark,Element.ALIGN_CENTER,1,ContentClass.bodyFont);
            // Marks the first row as a header so iText repeats it at the top of each page if the
            // table splits.
            table.setHeaderRows(1);
            resume.add(table);
            resume.add(Chunk.NEWLINE);
            resume.add(new Phrase("Qualifications",ContentClass.smallerheadingfont));
            resume.add(Chunk.NEWLINE);
            // Each entry is a bold label chunk followed directly by its value chunk, with no space
            // between them, then a line break.
            resume.add(new Chunk("High School Name:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.hischnam,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("High School Mark:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.hischmark,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("Higher Secondary School Name:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.hisecschnam,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("Higer Secondary School Marks:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.hisecschmark,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("Course Completed:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.cercounam,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("Name Of University:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.university,ContentClass.bodyFont));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("College:",ContentClass.boldFont));
            // No font is passed, so the college value uses iText's default font instead of
            // bodyFont.
            resume.add(new Chunk(ContentClass.college));
            resume.add(Chunk.NEWLINE);
            resume.add(new Chunk("Aggregate Marks:",ContentClass.boldFont));
            resume.add(new Chunk(ContentClass.colmark,ContentClass.bodyFont));
            // Closing finishes and flushes the PDF; the returned Document accepts no more content
            // after this.
            resume.close();
            Toast.makeText(activity, "Content Created", Toast.LENGTH_LONG).show();
        }catch(DocumentException e){
            // A DocumentException from any add skips the remaining steps, including close, and
            // shows this Toast.
            Toast.makeText(activity, "Adding Content Failed", Toast.LENGTH_LONG).show();
        }
    }

    //insert a cell into the table
    private void insertCell(PdfPTable tab,String text,int align,int colspan,Font font){
        //create a new cell with the specified text and font
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the span
        cell.setColspan(colspan);
        //in case there is no text, keep the row from collapsing
        if(text.trim().equalsIgnoreCase("")){cell.setMinimumHeight(10f);}
        //add the cell to the table
        tab.addCell(cell);
    }
}
