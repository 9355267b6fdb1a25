/*
 * Shows notifications from three parallel string lists. The title list is the one handed to
 * ArrayAdapter, so its size sets the row count. getView inflates notification_list_row only for
 * new rows, keeps the three TextViews in a holder tag, and fills them from the same index of each
 * list.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaria.R;

import java.util.ArrayList;

/**
 * Notification rows: title, message and date. The three lists are parallel, index i of each
 * belongs to row position i.
 */
public class NotificationAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> title;
    private ArrayList<String> message;
    private ArrayList<String> dates;

    public NotificationAdapter(Context mContext, ArrayList<String> title, ArrayList<String> message, ArrayList<String> dates) {
        // The row count comes from title alone, so message and dates need at least as many entries
        // or getView throws IndexOutOfBoundsException on the later rows.
        super(mContext, R.layout.notification_list_row, title);
        this.mContext = mContext;
        this.title = title;
        this.message = message;
        this.dates = dates;
    }

    @Override
    public View getView(int position, View notificationView, ViewGroup parent) {
        View row = notificationView;
        ViewHolder holder;

        if (row == null) {
            // Casts the context to Activity; constructing the adapter with another Context kind
            // fails here with ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.notification_list_row, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.txt_notif_title);
            holder.message = (TextView) row.findViewById(R.id.txt_notif_message);
            holder.date = (TextView) row.findViewById(R.id.txt_notif_date);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.title.setText(title.get(position));
        holder.message.setText(message.get(position));
        holder.date.setText(dates.get(position));

        return row;
    }

    private static class ViewHolder {
        TextView title;
        TextView message;
        TextView date;
    }
}
