// Stand-in of the game engine's activity (the Cocos2d-x Lua game, not part of this build): shows
// that the game was opened and with what it was given (the Intent's extras), and on "End game"
// finishes with RESULT_OK and the game-end JSON (extra "gameEnd": the given extras as JSON).
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

public class AppActivity extends Activity {
    public static final String EXTRA_GAME_END = "gameEnd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject given = new JsonObject();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                given.addProperty(key, String.valueOf(extras.get(key)));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Game opened with " + given);
        Button end = new Button(this);
        end.setText("End game");
        end.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_GAME_END, given.toString()));
            finish();
        });
        root.addView(text);
        root.addView(end);
        setContentView(root);
    }
}
