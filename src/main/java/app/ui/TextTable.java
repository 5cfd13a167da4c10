/*
 * Holds a grid of strings addressed by 1-based row and column. It can read the first column of a
 * row as a number and print the grid as "[a,b;c,d]".
 */
package app.ui;

public final class TextTable {

    public String[][] cells;

    public int rows, columns;

    public TextTable() {
        super();
    }

    public TextTable(int rows, int columns) {
        this.cells = new String[rows][columns];
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * index is 1-based and only column 1 is read. Unparsable or null text leaves NaN, which the
     * int cast turns into 0; "3.7" gives 3.
     */
    public final Integer getNumber(int index) {
        double number = Double.NaN;
        try {
            number = Double.valueOf(cells[index - 1][0]);
        } catch (Exception e) { }
        return (int) number;
    }

    public final void setCell(int row, int col, String text) {
        cells[row - 1][col - 1] = text;
    }

    @Override
    public final String toString() {
        String str = "";
        for (int r = 1; r <= rows; r++) {
            for (int c = 1; c <= columns; c++) {
                // Null cells print as "null"; commas separate columns and semicolons separate
                // rows.
                str = str + cells[r - 1][c - 1];
                if (c < columns) {
                    str += ",";
                }
            }
            if (r < rows) {
                str += ";";
            }
        }
        return "[" + str + "]";
    }


}
