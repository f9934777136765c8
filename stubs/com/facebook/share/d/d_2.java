// Stand-in for the Facebook SDK's share content (see com.facebook.m): it holds the shared link.
package com.facebook.share.d;

import android.net.Uri;

public abstract class d_2 {
    private final Uri link;

    protected d_2(a_2<?, ?> builder) {
        // Only the link is taken from the builder; the SDK's share content also carries a hashtag,
        // a ref and other fields.
        link = builder.link;
    }

    public Uri getContentUrl() {
        return link;
    }

    public abstract static class a_2<P extends d_2, E extends a_2<P, E>> {
        private Uri link;

        @SuppressWarnings("unchecked")
        public E a(Uri link) {
            this.link = link;
            return (E) this;
        }
    }
}
