/*
 * Declares a strategy that turns width and height measure specs into an immutable Size pair.
 */
package app.render;

public interface SizeCalculator {
    Size measure(int widthMeasureSpec, int heightMeasureSpec);

    class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
