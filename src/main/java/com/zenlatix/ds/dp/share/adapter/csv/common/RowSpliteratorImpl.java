/*
 * Streams CSV rows out of a stream source as Row objects and supports parallel splitting by
 * dividing the remaining byte range between spliterators. Each spliterator tracks a current and
 * limit position in parser units and stops once its current position reaches the limit. A split
 * opens a second parser at the midpoint and discards the partial line found there, so each part
 * starts on a record boundary. Spliterators descended from one root share an id counter and a
 * CloseHandler, and each registers its own parser with that handler.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;
import com.zenlatix.ds.xmlfw.table.TableDataUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Spliterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

class RowSpliteratorImpl implements Spliterator<Row> {

  /**
   * Split lineage label: the root is "0", a child created by a split appends "1", and the
   * spliterator that was split appends "0".
   */
  private String relationId = "0";
  private final int id;
  /**
   * Created fresh in the public constructor and passed to every split, so ids within one family
   * run 1, 2, 3 and so on.
   */
  private final AtomicInteger counter;
  private InputStreamProvider inputStreamProvider;
  private long currentPos;
  /**
   * Exclusive end of this spliterator's range; rows are read only while currentPos is below it.
   */
  private long limitPos;
  /**
   * Used as the average record width when converting a position range into a row estimate.
   */
  private final int firstLineLength;
  private final char delimeterChar;
  private final String charset;
  private CharacterCountingParser parser;
  private final int[] columnTypes;
  private final LoggingContext logger;
  private CloseHandler closer;

  RowSpliteratorImpl(
      InputStreamProvider inputStreamProvider, int firstLineLength, String charset,
      char delimeterChar, int[] columnTypes, boolean skipFirstLine, LoggingContext logger)
      throws Exception {
    this.counter = new AtomicInteger();
    this.id = counter.incrementAndGet();
    this.inputStreamProvider = inputStreamProvider;
    this.currentPos = 0;
    // The root covers the whole file, from position 0 up to its size.
    this.limitPos = inputStreamProvider.getFileSize();
    this.charset = charset;
    this.delimeterChar = delimeterChar;
    this.firstLineLength = firstLineLength;
    this.parser = new CharacterCountingParser(inputStreamProvider.getInputStream(),
        charset, delimeterChar);
    // The header line is consumed without producing a row, and its length moves currentPos past
    // it.
    if (skipFirstLine) {
      this.parser.nextLine();
      this.currentPos += this.parser.getLastLineLength();
    }
    this.columnTypes = columnTypes;
    // The handler is shared with every later split.
    this.closer = new CloseHandler().addClosingTarget(this::closeParser);
    this.logger = logger;
    this.logger.debug(() -> Messages.getString("msg.new.spliterator.relation", relationId, id));
  }

  // covers the second half of org's remaining range, starting at the next full line
  private RowSpliteratorImpl(RowSpliteratorImpl org) throws Exception {
    this.relationId = org.relationId + "1";
    this.counter = org.counter;
    this.id = counter.incrementAndGet();
    this.inputStreamProvider = org.inputStreamProvider;
    this.firstLineLength = org.firstLineLength;
    // Midpoint of the original's remaining range, for example (100 + 1100) / 2 = 600.
    this.currentPos = (org.currentPos + org.limitPos) / 2;
    this.limitPos = org.limitPos;
    this.charset = org.charset;
    this.delimeterChar = org.delimeterChar;
    this.parser = new CharacterCountingParser(inputStreamProvider.getInputStream(),
        charset, delimeterChar, this.currentPos);
    // Drops the line that contains the midpoint, which may be partial. If that line ends at 640,
    // currentPos becomes 640, the first full record after the midpoint.
    this.parser.nextLine();
    this.currentPos += this.parser.getLastLineLength();
    this.columnTypes = org.columnTypes;
    // Adds this instance's closeParser to the same handler, so running it once closes the parsers
    // of all splits.
    this.closer = org.closer.addClosingTarget(this::closeParser);
    this.logger = org.logger;
    logger.debug(() -> Messages.getString("msg.new.spliterator.relation", relationId, id));
  }

  @Override
  public boolean tryAdvance(Consumer<? super Row> action) {
    try {
      // Whichever condition comes first ends the range. The position limit keeps the first part of
      // a split from reading into the second part's records.
      if (currentPos >= limitPos || parser.isEOF()) {
        return false;
      }

      // Any exception is logged with this spliterator's id. Checked exceptions are rethrown
      // wrapped in RuntimeException, because tryAdvance cannot throw them.
      String[] line = parser.nextLine();
      currentPos += parser.getLastLineLength();
      action.accept(TableDataUtil.fromStrings(line, columnTypes));
      return true;
    } catch (RuntimeException e) {
      logger.error(()-> Messages.getString("msg.try.advance.expception", id, e.getMessage()));
      throw e;
    } catch (Exception e) {
      logger.error(()-> Messages.getString("msg.try.advance.expception", id, e.getMessage()));
      throw new RuntimeException(e);
    }
  }

  @Override
  public RowSpliteratorImpl trySplit() {
    logger.debug(Messages.getString("msg.try.split", id));
    // Ranges estimated below the shared default threshold are not split further.
    if (this.estimateSize() < TableDataSpliterators.getDefaultSplitThreshold()) {
      logger.finest(Messages.getString("msg.try.split.notcreated", id));
      return null;
    } else {
      try {
        RowSpliteratorImpl newSplitr = new RowSpliteratorImpl(this);
        // An ORDERED spliterator hands out the first part: the new one takes this one's parser and
        // stops where the second part's first full record begins, and this one reads on from there.
        CharacterCountingParser first = parser;
        parser = newSplitr.parser;
        newSplitr.parser = first;
        // Continuing the example, the returned spliterator covers 100 to 640 with the original
        // parser, and this one covers 640 to 1100 with the newly opened one.
        newSplitr.limitPos = newSplitr.currentPos;
        newSplitr.currentPos = currentPos;
        currentPos = newSplitr.limitPos;
        relationId = relationId + "0";
        logger.finest(() -> Messages.getString("msg.try.split.created", newSplitr.id, id));
        logger.debug(() -> Messages.getString("msg.updated.spliterator.relation", relationId, id));
        return newSplitr;
      } catch (RuntimeException e) {
        logger.error(()-> Messages.getString("msg.try.split.expception", id, e.getMessage()));
        throw e;
      } catch (Exception e) {
        logger.error(()-> Messages.getString("msg.try.split.expception", id, e.getMessage()));
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public long estimateSize() {
    // Remaining positions divided by the first line's length; for example, (1100 - 100) / 50 gives
    // 20 rows.
    return (limitPos - currentPos) / firstLineLength;
  }

  @Override
  public int characteristics() {
    return ORDERED | NONNULL | IMMUTABLE | CONCURRENT;
  }

  private static class CharacterCountingParser implements Closeable {
    private final CSVParser parser;
    private long lineLength = 0;
    private final UnaryOperator<String> cleanser;

    CharacterCountingParser(InputStream in, String charsetName, char delimiterChar)
        throws Exception {
      this.parser = new CSVParser(in, charsetName, delimiterChar, true);
      this.cleanser = toColumnStringCleanser(delimiterChar);
    }

    CharacterCountingParser(InputStream in, String charsetName,
        char delimiterChar, long skipPos) throws Exception {
      this.parser = new CSVParser(in, charsetName, delimiterChar, skipPos);
      this.cleanser = toColumnStringCleanser(delimiterChar);
    }

    String[] nextLine() throws Exception {
      // The line length is the change in the CSV parser's position across one next() call, quote
      // handling included.
      long pos = parser.getPosition();
      String[] strs = parser.next();

      for (int i = 0; i < strs.length; i++) {
        strs[i] = cleanser.apply(strs[i]);
      }
      lineLength = parser.getPosition() - pos;
      return strs;
    }

    long getLastLineLength() {
      return lineLength;
    }

    boolean isEOF() throws Exception {
      return parser.isEOF();
    }
    
    private static UnaryOperator<String> toColumnStringCleanser(char delimiterChar) {
      return s -> {
        String unquote = CSVParser.getUnquoteString(s);
        // Empty fields become null after unquoting, so the row conversion gets null rather than
        // "".
        return unquote.isEmpty() ? null : unquote;
      };
    }

    @Override
    public void close() throws IOException {
      parser.close();
    }
  }

  /**
   * Closes the parser held at call time, which after a split is the swapped one. Both instances
   * are registered, so both parsers get closed.
   */
  private void closeParser() {
    logger.finest(()-> Messages.getString("msg.close.parser", id));
    try {
      parser.close();
    } catch (Exception e) {
      // A failed close is logged, so the handler still reaches the remaining targets.
      logger.warn(()-> "Failed to close parser: " + id, e);
    }
  }

  @SuppressWarnings("squid:S1190")
  Runnable getCloseHandler() {
    return closer;
  }

  // close handler class 
  private static class CloseHandler implements Runnable {

    private final List<Runnable> closerList = Collections
        .synchronizedList(new ArrayList<>());;

    @Override
    public void run() {
      // The list is cleared after the targets run, so running the handler a second time closes
      // nothing unless new targets were added.
      closerList.forEach(Runnable::run);
      closerList.clear();
    }

    CloseHandler addClosingTarget(Runnable closer) {
      closerList.add(closer);
      return this;
    }
  }

  @Override
  public String toString() {
    return getClass()+Integer.toString(id);
  }
}
