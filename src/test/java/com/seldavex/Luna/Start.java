package com.seldavex.Luna;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches Main under Robolectric with the host's part in place,
 * then prints what reached the engine and the content view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        Host.prepare();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        for (String line : Host.engine())
            System.out.println("Engine: " + line);
        print(main.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
