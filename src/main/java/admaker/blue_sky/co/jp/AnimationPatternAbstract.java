/*
 * Builds the fade-in for the ad container: one AlphaAnimation from fully transparent to fully
 * opaque, wrapped in an AnimationSet.
 */
package admaker.blue_sky.co.jp;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * 広告枠のアニメーションパターン
 */
public abstract class AnimationPatternAbstract
{
    public static final int DURATION = 1000; //milliseconds

    /**
     * 広告枠を表示するアニメーション(フェードイン)
     * @param view 広告枠
     * @return animationSet
     */
    public static AnimationSet getAnimationPatternInstance(View view){
        // Passing true makes the set share its interpolator with its child, and DURATION makes the
        // fade last one second.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(DURATION);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }
}
