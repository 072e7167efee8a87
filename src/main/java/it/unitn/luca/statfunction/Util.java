/*
 * Helpers over the QAPI model: they read a single named cell of a MatrixView as text, int or
 * double, and find the index of a matrix in its model, a category in a table view and an item in
 * its category. They also print the cell names of a range argument. Lookups that find nothing
 * return sentinels ("error", Integer.MIN_VALUE, -1), while a wrong kind of view or node throws
 * Exception.
 */
package it.unitn.luca.statfunction;

import QAPI.MatrixView;
import QAPI.Model;
import QAPI.Node;
import QAPI.QCell;
import QAPI.QCellIterator;
import QAPI.QTableViewCellIterator;
import QAPI.Range;
import QAPI.TableView;
import QAPI.plugin.functions.QRangeValueList;
import QAPI.plugin.functions.QValueList;

public class Util {

    public static void QRangeWalker(QValueList X) {

        QRangeValueList valueList;
        QCellIterator iterator;
        QCell cell;

        // Other QValueList kinds print nothing.
        if (X instanceof QRangeValueList) {
            valueList = (QRangeValueList) X;
            iterator = valueList.getCellIterator();
            cell = iterator.nextCell();

            while(cell != null) {
                System.out.println(cell.getName());
                // The first nextCell is read before any hasNext check; later cells are read only
                // while hasNext is true.
                cell = iterator.hasNext() ? iterator.nextCell() : null;
            }
            System.out.println("----------------------");
        }
    }

    public static String getSettingStr(MatrixView mat, String nodeName) {
        Range cells;
        QTableViewCellIterator iter;
        String ret;

        cells = mat.getRange(nodeName);

        // Only a range of exactly one cell is read; zero or several cells give the string "error".
        if(cells.getCellCount() == 1) {
            iter = cells.getCellIterator();
            ret = iter.nextCell().getStringRepresentation();
        }
        else {
            ret = "error";
        }
        return ret;
    }

    public static int getTableViewPosInModel(TableView mat) throws Exception {
        int ret = -1;

        Model mdl = mat.getModel();

        if(!mat.getIsMatrixView()) {
            throw new Exception("tableview is not a matrix");
        }

        // Scans every matrix without breaking, so the last equal entry wins; -1 if none matches.
        for(int i = 0; i < mdl.getMatrixCount(); i++) {
            if(mat.equals(mdl.getMatrixAt(i))) {
                ret = i;
            }
        }

        return ret;
    }

    public static int getCategPosInTableView(TableView mat, Node cat) throws Exception {
        int ret = -1;
        if(!cat.getIsCategory()) {
            throw new Exception("node is not a category");
        }

        // getCategories() is fetched on every pass; the last match wins and -1 means not found.
        for(int i = 0; i < mat.getCategoryCount(); i++) {
            if(cat.equals(mat.getCategories()[i])) {
                ret = i;
            }
        }
        return ret;
    }

    public static int getItemPosInCategory(Node item) throws Exception {
        int ret = -1;

        if(!item.getIsItem()) {
            throw new Exception("node is not an item");
        }

        Node cat = item.getCategory();

        // Same last-match rule as above, over the items of the item's own category.
        for(int i = 0; i < cat.getItemCount(); i++) {
            if(item.equals(cat.getItemAt(i))) {
                ret = i;
            }
        }

        return ret;
    }

    public static int getSettingInt(MatrixView mat, String nodeName) {
        Range cells;
        QTableViewCellIterator iter;
        int ret;
        Double retDbl;

        cells = mat.getRange(nodeName);

        if(cells.getCellCount() == 1) {
            iter = cells.getCellIterator();
            retDbl = iter.nextCell().getNumberValue();
            // intValue truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
            ret = retDbl.intValue();
        }
        else {
            // Integer.MIN_VALUE marks a name that matched no cell or several cells.
            ret = Integer.MIN_VALUE;
        }
        return ret;
    }

    public static double getSettingDouble(MatrixView mat, String nodeName) {
        Range cells;
        QTableViewCellIterator iter;
        double ret;

        cells = mat.getRange(nodeName);

        if(cells.getCellCount() == 1) {
            iter = cells.getCellIterator();
            ret = iter.nextCell().getNumberValue();
        }
        else {
            // The int sentinel widens to -2147483648.0, the same failure value getSettingInt uses.
            ret = Integer.MIN_VALUE;
        }
        return ret;
    }



}
