/*
 * Lists colleges as rows with alternating background colours and opens a career detail fragment
 * when a row's layout is tapped. getView stamps each row's views with the row position as their
 * view id. The click listener reads that id back to index the three career lists supplied through
 * passData, so passData must be called with lists at least as long as the college list before any
 * tap. The context must be a HomeActivity, which is asked to load the new fragment.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvaria.CareerDetailed;
import com.selvaria.HomeActivity;
import com.selvaria.R;

import java.util.ArrayList;

import utils.CollegeItem;

public class CollegeAdapter extends ArrayAdapter<CollegeItem> implements View.OnClickListener {

    private ArrayList<CollegeItem> collegeItems = new ArrayList<>();
    private ArrayList<String> collegeName = new ArrayList<>();
    private ArrayList<String> collegeId = new ArrayList<>();

    private Context mContext;
    private int layoutResourceId;

    private ArrayList<String> careerName = new ArrayList<>();
    private ArrayList<String> careerId = new ArrayList<>();
    private ArrayList<String> careerSummary = new ArrayList<>();


    public CollegeAdapter(
            Context mContext,
            int layoutResourceId,
            ArrayList<CollegeItem> collegeItems
    ) {
        super(mContext, layoutResourceId, collegeItems);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.collegeItems = collegeItems;
    }

    @Override
    public int getCount() {
        return collegeItems.size();
    }

    @Override
    public CollegeItem getItem(int position) {
        return collegeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View collegeView, ViewGroup parent) {

        View row = collegeView;
        ViewHolder holder;

        CollegeItem item = collegeItems.get(position);
        if (row == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.collegeName = row.findViewById(R.id.txt);
            holder.collegeLayout  = row.findViewById(R.id.layout_college_name);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Both branches set a colour because a recycled row keeps the colour of the position it
        // last showed; for example, position 3 is odd and gets the second colour.
        if (position % 2 == 0) {
            row.setBackgroundColor(Color.parseColor("#8e52cb"));
        } else {
            row.setBackgroundColor(Color.parseColor("#845dd0"));
        }

        // A new listener is attached on every bind, replacing the one a recycled row carried.
        holder.collegeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle1 = new Bundle();

                int id;
                // The id is the row position set below, not a resource id, so it indexes careerId,
                // careerName and careerSummary directly.
                id = v.getId();

                bundle1.putString("careerId", careerId.get(id));
                bundle1.putString("careerName", careerName.get(id));
                bundle1.putString("careerSummary", careerSummary.get(id));
                CareerDetailed careerDetailed = new CareerDetailed();
                careerDetailed.setArguments(bundle1);
                // The cast throws if the adapter was built with any context other than a
                // HomeActivity.
                HomeActivity homeActivity = (HomeActivity) getContext();
                homeActivity.loadFragment(careerDetailed);
            }
        });


        // Overwrites the XML ids with the position; the holder already keeps references to these
        // views, so they need no further findViewById lookups.
        holder.collegeName.setId(position);
        holder.collegeLayout.setId(position);

        holder.collegeName.setText(item.getCollegeName());

        return row;
    }


    @Override
    public void onClick(View v) {

    }

    private static class ViewHolder {
        TextView collegeName;
        RelativeLayout collegeLayout;
    }


    public void setData(ArrayList<String> name, ArrayList<String> id) {
        this.collegeName = name;
        this.collegeId = id;
    }

    /**
     * The lists are stored by reference and read by position at click time, so all three must stay
     * aligned with each other and with the college list.
     */
    public void passData(ArrayList<String> id, ArrayList<String> name, ArrayList<String> summary){

        this.careerId = id;
        this.careerName = name;
        this.careerSummary = summary;



    }

}
