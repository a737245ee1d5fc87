/*
 * Writes table rows into a binary temporary file in the layout FileTableData reads, then wraps
 * that file in a FileTableData. The constructor opens the file and writes the magic number.
 * startRow and endRow bracket each row, and each column call appends a presence flag plus the
 * encoded value and advances currentColumnIndex. endConstruction flushes and closes the stream,
 * and getResult uses the count of rows ended so far. A failure in any row or column call closes
 * the stream, deletes the file and rethrows; finalize deletes the file unless construction started
 * and a result was taken.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Table要素を構築するためのビルダークラスです。
 * データをテンポラリのファイルに一時保存することによりメモリ節約し、利用後にリソースの解放が行われるTableData
 * {@link FileTableData}を生成します。<br />
 * このクラスは大量のデータをテーブルデータとして生成することが想定されています。<br />
 *
 */
public class FileTableDataBuilder implements TableDataBuilder {
	
    /**
     * Expected type for each column position. Each value is checked against the entry at
     * currentColumnIndex.
     */
    private final int[] columnTypes;
    private final DataOutputStream out;
    private final String filePath;
    
    private boolean constructionStarted = false;
    /**
     * True between startRow and endRow. Column calls require it to be true; startRow and
     * endConstruction require it to be false.
     */
    private boolean rowElementOpening = false;
    /**
     * Counts the rows finished by endRow and becomes the row count given to FileTableData.
     */
    private int currentRowIndex = 0;
    /**
     * Position of the next column within the current row; startRow resets it to 0.
     */
    private int currentColumnIndex = 0;
    private boolean resultCreated = false;

	/**
	 * Constructor.
	 *
	 * @param columnTypes カラムタイプ
	 */
	public FileTableDataBuilder(int[] columnTypes) throws Exception {
		// Uses a new file name in the local temporary directory.
		this(getDefaultTempFile(), columnTypes);
	}
	
	/**
	 * Constructor.
	 *
	 * @param filePath テンポラリファイルパス
	 * @param columnTypes カラムタイプ
	 */
	public FileTableDataBuilder(String filePath, int[] columnTypes) throws Exception {
		Assert.notNull(columnTypes, "ColumnTypes");
		this.columnTypes = columnTypes;
		this.filePath = filePath;
		// The file is created or truncated here, so it exists from construction onward and every
		// failure path must remove it.
		this.out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
		this.out.writeInt(FileTableData.MAGIC_NUMBER);
	}
	
	@Override
	public void finalize() throws Throwable {
		try {
			// The file is kept only if construction started and getResult was called; otherwise
			// the builder is being discarded, so the file is deleted.
			if (!this.constructionStarted || !this.resultCreated) {
		    	removeTemporaryFile();
			}
		} finally {
			super.finalize();
		}
	}
	
	public int[] getColumnTypes() {
		return this.columnTypes;
	}
	
	@Override
	public void startConstruction() throws Exception {
		handleConstructionStart();
	}

	@Override
	public void endConstruction() throws Exception {
		handleConstructionEnd();
	}

	@Override
	public void startRow() throws Exception {
		handleRowStart();
		// Set only after handleRowStart succeeds, so a failed check leaves the row closed.
		this.rowElementOpening = true;
	}

	@Override
	public void endRow() throws Exception {
		handleRowEnd();
	}
	
	private void handleConstructionStart() throws Exception {
		try {
			this.constructionStarted = true;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw new Exception(t);
		}
	}
	
