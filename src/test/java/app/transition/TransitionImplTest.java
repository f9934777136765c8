/*
 * Checks how TransitionImpl handles androidx transitions, under Robolectric so that real View
 * objects exist. The tests build Fade and TransitionSet objects, pass them to the helper as plain
 * Objects, and read the result back through the TransitionSet and Transition getters. Probe calls
 * Transition's protected start and end, so a test fires a transition's listeners by hand and sees
 * what each one does at that point.
 */
package app.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransitionImplTest {
    private final TransitionImpl impl = new TransitionImpl();
    /**
     * JUnit builds a new instance for each test, so visibility and targets set on these views in
     * one test never reach another.
     */
    private final View v1 = view(), v2 = view(), v3 = view();

    /** A transition whose start and end the test calls, as a running transition would. */
    static class Probe extends Fade {
        void begin() {
            start();
        }

        void finish() {
            end();
        }
    }

    private static View view() {
        return new View(RuntimeEnvironment.getApplication());
    }

    private static ArrayList<View> list(View... views) {
        return new ArrayList<>(Arrays.asList(views));
    }

    /**
     * Takes Object because the helper returns merged transitions as Object; a result that is not a
     * TransitionSet makes the cast throw.
     */
    private static List<?> members(Object set) {
        List<Object> members = new ArrayList<>();
        for (int i = 0; i < ((TransitionSet) set).getTransitionCount(); i++)
            members.add(((TransitionSet) set).getTransitionAt(i));
        return members;
    }

    @Test
    public void mergesInSequenceAndTogether() {
        Fade a = new Fade(), b = new Fade(), c = new Fade();
        // A sequence skips the null third and keeps the order a then b; with one non-null input
        // that input comes back unwrapped, and with none the result is null.
        Object sequence = impl.mergeTransitionsInSequence(a, b, null);
        assertEquals(TransitionSet.ORDERING_SEQUENTIAL, ((TransitionSet) sequence).getOrdering());
        assertEquals(Arrays.asList(a, b), members(sequence));
        assertSame(a, impl.mergeTransitionsInSequence(a, null, null));
        assertNull(impl.mergeTransitionsInSequence(null, null, null));
        assertEquals(Arrays.asList(b, c), members(impl.mergeTransitionsInSequence(null, b, c)));
        // Merging together differs: even three nulls give an empty set rather than null.
        Object together = impl.mergeTransitionsTogether(a, null, c);
        assertEquals(TransitionSet.ORDERING_TOGETHER, ((TransitionSet) together).getOrdering());
        assertEquals(Arrays.asList(a, c), members(together));
        assertEquals(0, members(impl.mergeTransitionsTogether(null, null, null)).size());
        assertEquals(Arrays.asList(a), members(impl.wrapTransitionInSet(a)));
        assertNull(impl.wrapTransitionInSet(null));
        assertNotSame(a, impl.cloneTransition(a));
        assertTrue(impl.canHandle(a));
        assertFalse(impl.canHandle("fade"));
    }

    @Test
    public void targetsGoOnlyToLeavesWithoutTargetsOfTheirOwn() {
        Fade free = new Fade(), named = new Fade(), owned = new Fade();
        named.addTarget("hero");
        owned.addTarget(v3);
        TransitionSet set = new TransitionSet().addTransition(free).addTransition(named).addTransition(owned);
        // addTargets reaches only free, the leaf without targets; named has a name target and
        // owned a view target, so both keep theirs.
        impl.addTargets(set, list(v1, v2));
        assertEquals(list(v1, v2), free.getTargets());
        assertTrue(named.getTargets().isEmpty());
        assertEquals(list(v3), owned.getTargets());
        // replaceTargets puts v3 in place of the old list on free; owned, whose targets don't
        // match the old list, stays as it was.
        impl.replaceTargets(set, list(v1, v2), list(v3));
        assertEquals(list(v3), free.getTargets());
        assertEquals(list(v3), owned.getTargets());
        impl.addTarget(free, v1);
        impl.removeTarget(free, v3);
        assertEquals(list(v1), free.getTargets());

        Fade leaf = new Fade();
        TransitionSet shared = new TransitionSet().addTransition(leaf);
        // The shared-element view goes after the list, so the targets read v2 then v1, on the set
        // and on its leaf alike.
        impl.setSharedElementTargets(shared, v1, list(v2));
        assertEquals(list(v2, v1), shared.getTargets());
        assertEquals(list(v2, v1), leaf.getTargets());
        impl.swapSharedElementTargets(shared, list(v2, v1), list(v3));
        assertEquals(list(v3), shared.getTargets());
        assertEquals(list(v3), leaf.getTargets());
    }

    @Test
    public void hideListenerActsOnceAtTheEndAndRemoveListenerAtTheStart() {
        Probe exit = new Probe();
        v2.setVisibility(View.INVISIBLE);
        // v2 starts invisible to show that at the end the listed views are set visible, while v1,
        // the fragment view, becomes GONE.
        impl.scheduleHideFragmentView(exit, v1, list(v2));
        exit.begin();
        assertEquals(View.VISIBLE, v1.getVisibility());
        exit.finish();
        assertEquals(View.GONE, v1.getVisibility());
        assertEquals(View.VISIBLE, v2.getVisibility());
        // After v1 is made visible again, a second run of the same transition leaves it so: the
        // hide acts only on the first end.
        v1.setVisibility(View.VISIBLE);
        exit.begin();
        exit.finish();
        assertEquals(View.VISIBLE, v1.getVisibility());

        Probe enter = new Probe();
        Fade exiting = new Fade();
        impl.addTargets(exiting, list(v3));
        // With only the exiting transition and its targets given, the start of the entering
        // transition strips v3 from the exiting one.
        impl.scheduleRemoveTargets(enter, null, null, exiting, list(v3), null, null);
        enter.begin();
        assertTrue(exiting.getTargets().isEmpty());
    }

    @Test
    public void epicentersReturnTheirRect() {
        Fade fade = new Fade();
        Rect rect = new Rect(1, 2, 3, 4);
        impl.setEpicenter(fade, rect);
        assertEquals(rect, fade.getEpicenter());
        // With a view, the epicenter becomes the view's rectangle, here 0,0 to 30,40 for a view
        // laid out at the origin.
        v1.layout(0, 0, 30, 40);
        impl.setEpicenter(fade, v1);
        assertEquals(new Rect(0, 0, 30, 40), fade.getEpicenter());
    }
}
