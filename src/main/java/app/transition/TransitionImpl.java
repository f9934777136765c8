package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.transition.m;
import app.transition.o;
import app.transition.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes untyped Objects and casts them to m or q, so passing any other type throws
 * ClassCastException.
 */
public class TransitionImpl extends androidx.fragment.app.r {
    // True when any of the transition's id, name or type target lists is non-empty.
    private static boolean hasNonEmptyTargets(m transition) {
        return !androidx.fragment.app.r.a(transition.i())
                || !androidx.fragment.app.r.a(transition.j())
                || !androidx.fragment.app.r.a(transition.k());
    }

    /**
     * Combines up to three objects. If both of the first two are present, they go into a new q
     * with b(1). Otherwise whichever one is non-null is used unchanged. A non-null third is then
     * added after that result in a second q. If all three are null, the result is null.
     */
    @Override
    public Object a(Object obj, Object obj2, Object obj3) {
        m set;
        m transition = (m) obj;
        m transition2 = (m) obj2;
        m transition3 = (m) obj3;
        if (transition == null || transition2 == null) {
            if (transition != null) {
                set = transition;
            } else if (transition2 != null) {
                set = transition2;
            } else {
                set = null;
            }
        } else {
            q sequence = new q();
            sequence.a(transition);
            sequence.a(transition2);
            sequence.b(1);
            set = sequence;
        }
        if (transition3 == null) {
            return set;
        }
        q set2 = new q();
        if (set != null) {
            set2.a(set);
        }
        set2.a(transition3);
        return set2;
    }

    @Override
    public void a(ViewGroup viewGroup, Object obj) {
        o.a(viewGroup, (m) obj);
    }

    @Override
    public void a(Object obj, Rect rect) {
        if (obj != null) {
            ((m) obj).a(new m.e_2() {

            });
        }
    }

    @Override
    public void a(Object obj, View view) {
        if (obj != null) {
            ((m) obj).a(view);
        }
    }

    @Override
    public void a(Object obj, View view, ArrayList<View> arrayList) {
        ((m) obj).a(new m.f() {
            @Override
            public void a(m transition) {
            }

            @Override
            public void b(m transition) {
            }

            @Override
            public void c(m transition) {
            }

            @Override
            public void d(m transition) {
                // The listener deregisters before acting, so this runs only on the first d
                // callback. view becomes GONE (8) and every listed view becomes VISIBLE (0).
                transition.b(this);
                view.setVisibility(8);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((View) arrayList.get(i)).setVisibility(0);
                }
            }
        });
    }

    @Override
    public void a(Object obj, Object obj2, ArrayList<View> arrayList, Object obj3, ArrayList<View> arrayList2, Object obj4, ArrayList<View> arrayList3) {
        ((m) obj).a(new m.f() {
            @Override
            public void a(m transition) {
            }

            @Override
            public void b(m transition) {
            }

            @Override
            public void c(m transition) {
                // Each non-null object gets a(x, list, null). With no replacement list nothing is
                // added: d runs on the given views, and only where the object's own view list
                // matches. This listener stays registered.
                if (obj2 != null) {
                    TransitionImpl.this.a(obj2, arrayList, null);
                }
                if (obj3 != null) {
                    TransitionImpl.this.a(obj3, arrayList2, null);
                }
                if (obj4 != null) {
                    TransitionImpl.this.a(obj4, arrayList3, null);
                }
            }

            @Override
            public void d(m transition) {
            }
        });
    }

    /**
     * Recurses into q children. A leaf receives the views only when it has no id, name or type
     * targets and its own view list is empty. A null obj is ignored.
     */
    @Override
    public void a(Object obj, ArrayList<View> arrayList) {
        if (obj != null) {
            if (obj instanceof q) {
                q transitionSet = (q) obj;
                int p = transitionSet.p();
                for (int i = 0; i < p; i++) {
                    a(transitionSet.a(i), arrayList);
                }
            } else if (!hasNonEmptyTargets((m) obj)) {
                List<View> l = ((m) obj).l();
                if (androidx.fragment.app.r.a(l)) {
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((m) obj).a((View) arrayList.get(i2));
                    }
                }
            }
        }
    }

    @Override
    public void a(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2) {
        int i = 0;
        if (obj instanceof q) {
            q transitionSet = (q) obj;
            int p = transitionSet.p();
            while (i < p) {
                a(transitionSet.a(i), arrayList, arrayList2);
                i++;
            }
            return;
        }
        m transition = (m) obj;
        if (!hasNonEmptyTargets(transition)) {
            List<View> l = transition.l();
            // Acts only when the leaf's view list matches arrayList in size and holds all of it.
            // New views are added before the old ones are passed to d, last first. A null
            // arrayList2 adds nothing.
            if (l.size() == arrayList.size() && l.containsAll(arrayList)) {
                int size = arrayList2 == null ? 0 : arrayList2.size();
                while (i < size) {
                    transition.a(arrayList2.get(i));
                    i++;
                }
                for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
                    transition.d(arrayList.get(size2));
                }
            }
        }
    }

    @Override
    public boolean a(Object obj) {
        return obj instanceof m;
    }

    @Override
    public Object b(Object obj) {
        return obj != null ? ((m) obj).clone() : null;
    }

    /**
     * Always returns a new q, even when all three are null. Members keep argument order, and no
     * b(1) is applied here.
     */
    @Override
    public Object b(Object obj, Object obj2, Object obj3) {
        q transitionSet = new q();
        if (obj != null) {
            transitionSet.a((m) obj);
        }
        if (obj2 != null) {
            transitionSet.a((m) obj2);
        }
        if (obj3 != null) {
            transitionSet.a((m) obj3);
        }
        return transitionSet;
    }

    @Override
    public void b(Object obj, View view) {
        if (obj != null) {
            ((m) obj).d(view);
        }
    }

    /**
     * obj must be a q. Its view list is rebuilt from arrayList. view is then appended both to it
     * and to the caller's arrayList, which is changed in place before being spread over the
     * children.
     */
    @Override
    public void b(Object obj, View view, ArrayList<View> arrayList) {
        q transitionSet = (q) obj;
        List<View> l = transitionSet.l();
        l.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            androidx.fragment.app.r.a(l, arrayList.get(i));
        }
        l.add(view);
        arrayList.add(view);
        a((Object) transitionSet, arrayList);
    }

    @Override
    public void b(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2) {
        q transitionSet = (q) obj;
        if (transitionSet != null) {
            transitionSet.l().clear();
            transitionSet.l().addAll(arrayList2);
            a((Object) transitionSet, arrayList, arrayList2);
        }
    }

    @Override
    public Object c(Object obj) {
        if (obj == null) {
            return null;
        }
        q transitionSet = new q();
        transitionSet.a((m) obj);
        return transitionSet;
    }

    @Override
    public void c(Object obj, View view) {
        if (view != null) {
            m transition = (m) obj;
            final Rect rect = new Rect();
            a(view, rect);
            transition.a(new m.e_2() {

            });
        }
    }
}
