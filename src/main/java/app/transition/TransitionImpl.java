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
        return !androidx.fragment.app.FragmentTransitionImpl.isNullOrEmpty(transition.getTargetIds())
                || !androidx.fragment.app.FragmentTransitionImpl.isNullOrEmpty(transition.getTargetNames())
                || !androidx.fragment.app.FragmentTransitionImpl.isNullOrEmpty(transition.getTargetTypes());
    }

    /**
     * Combines up to three objects. If both of the first two are present, they go into a new
     * TransitionSet with setOrdering(1). Otherwise whichever one is non-null is used unchanged. A non-null third is then
     * added after that result in a second TransitionSet. If all three are null, the result is null.
     */
    @Override
    public Object mergeTransitionsInSequence(Object obj, Object obj2, Object obj3) {
        Transition set;
        Transition transition = (Transition) obj;
        Transition transition2 = (Transition) obj2;
        Transition transition3 = (Transition) obj3;
        if (transition == null || transition2 == null) {
            if (transition != null) {
                set = transition;
            } else if (transition2 != null) {
                set = transition2;
            } else {
                set = null;
            }
        } else {
            TransitionSet sequence = new TransitionSet();
            sequence.addTransition(transition);
            sequence.addTransition(transition2);
            sequence.setOrdering(1);
            set = sequence;
        }
        if (transition3 == null) {
            return set;
        }
        TransitionSet set2 = new TransitionSet();
        if (set != null) {
            set2.addTransition(set);
        }
        set2.addTransition(transition3);
        return set2;
    }

    @Override
    public void beginDelayedTransition(ViewGroup viewGroup, Object obj) {
        TransitionManager.beginDelayedTransition(viewGroup, (Transition) obj);
    }

    @Override
    public void setEpicenter(Object obj, Rect rect) {
        if (obj != null) {
            ((Transition) obj).setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return rect;
                }
            });
        }
    }

    @Override
    public void addTarget(Object obj, View view) {
        if (obj != null) {
            ((Transition) obj).addTarget(view);
        }
    }

    @Override
    public void scheduleHideFragmentView(Object obj, View view, ArrayList<View> arrayList) {
        ((Transition) obj).addListener(new Transition.TransitionListener() {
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
                // callback. view becomes GONE (8) and every listed view becomes VISIBLE (0).
                transition.removeListener(this);
                view.setVisibility(8);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((View) arrayList.get(i)).setVisibility(0);
                }
            }
        });
    }

    @Override
    public void scheduleRemoveTargets(Object obj, Object obj2, ArrayList<View> arrayList, Object obj3, ArrayList<View> arrayList2, Object obj4, ArrayList<View> arrayList3) {
        ((Transition) obj).addListener(new Transition.TransitionListener() {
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
                if (obj2 != null) {
                    TransitionImpl.this.replaceTargets(obj2, arrayList, null);
                }
                if (obj3 != null) {
                    TransitionImpl.this.replaceTargets(obj3, arrayList2, null);
                }
                if (obj4 != null) {
                    TransitionImpl.this.replaceTargets(obj4, arrayList3, null);
                }
            }

            @Override
            public void onTransitionEnd(Transition transition) {
            }
        });
    }

    /**
     * Recurses into TransitionSet children. A leaf receives the views only when it has no id, name or type
     * targets and its own view list is empty. A null obj is ignored.
     */
    @Override
    public void addTargets(Object obj, ArrayList<View> arrayList) {
        if (obj != null) {
            if (obj instanceof TransitionSet) {
                TransitionSet transitionSet = (TransitionSet) obj;
                int p = transitionSet.getTransitionCount();
                for (int i = 0; i < p; i++) {
                    addTargets(transitionSet.getTransitionAt(i), arrayList);
                }
            } else if (!hasNonEmptyTargets((Transition) obj)) {
                List<View> l = ((Transition) obj).getTargets();
                if (androidx.fragment.app.FragmentTransitionImpl.isNullOrEmpty(l)) {
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((Transition) obj).addTarget((View) arrayList.get(i2));
                    }
                }
            }
        }
    }

    @Override
    public void replaceTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2) {
        int i = 0;
        if (obj instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) obj;
            int p = transitionSet.getTransitionCount();
            while (i < p) {
                replaceTargets(transitionSet.getTransitionAt(i), arrayList, arrayList2);
                i++;
            }
            return;
        }
        Transition transition = (Transition) obj;
        if (!hasNonEmptyTargets(transition)) {
            List<View> l = transition.getTargets();
            // Acts only when the leaf's view list matches arrayList in size and holds all of it.
            // New views are added before the old ones are passed to removeTarget, last first. A null
            // arrayList2 adds nothing.
            if (l.size() == arrayList.size() && l.containsAll(arrayList)) {
                int size = arrayList2 == null ? 0 : arrayList2.size();
                while (i < size) {
                    transition.addTarget(arrayList2.get(i));
                    i++;
                }
                for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
                    transition.removeTarget(arrayList.get(size2));
                }
            }
        }
    }

    @Override
    public boolean canHandle(Object obj) {
        return obj instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object obj) {
        return obj != null ? ((Transition) obj).clone() : null;
    }

    /**
     * Always returns a new TransitionSet, even when all three are null. Members keep argument order, and no
     * setOrdering(1) is applied here.
     */
    @Override
    public Object mergeTransitionsTogether(Object obj, Object obj2, Object obj3) {
        TransitionSet transitionSet = new TransitionSet();
        if (obj != null) {
            transitionSet.addTransition((Transition) obj);
        }
        if (obj2 != null) {
            transitionSet.addTransition((Transition) obj2);
        }
        if (obj3 != null) {
            transitionSet.addTransition((Transition) obj3);
        }
        return transitionSet;
    }

    @Override
    public void removeTarget(Object obj, View view) {
        if (obj != null) {
            ((Transition) obj).removeTarget(view);
        }
    }

    /**
     * obj must be a TransitionSet. Its view list is rebuilt from arrayList. view is then appended both to it
     * and to the caller's arrayList, which is changed in place before being spread over the
     * children.
     */
    @Override
    public void setSharedElementTargets(Object obj, View view, ArrayList<View> arrayList) {
        TransitionSet transitionSet = (TransitionSet) obj;
        List<View> l = transitionSet.getTargets();
        l.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            androidx.fragment.app.FragmentTransitionImpl.bfsAddViewChildren(l, arrayList.get(i));
        }
        l.add(view);
        arrayList.add(view);
        addTargets((Object) transitionSet, arrayList);
    }

    @Override
    public void swapSharedElementTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2) {
        TransitionSet transitionSet = (TransitionSet) obj;
        if (transitionSet != null) {
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(arrayList2);
            replaceTargets((Object) transitionSet, arrayList, arrayList2);
        }
    }

    @Override
    public Object wrapTransitionInSet(Object obj) {
        if (obj == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) obj);
        return transitionSet;
    }

    @Override
    public void setEpicenter(Object obj, View view) {
        if (view != null) {
            Transition transition = (Transition) obj;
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
