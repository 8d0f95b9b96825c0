/*
 * Opens TwitterAnswerActivity with the current program and prefilled text inviting the viewed
 * Twitter user to watch that program.
 */
package com.obrolix.app;

import android.content.Intent;
import android.view.View;

class InviteClickListener implements View.OnClickListener {
    final ProfileTwitterViewRunnable parent;

    InviteClickListener(final ProfileTwitterViewRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View v) {
        // The intent's context comes from the header layout, which ProfileTwitterLoadRunnable
        // assigns before this listener is created.
        final Intent intent = new Intent(parent.parent.activity.headerLayout
                .getContext(), TwitterAnswerActivity.class);
        intent.putExtra("Program", parent.parent.activity.program);
        // The text under "citar" is an @mention of the profile's screen name, followed by the
        // program name and a hashtag.
        intent.putExtra(
                "citar",
                "@"
                        + parent.parent.activity.user.getScreenName()
                        + " te invito a ver "
                        + parent.parent.activity.program.getName()
                        + " en #Vuqio");
        parent.parent.activity.startActivity(intent);
    }
}
