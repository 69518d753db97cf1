// Stand-in for the cocos2d-x engine's game screen (the engine is not rebuilt): a placeholder with the word Game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Game");
        game.setTextSize(48);
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(Color.rgb(103, 58, 183));
        game.setGravity(Gravity.CENTER);
        setContentView(game);
    }
}
