// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps run in the order they were added, each reading what the one before handed on.
 */
public class FilterGroup extends BaseFilter {
    private final List<BaseFilter> filters = new ArrayList<>();

    public void add(BaseFilter filter) {
        filters.add(filter);
    }

    @Override
    public void init() {
        for (BaseFilter filter : filters) filter.init();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        for (BaseFilter filter : filters) filter.onSizeChanged(width, height);
    }

    @Override
    public int draw(int texture) {
        float[] matrix = textureMatrix;
        for (BaseFilter filter : filters) {
            filter.textureMatrix = matrix;
            texture = filter.draw(texture);
            matrix = filter.textureMatrix;
        }
        textureMatrix = matrix;
        return texture;
    }

    @Override
    public void release(Context context) {
        for (BaseFilter filter : filters) filter.release(context);
    }
}
