/*
 * Keeps a table's rows in a binary temporary file and reads them back on demand, so the rows are
 * not held in memory. The file starts with MAGIC_NUMBER as an int, followed by rowCount rows. In
 * each row, every column is a presence boolean and, when that is true, a value encoded by the
 * column's type. Sequential reads go through TableRowIteratorImpl and indexed reads through a
 * lazily built TableRowRandomAccess; both decode rows with the static createRow. XML, list and
 * dump conversions go to TableDataUtil, and dispose closes the indexed reader and may delete the
 * file.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigDecimal;

import org.w3c.dom.Document;

/**
 * データをテンポラリのファイルに一時保存することにより、メモリ節約するTableDataの実装クラスです。
 *
 */
public class FileTableData implements TableData, Disposable, Serializable {

    // -- Constants ------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = -7484583226475183432L;

    /**
     * Read once at class load from the system property xmlfw.disposeonfinalize. Any value other
     * than a case-insensitive "true", including an absent property, leaves it false.
     */
    private static final boolean DISPOSE_ON_FINALIZE =
    	Boolean.parseBoolean(System.getProperty("xmlfw.disposeonfinalize"));
    
    /**
     * FileTableDataBuilder writes this as the first int of each file. Both readers check it before
     * decoding any row, and a mismatch raises TableDataCorruptedException.
     */
    static final int MAGIC_NUMBER = 1568472;

    // -- Fields ---------------------------------------------------------------------------------------------------

    private final String filePath;
    private final int[] columnTypes;
    /**
     * Number of rows the readers decode. Nothing checks it against the file, so the iterator stops
     * after this many rows and the indexed reader scans exactly this many.
     */
    private final int rowCount;
    private final boolean removeFile;
    /**
     * Opened by the first getRow call and reused after that; being transient, it is not
     * serialized.
     */
    private transient TableRowRandomAccess randomAccess;
    
    /**
     * Its finalize runs once the enclosing object is unreachable, and it calls dispose only when
     * DISPOSE_ON_FINALIZE is set.
     */
    private final transient Object finalizerGuardian = new Object()
    {
    	protected void finalize() throws Throwable {
    		if (FileTableData.DISPOSE_ON_FINALIZE) {
    			FileTableData.this.dispose();
    		}
    	} 
    };
    
    // -- Constructors ---------------------------------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param filePath ファイルパス
     * @param columnTypes カラムタイプ
     * @param rowCount 行数
     */
    public FileTableData(String filePath, int[] columnTypes, int rowCount) {
    	this(filePath, columnTypes, rowCount, true);
    }

    /**
   * Constructor.
   *
   * @param filePath ファイルパス
   * @param columnTypes カラムタイプ
   * @param rowCount 行数
   * @param removeFile {@link #dispose()}時にファイルを消去するかどうか
   */
  public FileTableData(String filePath, int[] columnTypes, int rowCount, boolean removeFile) {
  	Assert.notNull(columnTypes, "ColumnTypes");
      Assert.notNullNorBlank(filePath, "FilePath");
      this.filePath = filePath;
      this.columnTypes = columnTypes;
      this.rowCount = rowCount;
      this.removeFile = removeFile;
  }

    // -- TableData Methods ----------------------------------------------------------------------------------------

    /**
     * Table要素のCol要素に設定されているtype属性の値を取得します。
     *
     * @return Table要素のCol要素に設定されているtype属性の値
     */
	@Override
    public int[] getColumnTypes() {
        return columnTypes;
    }

    @Override
	public TableRowIterator getTableRowIterator() throws Exception {
		// Each call opens a new stream on the file, so iterators read independently; the caller
		// must close each one.
		return new TableRowIteratorImpl(this.filePath, this.columnTypes, this.rowCount);
	}
	
	@Override
	public TableRowList getTableRowList() throws Exception {
		return TableDataUtil.toTableRowList(this);
	}

	@Override
	public Row getRow(int index) throws Exception {
		return getTableRowRandomAccess().getRow(index);
	}
	
	@Override
	public int getRowCount() throws Exception {
		return this.rowCount;
	}

