/*
 * Builds PercentLinearLayout and PercentRelativeLayout in code and checks how they size and place
 * a child. Each child gets width, height and left-margin percentages through a Robolectric
 * attribute set that is passed to the parent's generateLayoutParams. The parent is then measured
 * with exact specs and laid out, and the child's measured size, left edge and params are checked.
 * addChild must go through generateLayoutParams so that the percent attributes are read into the
 * parent's own layout params type.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.dalnezo.gp.percent.PercentLinearLayout;
import com.dalnezo.gp.percent.PercentRelativeLayout;
import com.garroro.yf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Percent layouts size their children from the percent attributes of each child. */
@RunWith(RobolectricTestRunner.class)
public class PercentLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View addChild(ViewGroup parent, String width, String height, String margin) {
        // The set carries only the three percent attributes, each given as a string such as "50%".
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layout_widthPercent, width)
                .addAttribute(R.attr.layout_heightPercent, height)
                .addAttribute(R.attr.layout_marginLeftPercent, margin)
                .build();
        View child = new View(activity);
        parent.addView(child, parent.generateLayoutParams(attrs));
        return child;
    }

    private static void layout(ViewGroup parent, int width, int height) {
        // EXACTLY specs force the parent to the given size, so each percentage resolves against a
        // known number.
        parent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
    }

    @Test
    public void childrenAreSizedByPercentOfTheParent() {
        PercentLinearLayout linear = new PercentLinearLayout(activity, null);
        linear.setPadding(20, 0, 20, 0);
        View half = addChild(linear, "50%", "25%", "10%");
        layout(linear, 440, 800);
        // Worked example: inner width is 440 - 20 - 20 = 400, so 50% gives 200; 25% of height 800
        // gives 200; left = padding 20 + 10% of 400 = 60.
        assertEquals(200, half.getMeasuredWidth());
        assertEquals(200, half.getMeasuredHeight());
        assertEquals(60, half.getLeft());
        // After layout the child's own params are back to what the XML gave.
        assertEquals(0, half.getLayoutParams().width);

        PercentRelativeLayout relative = new PercentRelativeLayout(activity, null);
        View quarter = addChild(relative, "25%", "100%", "0%");
        layout(relative, 400, 300);
        // With no padding, 25% of 400 is 100 and 100% of 300 is 300.
        assertEquals(100, quarter.getMeasuredWidth());
        assertEquals(300, quarter.getMeasuredHeight());
    }
}
