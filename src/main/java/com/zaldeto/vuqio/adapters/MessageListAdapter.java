/*
 * Shows chat conversation rows in a list, reusing each row's views through a MessageViewHolder
 * kept in the row's tag. Each bind sets the title and subtitle text and picks colors by the pinned
 * flag. It then loads a circular avatar sized to a sixth of the screen width, or shows a default
 * image when there is no URL.
 */
package com.zaldeto.vuqio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.ConversationRow;
import com.obrolix.app.util.CircleTransform;

import java.util.List;

/**
 * Array adapter to display the chat messages
 */
public class MessageListAdapter extends ArrayAdapter {
	private final Context context;
	private final List messages;

	public MessageListAdapter(Context context, List messages) {
		super(context, R.layout.row_messages, messages);
		this.context = context;
		this.messages = messages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder messageViewHolder;

		// A recycled row is reused only when its tag is a MessageViewHolder; otherwise a new row
		// is inflated and given a holder.
		if (convertView != null && convertView.getTag() instanceof MessageViewHolder) {
			messageViewHolder = (MessageViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.message_view, parent, false);
			messageViewHolder = new MessageViewHolder(this);

			messageViewHolder.nameView= (TextView) convertView.findViewById(R.id.textViewNameMessage);
			messageViewHolder.commentView= (TextView) convertView.findViewById(R.id.textCommentMessage);
			messageViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.imageViewMessage);

			convertView.setTag(messageViewHolder);
		}

		if (messages != null) {
			ConversationRow message = (ConversationRow) messages.get(position);

			if (message != null) {
				messageViewHolder.nameView.setText(message.getTitle());
				messageViewHolder.commentView.setText(message.getSubtitle());

				//Set image size dynamically
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// The width comes from the context cast to an Activity, so this adapter needs an
				// Activity context; for example, a 1080 pixel wide screen gives a 180 by 180
				// avatar.
				int avatarSize = metrics.widthPixels / 6;
				
				String url = message.getImageUrl();
				Log.i("chat", "chat: " + message.getLink());

				if(message.isPinned()) {
					convertView.setBackgroundColor(Color.parseColor("#F4F4F4"));
					messageViewHolder.nameView.setTextColor(Color.parseColor("#0AACE0"));
					messageViewHolder.commentView.setTextColor(Color.parseColor("#0AACE0"));
				}
				else {
					// Both branches set all three colors because a recycled row may still carry a
					// pinned row's colors.
					convertView.setBackgroundColor(Color.WHITE);
					messageViewHolder.nameView.setTextColor(Color.BLACK);
					messageViewHolder.commentView.setTextColor(Color.BLACK);
				}

				if (url != null) {
					Picasso.with(context).load(url).resize(avatarSize, avatarSize).transform(new CircleTransform()).into(messageViewHolder.avatarView);
				} else {
					// Cancelling stops a load started for the row's previous message from landing
					// in this reused view after the default image is set.
					Picasso.with(context).cancelRequest(messageViewHolder.avatarView);
					messageViewHolder.avatarView.setImageResource(R.drawable.tagdefault);
				}
				
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}
}
