/*
 * Binds MessageItem chat rows to a list. A row is inflated from the constructor's layout only when
 * no recycled view is offered. Its row, bubble, text and time views are found once and kept in a
 * ViewHolder stored as the tag. Each bind then picks alignment and colours from isMine and writes
 * the message text and timestamp.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.selvaria.R;

import utils.MessageItem;

/**
 * Chat rows. The user's own messages sit on the right in purple, the mentor's on the left in grey.
 */
public class MessageAdapter extends ArrayAdapter<MessageItem> {

    private ArrayList<MessageItem> messageItems;
    /**
     * Cast to Activity in getView to reach its inflater, so the adapter must be built with an
     * Activity context or it throws ClassCastException on the first new row.
     */
    private Context mContext;
    private int layoutResourceId;

    public MessageAdapter(Context mContext, int layoutResourceId, ArrayList<MessageItem> messageItems) {
        super(mContext, layoutResourceId, messageItems);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.messageItems = messageItems;
    }

    @Override
    public View getView(int position, View messageView, ViewGroup parent) {
        View row = messageView;
        ViewHolder holder;
        // Fetched before the view is prepared; the position must lie within messageItems, else get
        // throws IndexOutOfBoundsException before any inflation.
        MessageItem item = messageItems.get(position);

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.messageRow = (LinearLayout) row.findViewById(R.id.message_row);
            holder.messageBubble = (LinearLayout) row.findViewById(R.id.message_bubble);
            holder.message = (TextView) row.findViewById(R.id.txt_message_text);
            holder.time = (TextView) row.findViewById(R.id.txt_message_time);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Set on every bind, since a recycled row keeps the side and colours of its last message.
        if (item.isMine()) {
            holder.messageRow.setGravity(Gravity.RIGHT);
            // Color.parseColor takes #RRGGBB text; a malformed string would throw
            // IllegalArgumentException here at bind time rather than at construction.
            holder.messageBubble.setBackgroundColor(Color.parseColor("#8e52cb"));
            holder.message.setTextColor(Color.WHITE);
            holder.time.setTextColor(Color.parseColor("#e8dcf5"));
        } else {
            holder.messageRow.setGravity(Gravity.LEFT);
            holder.messageBubble.setBackgroundColor(Color.parseColor("#e0e0e0"));
            holder.message.setTextColor(Color.parseColor("#212121"));
            holder.time.setTextColor(Color.parseColor("#616161"));
        }
        holder.message.setText(item.getMessage());
        holder.time.setText(item.getTimeStamp());

        return row;
    }

    /**
     * The four views found once per inflated row. Both branches of the isMine check write gravity
     * and all three colours, and the text fields are set afterwards, so every field of a reused
     * holder is overwritten on each bind.
     */
    private static class ViewHolder {
        LinearLayout messageRow;
        LinearLayout messageBubble;
        TextView message;
        TextView time;
    }
}
