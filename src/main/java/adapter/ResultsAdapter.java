/*
 * Feeds an expandable list from a category list and a map from category name to its courses. Group
 * positions index categories, and child lookups go through the category name into the map. Group
 * and child rows use the platform's simple list layouts, showing the category name and each
 * ChildResults course name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import utils.ChildResults;

/**
 * Result categories of a career test as groups, each with its suggested courses as children.
 */
public class ResultsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<ChildResults>> courses;

    public ResultsAdapter(Context mContext, ArrayList<String> categories, HashMap<String, ArrayList<ChildResults>> courses) {
        this.mContext = mContext;
        this.categories = categories;
        this.courses = courses;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: categories ["Arts"] with courses {"Arts": [a, b]} gives 2 for group 0. A
        // category missing from the map makes get return null, and size then throws
        // NullPointerException, so every category needs a map entry.
        return courses.get(categories.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public ChildResults getChild(int groupPosition, int childPosition) {
        return courses.get(categories.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, so child ids repeat across groups; hasStableIds returning false
        // tells the list not to rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no view is offered for reuse; a recycled view just has its text
            // replaced.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The padding is widened only on first inflation, so a recycled child view is not padded
        // again; example: a left padding of 16 px becomes 64.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            // Courses sit further in than their category.
            convertView.setPadding(convertView.getPaddingLeft() * 4, convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingBottom());
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).getCourseName());
        return convertView;
    }

    // Children open the course's details, so they must be selectable.
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
