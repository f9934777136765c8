/*
 * A plain ImageView subclass with only the context constructor, so it is built in code rather than
 * inflated from a layout.
 */
package caldavex.haotef;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of the picture viewers.
 */
public class GalleryImageView extends ImageView {
    public GalleryImageView(Context context) {
        super(context);
    }
}
