/*
 * Attaches comment text to a POI cell using the sheet's drawing patriarch. setComment skips null
 * or empty text and replaces the text of a comment the cell already has. Otherwise it anchors a
 * new comment near the cell, through the drawing returned by getOrCreateDrawing.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Sheet;

final class DrawingUtil {

    private DrawingUtil() {
    }

    static void setComment(Cell cell, String comment) {
        if (StringUtils.isEmpty(comment)) {
            return;
        }
        CreationHelper helper = cell.getSheet().getWorkbook().getCreationHelper();
        Comment existingComment = cell.getCellComment();
        if (Objects.isNull(existingComment)) {
            setNewComment(cell, comment, getOrCreateDrawing(cell.getSheet()), helper);
        } else {
            overwriteComment(existingComment, comment, helper);
        }
    }

    /**
     * Only the text changes; the existing comment keeps its anchor.
     */
    private static void overwriteComment(Comment comment, String commentText, CreationHelper helper) {
        RichTextString rts = helper.createRichTextString(commentText);
        comment.setString(rts);
    }

    /**
     * The first four anchor arguments are offsets inside the corner cells, and the next four are
     * the column and row of the top-left and bottom-right corners; a cell at column 3, row 10
     * gives a box reaching column 5, row 14.
     */
    private static void setNewComment(Cell cell, String comment, Drawing drawing, CreationHelper helper) {
        // Anchor the comment box from the cell over two columns and four rows
        ClientAnchor anchor = drawing.createAnchor(
                1, 1, 2, 2, //
                cell.getColumnIndex(), cell.getRowIndex(), //
                cell.getColumnIndex() + 2, cell.getRowIndex() + 4//
        );
        // Create the comment and set the text

        anchor.setCol1(cell.getColumnIndex());
        anchor.setRow1(cell.getRowIndex());

        Comment cellComment = drawing.createCellComment(anchor);
        RichTextString rts = helper.createRichTextString(comment);
        cellComment.setString(rts);

        // Assign the comment to the cell
        cell.setCellComment(cellComment);
    }

    /**
     * Returns the sheet's existing patriarch and creates one only when there is none, so the
     * comments added here share one drawing.
     */
    static Drawing getOrCreateDrawing(Sheet sheet) {
        // This object is used to create the comments and drawings on the sheet
        Drawing<?> patriarch = sheet.getDrawingPatriarch();
        return Objects.isNull(patriarch) //
                ? sheet.createDrawingPatriarch() //
                : patriarch;
    }
}
