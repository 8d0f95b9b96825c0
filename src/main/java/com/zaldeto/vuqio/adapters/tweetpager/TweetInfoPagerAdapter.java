/*
 * Supplies a ViewPager with one page per SocialPost, each showing author, screen name, body,
 * relative time and a circular avatar loaded by Picasso. instantiateItem builds and fills a page,
 * adds it to the pager and returns the page view itself as the page key. isViewFromObject matches
 * pages against that key by identity, and destroyItem removes them.
 */
package com.zaldeto.vuqio.adapters.tweetpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.SocialPost;
import com.obrolix.app.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TweetInfoPagerAdapter extends PagerAdapter {

	private List tweets;
	public int currentPage = 0;
	int layoutId;

	Context context;

	public TweetInfoPagerAdapter(Context context, int layoutId, List tweets) {
		this.context = context;
		this.tweets = tweets;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return tweets != null ? tweets.size() : 0;
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		View view = pager;
		TweetViewHolder holder = null;
		SocialPost tweetSocialPost;

		// A container tagged with a TweetViewHolder reuses that holder; otherwise a tweet_infotab
		// page is inflated and its five views are looked up once into a new holder.
		if (view != null && view.getTag() instanceof TweetViewHolder) {
			Log.i("PagerTweet", "else");
			holder = (TweetViewHolder) view.getTag();
		} else {
			Log.i("PagerTweet", "if");
			holder = new TweetViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.tweet_infotab, null);
			holder.nameText = (TextView) view
					.findViewById(R.id.textViewNameTwitterInfo);
			holder.screenNameText = (TextView) view
					.findViewById(R.id.textScreenNameTweetInfo);
			holder.commentText = (TextView) view
					.findViewById(R.id.textCommentTwitterInfo);
			holder.avatar = (ImageView) view
					.findViewById(R.id.imageViewPerfilTwitterInfo);
			holder.dateText = (TextView) view.findViewById(R.id.textDateInfo);
			view.setTag(holder);
		}

		tweetSocialPost = (SocialPost) tweets.get(position);
		holder.nameText.setText(tweetSocialPost.getAuthor());
		holder.screenNameText.setText(tweetSocialPost.getScreenName());
		holder.commentText.setText(tweetSocialPost.getBody());
		holder.dateText.setText(tweetSocialPost.getTimeAgo());

		String imageUrl = tweetSocialPost.getAvatarUrl();
		// Without an avatar URL no image is requested, and the avatar stays as the layout defines
		// it.
		if (imageUrl != null) {
			Picasso.with(context).load(imageUrl)
					.transform(new CircleTransform()).into(holder.avatar);
		}
		// Tapping the page selects tab index 1 through TabSwitchListener.
		view.setOnClickListener(new TabSwitchListener(this));
		((ViewPager) pager).addView(view, 0);

		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		Log.i("PagerTweet", "destroyItem");
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.i("PagerTweet", "isViewFromObject");
		// Pages are keyed by their own view, so the test is identity.
		return view == ((View) object);
	}

}
