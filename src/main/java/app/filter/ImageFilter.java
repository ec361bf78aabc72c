// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.filter;

import android.content.Context;

/**
 * A still-image source. This stand-in draws no image: it hands on no texture.
 */
public class ImageFilter extends BaseFilter {
    public ImageFilter(Context context, String path, int mode) {
    }

    @Override
    public int draw(int input) {
        return 0;
    }
}
