/*
 * Text view that can take its line height from a text appearance style. At construction, the
 * lineHeightEnabled theme attribute must allow it, and the view's own attributes must set no line
 * height. When both hold, the textAppearance resource is read and its line height applied.
 * setTextAppearance does the same for each newly set appearance. Line height is read in pixels,
 * first from a primary attribute and then from a fallback, and is applied only when non-negative.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.Attr;
import app.res.Styleable;
import app.styling.AttributeResolver;
import app.styling.DimensionResolver;
import app.theme.ThemeWrapper;

public class LineHeightTextView extends AppCompatTextView {
  public LineHeightTextView(Context context, AttributeSet attrs) {
    // Uses the platform textViewStyle as the default style attribute, so theme styling meant for
    // TextView also reaches this view.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public LineHeightTextView(Context context, AttributeSet attrs, int defStyle) {
    // The context is wrapped before it reaches super, and applyAttributes later reads
    // getContext(), which returns that wrapped context.
    super(ThemeWrapper.wrap(context, attrs, defStyle, 0), attrs, defStyle);
    applyAttributes(attrs, defStyle, 0);
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    super.setTextAppearance(context, resId);
    // The switch and the theme both come from the context passed in here, not from the view's own
    // context.
    if (isStyleEnabled(context)) {
      applyLineHeight(context.getTheme(), resId);
    }
  }

  // Returns the first non-negative dimension found among the given attribute indices, or -1.
  private static int readFirstAttribute(
      Context context, TypedArray typedArray, int... attributeIndices) {
    int value = -1;

    // Stops at the first non-negative result: if lineHeight is absent (-1) and the fallback is
    // 24px, the loop reads twice and returns 24.
    for (int i = 0; i < attributeIndices.length && value < 0; i++) {
      value = DimensionResolver.getDimensionPixelSize(context, typedArray, attributeIndices[i], -1);
    }

    return value;
  }

  private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    Context context = getContext();
    if (isStyleEnabled(context)) {
      Resources.Theme theme = context.getTheme();
      boolean hasLineHeightAttribute =
          hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes);
      // An explicit line height on the view wins, so the appearance's value is applied only when
      // none is set.
      if (!hasLineHeightAttribute) {
        int attribute = resolveLineHeightStyle(theme, attrs, defStyleAttr, defStyleRes);
        if (attribute != -1) {
          applyLineHeight(theme, attribute);
        }
      }
    }
  }

  private void applyLineHeight(Resources.Theme theme, int defaultLineHeight) {
    Context context = getContext();
    TypedArray typedArray = theme.obtainStyledAttributes(defaultLineHeight, Styleable.TextAppearanceAttrs);
    int lineHeight =
            readFirstAttribute(
                  context,
                  typedArray,
                  Styleable.TextAppearanceAttrs_lineHeight,
                  Styleable.TextAppearanceAttrs_lineHeightFallback);

    // Recycled before setLineHeight, since only the extracted int is needed afterwards.
    typedArray.recycle();
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  private static boolean hasLineHeightAttribute(
      Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray =
        theme.obtainStyledAttributes(attrs, Styleable.TextViewAttrs, defStyleAttr, defStyleRes);
    int attributeValue =
            readFirstAttribute(
                  context,
                  typedArray,
                  Styleable.TextViewAttrs_lineHeight,
                  Styleable.TextViewAttrs_lineHeightFallback);
    typedArray.recycle();
    return attributeValue != -1;
  }

  private static boolean isStyleEnabled(Context context) {
    return AttributeResolver.resolveBoolean(context, Attr.lineHeightEnabled, true);
  }

  private static int resolveLineHeightStyle(
      Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray =
        theme.obtainStyledAttributes(attrs, Styleable.TextViewAttrs, defStyleAttr, defStyleRes);
    // A result of -1 means no textAppearance was given, which applyAttributes treats as nothing to
    // apply.
    int textAppearance = typedArray.getResourceId(Styleable.TextViewAttrs_textAppearance, -1);
    typedArray.recycle();
    return textAppearance;
  }
}
