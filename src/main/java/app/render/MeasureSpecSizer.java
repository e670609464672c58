/*
 * Turns a pair of View measure specs into a Size by taking each spec's size part and ignoring its
 * mode.
 */
package app.render;

import android.view.View;

public class MeasureSpecSizer implements SizeCalculator {
    @Override
    public Size measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        return new Size(width, height);
    }
}
