/*
 * Binds a list of AssociateCourseItem objects to list rows, each showing one course name rendered
 * as HTML. The constructor or setListData supplies the list that getCount and getView read, and
 * getView reuses a recycled row's cached ViewHolder.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaria.R;

import java.util.ArrayList;

import utils.AssociateCourseItem;

public class AssociateCourseAdapter extends ArrayAdapter<AssociateCourseItem> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<AssociateCourseItem> mListData = new ArrayList<>();

    public AssociateCourseAdapter(Context mContext, int layoutResourceId, ArrayList<AssociateCourseItem> mListData){
        super(mContext,layoutResourceId,mListData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mListData = mListData;
    }
    /**
     * Replaces the list and notifies observers; getCount and getView read mListData, so the next
     * redraw shows the new list's size and items.
     */
    public void setListData(ArrayList<AssociateCourseItem> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public View getView(int position, View courseview, ViewGroup parent) {
        View row = courseview;
        ViewHolder courseholder;
        if (row == null){
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId,parent,false);
            courseholder = new ViewHolder();
            courseholder.courseTextView = (TextView) row.findViewById(R.id.associate_course_list_text);
            row.setTag(courseholder);
        } else {courseholder = (ViewHolder) row.getTag();}

        AssociateCourseItem item = mListData.get(position);
        // Html.fromHtml parses the name as HTML, so tags and entities in it are rendered rather
        // than shown as text.
        courseholder.courseTextView.setText(Html.fromHtml(item.getCourseName()));
        return row;
    }
    static class ViewHolder{
        TextView courseTextView;
    }

}
