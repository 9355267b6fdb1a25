/*
 * Shows a college's courses as rows of text with an icon, caching a ViewHolder in each recycled
 * row. A course whose name is the literal string "null" appears as a placeholder message with its
 * icon hidden. Each bound row's text and layout views take the row position as their view id.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvaria.R;

import java.util.ArrayList;

import utils.CollegeCourse;

public class CollegeCourseAdapter extends ArrayAdapter<CollegeCourse> {

    private ArrayList<CollegeCourse> collegeCourse = new ArrayList<>();
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<String> courseName = new ArrayList<>();
    private ArrayList<String> courseId = new ArrayList<>();

    public CollegeCourseAdapter(
            Context mContext,
            int layoutResourceId,
            ArrayList<CollegeCourse> collegeCourse) {
        super(mContext, layoutResourceId, collegeCourse);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.collegeCourse = collegeCourse;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, which is also the list getView indexes by
        // position.
        return collegeCourse.size();
    }

    @Override
    public CollegeCourse getItem(int position) {
        return collegeCourse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View collegeView, ViewGroup parent) {

        View row = collegeView;
        CollegeCourseAdapter.ViewHolder holder;


        CollegeCourse item = collegeCourse.get(position);
        if (row == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new CollegeCourseAdapter.ViewHolder();

            holder.collegeCourseName = row.findViewById(R.id.button_text);
            holder.collegeCourseImage = row.findViewById(R.id.buticon);
            holder.collegeCourseLayout = row.findViewById(R.id.layout_college_course);

            row.setTag(holder);

        } else {
            holder = (CollegeCourseAdapter.ViewHolder) row.getTag();
        }

        // The position replaces the XML ids of the text and layout views on every bind; the holder
        // already holds references to them, so losing those ids does not affect this method.
        holder.collegeCourseName.setId(position);
        holder.collegeCourseLayout.setId(position);


        if (item != null) {
            // Compares against the text "null", not a null reference, so getCourseName must itself
            // return non-null or equals throws.
            if (item.getCourseName().equals("null")) {

                holder.collegeCourseName.setText("NO COURSES TO DISPLAY");
                // Both branches set visibility because a recycled row may still have its icon
                // hidden from a placeholder it showed earlier.
                holder.collegeCourseImage.setVisibility(View.INVISIBLE);
            } else {

                holder.collegeCourseName.setText(item.getCourseName());
                holder.collegeCourseImage.setVisibility(View.VISIBLE);
            }
        }

        return row;
    }

    private static class ViewHolder {

        TextView collegeCourseName;
        ImageView collegeCourseImage;
        LinearLayout collegeCourseLayout;

    }
    public void setData(ArrayList<String> name, ArrayList<String> id) {
        this.courseName = name;
        this.courseId = id;
    }
}
