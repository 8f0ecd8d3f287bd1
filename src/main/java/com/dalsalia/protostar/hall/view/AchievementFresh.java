package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.util.Guide;

/**
 * The guest's progress shown in the guide's hall layout: games played against the guest limit.
 */
public class AchievementFresh {
    private static final AchievementFresh INSTANCE = new AchievementFresh();
    private View mView;

    public static AchievementFresh getInstance() {
        return INSTANCE;
    }

    public void init(Context context, View view) {
        mView = view;
        TextView text = view.findViewById(R.id.achievement_text);
        text.setText(context.getString(R.string.achievement_games, Guide.guestGameCount, Guide.GUEST_GAME_LIMIT));
    }

    /** Clears the progress shown by init. */
    public void destroy() {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.achievement_text)).setText("");
            mView = null;
        }
    }
}