	private void handleConstructionEnd() throws Exception {
		try {
		    checkRowIsClosed();
		    // Flushing writes out the buffered bytes before the close. closeStream only logs close
		    // errors, so endConstruction does not fail because of them.
		    this.out.flush();
			closeStream();
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}
	
	private void handleRowStart() throws Exception {
		try {
			checkRowIsClosed();
			this.currentColumnIndex = 0;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	private void handleRowEnd() throws Exception {
		try {
			checkRowIsOpening();
			// Pads a short row with null columns so every row has exactly columnTypes.length
			// fields, which the readers need. Example: with three columns and one value given, two
			// false presence flags are written.
			if (this.currentColumnIndex != this.columnTypes.length) {
				final int length = this.columnTypes.length;
				for (int i = this.currentColumnIndex; i < length; i++) {
					this.column(null);
				}
			}
			// Only rows finished here are counted, so a row that was started but never ended is
			// left out.
			this.currentRowIndex++;
			this.rowElementOpening = false;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}
	
	@Override
	public void column(Object data) throws Exception {
		try {
			checkRowIsOpening();
			if (data == null) {
				this.out.writeBoolean(false);
				return;
			}
			out.writeBoolean(true);
			// A call past the last column fails on this array access, and the catch then removes
			// the file and rethrows.
			int type = this.columnTypes[this.currentColumnIndex];
			TableDataTypeUtil.checkDataType(type, data);
			switch (type) {
			case TableDataTypeUtil.BOOLEAN:  out.writeBoolean(((Boolean) data).booleanValue()); break;
			case TableDataTypeUtil.BYTE:  out.writeByte(((Byte) data).byteValue());          break;
			case TableDataTypeUtil.SHORT:  out.writeShort(((Short) data).shortValue());       break;
			case TableDataTypeUtil.INT:  out.writeInt(((Integer) data).intValue());         break;
			case TableDataTypeUtil.LONG:  out.writeLong(((Long) data).longValue());          break;
			case TableDataTypeUtil.FLOAT:  out.writeFloat(((Float) data).floatValue());       break;
			case TableDataTypeUtil.DOUBLE:  out.writeDouble(((Double) data).doubleValue());    break;
			case TableDataTypeUtil.DECIMAL:
			{
				// Decimals are stored as their toString text, which FileTableData parses with new
				// BigDecimal.
				writeString(data.toString());
				break;
			}
			case TableDataTypeUtil.STRING:
			{
				writeString((String) data);
				break;
			}
			case TableDataTypeUtil.DATETIME:
			{
				writeString(TableDataTypeUtil.toString((Date) data));
				break;
			}
			case TableDataTypeUtil.BINARY:
			{
				byte[] bytes = (byte[]) data;
				this.out.writeInt(bytes.length);
				this.out.write(bytes);
				break;
			}
			default:
			{
				throw new IllegalStateException("Invalid TableDataType. type=" + this.columnTypes[this.currentColumnIndex]);
			}
			}
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		} finally {
			// Runs on every path, including null values and failures, so each call moves the
			// column index by exactly one.
			this.currentColumnIndex++;
		}
	}

	/**
	 * 長さ付きのUTF-8文字列として書き込みます。
	 * 
	 * @param data
	 * @throws Exception
	 */
	private void writeString(String data) throws Exception
	{
		// The length written is the UTF-8 byte count; for example, one kana character is 3 bytes.
		// This matches readString in FileTableData.
		byte[] data0 = data.getBytes("UTF-8");
		out.writeInt(data0.length);
		out.write(data0);
		
	}

	@Override
	public void column(boolean data) throws Exception {
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.BOOLEAN) {
				throw new IllegalStateException("Failed to set boolean data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeBoolean(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	@Override
	public void column(byte data) throws Exception {
		checkRowIsOpening();
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.BYTE) {
				throw new IllegalStateException("Failed to set byte data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeByte(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	@Override
	public void column(double data) throws Exception {
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.DOUBLE) {
				throw new IllegalStateException("Failed to set double data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeDouble(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	@Override
	public void column(float data) throws Exception {
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.FLOAT) {
				throw new IllegalStateException("Failed to set float data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeFloat(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	@Override
	public void column(int data) throws Exception {
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.INT) {
				throw new IllegalStateException("Failed to set int data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeInt(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	@Override
	public void column(long data) throws Exception {
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.LONG) {
				throw new IllegalStateException("Failed to set long data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeLong(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	@Override
	public void column(short data) throws Exception {
		try {
			checkRowIsOpening();
			if (this.columnTypes[this.currentColumnIndex] != TableDataTypeUtil.SHORT) {
				throw new IllegalStateException("Failed to set short data. Type of current column is "
						+ TableDataTypeUtil.toString(this.columnTypes[this.currentColumnIndex]));
			}
			this.out.writeBoolean(true);
			this.out.writeShort(data);
			this.currentColumnIndex++;
		} catch (Throwable t) {
			removeTemporaryFile();
			throw toException(t);
		}
	}

	/**
	 * PSP機能を利用するユーザービルダーとの通信にのみ利用されるものです。<br />
	 * NON-PSP向けの本クラスは利用することはできません。<br />
	 */
	@Override
	public void setProducerThreadException(final Throwable t) {
		// Always throws, whatever the argument.
		throw new UnsupportedOperationException("setThrowable() is not supported in NON-PSP mode.");
	}
	
	@Override
	public Object getResult() {
		// Bytes still buffered before endConstruction are not yet in the file that the returned
		// object reads.
		Object result = new FileTableData(filePath, columnTypes, currentRowIndex);
		// Marks the file as handed over, so finalize no longer deletes it.
		this.resultCreated = true;
		return result;
	}
	
	/**
	 * Close failures are logged, not thrown, so removeTemporaryFile still goes on to the delete.
	 */
	private void closeStream() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				Res.xmlfw().warn("Couldn't close stream for FileTableXmlData.: filePath=" + filePath, e);
			}
		}
	}
	
	private void removeTemporaryFile() {
		closeStream();
		// The stream is closed before the delete. A failed delete is only logged, so callers see
		// the original exception.
		if (!new File(filePath).delete()) {
			Res.xmlfw().warn("Couldn't remove file.: " + filePath);
		}
	}

    /**
     * デフォルトのテンポラリファイルパスを取得します。<br />
     * テンポラリファイルは{@link LocalSystem#getTmpDir()}のディレクトリに
     * <pre>
     * [xmlfw.GID.tmpfile.dat]
     * </pre>
     * というフォーマットで生成されます。<br />
     *
     * @return デフォルトのテンポラリファイルパス
     */
	public static String getDefaultTempFile() {
		// Builds tmpDir/xmlfw.<GID>.tmpfile.dat; the name is unique only as far as GID.nextID is
		// unique.
		StringBuilder sb = new StringBuilder();
		sb.append(LocalSystem.getTmpDir());
		sb.append("/");
		sb.append("xmlfw.");
		sb.append(GID.nextID());
		sb.append(".tmpfile");
        sb.append(".dat");
		return sb.toString();
	}
    
	private void checkRowIsOpening() {
		if (!this.rowElementOpening) {
			throw new IllegalArgumentException("Row is not started.");
		}
	}
	
    private void checkRowIsClosed() {
    	if (this.rowElementOpening) {
    		throw new IllegalStateException("Row is started.");
    	}
    }
    
	/**
	 * Lets the catch blocks catch Throwable while the methods declare only Exception, wrapping any
	 * non-Exception such as an Error.
	 */
	private Exception toException(Throwable t) throws Exception {
		if (t instanceof Exception) {
			return (Exception) t;
		} else {
			return new Exception(t);
		}
	}
	
	
}
