/*
 * Lists mentors by name and role, and opens either a messaging screen or a profile screen
 * depending on whether the message button or the rest of the row is tapped. Rows reuse the
 * package-level ViewHolder kept in each row's tag. Both click listeners recover the row position
 * from the tapped view's id, which getView sets. They then look up details in the parallel lists
 * from setData, so those lists must be filled and aligned with the mentor list before any tap.
 * Both screens load through HomeActivity, so the context must be one.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvaria.HomeActivity;
import com.selvaria.MentorProfileFragment;
import com.selvaria.MessageFragment;
import com.selvaria.R;

import java.util.ArrayList;

import utils.MentorListItem;

public class MentorListAdapter extends ArrayAdapter<MentorListItem> implements View.OnClickListener {

    private ArrayList<MentorListItem> mentorListItems = new ArrayList<>();
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<String> mentorName = new ArrayList<>();
    private ArrayList<String> mentorRole = new ArrayList<>();
    private ArrayList<String> mentorUserId = new ArrayList<>();
    private ArrayList<String> mentorDescription = new ArrayList<>();


    public MentorListAdapter(Context mContext, int layoutResourceId, ArrayList<MentorListItem> mentorListItems){
        super(mContext, layoutResourceId, mentorListItems);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mentorListItems = mentorListItems;
    }

    @Override
    public int getCount() {
        return mentorListItems.size();
    }

    @Override
    public MentorListItem getItem(int position) {
        return mentorListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mentorView, ViewGroup parent) {
        View row = mentorView;
        final ViewHolder holder;
        MentorListItem item = mentorListItems.get(position);

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.fullName = row.findViewById(R.id.mentor_fullName);
            holder.role = row.findViewById(R.id.mentor_role);
            holder.message = row.findViewById(R.id.btn_mentor_message);
            holder.wholeview = row.findViewById(R.id.mentor_list_row_container);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Listeners are reattached on every bind, so a recycled row's button and container act on
        // the position of the row now shown.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                MessageFragment messageFragment = new MessageFragment();
                // Only the user id is passed; the message screen receives nothing else about the
                // mentor.
                bundle.putString("mentorUserId",mentorUserId.get(v.getId()));
                messageFragment.setArguments(bundle);
                HomeActivity homeActivity = (HomeActivity) getContext();
                homeActivity.loadFragment(messageFragment);

            }
        });

        holder.wholeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                int id;
                // The id is the row position assigned below, so it indexes all four setData lists
                // at the same entry.
                id = v.getId();

                bundle.putString("mentorName", mentorName.get(id));
                bundle.putString("mentorRole", mentorRole.get(id));
                bundle.putString("mentorUserId", mentorUserId.get(id));
                bundle.putString("mentorDescription", mentorDescription.get(id));
                MentorProfileFragment mpf = new MentorProfileFragment();
                mpf.setArguments(bundle);

                HomeActivity home = (HomeActivity) getContext();
                home.loadFragment(mpf);
            }
        });

        // All four views get the position as their id; the listeners above read it from whichever
        // view was tapped, so the message button and the container must both carry it.
        holder.fullName.setId(position);
        holder.role.setId(position);
        holder.message.setId(position);
        holder.wholeview.setId(position);
        holder.fullName.setText(item.getFullName());
        holder.role.setText(item.getRole());

        return row;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Parameters arrive in the order name, userid, role, description, which differs from the field
     * order; mismatching them here would send the wrong details to the profile screen.
     */
    public void setData(ArrayList<String> name, ArrayList<String> userid, ArrayList<String> role, ArrayList<String> description) {
        this.mentorName = name;
        this.mentorUserId = userid;
        this.mentorRole = role;
        this.mentorDescription = description;
    }

}
