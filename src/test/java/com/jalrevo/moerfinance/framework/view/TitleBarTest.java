/*
 * Builds a real activity, inflates the bar's layout on its own, and drives TitleBar through
 * setRootView, setTitleText, setClickListener and only then onAttach. It checks that the earlier
 * settings reach the views in that root. A list records the ids the listener receives, so its size
 * counts the clicks delivered.
 */
package com.jalrevo.moerfinance.framework.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A page may set the bar's title and listener before it attaches the bar: the title shows and
 * the left part hands its click to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void titleSetBeforeAttachShows() {
        // setup() takes the activity through create, start and resume, so the inflater below gets
        // a live, themed context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null parent the layout stays detached, and the test reads the title and left
        // views straight from this root.
        View root = LayoutInflater.from(activity).inflate(R.layout.title_bar, null);
        final List<Integer> clicked = new ArrayList<>();

        TitleBar bar = new TitleBar(activity);
        bar.setRootView(root);
        bar.setTitleText("Quotes");
        bar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        // onAttach is called last, after the title and listener are already set, so the test shows
        // that those earlier calls take effect here.
        bar.onAttach();

        TextView title = root.findViewById(R.id.title);
        assertEquals("Quotes", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // performClick runs the listener at once, so clicked already holds exactly one id when the
        // next line checks it.
        root.findViewById(R.id.left).performClick();
        assertEquals(1, clicked.size());
    }
}
