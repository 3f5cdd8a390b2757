/*
 * Starts and stops the rotate animation on the R.id.progres image of
 * LastActivityStaticHolder.lastActivity. When that activity has no such view, both calls do
 * nothing.
 */
package selrera.sk.uc.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import selrera.sk.uc.R;
import selrera.sk.uc.model.LastActivityStaticHolder;

public class AnimHelper {

    public static void rotate(){


        if (LastActivityStaticHolder.lastActivity.findViewById(R.id.progres) != null) {
            // Looked up a second time after the null check; both lookups go to the same activity.
            ImageView iv = LastActivityStaticHolder.lastActivity.findViewById(R.id.progres);
            Animation myRotation = AnimationUtils.loadAnimation(iv.getContext(), R.anim.rotate);
            iv.startAnimation(myRotation);
            iv.animate();
        }
    }

    public static void stopAnim(){

        if (LastActivityStaticHolder.lastActivity.findViewById(R.id.progres) != null) {

            ImageView iv = LastActivityStaticHolder.lastActivity.findViewById(R.id.progres);

            iv.clearAnimation();

        }

    }
}
