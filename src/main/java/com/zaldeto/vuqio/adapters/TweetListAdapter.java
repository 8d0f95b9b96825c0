/*
 * Shows posts in an expandable list. Each group row shows one SocialPost's author, @ screen name,
 * linked body, time, optional attached image and circular avatar. Its single child row holds the
 * retweet, favourite, follow and answer buttons. Both kinds of row reuse views through holders
 * kept in the view tag and rebind click listeners on every bind. The listeners read this adapter's
 * package-private fields, sharing the post list, program, context and TwitterController; a retweet
 * click replaces that controller, and updateTweetState writes the retweet result back into the
 * list.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obrolix.app.R;
import com.zaldeto.vuqio.views.HelveticaNeueLightTextView;
import com.obrolix.app.util.CircleTransform;
import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.SocialPost;

import java.util.List;

/**
 * List adapter for tweets
 * 
 */
public class TweetListAdapter extends BaseExpandableListAdapter {

	/**
	 * SocialPost entries, one per group; the list may be null, which the count and group lookups
	 * treat as empty.
	 */
	List tweets;
	final Context context;
    /**
     * This adapter, handed to the controllers that the retweet listener creates.
     */
    final TweetListAdapter self;
	/**
	 * Starts as a controller built from the context alone; favourite and follow clicks use
	 * whichever controller is stored here at click time.
	 */
	TwitterController controller;
	/**
	 * Only gates opening a profile from the avatar; the action buttons do not check it.
	 */
	boolean allowClicks = true;
    ProgramSchedule program;

	public TweetListAdapter (Context ctx, List tweets, ProgramSchedule program) {
        this.program = program;
		context = ctx;
		this.tweets = tweets;
		controller = new TwitterController(ctx);
        self = this;
	}

	public void setAllowClicks (boolean allow) {
		allowClicks = allow;
	}

	/**
	 * Appends to the current list in place, or adopts the given list when none is set. Nothing
	 * here notifies the list view, so new rows appear only after the caller does so.
	 */
	public void addTweets (List tweets) {
		if (this.tweets != null) {
			this.tweets.addAll(tweets);
		}
		else {
			this.tweets = tweets;
		}
	}
	
	/**
	 * Children carry no data object; the button row is built from the group's post.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * A group's only child is its row of retweet, favourite, follow and answer buttons.
	 */
	@Override
	public View getChildView (final int groupPosition, final int childPosition,
							  boolean isLastChild, View convertView, ViewGroup parent) {
		final ButtonViewHolder buttonViewHolder;

		// A recycled row is reused only if its tag is a ButtonViewHolder, since group rows and
		// child rows keep different holders.
		if(convertView != null && convertView.getTag() instanceof ButtonViewHolder){
			buttonViewHolder = (ButtonViewHolder) convertView.getTag();
		}
		else {
			buttonViewHolder = new ButtonViewHolder(this);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.buttons_twitter, null);

			buttonViewHolder.retweetButton = (ImageButton) convertView.findViewById(R.id.retweetTwitter);
			buttonViewHolder.favouriteButton = (ImageButton) convertView.findViewById(R.id.favTwitter);
			buttonViewHolder.followButton = (ImageButton) convertView.findViewById(R.id.followTwitter);
			buttonViewHolder.answerButton = (ImageButton) convertView.findViewById(R.id.answerTwitter);

			convertView.setTag(buttonViewHolder);
		}
		final SocialPost tweet = (SocialPost) tweets.get(groupPosition);

		// States are applied before the listeners are set, so a recycled row never shows the
		// previous post's icons.
		bindActionButtons(tweet, convertView);

		// New listeners are made on every bind because a recycled row may have served another
		// group.
		buttonViewHolder.retweetButton.setOnClickListener(new RetweetClickListener(this, tweet, groupPosition));

		buttonViewHolder.favouriteButton.setOnClickListener(new FavouriteClickListener(this, groupPosition, tweet));

		buttonViewHolder.followButton.setOnClickListener(new FollowClickListener(this, groupPosition, tweet));

		buttonViewHolder.answerButton.setOnClickListener(new AnswerClickListener(this, tweet));

