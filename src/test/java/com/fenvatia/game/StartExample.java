package com.fenvatia.game;

import android.app.Activity;
import android.widget.TextView;

import com.fenvatia.TestSupport;
import com.unity3d.player.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start, not one of the tests: launches StartActivity on a fresh install as
 * Android's launcher would, and prints each screen it reaches and what the engine stand-in received.
 * Run alone: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Activity prompt = TestSupport.launchNext(start);
        System.out.println("screen: " + prompt.getClass().getSimpleName());
        System.out.println(((TextView) prompt.findViewById(R.id.dialog_tips_content)).getText());
        System.out.println("clicking ok");
        prompt.findViewById(R.id.ok).performClick();
        Activity game = TestSupport.launchNext(start);
        System.out.println("screen: " + game.getClass().getSimpleName());
        System.out.println("engine received: " + TestSupport.engineMessages().size() + " messages");
        for (JSONObject message : TestSupport.engineMessages()) {
            System.out.println("  " + message);
        }
    }
}