	/**
	 * The first call builds the reader, which scans the whole file once to record each row's
	 * offset; later calls reuse that reader.
	 */
	private TableRowRandomAccess getTableRowRandomAccess() throws Exception {
		if (this.randomAccess == null) {
			this.randomAccess = new TableRowRandomAccess(this.filePath, this.columnTypes, this.rowCount);
		}
		return this.randomAccess;
	}

	@Override
	public boolean isLargeData() {
		return true;
	}

	@Override
	public XmlParser getXmlParser() throws Exception {
		return TableDataUtil.getXmlParser(this);
	}

	@Override
	public Document getXmlDocument() throws Exception {
		return TableDataUtil.toDocument(this);
	}

	@Override
	public InputStream getXmlInputStream() throws Exception {
		return TableDataUtil.getInputStream(this);
	}

	@Override
	public void dump(String targetPath) throws Exception {
		TableDataUtil.dump(this, targetPath);
	}
	
	/**
	 * Creates one empty Column per type code, in column order; createRow then fills the array in
	 * place.
	 */
	private static Column[] createColumnValues(final int[] columnTypes) {
		Column[] columns = new Column[columnTypes.length];
        final int length = columns.length;
        for (int i = 0; i < length; i++) {
        	columns[i] = new Column(columnTypes[i]);
        }
        return columns;
	}

	/**
	 * Refills the given Column objects in order from the current position of in. A false presence
	 * flag sets null and reads nothing more; otherwise the column type decides the bytes read.
	 * Example: for types INT and STRING and the row (5, "ab"), it reads a 1-byte flag and a 4-byte
	 * int, then a 1-byte flag, a 4-byte length and 2 bytes, 12 bytes in all. A type code matching
	 * no case reads nothing after its flag.
	 */
	private static Row createRow(DataInput in, Column[] columns) throws Exception {
		for (Column value : columns) {
			boolean hasValue = in.readBoolean();
			if (!hasValue) {
				value.setData(null);
				continue;
			}

			switch (value.getType()) {
			case TableDataTypeUtil.BYTE:
				value.setData(in.readByte());
				break;
			case TableDataTypeUtil.SHORT:
				value.setData(in.readShort());
				break;
			case TableDataTypeUtil.INT:
				value.setData(in.readInt());
				break;
			case TableDataTypeUtil.LONG:
				value.setData(in.readLong());
				break;
			case TableDataTypeUtil.FLOAT:
				value.setData(in.readFloat());
				break;
			case TableDataTypeUtil.DOUBLE:
				value.setData(in.readDouble());
				break;
			case TableDataTypeUtil.DECIMAL:
			{
				String data = readString(in);
				value.setData(new BigDecimal(data));
				break;
			}
			case TableDataTypeUtil.BOOLEAN:
				value.setData(in.readBoolean());
				break;
			case TableDataTypeUtil.STRING:
				value.setData(readString(in));
				break;
			case TableDataTypeUtil.DATETIME:
				// The builder stores dates as text from TableDataTypeUtil.toString, and this
				// parses that text back.
				value.setData(TableDataTypeUtil.parseDate(readString(in)));
				break;
			case TableDataTypeUtil.BINARY:
			{
				int length = in.readInt();
				byte[] bytes = new byte[length];
				in.readFully(bytes);
				value.setData(bytes);
				break;
			}
			}
		}
		return new Row(columns);
	}

	/**
	 * 長さ付きのUTF-8文字列を読み込みます。
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static String readString(DataInput in) throws Exception {
		// The int prefix counts bytes, not characters. readFully reads all of them or throws.
		int length = in.readInt();
		byte[] bs = new byte[length];
		in.readFully(bs);
		return new String(bs, "UTF-8");
	}
	
    @Override
    public void dispose() throws Exception {
    	// The indexed reader exists only after getRow has been called. Iterators are not tracked
    	// here and must be closed by whoever opened them.
    	if (this.randomAccess != null) {
    		this.randomAccess.close();
    	}
    	
    	// A warning is logged only if deletion fails and the file still exists.
    	if (removeFile && new File(this.filePath).exists()) {
    		File file = new File(this.filePath);
            boolean result = file.delete();
            if (!result && file.exists()) {
                Res.xmlfw().warn("Couldn't remove temp file.: " + filePath);
            }
            return;
        }
	}
	
	// -- Nested Classes -------------------------------------------------------------------------------------------

    private static final class TableRowIteratorImpl implements TableRowIterator {

		/**
		 * Created once and refilled by every next() call.
		 */
		private final Column[] columns;
		private final String filePath;
		private final int rowCount;
		private DataInputStream in;
		private int currentRowIndex = 0;