		return convertView;
	}

	/**
	 * Bind the action buttons
	 */
	private void bindActionButtons(SocialPost tweet, View convertView) {
		// The click listeners flip the same flags.
		if (tweet.isFavorited()) {
			convertView.findViewById(R.id.favTwitter).setBackgroundResource(R.drawable.favourite_pushed);
		} else {
			convertView.findViewById(R.id.favTwitter).setBackgroundResource(R.drawable.favourite);
		}

		if (tweet.isFollowing()) {
			convertView.findViewById(R.id.followTwitter).setBackgroundResource(R.drawable.follow_pushed);
		} else {
			convertView.findViewById(R.id.followTwitter).setBackgroundResource(R.drawable.follow);
		}

		if (tweet.isRetweeted()) {
			convertView.findViewById(R.id.retweetTwitter).setBackgroundResource(R.drawable.retweet_pushed);
		} else {
			convertView.findViewById(R.id.retweetTwitter).setBackgroundResource(R.drawable.retweet);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A post with an empty author gets no child, so its group has no button row; for example,
		// an entry whose author is "" returns 0 here.
		if (tweets != null && (((SocialPost) tweets.get(groupPosition)).getAuthor().equals("")))
			return 0;
		
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (tweets != null) ? tweets.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return (tweets != null) ? tweets.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the tweet's status id. hasStableIds returns false, so the list does not
		// rely on it for identity.
		return  (tweets != null) ? ((SocialPost) tweets.get(groupPosition)).getStatusId() : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.images_twitter_item, null);

			itemViewHolder = new ItemViewHolder(this);

			itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.textViewNameTwitter);
			itemViewHolder.subtitleView=(TextView) convertView.findViewById(R.id.textScreenNameTweet);
			itemViewHolder.infoView=(HelveticaNeueLightTextView) convertView.findViewById(R.id.textCommentTwitter);
			itemViewHolder.timeView=(TextView) convertView.findViewById(R.id.textDate);
			itemViewHolder.logoView=(ImageView) convertView.findViewById(R.id.imageViewPerfilTwitter);
			itemViewHolder.imageView=(ImageView)convertView.findViewById(R.id.imageCommentTwitter);

			convertView.setTag(itemViewHolder);

		}

		// An expanded group gets the tweet_select color and a collapsed one gets white; both cases
		// are set because rows are recycled.
		if (isExpanded) {
			convertView.setBackgroundResource(R.color.tweet_select);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}

		final SocialPost tweet = (SocialPost) tweets.get(groupPosition);

		itemViewHolder.titleView.setText(tweet.getAuthor());
		// Follow, unfollow and answer use the same screen name.
		itemViewHolder.subtitleView.setText("@"+tweet.getScreenName());

		itemViewHolder.infoView.setLinkTextColor(context.getResources().getColor(R.color.vuqio));

		itemViewHolder.infoView.setLinkifiedText(tweet.getBody());


		itemViewHolder.timeView.setText(tweet.getTimeAgo());

		String imageUrl=tweet.getImageUrl();

		// getImageUrl must not be null. An empty string hides the attached image.
		if(!imageUrl.equals("")){
			itemViewHolder.imageView.setVisibility(View.VISIBLE);

			Picasso.with(context).load(imageUrl).into(itemViewHolder.imageView);

		}else{
			itemViewHolder.imageView.setVisibility(View.GONE);

		}


		// Linkify.addLinks marks web URLs in the body and, when it finds any, installs a link
		// movement method; clearing the movement method right after leaves the links styled
		// without that tap handling.
		Linkify.addLinks(itemViewHolder.infoView, Linkify.WEB_URLS);
		itemViewHolder.infoView.setMovementMethod(null);

		String  url = tweet.getAvatarUrl();
		if (url != null) {
			Picasso.with(context).load(url).transform(new CircleTransform()).into(itemViewHolder.logoView);
		}


		// Tapping the avatar opens the author's profile or the login screen, as
		// ProfileClickListener decides.
		itemViewHolder.logoView.setOnClickListener(new ProfileClickListener(this, tweet));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Records a retweet result for the post at position; an out-of-range position, such as 5 in a
	 * 3-item list, is ignored. The retweet icon changes only when the row is next bound, since
	 * nothing here notifies the list.
	 */
	public void updateTweetState(boolean retweeted, int position, long retweetId){
		if (tweets != null && tweets.size() > position){
				((SocialPost) tweets.get(position)).setRetweetId(retweetId);
				((SocialPost) tweets.get(position)).setRetweeted(retweeted);
		}
	}
}
