/*
 * Grid container that places children row by row in a fixed number of columns, cell i going to
 * column i % columns and row i / columns. Each column starts at the widest preferred width among
 * its cells, and each row at its tallest cell for that column width. Surplus or missing space is
 * then shared across columns by fill weight and across rows evenly. layoutChildren fills the rows
 * from the top down.
 */
package ui;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

public class Table extends Widget {
	private final Array<Widget> cells;
	private final int columns;

	public Table(int columns) {
		super();
		// Passing Widget.class makes the backing array a real Widget[], which the loops below read
		// directly through items.
		cells = new Array<Widget>(true, 0, Widget.class);
		// At least one column is required because cell positions are taken modulo columns and the
		// row count divides by it.
		if (columns <= 0)
			throw new RuntimeException("There must be at least one column!");
		this.columns = columns;
		setTouchable(false);
	}

	private float sumFloats(float[] floats) {
		float sum = 0f;
		for (int i = 0; i < floats.length; i++)
			sum += floats[i];
		return sum;
	}

	private int sumInts(int[] ints) {
		int sum = 0;
		for (int i = 0; i < ints.length; i++)
			sum += ints[i];
		return sum;
	}

	/**
	 * Largest getFillX value per column; these act as the weights for sharing extra width.
	 */
	private int[] getColumnWidths() {
		int[] widths = new int[columns];
		for (int x = 0; x < columns; x++)
			widths[x] = 0;
		Widget[] cells = this.cells.items;
		int n = this.cells.size;
		for (int i = 0, x = 0; i < n; i++) {
			Widget cell = cells[i];
			widths[x] = Math.max(widths[x], cell.getFillX());
			x++;
			x %= columns;
		}
		return widths;
	}

	/**
	 * Largest preferred width per column, used as the base column width.
	 */
	private float[] getColumnHeights() {
		float[] heights = new float[columns];
		for (int y = 0; y < columns; y++)
			heights[y] = 0f;
		Widget[] cells = this.cells.items;
		int n = this.cells.size;
		for (int i = 0, y = 0; i < n; i++) {
			Widget cell = cells[i];
			heights[y] = Math.max(heights[y], cell.getPrefWidth());
			y++;
			y %= columns;
		}
		return heights;
	}

	private float[] getWrappedRowHeights(float[] columnWidths) {
		int rows = getRowCount();
		float[] heights = new float[rows];
		for (int y = 0; y < rows; y++)
			heights[y] = 0f;
		Widget[] cells = this.cells.items;
		int n = this.cells.size;
		for (int i = 0, x = 0, y = 0; i < n; i++) {
			Widget cell = cells[i];
			heights[y] = Math.max(heights[y], cell.getPrefHeight(columnWidths[x]));
			x++;
			if (x == columns) {
				x = 0;
				y++;
			}
		}
		return heights;
	}

	/**
	 * Ceiling division: 5 cells in 2 columns give 3 rows, and an empty table gives 0.
	 */
	private int getRowCount() {
		return (cells.size + columns - 1) / columns;
	}

	/**
	 * Adds the difference to the target width on top of the base widths. For example, bases 40 and
	 * 60 with target 200 leave 100; fill weights 1 and 3 split it 25/75 (widths 65, 135), while
	 * all-zero weights split it 50/50 (90, 110). A target below the base total shrinks the columns
	 * by the same rule.
	 */
	private float[] distributeWidths(float width) {
		float[] widths = getColumnHeights();
		float remaining = width - sumFloats(widths);
		int[] fillWidths = getColumnWidths();
		int totalWidths = sumInts(fillWidths);
		if (totalWidths == 0) {
			float uniformWidth = remaining / columns;
			for (int x = 0; x < columns; x++)
				widths[x] += uniformWidth;
		} else {
			for (int x = 0; x < columns; x++)
				widths[x] += (fillWidths[x] * remaining) / (float)totalWidths;
		}
		return widths;
	}

	private float[] distributeHeights(float[] widths, float height) {
		float[] heights = getWrappedRowHeights(widths);
		float remaining = height - sumFloats(heights);
		int rows = getRowCount();
		// Leftover height, positive or negative, is split evenly over all rows, whatever the fill
		// weights.
		float uniformHeight = remaining / rows;
		for (int y = 0; y < rows; y++)
			heights[y] += uniformHeight;
		return heights;
	}

	@Override
	protected float computePrefHeight(float width) {
		// Column widths come from sharing the offered width, so wrapping cells report heights for
		// the width they would actually get.
		float[] widths = distributeWidths(width);
		Widget[] cells = this.cells.items;
		int n = this.cells.size;
		float height = 0f;
		float rowHeight = 0f;
		for (int i = 0, x = 0; i < n; i++) {
			Widget cell = cells[i];
			float cellHeight = cell.getPrefHeight(widths[x]);
			rowHeight = Math.max(rowHeight, cellHeight);
			x++;
			if (x == columns) {
				height += rowHeight;
				rowHeight = 0f;
				x = 0;
			}
		}
		// Include a trailing, partially filled row.
		return height + rowHeight;
	}

	@Override
	protected float computePrefWidth() {
		// Sum of the per-column largest preferred widths; fill weights play no part here.
		float[] columnWidths = getColumnHeights();
		float width = sumFloats(columnWidths);
		return width;
	}

	@Override
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, ShapeRenderer cam) {
		/* nothing */
	}

	@Override
	protected void layoutChildren() {
		// An empty table has no rows, so heights[0] below would be out of range.
		if (cells.size == 0)
			return;
		float[] widths = distributeWidths(getWidth());
		float[] heights = distributeHeights(widths, getHeight());
		Widget[] cells = this.cells.items;
		int n = this.cells.size;
		float x = 0f;
		// Coordinates grow upward, so the first row goes at the top and each later row is placed
		// below the one before it.
		float y = getHeight() - heights[0];
		for (int i = 0, cx = 0, cy = 0; i < n; i++) {
			Widget cell = cells[i];
			layoutChild(cell, getX() + x, getY() + y, widths[cx], heights[cy]);
			x += widths[cx];
			cx++;
			if (cx == columns) {
				cy++;
				// After the last full row cy equals the row count, and this guard stops a read
				// past the end of heights.
				if (cy < heights.length)
					y -= heights[cy];
				x = 0f;
				cx = 0;
			}
		}
	}

	public void add(Widget widget) {
		cells.add(widget);
		addChild(widget);
		invalidate();
	}

	public void clear() {
		Widget[] cells = this.cells.items;
		int n = this.cells.size;
		for (int i = 0; i < n; i++)
			removeChild(cells[i]);
		this.cells.clear();
	}
}
