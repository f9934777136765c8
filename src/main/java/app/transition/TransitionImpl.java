package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes untyped Objects and casts them to Transition or TransitionSet, so passing any other type throws
 * ClassCastException.
 */
public class TransitionImpl extends androidx.fragment.app.FragmentTransitionImpl {
    // True when any of the transition's id, name or type target lists is non-empty.
    private static boolean hasNonEmptyTargets(Transition transition) {
        return !isNullOrEmpty(transition.getTargetIds())
                || !isNullOrEmpty(transition.getTargetNames())
                || !isNullOrEmpty(transition.getTargetTypes());
    }

    /**
     * Combines up to three objects. If both of the first two are present, they go into a new
     * TransitionSet with ORDERING_SEQUENTIAL. Otherwise whichever one is non-null is used unchanged. A non-null third is then
     * added after that combined in a second TransitionSet. If all three are null, the combined is null.
     */
    @Override
    public Object mergeTransitionsInSequence(Object exitTransitionObj, Object enterTransitionObj, Object sharedElementTransitionObj) {
        Transition merged;
        Transition exitTransition = (Transition) exitTransitionObj;
        Transition enterTransition = (Transition) enterTransitionObj;
        Transition sharedElementTransition = (Transition) sharedElementTransitionObj;
        if (exitTransition == null || enterTransition == null) {
            if (exitTransition != null) {
                merged = exitTransition;
            } else if (enterTransition != null) {
                merged = enterTransition;
            } else {
                merged = null;
            }
        } else {
            TransitionSet sequence = new TransitionSet();
            sequence.addTransition(exitTransition);
            sequence.addTransition(enterTransition);
            sequence.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
            merged = sequence;
        }
        if (sharedElementTransition == null) {
            return merged;
        }
        TransitionSet combined = new TransitionSet();
        if (merged != null) {
            combined.addTransition(merged);
        }
        combined.addTransition(sharedElementTransition);
        return combined;
    }

    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transition);
    }

    @Override
    public void setEpicenter(Object transitionObj, Rect rect) {
        if (transitionObj != null) {
            ((Transition) transitionObj).setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return rect;
                }
            });
        }
    }

    @Override
    public void addTarget(Object transitionObj, View view) {
        if (transitionObj != null) {
            ((Transition) transitionObj).addTarget(view);
        }
    }

    @Override
    public void scheduleHideFragmentView(Object exitTransitionObj, View fragmentView, ArrayList<View> exitingViews) {
        ((Transition) exitTransitionObj).addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener deregisters before acting, so this runs only on the first onTransitionEnd
                // callback. fragmentView becomes GONE and every listed view becomes VISIBLE.
                transition.removeListener(this);
                fragmentView.setVisibility(View.GONE);
                int size = exitingViews.size();
                for (int i = 0; i < size; i++) {
                    exitingViews.get(i).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void scheduleRemoveTargets(Object overallTransitionObj, Object enterTransition, ArrayList<View> enteringViews, Object exitTransition, ArrayList<View> exitingViews, Object sharedElementTransition, ArrayList<View> sharedElementsIn) {
        ((Transition) overallTransitionObj).addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
                // Each non-null object gets replaceTargets(x, list, null). With no replacement list nothing is
                // added: removeTarget runs on the given views, and only where the object's own view list
                // matches. This listener stays registered.
                if (enterTransition != null) {
                    replaceTargets(enterTransition, enteringViews, null);
                }
                if (exitTransition != null) {
                    replaceTargets(exitTransition, exitingViews, null);
                }
                if (sharedElementTransition != null) {
                    replaceTargets(sharedElementTransition, sharedElementsIn, null);
                }
            }

            @Override
            public void onTransitionEnd(Transition transition) {
            }
        });
    }

    /**
     * Recurses into TransitionSet children. A leaf receives the views only when it has no id, name or type
     * targets and its own view list is empty. A null transitionObj is ignored.
     */
    @Override
    public void addTargets(Object transitionObj, ArrayList<View> viewsToAdd) {
        if (transitionObj != null) {
            if (transitionObj instanceof TransitionSet) {
                TransitionSet transitionSet = (TransitionSet) transitionObj;
                int transitionCount = transitionSet.getTransitionCount();
                for (int i = 0; i < transitionCount; i++) {
                    addTargets(transitionSet.getTransitionAt(i), viewsToAdd);
                }
            } else if (!hasNonEmptyTargets((Transition) transitionObj)) {
                List<View> leafTargets = ((Transition) transitionObj).getTargets();
                if (isNullOrEmpty(leafTargets)) {
                    int size = viewsToAdd.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((Transition) transitionObj).addTarget(viewsToAdd.get(i2));
                    }
                }
            }
        }
    }

    @Override
    public void replaceTargets(Object transitionObj, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        int i = 0;
        if (transitionObj instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transitionObj;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                replaceTargets(transitionSet.getTransitionAt(i), oldTargets, newTargets);
                i++;
            }
            return;
        }
        Transition transition = (Transition) transitionObj;
        if (!hasNonEmptyTargets(transition)) {
            List<View> leafTargets = transition.getTargets();
            // Acts only when the leaf's view list matches oldTargets in size and holds all of it.
            // New views are added before the old ones are passed to removeTarget, last first. A null
            // newTargets adds nothing.
            if (leafTargets.size() == oldTargets.size() && leafTargets.containsAll(oldTargets)) {
                int size = newTargets == null ? 0 : newTargets.size();
                while (i < size) {
                    transition.addTarget(newTargets.get(i));
                    i++;
                }
                for (int oldIndex = oldTargets.size() - 1; oldIndex >= 0; oldIndex--) {
                    transition.removeTarget(oldTargets.get(oldIndex));
                }
            }
        }
    }

    @Override
    public boolean canHandle(Object transitionObj) {
        return transitionObj instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transitionObj) {
        return transitionObj != null ? ((Transition) transitionObj).clone() : null;
    }

    /**
     * Always returns a new TransitionSet, even when all three are null. Members keep argument order, and no
     * ordering is set here.
     */
    @Override
    public Object mergeTransitionsTogether(Object firstObj, Object secondObj, Object thirdObj) {
        TransitionSet transitionSet = new TransitionSet();
        if (firstObj != null) {
            transitionSet.addTransition((Transition) firstObj);
        }
        if (secondObj != null) {
            transitionSet.addTransition((Transition) secondObj);
        }
        if (thirdObj != null) {
            transitionSet.addTransition((Transition) thirdObj);
        }
        return transitionSet;
    }

    @Override
    public void removeTarget(Object transitionObj, View view) {
        if (transitionObj != null) {
            ((Transition) transitionObj).removeTarget(view);
        }
    }

    /**
     * transitionObj must be a TransitionSet. Its view list is rebuilt from sharedViews. view is then appended both to it
     * and to the caller's sharedViews, which is changed in place before being spread over the
     * children.
     */
    @Override
    public void setSharedElementTargets(Object transitionObj, View view, ArrayList<View> sharedViews) {
        TransitionSet transitionSet = (TransitionSet) transitionObj;
        List<View> setTargets = transitionSet.getTargets();
        setTargets.clear();
        int size = sharedViews.size();
        for (int i = 0; i < size; i++) {
            bfsAddViewChildren(setTargets, sharedViews.get(i));
        }
        setTargets.add(view);
        sharedViews.add(view);
        addTargets(transitionSet, sharedViews);
    }

    @Override
    public void swapSharedElementTargets(Object sharedElementTransitionObj, ArrayList<View> sharedElementsOut, ArrayList<View> sharedElementsIn) {
        TransitionSet transitionSet = (TransitionSet) sharedElementTransitionObj;
        if (transitionSet != null) {
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(sharedElementsIn);
            replaceTargets(transitionSet, sharedElementsOut, sharedElementsIn);
        }
    }

    @Override
    public Object wrapTransitionInSet(Object transitionObj) {
        if (transitionObj == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) transitionObj);
        return transitionSet;
    }

    @Override
    public void setEpicenter(Object transitionObj, View view) {
        if (view != null) {
            Transition transition = (Transition) transitionObj;
            final Rect rect = new Rect();
            getBoundsOnScreen(view, rect);
            transition.setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return rect;
                }
            });
        }
    }
}
