// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.filter;

import android.content.Context;

/**
 * The effect step. This stand-in applies no effect: the frame passes through.
 */
public class EffectFilter extends BaseFilter {
    public EffectFilter(Context context) {
    }
}
