/*
 * Mutable pair of row and column indices with public fields.
 */
package app.dialog.choice;

public class Cell {
    public int row, column;

    public Cell(int row, int column) {

        this.row = row;
        this.column = column;
    }
}