		TableRowIteratorImpl(String filePath, int[] columnTypes, int rowCount) throws Exception {
			this.filePath = filePath;
			this.in = createInputStream();
			this.columns = createColumnValues(columnTypes);
			this.rowCount = rowCount;
		}

		/**
		 * @see java.lang.Object#finalize()
		 */
		@Override
		public void finalize() throws Throwable {
			try {
				close();
			} finally {
				super.finalize();
			}
		}

		@Override
		public void close() throws Exception {
			if (this.in != null) {
				this.in.close();
			}
		}

		/**
		 * Consumes the 4-byte magic number so the stream is left at the first row. On any failure
		 * it closes the stream before rethrowing, so no file handle stays open.
		 */
		private DataInputStream createInputStream() throws Exception {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(this.filePath)));
			try {
				int magicNumber = in.readInt();
				if (magicNumber != MAGIC_NUMBER) {
					throw new TableDataCorruptedException("Magic number desn't match.: " + magicNumber);
				}
			} catch (Exception e) {
				in.close();
				throw e;
			}
			return in;
		}

		/**
		 * Restarts at row 0 by reopening the file, which checks the magic number again.
		 */
		public void reset() throws Exception {
			this.currentRowIndex = 0;
			this.close();
			this.in = this.createInputStream();
		}
			
		@Override
		public Row next() throws Exception {
			Row row = createRow(this.in, this.columns);
			this.currentRowIndex++;
			return row;
		}
			
		@Override
		public boolean hasNext() {
			// Stops by count rather than at end of file, so it depends on rowCount matching the
			// rows written.
			return this.currentRowIndex < this.rowCount;
		}
	}
    
    private static class TableRowRandomAccess {
    	
    	private final RandomAccessFile file;
    	private final int[] columnTypes;
    	/**
    	 * File offset of each row's first byte, indexed by row number.
    	 */
    	private long[] rowStartPoints;
    	
    	TableRowRandomAccess(String filePath, int[] columnTypes, int rowCount) throws Exception {
    		this.columnTypes = columnTypes;
    		this.file = this.createRandomAccessFile(filePath);
    		try {
    			// If the scan fails, the file is closed before the exception propagates.
    			this.rowStartPoints = this.loadRowStartPoints(rowCount);
    		} catch (Exception e) {
    			this.file.close();
    			throw e;
    		}
    	}
    	
    	Row getRow(int index) throws Exception {
    		// An index outside 0 to rowCount - 1 fails on this array access. A new Column array is
    		// built for each call, so returned rows share no Column objects.
    		this.file.seek(this.rowStartPoints[index]);
    		return createRow(this.file, createColumnValues(this.columnTypes));
    	}
    	
    	void close() throws Exception {
    		this.file.close();
    	}
    	
    	private RandomAccessFile createRandomAccessFile(String filePath) throws Exception {
    		RandomAccessFile file = new RandomAccessFile(filePath, "r");
			try {
				int magicNumber = file.readInt();
				if (magicNumber != MAGIC_NUMBER) {
					throw new TableDataCorruptedException("Magic number desn't match.: " + magicNumber);
				}
			} catch (Exception e) {
				file.close();
				throw e;
			}
    		return file;
    	}
    	
    	/**
    	 * Records the pointer as the start of row i, then decodes and discards that row to move
    	 * the pointer to the next one. Example: with the INT and STRING row above, row 0 starts at
    	 * offset 4, just after the magic number, and row 1 at 16.
    	 */
    	private long[] loadRowStartPoints(int rowCount) throws Exception {
    		int index = 0;
    		long[] rowStartPoints = new long[rowCount];
    		final int length = rowStartPoints.length;
    		for (int i = 0; i < length; i++) {
    			rowStartPoints[index++] = file.getFilePointer();
    			createRow(this.file, createColumnValues(this.columnTypes));
        	}
    		
    		return rowStartPoints;
    	}
    	
	}
}
