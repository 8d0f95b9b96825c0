/*
 * A bottom-anchored popup filled from an inflated layout that animates in and closes itself after
 * a delay. showWithAnimation configures the window through BasePopup.show, places it over the
 * activity's decor view, starts the appear animation and posts an AutoDismissTask. That task and
 * outside touches both go through onBackPressed, which starts the disappear animation.
 */
package com.zaldeto.vuqio.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolix.app.R;

public class AnimatedPopup extends BasePopup  {

    private ImageView imageView;

    private TextView titleText;
    private TextView infoText;

    private LayoutInflater inflater;


    private Animation appearAnimation;

    public AnimatedPopup(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appearAnimation = AnimationUtils.loadAnimation(context, R.anim.appear);
        appearAnimation.setDuration(250);

        // Inflating in the constructor gives the popup a content view before show(), which throws
        // without one.
        setLayoutResource(R.layout.popup);
    }

    @Override
    public void onBackPressed() {
        Animation disAppearAnimation = AnimationUtils.loadAnimation(context, R.anim.disappear);
        disAppearAnimation.setDuration(6000);
        disAppearAnimation.setAnimationListener(new DisappearAnimationListener(this));
        getContentView().startAnimation(disAppearAnimation);
    }

    public void setLayoutResource(int layoutRes) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied; the
        // three child views are then looked up in this new view.
        contentView = inflater.inflate(layoutRes, null);

        titleText = (TextView)contentView.findViewById(R.id.titlePopUp);
        infoText = (TextView)contentView.findViewById(R.id.infoPopUp);
        imageView = (ImageView)contentView.findViewById(R.id.imagePopUp);

        setContentView(contentView);
    }

    public void showWithAnimation() {
        // The context must be an Activity, because the cast below needs its window.
        show();

        // The activity's window supplies the token.
        popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, -1, -1);

        getContentView().startAnimation(appearAnimation);

        // The delay is in milliseconds and counts from when the popup is placed.
        getContentView().postDelayed(new AutoDismissTask(this), 6000L);

    }



}
