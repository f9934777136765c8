// Stand-in for the Facebook SDK's link content (see com.facebook.m).
package com.facebook.share.d;

public class f extends d_2 {
    private f(b_2 builder) {
        super(builder);
    }

    public static class b_2 extends d_2.a_2<f, b_2> {
        public f a() {
            return new f(this);
        }
    }
}
