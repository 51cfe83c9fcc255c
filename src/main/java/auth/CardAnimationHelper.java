package auth;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Lets a card swell a little and shrink back: once, or over and over.
 */
public class CardAnimationHelper {

    public static void applyScaleAnimation(View view, boolean isOnceAnimation) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(isOnceAnimation ? 1 : Animation.INFINITE);
        view.startAnimation(animation);
    }
}
