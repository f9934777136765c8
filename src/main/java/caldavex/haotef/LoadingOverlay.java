/*
 * Builds a loading indicator entirely in code and fades it in and out. The constructor creates a
 * full-width container 390 px high, centred in its parent, holding a 270 px rounded translucent
 * box at the top that contains a 230 px indeterminate spinner, and a 100 px tall rounded message
 * label at the bottom. The container is never attached to a parent here, so the caller must add it
 * to a layout before show or hide has any visible effect. show makes the container visible with a
 * 500 ms fade, and hide fades it out and then sets it invisible. All sizes are raw pixel values,
 * not density-scaled units.
 */
package caldavex.haotef;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingOverlay {
    public TextView messageView;
    /**
     * Public so the caller can add it to a parent view and then control it through show and hide.
     */
    public RelativeLayout container;

    public LoadingOverlay(Activity activity, String message, Boolean whiteSpinner){
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 390);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);

        RelativeLayout lWrap = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lWrapParams = new RelativeLayout.LayoutParams(270, 270);
        lWrapParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lWrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lWrap.setLayoutParams(lWrapParams);
        // The cast that follows needs this drawable to inflate as a GradientDrawable, or it throws
        // ClassCastException.
        lWrap.setBackgroundResource(R.drawable.round_loader);
        GradientDrawable drawable = (GradientDrawable)lWrap.getBackground();
        // The colour is black with a 0x33 alpha byte, so the box is a faint dark tint.
        drawable.setColor(Color.parseColor("#33000000"));
        container.addView(lWrap);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(230, 230);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(activity, null,android.R.attr.progressBarStyleInverse);
        // whiteSpinner is a boxed Boolean and must not be null, because unboxing null here throws
        // NullPointerException.
        if(whiteSpinner){
            // SRC_IN keeps the spinner's shape and replaces its colour with white.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        progressBar.setLayoutParams(progressBarParams);
        lWrap.addView(progressBar);

        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 100);
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setBackgroundResource(R.drawable.round_loader2);
        // The same drawable variable is reused for the label's background, which must also be a
        // GradientDrawable.
        drawable = (GradientDrawable)messageView.getBackground();
        drawable.setColor(Color.parseColor("#33000000"));

        messageView.setPadding(30,0,30,0);
        messageView.setGravity(Gravity.CENTER);
        messageView.setLayoutParams(messageParams);
        messageView.setTextColor(Color.WHITE);


        container.addView(messageView);


    }

    public void show(){
        // Visibility is set before the fade starts so that the animation is drawn.
        this.container.setVisibility(View.VISIBLE);

        Animation fadeIn = new AlphaAnimation(0, 0.80f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        // false means each added animation keeps its own interpolator instead of sharing one set
        // on the set itself.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        this.container.startAnimation(animation);

    }

    /**
     * animated must not be null, because the if below unboxes it.
     */
    public void hide(Boolean animated){
        int duration = 500;

        if(!animated){
            // With no animation the duration is 0, so the fade ends at once but still reaches
            // onAnimationEnd, which hides the view.
            duration = 0;
        }

        Animation fadeOut = new AlphaAnimation(0.80f, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(0);
        fadeOut.setDuration(duration);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeOut);
        this.container.startAnimation(animation);

        // The listener is still attached in time after startAnimation, because the animation only
        // starts on the view's next drawn frame.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the container's space in the layout, unlike GONE, so the
                // surrounding views do not shift.
                container.setVisibility(View.INVISIBLE);
            }
        });


    }
}
