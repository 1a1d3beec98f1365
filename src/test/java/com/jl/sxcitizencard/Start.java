/*
 * Walks main's decor view depth-first and prints the text of each visible TextView other than
 * EditText, skipping any subtree under a view that is not VISIBLE.
 */
package com.jl.sxcitizencard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jl.sxcitizencard.util.UrlUtils;

import org.junit.Test;

/** The README's start command: MainActivity under Robolectric against the stand-in server. */
public class Start extends AppTest {

    @Test
    public void start() {
        System.out.println("市民卡 started, server " + UrlUtils.root + "; the home screen shows:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so it is excluded explicitly.
        if (view instanceof TextView && !(view instanceof EditText)) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
